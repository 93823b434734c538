/*
 * Fills one row of the pickable team list: the name with its driver count, the phone, the address,
 * a round header image, a status label and a pick icon. Frozen status is checked before work
 * status.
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

public class MotorcadeAdapter extends BaseQuickAdapter<DriverBean.ListBean, BaseViewHolder> {
    public MotorcadeAdapter(@Nullable List<DriverBean.ListBean> data) {
        super(R.layout.item_motoracade, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DriverBean.ListBean item) {

        // Registering tv_delete as a child click sends its taps to the fragment's
        // OnItemChildClickListener with the row position.
        helper.addOnClickListener(R.id.tv_delete);

        helper.setText(R.id.tv_motorcade, item.name + " ( " + item.driverCount + "名司机 ）");
        helper.setText(R.id.tv_phone, "电话： " + item.phone);
        helper.setText(R.id.tv_site, "地址： " + item.home_address);

        Glide.with(mContext).load(item.head_img).apply(MainActivity.mCircleRequestOptions)
                .into((ImageView) helper.getView(R.id.iv_header));

        // Frozen ("1") wins over work status: the row shows as frozen in red whatever work_status
        // holds; otherwise "0" shows resting in red and any other value shows working in the
        // default color.
        if (item.is_freeze.equals("1")){
            helper.setText(R.id.tv_status, "冻结中");
            helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.red));
        }else {
            if (item.work_status.equals("0")) {
                helper.setText(R.id.tv_status, "休息中");
                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.red));
            } else {
                helper.setText(R.id.tv_status, "工作中");
                helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.defaulterColor));
            }
        }


        // The icon follows select, which the fragment toggles before calling notifyDataSetChanged.
        helper.setImageResource(R.id.iv_select, item.select ? R.mipmap.login6 : R.mipmap.login7);


    }
}
