/*
 * Binds each DriverBean.ListBean to an item_driver row. A row shows text fields and a circular
 * head picture loaded with Glide through MainActivity's shared request options. It also shows a
 * status label with a colour, and a pick icon driven by the local select flag. Taps on the delete
 * button are routed to the adapter's child click callback.
 */
package com.sollaro.faqi_shipper.home.place_order.designated_driver;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.home.MainActivity;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Driver rows: head picture, name, phone, address, work status, pick mark and a delete button.
 */
public class DriverAdapter extends BaseQuickAdapter<DriverBean.ListBean, BaseViewHolder> {
    public DriverAdapter(@Nullable List<DriverBean.ListBean> data) {
        super(R.layout.item_driver, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DriverBean.ListBean item) {
        // Registering tv_delete here lets the owner handle deletes through BaseQuickAdapter's
        // item-child click callback, separately from a tap on the row.
        helper.addOnClickListener(R.id.tv_delete);

        helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_phone, "电话： " + item.phone);
        helper.setText(R.id.tv_site, "地址： " + item.home_address);

        Glide.with(mContext).load(item.head_img).apply(MainActivity.mCircleRequestOptions)
                .into((ImageView) helper.getView(R.id.iv_header));

        // Freeze is checked first, so a frozen driver shows 冻结中 in red whatever work_status holds.
        // Both fields must be non-null, because equals is called on them.
        if (item.is_freeze.equals("1")) {
            helper.setText(R.id.tv_status, "冻结中");
            helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.red));
        } else {
            // Only "0" means resting. Any other value, for example "1", is shown as 工作中 in the
            // default colour.
            if (item.work_status.equals("0")) {
                helper.setText(R.id.tv_status, "休息中");
                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.red));
            } else {
                helper.setText(R.id.tv_status, "工作中");
                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.defaulterColor));
            }
        }

        // The icon follows item.select, so toggling that flag and notifying the adapter redraws
        // the pick mark for the row.
        helper.setImageResource(R.id.iv_select, item.select ? R.mipmap.login6 : R.mipmap.login7);
    }
}
