/*
 * Binds each branch to an item_branch_code row. The name goes into the first text view; the
 * address and phone, each after a fixed label, go into the second and third. The list comes from
 * BranchCodeActivity's replies.
 */
package com.sollaro.faqi_shipper.home.my.authentication;

import android.support.annotation.Nullable;

import com.sollaro.faqi_shipper.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BranchCodeAdapter extends BaseQuickAdapter<BranchCodeBean.ListBean,BaseViewHolder> {

    public BranchCodeAdapter(@Nullable List<BranchCodeBean.ListBean> data) {
        super(R.layout.item_branch_code, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BranchCodeBean.ListBean item) {
        helper.setText(R.id.tv_text1, item.name);
        helper.setText(R.id.tv_text2, "地址 ： " + item.address);
        helper.setText(R.id.tv_text3, "电话 ： " + item.phone);
    }
}
