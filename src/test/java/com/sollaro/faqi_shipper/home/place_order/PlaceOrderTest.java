/*
 * Covers the 下单 form on MainActivity through PlaceOrderTestBase helpers. startMain opens the form,
 * form(id) finds its views, and chooseDeparture, chooseDestination and clickRowChild fill the
 * departure and the stop list. The freight tests rebuild the expected price with Store.routeKm,
 * Store.mainFee and Store.money, then wait until tv_freight shows it. bookedOrder books now and
 * reads the PlaceOrderBean handed to the confirmation. Gate tests start MainActivity without a
 * login, or with auth_status "0". They check that a dialog appears and that nothing starts until
 * its positive button is pressed.
 */
package com.sollaro.faqi_shipper.home.place_order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.home.MainActivity;
import com.sollaro.faqi_shipper.home.my.LoginTest;
import com.sollaro.faqi_shipper.home.my.authentication.AuthenticationActivity;
import com.sollaro.faqi_shipper.home.my.login_register.LoginActivity;
import com.sollaro.faqi_shipper.home.place_order.common_route.CommonRouteActivity;
import com.sollaro.faqi_shipper.home.place_order.less_order.CommonSiteActivity;
import com.sollaro.faqi_shipper.map.ChooseAddressActivity;
import com.sollaro.faqi_shipper.tools.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 下单 tab: vehicle types, departure and destinations, the 整车 freight, and the form's own
 * buttons (reset, precise model, delivery mode, share, booking checks).
 */
public class PlaceOrderTest extends PlaceOrderTestBase {

    @Test
    public void vehicleTypesAsTabsSwitchedByArrowsAndSwipe() {
        startMain();
        List<Store.VehicleType> types = backend.store.vehicleTypes;
        TabLayout tabs = form(R.id.tab_layout);
        ViewPager pager = form(R.id.view_pager);
        // The tabs and the pager each hold one entry per vehicle type in the store, in the store's
        // order.
        assertEquals(types.size(), tabs.getTabCount());
        assertEquals(types.size(), pager.getAdapter().getCount());
        assertEquals(types.get(0).name, tabs.getTabAt(0).getText());
        // The first type is shown on start, and the left arrow is hidden because there is no
        // earlier page.
        assertShown(types.get(0));
        assertEquals(View.GONE, form(R.id.iv_left).getVisibility());

        pager.setCurrentItem(1); // swipe
        idle();
        assertShown(types.get(1));
        // Once past the first page, the left arrow appears.
        assertEquals(View.VISIBLE, form(R.id.iv_left).getVisibility());
        // iv_left moves one page back and iv_right one page forward. The selected tab follows the
        // pager, as checked after iv_right.
        tap(R.id.iv_left);
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertShown(types.get(0));
        tap(R.id.iv_right);
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(types.get(1).name, tabs.getTabAt(tabs.getSelectedTabPosition()).getText());

        pager.setCurrentItem(types.size() - 1);
        idle();
        assertShown(types.get(types.size() - 1));
        // On the last page the right arrow is hidden.
        assertEquals(View.GONE, form(R.id.iv_right).getVisibility());
    }

    @Test
    public void vehicleListReloadedAfterLoggingInStartsAtTheFirstType() {
        // Started without logging in, so tapping the departure below meets the login gate.
        main = start(MainActivity.class, null);
        await(() -> ((TabLayout) form(R.id.tab_layout)).getTabCount() > 0);
        List<Store.VehicleType> types = backend.store.vehicleTypes;
        ViewPager pager = form(R.id.view_pager);
        // The last type is selected first, so the return to type 0 after login can be seen.
        pager.setCurrentItem(types.size() - 1);
        idle();
        tap(R.id.ll_departure);
        // assertGate accepts the 你还没有登录 dialog and returns the LoginActivity intent, which is
        // started here to log in.
        LoginActivity login = start(LoginActivity.class, assertGate("你还没有登录，前去登录", LoginActivity.class));
        LoginTest.logIn(this, login, "13800138000", "123456", true);
        await(login::isFinishing); // logged in and its shipper info read
        // The reloaded list is detected by the first type's weight showing again.
        await(() -> text(form(R.id.tv_weight)).equals(types.get(0).loadWeight + "kg"));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, form(R.id.iv_left).getVisibility());
        assertEquals(View.VISIBLE, form(R.id.iv_right).getVisibility());
        tap(R.id.iv_right);
        assertShown(types.get(1));
        tap(R.id.iv_left);
        assertShown(types.get(0));
    }

    /**
     * Compares the three summary texts with the type's load weight plus kg, load volume plus 方,
     * and length.
     */
    private void assertShown(Store.VehicleType type) {
        assertEquals(type.loadWeight + "kg", text(form(R.id.tv_weight)));
        assertEquals(type.loadVolume + "方", text(form(R.id.tv_volume)));
        assertEquals(type.length, text(form(R.id.tv_vehicle_info)));
    }

    @Test
    public void departureDestinationsSavedAddressAndRoute() {
        startMain();
        RecyclerView stops = form(R.id.recycler_view);
        chooseDeparture("浦东仓库", 121.59, 31.20);
        assertEquals("浦东仓库", text(form(R.id.tv_site1)));
        assertEquals("浦东仓库路1号", text(form(R.id.tv_address1)));

        chooseDestination(0, "苏州门店", 120.72, 31.27);
        // iv_add on row 0 appends an empty destination row, which the next chooseDestination
        // fills.
        clickRowChild(stops, 0, R.id.iv_add);
        chooseDestination(1, "无锡门店", 120.30, 31.57);
        assertEquals(2, stops.getAdapter().getItemCount());
        assertEquals("无锡门店", text(row(stops, 1).findViewById(R.id.tv_site)));

        // a saved sending address as the departure
        tap(R.id.iv_default_site);
        Opened<CommonSiteActivity> sites = opened(main, CommonSiteActivity.class);
        // CommonSiteActivity is opened with type 1 when it is chosen for the departure.
        assertEquals(1, sites.request.intent.getIntExtra("type", 0));
        RecyclerView siteList = sites.screen.findViewById(R.id.recycler_view);
        await(() -> siteList.getAdapter() != null);
        // Row 0 of the saved sites is expected to be the store's last sendSites entry.
        Store.Site newest = backend.store.sendSites.get(backend.store.sendSites.size() - 1);
        row(siteList, 0).performClick();
        sites.back();
        assertEquals(newest.destination, text(form(R.id.tv_site1)));

        // a saved route: its first point is the departure, the others the destinations
        tap(R.id.tv_common_route);
        Opened<CommonRouteActivity> routes = opened(main, CommonRouteActivity.class);
        RecyclerView routeList = routes.screen.findViewById(R.id.recycler_view);
        await(() -> routeList.getAdapter() != null);
        Store.Route route = backend.store.routes.get(backend.store.routes.size() - 1);
        row(routeList, 0).performClick();
        routes.back();
        assertEquals(route.routelineList.get(0).addressName, text(form(R.id.tv_site1)));
        // A route of n points gives one departure and n - 1 destination rows.
        assertEquals(route.routelineList.size() - 1, stops.getAdapter().getItemCount());
        assertEquals(route.routelineList.get(1).addressName, text(row(stops, 0).findViewById(R.id.tv_site)));
    }

    @Test
    public void wholeTruckFreightFollowsStopsAndVehicleType() {
        startMain();
        List<Store.VehicleType> types = backend.store.vehicleTypes;
        // Longitude and latitude pairs for the departure and the two destinations, passed to
        // awaitFreight in route order.
        double[] start = {121.59, 31.20}, a = {120.72, 31.27}, b = {120.30, 31.57};
        chooseDeparture("浦东仓库", start[0], start[1]);
        chooseDestination(0, "苏州门店", a[0], a[1]);
        // With one stop, the price covers the route from start to a.
        awaitFreight(types.get(0), 1, start, a);

        clickRowChild(form(R.id.recycler_view), 0, R.id.iv_add);
        chooseDestination(1, "无锡门店", b[0], b[1]);
        // start first, then the stops in order; points = number of stops
        awaitFreight(types.get(0), 2, start, a, b);

        // a blank row (not chosen yet) is left out of the price, and so of the booked order
        clickRowChild(form(R.id.recycler_view), 0, R.id.iv_add);
        ((ViewPager) form(R.id.view_pager)).setCurrentItem(1);
        // Switching to the second vehicle type reprices the same two chosen stops.
        String fee = awaitFreight(types.get(1), 2, start, a, b);
        // The booked order's upstreamCost matches the shown price once the " ¥ " prefix is added.
        assertEquals(fee, " ¥ " + bookedOrder().upstreamCost);
    }

    @Test
    public void onlyLaterDestinationsCanBeRemoved() {
        startMain();
        Store.VehicleType type = backend.store.vehicleTypes.get(0);
        double[] start = {121.59, 31.20}, a = {120.72, 31.27}, b = {120.30, 31.57};
        RecyclerView stops = form(R.id.recycler_view);
        chooseDeparture("浦东仓库", start[0], start[1]);
        chooseDestination(0, "苏州门店", a[0], a[1]);
        clickRowChild(stops, 0, R.id.iv_add);
        chooseDestination(1, "无锡门店", b[0], b[1]);
        awaitFreight(type, 2, start, a, b);

        // The first destination row has no remove button, while the second row has one.
        assertEquals(View.GONE, row(stops, 0).findViewById(R.id.iv_remove).getVisibility());
        assertEquals(View.VISIBLE, row(stops, 1).findViewById(R.id.iv_remove).getVisibility());
        clickRowChild(stops, 1, R.id.iv_remove);
        assertEquals(1, stops.getAdapter().getItemCount());
        // Removing the second stop brings the price back to the one-stop route from start to a.
        awaitFreight(type, 1, start, a);
        assertEquals(1, bookedOrder().detailList.size());
    }

    /** Books now (现在用车) and returns the order handed to the confirmation. */
    private PlaceOrderBean bookedOrder() {
        tap(R.id.tv_appointment);
        latestDialog().findViewById(R.id.picker_cancel).performClick();
        idle();
        // The confirmation is started for a result, and the order travels as a Serializable extra
        // named bean.
        return (PlaceOrderBean) shadowOf(main).getNextStartedActivityForResult().intent.getSerializableExtra("bean");
    }

    /**
     * Builds the expected freight text and waits until the form shows it. routeKm runs over the
     * points in the given order, with the departure first. mainFee takes the type, that distance
     * and the stop count. money formats the result, and " ¥ " is put in front. The text is
     * returned for further checks.
     */
    private String awaitFreight(Store.VehicleType type, int stops, double[]... points) {
        String fee = " ¥ " + Store.money(Store.mainFee(type, Store.routeKm(Arrays.asList(points)), stops));
        await(() -> fee.equals(text(form(R.id.tv_freight))));
        return fee;
    }

    @Test
    public void resetPreciseModelDeliveryModeAndShare() {
        startMain();
        chooseDeparture("浦东仓库", 121.59, 31.20);
        chooseDestination(0, "苏州门店", 120.72, 31.27);

        CheckBox precise = form(R.id.checkbox);
        precise.setChecked(true);
        // Unchecking the precise model box shows the hint toast. It is checked again afterwards,
        // so the booking carries preciseModel "1".
        precise.setChecked(false);
        assertEquals("友情提示：推送更多车型可以提高被接单的几率和速度，但承运的车辆可能与所选车型不符。", lastToast());
        precise.setChecked(true);

        // tv_now opens the delivery mode picker, and the row picked below shows up in the bean as
        // isRealTime "1".
        tap(R.id.tv_now);
        pick(1); // 当日达
        PlaceOrderBean bean = bookedOrder();
        assertEquals("1", bean.isRealTime);
        // Booked now rather than reserved, so isReserve stays "0".
        assertEquals("0", bean.isReserve);
        assertEquals("1", bean.preciseModel);
        assertEquals("苏州门店", bean.destination);
        assertEquals("浦东仓库", bean.locationName);

        // Reset asks first. The positive button then clears the form to one blank stop and the
        // zero freight text.
        tap(R.id.tv_reset);
        AlertDialog dialog = (AlertDialog) latestDialog();
        assertEquals("确定要重置数据吗？", text(dialog.findViewById(android.R.id.message)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", text(form(R.id.tv_site1)));
        assertEquals(" ¥ 0.0元 ", text(form(R.id.tv_freight)));
        RecyclerView stops = form(R.id.recycler_view);
        assertEquals(1, stops.getAdapter().getItemCount());
        assertEquals("", text(row(stops, 0).findViewById(R.id.tv_site)));

        // share: WeChat, registered as at login, is not installed here; the QQ stand-in answers without QQ
        MainActivity.registerWXChat(backend.store.branch(Store.MAIN_BRANCH).webchatAppid);
        tap(R.id.iv_left_image);
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        // ll_layout1 is the WeChat share entry, which answers with a toast here.
        share.getContentView().findViewById(R.id.ll_layout1).performClick();
        assertEquals("暂不支持微信分享", lastToast());
        tap(R.id.iv_left_image);
        // ll_layout3 answers and closes the popup.
        share.getContentView().findViewById(R.id.ll_layout3).performClick();
        idle();
        assertTrue(!share.isShowing());
    }

    @Test
    public void formChecksAndToasts() {
        // not logged in, then not authenticated: the gate asks first and opens nothing
        main = start(MainActivity.class, null);
        tap(R.id.ll_departure);
        assertGate("你还没有登录，前去登录", LoginActivity.class);
        closeScreens();
        loginAsShipper();
        // auth_status "0" in shared preferences makes the next start meet the authentication gate.
        SPUtils.put(RuntimeEnvironment.getApplication(), "auth_status", "0");
        main = start(MainActivity.class, null);
        tap(R.id.tv_appointment);
        assertGate("你还没有认证通过，前去认证", AuthenticationActivity.class);
        closeScreens();

        startMain();
        RecyclerView stops = form(R.id.recycler_view);
        // Clicking a destination before any departure is chosen gives a toast.
        row(stops, 0).performClick();
        assertEquals("请选择始发地", lastToast());
        bookNow();
        assertEquals("请选择始发地", lastToast());
        chooseDeparture("浦东仓库", 121.59, 31.20);
        bookNow();
        assertEquals("请选择目的地", lastToast());
        // A blank row cannot be followed by another, so the list stays at one row.
        clickRowChild(stops, 0, R.id.iv_add);
        assertEquals("目的地需要逐个添加", lastToast());
        assertEquals(1, stops.getAdapter().getItemCount());

        // at most 5 destinations, added one at a time
        for (int i = 0; i < 5; i++) {
            // Row i is filled, then iv_add on row 0 appends a row. After the fifth fill the add is
            // refused with the 最多 toast, leaving 5 rows.
            chooseDestination(i, "门店" + i, 120.7 + i * 0.1, 31.27);
            clickRowChild(stops, 0, R.id.iv_add);
        }
        assertEquals(5, stops.getAdapter().getItemCount());
        assertEquals("最多添加5个目的地", lastToast());

        // the address form's own checks
        tap(R.id.ll_departure);
        Opened<ChooseAddressActivity> address = opened(main, ChooseAddressActivity.class);
        ChooseAddressActivity screen = address.screen;
        // The address screen opens with the current departure filled in. Each check below blanks
        // or corrupts one field while the earlier ones stay valid.
        assertEquals("浦东仓库", text(screen.findViewById(R.id.et_site_name)));
        type(screen, R.id.et_site_name, "");
        click(screen, R.id.tv_confirm);
        assertEquals("请输入地点名称", lastToast());
        type(screen, R.id.et_site_name, "新仓库");
        type(screen, R.id.et_address, "");
        click(screen, R.id.tv_confirm);
        assertEquals("请输入详细地址", lastToast());
        type(screen, R.id.et_address, "新仓库路1号");
        type(screen, R.id.et_name, "");
        click(screen, R.id.tv_confirm);
        assertEquals("请输入联系人", lastToast());
        type(screen, R.id.et_name, "李四");
        type(screen, R.id.et_phone, "12345");
        click(screen, R.id.tv_confirm);
        assertEquals("请输入正确的手机号", lastToast());
        type(screen, R.id.et_phone, "13700137000");
        // 95 lies outside the latitude range of -90 to 90.
        type(screen, R.id.et_latitude, "95");
        click(screen, R.id.tv_confirm);
        assertEquals("请输入正确的经纬度", lastToast());
        // A check failed, so the screen stays open.
        assertTrue(!screen.isFinishing());
    }

    /**
     * Tries to book now from an incomplete form. The picker's cancel button is pressed, no screen
     * may start, and the caller then reads the toast that says why.
     */
    private void bookNow() {
        tap(R.id.tv_appointment);
        latestDialog().findViewById(R.id.picker_cancel).performClick();
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Checks that nothing has started yet and that the latest dialog shows the message. It then
     * presses the positive button and checks that next is the screen started. The intent is
     * returned so the caller can start that screen.
     */
    private Intent assertGate(String message, Class<?> next) {
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        Dialog gate = latestDialog();
        assertEquals(message, text(gate.findViewById(android.R.id.message)));
        ((AlertDialog) gate).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(next.getName(), started.getComponent().getClassName());
        return started;
    }
}
