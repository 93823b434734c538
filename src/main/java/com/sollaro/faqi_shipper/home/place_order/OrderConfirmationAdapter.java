/*
 * Binds each delivery stop to item_order_confirmation, showing its deliveryAddressName. The last
 * row gets the 目的地 label and the shouhuo icon, and every earlier row 途经地 and shifa. With three
 * stops, rows 0 and 1 show 途经地 and row 2 shows 目的地, and a single stop shows 目的地.
 */
package com.sollaro.faqi_shipper.home.place_order;

import android.support.annotation.Nullable;

import com.sollaro.faqi_shipper.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OrderConfirmationAdapter extends BaseQuickAdapter<PlaceOrderBean.DetailList,BaseViewHolder> {
    public OrderConfirmationAdapter(@Nullable List<PlaceOrderBean.DetailList> data) {
        super(R.layout.item_order_confirmation,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlaceOrderBean.DetailList item) {
        helper.setText(R.id.tv_text,helper.getAdapterPosition() == getItemCount() - 1 ? "目的地" : "途经地");
        helper.setImageResource(R.id.iv_image,helper.getAdapterPosition() == getItemCount() - 1? R.mipmap.shouhuo:R.mipmap.shifa);
        helper.setText(R.id.tv_site,item.deliveryAddressName);
    }
}
