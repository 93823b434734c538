/*
 * Shows each saved route as its name above a line of its stop names joined by arrows.
 */
package com.sollaro.faqi_shipper.home.place_order.common_route;

import android.support.annotation.Nullable;

import com.sollaro.faqi_shipper.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 路线名称，下面是各站点 "始发地 → 目的地1 → 目的地2"
 */
public class CommonRouteAdapter extends BaseQuickAdapter<CommonRouteBean.ListBean, BaseViewHolder> {

    public CommonRouteAdapter(@Nullable List<CommonRouteBean.ListBean> data) {
        super(R.layout.item_common_route, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonRouteBean.ListBean item) {
        StringBuilder route = new StringBuilder();
        // A null stop list leaves the route line empty instead of failing.
        if (item.routelineList != null) {
            for (int i = 0; i < item.routelineList.size(); i++) {
                // The arrow goes before every stop but the first: stops A, B and C give "A → B →
                // C", and a single stop shows just its name.
                if (i > 0) route.append(" → ");
                route.append(item.routelineList.get(i).addressName);
            }
        }
        helper.setText(R.id.tv_name, item.routelineName);
        helper.setText(R.id.tv_route, route.toString());
    }
}
