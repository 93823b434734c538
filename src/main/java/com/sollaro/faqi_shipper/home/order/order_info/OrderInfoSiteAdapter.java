package com.sollaro.faqi_shipper.home.order.order_info;

import android.support.annotation.Nullable;

import com.sollaro.faqi_shipper.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * With type 0 no row shows iv_image. With any other type every row but the first does: the stops
 * that OrderInfoActivity opens as sub-orders. For example, with type 1 and three rows, rows 1 and 2
 * show it.
 */
public class OrderInfoSiteAdapter extends BaseQuickAdapter<OrderInfoBean.ListBean, BaseViewHolder> {

    private int type;

    public OrderInfoSiteAdapter(@Nullable List<OrderInfoBean.ListBean> data, int type) {
        super(R.layout.item_order_info_site, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderInfoBean.ListBean item) {

        // The first row gets the green dot and the rest get gray. view1 is hidden on the first row
        // and view2 on the last, so a single row shows neither.
        helper.setImageResource(R.id.iv_round, (helper.getAdapterPosition() == 0) ? R.drawable.shape_round_8_green : R.drawable.shape_round_8_gray);
        helper.setVisible(R.id.view1, (helper.getAdapterPosition() != 0));
        helper.setVisible(R.id.view2, (helper.getAdapterPosition() != getItemCount() - 1));

        helper.setText(R.id.tv_site, item.delivery_address_name);
        helper.setText(R.id.tv_address, item.delivery_address);
        helper.setText(R.id.tv_linkman, "联系人：  " + item.consignee_name + "  " + item.consignee_phone);

        helper.setGone(R.id.iv_image, !(type == 0 || helper.getAdapterPosition() == 0));
    }
}
