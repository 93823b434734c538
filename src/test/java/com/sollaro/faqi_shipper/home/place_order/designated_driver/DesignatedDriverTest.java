/*
 * Robolectric tests of DesignatedDriverActivity, opened from the order confirmation after bookNow,
 * with a drivers tab (DriverFragment) and a fleets tab (MotorcadeFragment) fed by the backend
 * Store's drivers and signs. They check the refusal toasts for frozen and resting carriers and for
 * an empty pick, the select-all checkbox, paging, search and delete, and adding a fleet by phone
 * through a popup. One helper, parameterized by driver_type, uses failNext to break a first load,
 * a refresh and a next page, then checks that the list recovers and that picks are cleared after a
 * search and a delete. A last test lets replies arrive only after the activity is destroyed.
 * settle waits for all requests to return and then idles the main looper.
 */
package com.sollaro.faqi_shipper.home.place_order.designated_driver;

import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.home.place_order.BookingTestBase;
import com.sollaro.faqi_shipper.home.place_order.OrderConfirmationActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 指定司机 from the order confirmation: the shipper's drivers and fleets (list, search, pick, select
 * all, delete), adding a carrier by phone, and the picks handed back.
 */
public class DesignatedDriverTest extends BookingTestBase {

    @Test
    public void driversListSearchPickSelectAllAndDelete() {
        bookNow();
        DesignatedDriverActivity screen = openDrivers();
        assertEquals("指定司机", text(screen, R.id.tv_title));
        View tab = DriverFragment.getInstance().getView();
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null);
        // Row 0 is a working driver and row 1 a frozen one; rows 1 and 2 are also used below for
        // the refusal toasts.
        assertEquals("王建国", text(row(list, 0), R.id.tv_name));
        assertEquals("工作中", text(row(list, 0), R.id.tv_status));
        assertEquals("冻结中", text(row(list, 1), R.id.tv_status));
        // the last row asks for the next page: all 12 drivers
        row(list, list.getAdapter().getItemCount() - 1);
        await(() -> list.getAdapter().getItemCount() == 12);

        // With nothing picked, the select button only shows a toast.
        tab.findViewById(R.id.tv_select).performClick();
        assertEquals("请选择司机", lastToast());
        // Frozen and resting drivers can't be picked; tapping them refuses with a toast.
        row(list, 1).performClick();
        assertEquals("该司机被冻结，无法接单", lastToast());
        row(list, 2).performClick();
        assertEquals("该司机正在休息，无法接单", lastToast());

        CheckBox all = tab.findViewById(R.id.checkbox);
        // Select-all marks every loaded driver, the frozen and resting ones included, because
        // assertPicked checks the whole data list.
        all.setChecked(true);
        assertPicked(list, true);
        row(list, 0).performClick(); // one unpicked: not all any more
        assertFalse(all.isChecked());
        row(list, 0).performClick(); // all picked again
        assertTrue(all.isChecked());
        // Unchecking select-all clears the flag on every row.
        all.setChecked(false);
        assertPicked(list, false);

        // delete 孙立平 from the list
        clickRowChild(list, 3, R.id.tv_delete);
        // Row 3 is driver D004; the delete removes the shipper's sign for it, so no sign in the
        // store refers to it any more, and the list drops to 11.
        await(() -> "删除成功".equals(lastToast()));
        assertEquals(11, list.getAdapter().getItemCount());
        for (Store.Sign sign : backend.store.signs) {
            assertFalse("D004".equals(sign.driver_code));
        }

        // search by name; an empty search sends nothing
        ((EditText) tab.findViewById(R.id.et_route_name)).setText("国");
        tab.findViewById(R.id.rl_search).performClick();
        // The name search for 国 returns two drivers, with 赵国强 second.
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("赵国强", text(row(list, 1), R.id.tv_name));
        ((EditText) tab.findViewById(R.id.et_route_name)).setText(" ");
        tab.findViewById(R.id.rl_search).performClick();
        // Any request has had its chance to run, so the count staying at 2 shows that the blank
        // text did not replace the results.
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /**
     * Reads the select flag of every loaded driver, not only of the rows on screen.
     */
    private static void assertPicked(RecyclerView list, boolean picked) {
        for (Object driver : ((DriverAdapter) list.getAdapter()).getData()) {
            assertEquals(picked, ((DriverBean.ListBean) driver).select);
        }
    }

    @Test
    public void fleetsAndAddingACarrierByPhone() {
        OrderConfirmationActivity confirm = bookNow();
        DesignatedDriverActivity screen = openDrivers();
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Lets the fleets tab create its fragment before its view is read.
        idle();
        View tab = MotorcadeFragment.getInstance().getView();
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        // tv_motorcade holds the fleet name followed by more text after a space, so only the first
        // word is compared.
        assertEquals("恒通车队", text(row(list, 1), R.id.tv_motorcade).split(" ")[0]);
        row(list, 1).performClick();
        assertEquals("该车队被冻结，无法接单", lastToast());
        row(list, 2).performClick();
        assertEquals("该车队正在休息，无法接单", lastToast());
        tab.findViewById(R.id.tv_select).performClick();
        assertEquals("请选择车队", lastToast());

        // 添加: the number is checked first, then the server looks the fleet up
        click(screen, R.id.tv_right_text);
        // The add popup is found through the application shadow, since it is not among the
        // activity's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View add = popup.getContentView();
        ((EditText) add.findViewById(R.id.et_phone)).setText("1360000");
        // A seven-digit number fails the phone check before any request, and the popup stays open.
        add.findViewById(R.id.tv_affirm).performClick();
        assertEquals("请输入正确的手机号", lastToast());
        assertTrue(popup.isShowing());
        ((EditText) add.findViewById(R.id.et_phone)).setText("13700000013"); // a driver, not a fleet
        add.findViewById(R.id.tv_affirm).performClick();
        // A well-formed number closes the popup before the lookup; a number that belongs to a
        // driver finds no fleet.
        assertFalse(popup.isShowing());
        await(() -> "未找到该手机号的车队".equals(lastToast()));
        // The test keeps using the content view it found earlier, so the title button must show
        // that same popup again.
        click(screen, R.id.tv_right_text);
        ((EditText) add.findViewById(R.id.et_phone)).setText("13600000004");
        add.findViewById(R.id.tv_affirm).performClick();
        // The found fleet is appended at the end, making four rows.
        await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("添加成功", lastToast());
        assertTrue(text(row(list, 3), R.id.tv_motorcade).startsWith("捷运车队"));

        row(list, 0).performClick();
        row(list, 3).performClick();
        tab.findViewById(R.id.tv_select).performClick();
        driversBack();
        // The confirmation's designated-driver text reads "name | phone".
        assertEquals("安达车队 | 13600000001", text(confirm, R.id.tv_designated_driver));
    }

    @Test
    public void driversFailuresSearchPagesAndPicksAfterRefreshAndDelete() {
        failSearchPickAndDelete(0, "请选择司机");
    }

    @Test
    public void fleetsFailuresSearchPagesAndPicksAfterRefreshAndDelete() {
        failSearchPickAndDelete(1, "请选择车队");
    }

    /** 11 more carriers named 测试0..测试10, so a search for them spans two pages. */
    private void failSearchPickAndDelete(int type, String nonePicked) {
        // driver_type 0 puts the carriers in the drivers tab and 1 in the fleets tab, matching how
        // type picks the tab below; each gets a sign to U10001 so it belongs to the shipper, and
        // each is working and unfrozen so it can be picked.
        for (int i = 0; i < 11; i++) {
            Store.Driver d = new Store.Driver();
            d.code = "T" + i;
            d.name = "测试" + i;
            d.driver_type = type;
            d.work_status = "1";
            d.is_freeze = "0";
            backend.store.drivers.add(d);
            Store.Sign s = new Store.Sign();
            s.code = "ST" + i;
            s.user_code = "U10001";
            s.driver_code = d.code;
            backend.store.signs.add(s);
        }
        String path = "driver/driverSignList";
        bookNow();
        // For drivers, the first load fails as the screen opens; for fleets, the drivers tab is
        // left to settle first and the fail is set just before the fleets tab opens, so it hits
        // that tab's first request.
        if (type == 0) backend.failNext(path);
        DesignatedDriverActivity screen = openDrivers();
        if (type == 1) {
            settle();
            backend.failNext(path);
            ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(1).select();
            idle();
        }
        View tab = (type == 0 ? DriverFragment.getInstance() : MotorcadeFragment.getInstance()).getView();
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        SwipeRefreshLayout swipe = tab.findViewById(R.id.swipe_refresh);
        settle();
        assertEquals(-1, count(list));
        pull(swipe); // the first load failed: the pull loads the list
        settle();
        // The pull after the failed load brings the first page of 10.
        assertEquals(10, count(list));
        assertFalse(swipe.isRefreshing());
        backend.failNext(path);
        pull(swipe);
        settle();
        // A failed refresh still stops the spinner.
        assertFalse(swipe.isRefreshing());

        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        backend.failNext(path);
        layOut(list); // the last row asks for page 2, which fails
        settle();
        // The failed page leaves the adapter idle, so the next layout can ask again.
        assertFalse(adapter.isLoading());
        adapter.notifyDataSetChanged();
        layOut(list); // shown again, the last row asks for page 2 again
        settle();
        // Two pages at most: the other tests list 12 drivers and 3 fleets before these 11 are
        // added, so the drivers stop at 20 of 23 while all 14 fleets fit.
        assertEquals(type == 0 ? 20 : 14, count(list));

        CheckBox all = tab.findViewById(R.id.checkbox);
        all.setChecked(true);
        EditText name = tab.findViewById(R.id.et_route_name);
        name.setText("测试");
        tab.findViewById(R.id.rl_search).performClick();
        settle();
        // A search replaces the list, so select-all is reset and nothing stays picked.
        assertFalse(all.isChecked());
        tab.findViewById(R.id.tv_select).performClick();
        assertEquals(nonePicked, lastToast());
        layOut(list);
        settle();
        // A second layout loads the next page of results, bringing in all 11 测试 carriers.
        assertEquals(11, count(list));

        // Picking row 0 and then deleting it leaves no pick, so select still refuses and the
        // screen stays open.
        row(list, 0).performClick();
        clickRowChild(list, 0, R.id.tv_delete);
        await(() -> "删除成功".equals(lastToast()));
        tab.findViewById(R.id.tv_select).performClick();
        assertEquals(nonePicked, lastToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void repliesAfterTheScreenClosedAreDropped() {
        loginAsShipper();
        // setup() takes the activity through create, start and resume without an order behind it.
        ActivityController<DesignatedDriverActivity> screen = Robolectric.buildActivity(DesignatedDriverActivity.class).setup();
        settle();
        synchronized (backend.store) { // the replies wait until the screen is gone
            pull(DriverFragment.getInstance().getView().findViewById(R.id.swipe_refresh));
            ((TabLayout) screen.get().findViewById(R.id.tab_layout)).getTabAt(1).select();
            idle();
            screen.pause().stop().destroy();
        }
        // The held replies now arrive after destroy; the test has no assertion and passes as long
        // as handling them does not throw.
        settle();
    }

    /**
     * Waits until no request is in flight, then idles so that their callbacks run on the main
     * looper.
     */
    private void settle() {
        await(() -> inFlight() == 0);
        idle();
    }
}
