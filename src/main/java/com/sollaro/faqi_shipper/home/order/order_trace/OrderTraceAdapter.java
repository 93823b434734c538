/*
 * Binds each trace entry to item_order_trace, showing its content and create_time. The row at
 * adapter position 0 gets defaulterColor text and a green dot, and every other row gets grey text
 * and a gray dot, so the first entry of resp.list is the one marked.
 */
package com.sollaro.faqi_shipper.home.order.order_trace;

import android.support.annotation.Nullable;

import com.sollaro.faqi_shipper.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OrderTraceAdapter extends BaseQuickAdapter<OrderTraceBean.ListBean,BaseViewHolder> {
    public OrderTraceAdapter(@Nullable List<OrderTraceBean.ListBean> data) {
        super(R.layout.item_order_trace,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderTraceBean.ListBean item) {
        helper.setText(R.id.tv_trace,item.content);
        helper.setTextColor(R.id.tv_trace,mContext.getResources().getColor(helper.getAdapterPosition()==0?R.color.defaulterColor:R.color.grey));
        helper.setText(R.id.tv_time,item.create_time);
        helper.setImageResource(R.id.iv_dian,helper.getAdapterPosition()==0?R.drawable.shape_round_8_green:R.drawable.shape_round_8_gray);
    }
}
