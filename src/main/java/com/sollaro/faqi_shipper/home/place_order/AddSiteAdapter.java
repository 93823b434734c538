package com.sollaro.faqi_shipper.home.place_order;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.sollaro.faqi_shipper.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AddSiteAdapter extends BaseQuickAdapter<PlaceOrderBean.DetailList,BaseViewHolder> {
    public AddSiteAdapter(@Nullable List<PlaceOrderBean.DetailList> data) {
        super(R.layout.item_add_site,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlaceOrderBean.DetailList item) {
        // Registering these child clicks routes taps on the remove and add icons to the adapter's
        // item-child click listener instead of the row click.
        helper.addOnClickListener(R.id.iv_remove).addOnClickListener(R.id.iv_add);
        // The add icon is visible only on the first row, the remove icon on the later rows. The
        // address line is hidden whenever it is empty.
        helper.setGone(R.id.iv_add,helper.getAdapterPosition()==0);
        helper.setGone(R.id.iv_remove,helper.getAdapterPosition()!=0);
        helper.setText(R.id.tv_site,item.deliveryAddressName);
        helper.setText(R.id.tv_address,item.deliveryAddress);
        helper.setGone(R.id.tv_address,!TextUtils.isEmpty(item.deliveryAddress));
    }
}
