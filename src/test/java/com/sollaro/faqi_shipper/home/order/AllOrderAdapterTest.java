package com.sollaro.faqi_shipper.home.order;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sollaro.faqi_shipper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** What a row of the order lists shows for each state of an order, and which buttons it offers. */
@RunWith(RobolectricTestRunner.class)
public class AllOrderAdapterTest {

    @Test
    public void rowStateAndButtonsFollowTheOrder() {
        // underway 整车, unpaid, paid on sending, not yet taken by a driver: cancel and pay
        OrderListBean.ListBean o = order();
        assertEquals("服务中|¥ 100|cancel pay", row(o));
        // paid on arrival (pay type 1): no pay button, the fee is actual + overtime + other
        o = order();
        o.pay_type = "1";
        o.is_receive = 0;
        o.upstream_cost_actual = "100";
        o.over_time_fee = "20.5";
        o.other_fee = "";
        assertEquals("服务中|¥ 120.5|", row(o));
        // is_payed 4 asks for payment again whatever the pay type
        o.is_payed = 4;
        assertEquals("服务中|¥ 120.5|pay", row(o));
        // 零担: pay while some sub-order paid on sending is unpaid; its midway stops are counted
        o = order();
        o.transport_type = 1;
        o.is_receive = 0;
        o.orderDetailCount = 2;
        o.orderDetailPaidCount = "1";
        assertEquals("服务中|¥ 100|pay 2中途站", row(o));
        o.orderDetailPaidCount = "0";
        assertEquals("服务中|¥ 100|2中途站", row(o));
        // finished, arrived and paid: evaluate until it has been commented
        o = order();
        o.is_receive = 0;
        o.is_finished = 1;
        o.is_arrive = "1";
        o.is_payed = 2;
        assertEquals("已完成|¥ 100|evaluate", row(o));
        o.shipment_comment = "1";
        assertEquals("已完成|¥ 100|", row(o));
        o.shipment_comment = "0";
        o.is_arrive = "0";
        assertEquals("已完成|¥ 100|", row(o));
        // cancelled: no cancel or pay, whatever else holds
        o = order();
        o.is_cancel = 1;
        assertEquals("已取消|¥ 100|", row(o));
        // booked for later or sent now
        assertEquals("实时 ： 2024-05-20 08:52:00", bind(o).getText(R.id.tv_time));
        o.is_reserve = 1;
        assertEquals("预约 ： 2024-05-20 08:52:00", bind(o).getText(R.id.tv_time));
    }

    private OrderListBean.ListBean order() {
        OrderListBean.ListBean o = new OrderListBean.ListBean();
        o.code = "M1";
        o.location_name = "七宝仓库";
        o.destination = "苏州园区门店";
        o.reserve_time = "2024-05-20 08:52:00";
        o.upstream_cost = "100";
        o.pay_type = "0";
        o.is_arrive = "0";
        o.shipment_comment = "0";
        o.orderDetailPaidCount = "0";
        o.is_receive = 1;
        return o;
    }

    /** state|freight|buttons shown (cancel, evaluate, pay) and the midway stop text when shown. */
    private String row(OrderListBean.ListBean o) {
        Row row = bind(o);
        StringBuilder buttons = new StringBuilder();
        if (row.shown(R.id.tv_delete)) buttons.append("cancel ");
        if (row.shown(R.id.tv_evaluate)) buttons.append("evaluate ");
        if (row.shown(R.id.tv_pay)) buttons.append("pay ");
        if (row.shown(R.id.tv_site1) && row.shown(R.id.iv_image)) buttons.append(row.getText(R.id.tv_site1));
        assertEquals(true, row.shown(R.id.tv_again));
        return row.getText(R.id.tv_state) + "|" + row.getText(R.id.tv_freight).replace("费用 :  ", "") + "|"
                + buttons.toString().trim();
    }

    private Row bind(OrderListBean.ListBean o) {
        AllOrderAdapter adapter = new AllOrderAdapter(Collections.singletonList(o));
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        BaseViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        return new Row(holder.itemView);
    }

    private static class Row {
        final View view;

        Row(View view) {
            this.view = view;
        }

        boolean shown(int id) {
            return view.findViewById(id).getVisibility() == View.VISIBLE;
        }

        String getText(int id) {
            return ((TextView) view.findViewById(id)).getText().toString();
        }
    }
}
