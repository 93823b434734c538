/*
 * Robolectric tests that open the order list through OrderTestBase, open one order's detail screen
 * from its row, and check what that screen and the screens it starts show. Clicks go through the
 * real views. idle and await let the background loads finish, and opened or next pick up the
 * activity the app started. Routes and abnormal reports are written to or read from backend.store.
 * Counts of saved routes are measured from the store's size before the action, so orders and
 * routes already in the data do not matter.
 */
package com.sollaro.faqi_shipper.home.order;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.home.order.abnormal.AbnormalListActivity;
import com.sollaro.faqi_shipper.home.order.order_info.LessOrderInfoActivity;
import com.sollaro.faqi_shipper.home.order.order_info.OrderInfoActivity;
import com.sollaro.faqi_shipper.home.order.order_trace.OrderTraceActivity;
import com.sollaro.faqi_shipper.pic.PicActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 and 7: an order's detail, its 零担 sub-orders, its trace, track page and abnormal reports. */
public class OrderInfoTest extends OrderTestBase {

    /**
     * Order M1009 is expected to have three stops, with the origin in row 0 and 无锡新区店 in row 2,
     * plus a driver with a phone number.
     */
    @Test
    public void detailShowsStopsCargoAndDriverAndSavesTheStopsAsARoute() {
        // openDetail has already waited for more than one stop row, so the stop rows can be read
        // without another await.
        OrderInfoActivity detail = openDetail(startOrders(), "M1009");
        RecyclerView sites = detail.findViewById(R.id.recycler_site);
        assertEquals(3, count(sites));
        assertEquals("张江仓库", text(row(sites, 0), R.id.tv_site));
        assertEquals("无锡新区店", text(row(sites, 2), R.id.tv_site));
        RecyclerView cargo = detail.findViewById(R.id.recycler_cargo);
        assertEquals("电子元件", text(row(cargo, 0), R.id.tv_name));
        // The driver's name comes after the stops, so it is awaited. The car number is read only
        // after the name has appeared.
        await(() -> text(detail, R.id.tv_driver_name).equals("司机 : 王建国"));
        assertEquals("沪A12345", text(detail, R.id.tv_car_number));

        click(detail, R.id.iv_phone);
        // The phone icon starts a dial intent, not a call. getNextStartedActivity takes that
        // intent off the shadow application's queue, so later checks see only newer intents.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000001", dial.getDataString());

        // 收藏路线: a name is required; each save sends this order's stops only
        int before = backend.store.routes.size();
        // A name made of one space is rejected just as an empty one would be, and nothing is added
        // to the store.
        saveRoute(detail, " ");
        assertEquals("路线名称不能为空", lastToast());
        saveRoute(detail, "无锡线");
        // Each save reaches the store later, so it is awaited before the next one. Otherwise the
        // two routes could land out of order and get(before + 1) could read the first route.
        await(() -> backend.store.routes.size() == before + 1);
        saveRoute(detail, "无锡线二");
        await(() -> backend.store.routes.size() == before + 2);
        // routelineList holds one entry per stop row of the detail, in the same order, so its
        // third entry is the last stop.
        Store.Route second = backend.store.routes.get(before + 1);
        assertEquals("无锡线二", second.routelineName);
        assertEquals(3, second.routelineList.size());
        assertEquals("无锡新区店", second.routelineList.get(2).addressName);
    }

    /**
     * Each call opens a new popup from the title's right-hand text. The check that it is showing
     * makes sure the latest popup is the one just opened and not one already closed.
     */
    private void saveRoute(OrderInfoActivity detail, String name) {
        click(detail, R.id.tv_right_text);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        ((EditText) content.findViewById(R.id.et_name)).setText(name);
        click(content, R.id.tv_affirm);
    }

    /**
     * M1008 is a 零担 order. Its second stop row leads to LessOrderInfoActivity for one sub-order,
     * which loads its trace, cargo, pictures and abnormal reports on its own.
     */
    @Test
    public void lessSubOrderShowsItsPicturesCargoAndAbnormalReport() {
        OrderInfoActivity detail = openDetail(startOrders(), "M1008");
        RecyclerView sites = detail.findViewById(R.id.recycler_site);
        // the origin row opens nothing; a 零担 stop opens its sub-order
        row(sites, 0).performClick();
        idle();
        // peekNextStartedActivity leaves the queue as it is. null shows that the origin row
        // started nothing, so the only activity queued is the one the next click starts.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        row(sites, 1).performClick();
        idle();
        LessOrderInfoActivity less = opened(LessOrderInfoActivity.class);
        assertEquals("订单编号：FQ20240505008-1", text(less, R.id.tv_order_number));
        // The order number is checked at once, while the trace text and the cargo row load later
        // and are awaited.
        await(() -> text(less, R.id.tv_trance).equals("收货人已签收"));
        RecyclerView cargo = less.findViewById(R.id.recycler_cargo);
        await(() -> count(cargo) == 1);
        assertEquals("茶叶，礼盒", text(row(cargo, 0), R.id.tv_name));
        RecyclerView pics = less.findViewById(R.id.recycler_pic);
        // Three picture rows, with the third labelled 回单. Tapping the first opens PicActivity with
        // the picture's path in the "pic" extra.
        assertEquals(3, count(pics));
        assertEquals("回单", text(row(pics, 2), R.id.tv_text));
        row(pics, 0).performClick();
        idle();
        assertTrue(next(PicActivity.class).getStringExtra("pic").endsWith("files/fill1.png"));

        // The sub-order screen dials its own number, which is not the driver number of the main
        // detail.
        click(less, R.id.iv_phone);
        assertEquals("tel:13911110001",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        click(less, R.id.tv_abnormal);
        AbnormalListActivity abnormal = opened(AbnormalListActivity.class);
        RecyclerView reports = abnormal.findViewById(R.id.recycler_view);
        await(() -> count(reports) == 1);
        View report = row(reports, 0);
        assertEquals("货物破损", text(report, R.id.tv_type));
        assertEquals("一箱礼盒外包装破损，收货人已拍照确认", text(report, R.id.tv_content));
    }

    /**
     * A report for M1011 is added before the app starts. It is added under the store's lock so
     * that it does not race with the backend reading the store.
     */
    @Test
    public void traceTrackPageAndAbnormalListOfAnUnderwayOrder() {
        synchronized (backend.store) {
            Store.Abnormal a = new Store.Abnormal();
            a.code = "A100";
            a.order_code = "FQ20240518011";
            // The report carries both a sub-order code and the main order code. The detail
            // screen's list is expected to find it through M1011.
            a.main_order_code = "M1011";
            a.abnormal_type = "车辆故障";
            a.content = "车辆爆胎，已更换";
            a.create_time = "2024-05-18 12:00:00";
            backend.store.abnormals.add(a);
        }
        RecyclerView all = startOrders();
        OrderInfoActivity detail = openDetail(all, "M1011");

        click(detail, R.id.tv_tail_after);
        OrderTraceActivity trace = opened(OrderTraceActivity.class);
        RecyclerView steps = trace.findViewById(R.id.recycler_view);
        // The trace steps load after the screen opens. Three steps are expected, and row 2 carries
        // the time 08:51.
        await(() -> count(steps) == 3);
        assertEquals("货物已装车，开始运输", text(row(steps, 0), R.id.tv_trace));
        assertEquals("2024-05-18 08:51:00", text(row(steps, 2), R.id.tv_time));

        // the track page of the order, centred on its last stop
        assertTrue(detail.findViewById(R.id.tv_path).getVisibility() == View.VISIBLE);
        click(detail, R.id.tv_path);
        // The track page is a WebView in LogisticsActivity. Its URL carries the main order code
        // and the last stop's latitude 30.29 and longitude 120.02. It is checked by suffix, so the
        // server base is not fixed.
        String url = shadowOf((WebView) opened(LogisticsActivity.class).findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("order/orderTrace?mainOrderCode=M1011&latitude=30.29&longitude=120.02"));

        // The abnormal list is opened from the main detail this time, and the report added above
        // is its only row.
        click(detail, R.id.tv_abnormal);
        AbnormalListActivity abnormal = opened(AbnormalListActivity.class);
        RecyclerView reports = abnormal.findViewById(R.id.recycler_view);
        await(() -> count(reports) == 1);
        assertEquals("车辆爆胎，已更换", text(row(reports, 0), R.id.tv_content));
    }
}
