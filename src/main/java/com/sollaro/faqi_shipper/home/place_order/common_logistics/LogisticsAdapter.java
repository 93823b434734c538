/*
 * Fills the shared item_logistics_company row with a company's name, linkPhone and address; the
 * item's code and coordinates are carried but not shown.
 */
package com.sollaro.faqi_shipper.home.place_order.common_logistics;

import android.support.annotation.Nullable;

import com.sollaro.faqi_shipper.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LogisticsAdapter extends BaseQuickAdapter<LogisticsBean.ListBean, BaseViewHolder> {

    public LogisticsAdapter(@Nullable List<LogisticsBean.ListBean> data) {
        super(R.layout.item_logistics_company, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LogisticsBean.ListBean item) {
        helper.setText(R.id.tv_name, item.logisticsName);
        // Reads different fields from ArriveStationAdapter, which uses logisticsPhone and
        // logisticsAddress for the same views.
        helper.setText(R.id.tv_phone, item.linkPhone);
        helper.setText(R.id.tv_address, item.address);
    }
}
