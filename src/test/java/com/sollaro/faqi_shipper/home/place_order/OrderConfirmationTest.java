/*
 * Walks bookings through the confirmation screen against the shared backend.store. bookNow and
 * book open OrderConfirmationActivity. The tests set pay type, cargo, designated drivers and
 * remark through child screens, then submit. They compare the toast, the order the store now
 * holds, and the payment screen started next. The 零担 tests first build each stop in
 * LessOrderActivity through lessStop, then check that only stops paid now are charged. Tests count
 * the store's orders before submitting, so the new order is found at that index.
 */
package com.sollaro.faqi_shipper.home.place_order;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.common.UrlContent;
import com.sollaro.faqi_shipper.home.order.AllOrderFragment;
import com.sollaro.faqi_shipper.home.place_order.cargo_info.CargoInfoActivity;
import com.sollaro.faqi_shipper.home.place_order.designated_driver.DriverFragment;
import com.sollaro.faqi_shipper.home.place_order.less_order.LessOrderActivity;
import com.sollaro.faqi_shipper.home.place_order.pay.BalancePaymentActivity;
import com.sollaro.faqi_shipper.home.place_order.pay.ConfirmFreightActivity;
import com.sollaro.faqi_shipper.map.ChooseAddressActivity;

import org.junit.Test;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 订单确认: the summary of the booked order, its cargo, pay type, designated driver and remark, going
 * back to the form, and submitting it.
 */
public class OrderConfirmationTest extends BookingTestBase {

    @Test
    public void summaryCargoPayTypeDriverRemarkAndBackKeepsEdits() {
        OrderConfirmationActivity screen = bookNow();
        assertEquals("浦东仓库", text(screen, R.id.tv_locationName));
        View stop = row(screen.findViewById(R.id.recycler_view), 0);
        assertEquals("目的地", text(stop, R.id.tv_text));
        assertEquals("苏州门店", text(stop, R.id.tv_site));
        assertEquals(backend.store.vehicleTypes.get(0).name, text(screen, R.id.tv_car_type));
        assertEquals("实时送", text(screen, R.id.tv_transport_type));

        // Placing the order before a pay type is chosen gives a toast and leaves the screen open.
        click(screen, R.id.tv_place_order);
        assertEquals("请选择付款方式", lastToast());
        assertFalse(screen.isFinishing());
        // Pay type index 1 is shown as 到付, as the next assertion checks.
        choosePayType(1);
        assertEquals("到付（收货时付款）", text(screen, R.id.tv_pay_type));

        click(screen, R.id.ll_cargo_info);
        Opened<CargoInfoActivity> cargo = opened(screen, CargoInfoActivity.class);
        // The cargo screen gets the transport type as a string extra. "0" matches the
        // transportType sent for the 整车 booking in orderJsonSentAndWhenPaymentFollows.
        assertEquals("0", cargo.request.intent.getStringExtra("transport"));
        View cargoRow = row(cargo.screen.findViewById(R.id.recycler_view), 0);
        ((EditText) cargoRow.findViewById(R.id.et_cargo_name)).setText("家电");
        ((EditText) cargoRow.findViewById(R.id.et_cargo_number)).setText("3");
        ((EditText) cargoRow.findViewById(R.id.et_cargo_weight)).setText("12");
        click(cargo.screen, R.id.tv_save);
        cargo.back();
        // The summary lists the cargo name, the count with 件 and the weight with kg, each followed
        // by a bar.
        assertEquals("家电|3件|12kg|", text(screen, R.id.tv_cargo_info));

        // a designated driver chosen, then removed
        openDrivers();
        RecyclerView drivers = DriverFragment.getInstance().getView().findViewById(R.id.recycler_view);
        // The driver list has no adapter until its data arrives, so the test waits for one before
        // clicking a row.
        await(() -> drivers.getAdapter() != null);
        row(drivers, 0).performClick();
        DriverFragment.getInstance().getView().findViewById(R.id.tv_select).performClick();
        driversBack();
        // The chosen driver's name and phone, joined by " | ".
        assertEquals("王建国 | 13700000001", text(screen, R.id.tv_designated_driver));
        click(screen, R.id.tv_remove_driver);
        // Removing the driver empties the text, and the order keeps that: the rebooked screen
        // below shows no driver either.
        assertEquals("", text(screen, R.id.tv_designated_driver));

        ((EditText) screen.findViewById(R.id.et_remark)).setText(" 易碎品，轻放 ");
        // The confirmation is left by the back arrow, not by submitting, so the edits are expected
        // to survive into the next booking.
        screen.findViewById(R.id.iv_back).performClick();
        confirmationBack();

        // booked again: the edits are still on the order
        OrderConfirmationActivity again = book();
        assertEquals("家电|3件|12kg|", text(again, R.id.tv_cargo_info));
        assertEquals("到付（收货时付款）", text(again, R.id.tv_pay_type));
        // The remark comes back trimmed, with the leading and trailing spaces typed above removed.
        assertEquals("易碎品，轻放", text(again, R.id.et_remark));
        assertEquals("", text(again, R.id.tv_designated_driver));
    }

    @Test
    public void submitStoresTheOrderOpensPaymentResetsTheFormAndListsIt() {
        OrderConfirmationActivity screen = bookNow();
        choosePayType(0);
        // The store's order count is taken before submitting, so the new order can be read at
        // index before.
        int before = backend.store.orders.size();
        click(screen, R.id.tv_place_order);
        // The screen finishes once the submit has gone through, and the store and toast are read
        // only after that.
        await(screen::isFinishing);
        assertEquals("下单成功", lastToast());
        assertEquals(before + 1, backend.store.orders.size());
        Store.Order order = backend.store.orders.get(before);
        assertEquals("浦东仓库", order.location_name);
        assertEquals("苏州门店", order.destination);

        // For pay type 0 the payment screen starts next, with type 0, the order's code, and payed
        // set to "1".
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConfirmFreightActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(0, pay.getIntExtra("type", -1));
        assertEquals(order.code, pay.getStringExtra("code"));
        assertEquals("1", pay.getStringExtra("payed"));
        ConfirmFreightActivity freight = start(ConfirmFreightActivity.class, pay);
        // The freight screen shows the stored order's upstream_cost followed by " 元".
        assertEquals(order.upstream_cost + " 元", text(freight, R.id.tv_freight));

        confirmationBack(); // result 25: the form starts over
        // After a submit the form starts empty: no departure, the zero freight text, and a blank
        // first stop.
        assertEquals("", text(form(R.id.tv_site1)));
        assertEquals(" ¥ 0.0元 ", text(form(R.id.tv_freight)));
        assertEquals("", text(row(form(R.id.recycler_view), 0), R.id.tv_site));

        // rb_2 switches the main screen to the order list. The new order is expected as its first
        // row, with departure in tv_site and destination in tv_site2.
        main.rb_2.performClick();
        idle();
        RecyclerView orders = AllOrderFragment.getInstance().getView().findViewById(R.id.recycler_view);
        await(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() > 0);
        View first = row(orders, 0);
        assertEquals("浦东仓库", text(first, R.id.tv_site));
        assertEquals("苏州门店", text(first, R.id.tv_site2));
    }

    @Test
    public void orderJsonSentAndWhenPaymentFollows() {
        // 整车 到付 with two cargo rows and a driver: the whole order as JSON; nothing to pay now
        OrderConfirmationActivity screen = bookNow();
        // Pay type 1 is 到付, so no payment screen should follow the submit.
        choosePayType(1);
        click(screen, R.id.ll_cargo_info);
        Opened<CargoInfoActivity> cargo = opened(screen, CargoInfoActivity.class);
        RecyclerView rows = cargo.screen.findViewById(R.id.recycler_view);
        fillCargo(row(rows, 0), "家电", "3", "12.5", "1.5");
        // iv_add on the first cargo row appends a second row. idle lets the RecyclerView lay it
        // out before row 1 is read.
        row(rows, 0).findViewById(R.id.iv_add).performClick();
        idle();
        // The second row has no number and no volume. The sent weight is therefore 12.5 + 20 =
        // 32.5, and the volume is row 0's 1.5.
        fillCargo(row(rows, 1), "家具", "", "20", "");
        click(cargo.screen, R.id.tv_save);
        cargo.back();
        openDrivers();
        RecyclerView drivers = DriverFragment.getInstance().getView().findViewById(R.id.recycler_view);
        await(() -> drivers.getAdapter() != null);
        row(drivers, 0).performClick();
        // Rows 0 and 3 are both selected, giving signDriverCode "D001,D004," with a comma after
        // each code. driverInfo still holds only the first driver's name and phone.
        row(drivers, 3).performClick();
        DriverFragment.getInstance().getView().findViewById(R.id.tv_select).performClick();
        driversBack();
        ((EditText) screen.findViewById(R.id.et_remark)).setText("  放门卫  ");
        int before = backend.store.orders.size();
        click(screen, R.id.tv_place_order);
        await(screen::isFinishing);

        // order_list_text holds the JSON the app sent, so its fields can be checked one by one.
        JsonObject sent = JsonParser.parseString(backend.store.orders.get(before).order_list_text).getAsJsonObject();
        // transportType "0" is 整车 and payType "1" is 到付. paymentType and isReserve stay "0" for
        // this booking made now.
        assertEquals("0", sent.get("transportType").getAsString());
        assertEquals("1", sent.get("payType").getAsString());
        assertEquals("0", sent.get("paymentType").getAsString());
        assertEquals("0", sent.get("isReserve").getAsString());
        assertEquals(UrlContent.BRANCH_CODE, sent.get("branchCode").getAsString());
        // The remark is trimmed before it is sent.
        assertEquals("放门卫", sent.get("remark").getAsString());
        assertEquals("32.5", sent.get("weight").getAsString());
        assertEquals("1.5", sent.get("volume").getAsString());
        assertEquals("D001,D004,", sent.get("signDriverCode").getAsString());
        assertEquals("王建国 | 13700000001", sent.get("driverInfo").getAsString());
        assertEquals("浦东仓库", sent.get("locationName").getAsString());
        JsonArray cargoSent = sent.getAsJsonArray("cargoDetailDtoList");
        assertEquals(2, cargoSent.size());
        assertEquals("家具", cargoSent.get(1).getAsJsonObject().get("cargoName").getAsString());
        JsonArray stops = sent.getAsJsonArray("detailList");
        // One destination gives one detailList entry, named from the chosen address.
        assertEquals(1, stops.size());
        assertEquals("苏州门店", stops.get(0).getAsJsonObject().get("deliveryAddressName").getAsString());
        assertNull("到付: nothing to pay now", shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void lessOrderPaysOnlyTheStopsPaidNow() {
        startMain();
        form(R.id.rb_right).performClick(); // 零担
        idle();
        chooseDeparture("浦东仓库", 121.59, 31.20);
        // Stop 0 is paid now with pay type 0, and stop 1 on delivery with pay type 1. Only stop
        // 0's cost should reach the payment screen.
        lessStop(0, "苏州门店", 120.72, 31.27, "50", 0); // 现付
        clickRowChild(form(R.id.recycler_view), 0, R.id.iv_add);
        lessStop(1, "无锡门店", 120.30, 31.57, "80", 1); // 到付
        OrderConfirmationActivity screen = book();
        // For 零担 the confirmation hides the order-wide pay type and cargo rows, and labels its
        // stops 途经地.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_pay_type).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_cargo_info).getVisibility());
        assertEquals("途经地", text(row(screen.findViewById(R.id.recycler_view), 0), R.id.tv_text));
        click(screen, R.id.tv_place_order);
        await(screen::isFinishing);

        Store.Order order = backend.store.orders.get(backend.store.orders.size() - 1);
        // The first stored detail is stop 0, which is paid now; its upstream_cost is the amount to
        // be charged.
        double paidNow = Double.parseDouble(backend.store.detailsOf(order.code).get(0).upstream_cost);
        Intent pay = shadowOf(screen).getNextStartedActivity();
        // type 1 marks a 零担 payment, against type 0 for the whole-truck order in
        // submitStoresTheOrderOpensPaymentResetsTheFormAndListsIt.
        assertEquals(1, pay.getIntExtra("type", -1));
        assertEquals(order.code, pay.getStringExtra("code"));
        // The extra is a string, so it is parsed and compared as a double with a small tolerance.
        assertEquals(paidNow, Double.parseDouble(pay.getStringExtra("freight")), 1e-6);

        ConfirmFreightActivity freight = start(ConfirmFreightActivity.class, pay);
        click(freight, R.id.tv_pay);
        BalancePaymentActivity balance = opened(BalancePaymentActivity.class);
        Store.User shipper = backend.store.user("U10001");
        double before = shipper.amount;
        click(balance, R.id.tv_complete_charge);
        await(() -> "支付成功".equals(lastToast()));
        // Paying from balance takes exactly paidNow from the shipper's amount.
        assertEquals(before - paidNow, shipper.amount, 1e-6);
        // The paid stop ends with pay_status 2, while the stop left for delivery keeps 0.
        assertEquals(2, backend.store.detailsOf(order.code).get(0).pay_status);
        assertEquals(0, backend.store.detailsOf(order.code).get(1).pay_status);
    }

    /** A 零担 stop filled in LessOrderActivity: address, cargo priced by weight, pay type. */
    private void lessStop(int position, String name, double longitude, double latitude, String weight, int payType) {
        // Clicking a stop row on the 零担 form opens LessOrderActivity for that row.
        row(form(R.id.recycler_view), position).performClick();
        Opened<LessOrderActivity> less = opened(main, LessOrderActivity.class);
        LessOrderActivity stop = less.screen;
        click(stop, R.id.ll_destination);
        Opened<ChooseAddressActivity> address = opened(stop, ChooseAddressActivity.class);
        fillAddress(address.screen, name, longitude, latitude);
        address.back();
        type(stop, R.id.et_cargo_name, "日用品");
        type(stop, R.id.et_cargo_number, "2");
        type(stop, R.id.et_cargo_volume, "1");
        type(stop, R.id.et_cargo_weight, weight);
        // The stop's freight is worked out from the typed cargo. The test waits until it is
        // non-empty and not "0" before choosing the pay type.
        await(() -> !text(stop, R.id.tv_freight).isEmpty() && !"0".equals(text(stop, R.id.tv_freight)));
        click(stop, R.id.ll_pay_type);
        // payType picks the row in the pay type picker: 0 is 现付 and 1 is 到付, going by the call
        // sites.
        pick(payType);
        click(stop, R.id.tv_save);
        less.back();
    }

    /**
     * Types into one cargo row. An empty string leaves that field blank, as the second row in
     * orderJsonSentAndWhenPaymentFollows does.
     */
    private void fillCargo(View row, String name, String number, String weight, String volume) {
        ((EditText) row.findViewById(R.id.et_cargo_name)).setText(name);
        ((EditText) row.findViewById(R.id.et_cargo_number)).setText(number);
        ((EditText) row.findViewById(R.id.et_cargo_weight)).setText(weight);
        ((EditText) row.findViewById(R.id.et_cargo_volume)).setText(volume);
    }

    @Test
    public void lessOrderPaysTheExactSumOfItsStops() {
        startMain();
        form(R.id.rb_right).performClick();
        idle();
        chooseDeparture("浦东仓库", 121.59, 31.20);
        lessStop(0, "苏州门店", 120.72, 31.27, "0.2", 0);
        clickRowChild(form(R.id.recycler_view), 0, R.id.iv_add);
        lessStop(1, "无锡门店", 120.30, 31.57, "0.4", 0);
        // Both stops are paid now, and the form shows their total, ¥ 0.3.
        assertEquals(" ¥ 0.3", text(form(R.id.tv_freight)));
        OrderConfirmationActivity screen = book();
        click(screen, R.id.tv_place_order);
        await(screen::isFinishing);
        // A plain string compare, so any floating-point remainder left in the summed stop costs
        // would fail it.
        assertEquals("0.3", shadowOf(screen).getNextStartedActivity().getStringExtra("freight"));
    }
}
