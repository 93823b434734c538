/*
 * Fills each item_order_info_cargo row with one cargo line's name, count, weight and volume.
 */
package com.sollaro.faqi_shipper.home.order.order_info;

import android.support.annotation.Nullable;

import com.sollaro.faqi_shipper.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OrderInfoCargoAdapter extends BaseQuickAdapter<OrderInfoBean.ContentList, BaseViewHolder> {
    public OrderInfoCargoAdapter(@Nullable List<OrderInfoBean.ContentList> data) {
        super(R.layout.item_order_info_cargo, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderInfoBean.ContentList item) {
        helper.setText(R.id.tv_name, item.cargo_name);
        // cargo_number is a String, so the CharSequence setText overload is chosen. An int here
        // would be read as a string resource id instead.
        helper.setText(R.id.tv_count, item.cargo_number);
        // Appending an empty string turns a null weight into the text "null" instead of throwing.
        helper.setText(R.id.tv_weight, item.weight + "");
        helper.setText(R.id.tv_volume, item.volume + "");
    }
}
