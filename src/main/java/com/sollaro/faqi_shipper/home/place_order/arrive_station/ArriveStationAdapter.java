/*
 * Binds each arrival station's name, phone and address into the item_logistics_company row, the
 * same row layout that LogisticsAdapter uses; logisticsToken is not shown.
 */
package com.sollaro.faqi_shipper.home.place_order.arrive_station;

import android.support.annotation.Nullable;

import com.sollaro.faqi_shipper.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ArriveStationAdapter extends BaseQuickAdapter<ArriveStationBean.ListBean, BaseViewHolder> {

    /**
     * Receives the first page from ArriveStationActivity.success; later pages come in through
     * addData.
     */
    public ArriveStationAdapter(@Nullable List<ArriveStationBean.ListBean> data) {
        super(R.layout.item_logistics_company, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArriveStationBean.ListBean item) {
        helper.setText(R.id.tv_name, item.logisticsName);
        helper.setText(R.id.tv_phone, item.logisticsPhone);
        helper.setText(R.id.tv_address, item.logisticsAddress);
    }
}
