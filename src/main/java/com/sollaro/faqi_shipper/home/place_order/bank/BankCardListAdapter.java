/*
 * Binds each BankCardListBean.ListBean to an item_bank_card row, showing the bank and
 * accountName--bankAccount. It registers the tv_delete view for child clicks, so the list
 * activity's OnItemChildClickListener receives taps on it.
 */
package com.sollaro.faqi_shipper.home.place_order.bank;

import android.support.annotation.Nullable;

import com.sollaro.faqi_shipper.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BankCardListAdapter extends BaseQuickAdapter<BankCardListBean.ListBean,BaseViewHolder>{

    public BankCardListAdapter(@Nullable List<BankCardListBean.ListBean> data) {
        super(R.layout.item_bank_card, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BankCardListBean.ListBean item) {
        helper.addOnClickListener(R.id.tv_delete);
        helper.setText(R.id.tv_info,item.accountName + "--" + item.bankAccount);
        helper.setText(R.id.tv_bank,item.bank);
    }
}
