/*
 * Binds each saved address to an item_common_site row in the list shown by CommonSiteActivity.
 */
package com.sollaro.faqi_shipper.home.place_order.less_order;

import android.support.annotation.Nullable;

import com.sollaro.faqi_shipper.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CommonSiteAdapter extends BaseQuickAdapter<CommonSiteBean.ListBean, BaseViewHolder> {

    public CommonSiteAdapter(@Nullable List<CommonSiteBean.ListBean> data) {
        super(R.layout.item_common_site, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonSiteBean.ListBean item) {
        helper.setText(R.id.tv_site,item.destination);
        // Contact name and phone share one view, separated by three spaces.
        helper.setText(R.id.tv_name,item.link_man+"   "+item.link_phone);
        helper.setText(R.id.tv_address,item.address);
        // Registers the delete view as a child click target, so taps reach the activity's
        // OnItemChildClickListener with the tv_delete id.
        helper.addOnClickListener(R.id.tv_delete);
    }
}
