/*
 * Robolectric tests of the order tab's four lists and the actions on their rows. Each test starts
 * through startOrders, so the 全部 list already holds a first page of ten. Rows are found by order
 * code and actions go through the real views and dialogs. Results are checked both on screen and
 * in backend.store, which some tests change beforehand under its lock. The last three tests make
 * chosen backend calls fail once through failNext, and failEach then checks that each list
 * recovers.
 */
package com.sollaro.faqi_shipper.home.order;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.home.order.evaluate.EvaluateActivity;
import com.sollaro.faqi_shipper.home.place_order.PlaceOrderFragment;
import com.sollaro.faqi_shipper.home.place_order.pay.ConfirmFreightActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-5 of the 订单 tab: the four lists, cancel, re-order, evaluate and pay. */
public class OrderListTest extends OrderTestBase {

    /**
     * The store is expected to hold twelve orders and a page is ten rows, which is why the count
     * goes 10, then 12, then back to 10.
     */
    @Test
    public void theFourListsLoadRefreshAndLoadMore() {
        RecyclerView all = startOrders();
        // newest first: M1012 is underway and can still be cancelled and paid
        View first = row(all, 0);
        assertEquals("服务中", text(first, R.id.tv_state));
        assertEquals("七宝仓库", text(first, R.id.tv_site));
        assertEquals("苏州园区门店", text(first, R.id.tv_site2));
        assertTrue(shown(first, R.id.tv_delete) && shown(first, R.id.tv_pay));
        // the last row showed: the second page (2 of 12 orders) is added
        await(() -> count(all) == 12);
        SwipeRefreshLayout swipe = AllOrderFragment.getInstance().getView().findViewById(R.id.swipe_refresh);
        // A pull reloads from the first page and replaces the data, so the count falls back to 10.
        // The spinner must have stopped as well, or a refresh that never finished would still
        // pass.
        pull(swipe);
        await(() -> count(all) == 10 && !swipe.isRefreshing());

        // Each tab has its own fragment singleton and list. The 3 underway, 7 completed and 2
        // cancelled orders add up to the twelve orders of the 全部 list.
        selectTab(1);
        RecyclerView underway = list(UnderwayOrderFragment.getInstance());
        await(() -> count(underway) == 3);
        assertEquals("服务中", text(row(underway, 2), R.id.tv_state));
        selectTab(2);
        RecyclerView completed = list(CompleteOrderFragment.getInstance());
        await(() -> count(completed) == 7);
        assertEquals("已完成", text(row(completed, 6), R.id.tv_state));
        selectTab(3);
        RecyclerView cancelled = list(CancelOrderFragment.getInstance());
        await(() -> count(cancelled) == 2);
        View row = row(cancelled, 0);
        assertEquals("已取消", text(row, R.id.tv_state));
        // A cancelled row offers neither cancel nor pay, whatever its other fields hold.
        assertFalse(shown(row, R.id.tv_delete) || shown(row, R.id.tv_pay));
    }

    @Test
    public void cancellingAnOrderRefreshesTheList() {
        RecyclerView all = startOrders();
        // Cancelling asks for confirmation first. confirm checks the dialog's message before it
        // presses the positive button.
        click(row(all, "M1012"), R.id.tv_delete);
        confirm("确定取消该订单？");
        // The store change and the row's new state are awaited one after the other, because the
        // list is reloaded only after the backend has answered.
        await(() -> backend.store.order("M1012").is_cancel == 1);
        await(() -> "已取消".equals(text(row(all, "M1012"), R.id.tv_state)));
        assertEquals("订单已取消", lastToast());
    }

    @Test
    public void reorderFillsThePlaceOrderTab() {
        RecyclerView all = startOrders();
        // Re-ordering is confirmed through the same dialog path as cancelling.
        click(row(all, "M1009"), R.id.tv_again);
        confirm("确定再次下单？");
        // The app switches MainActivity to its first radio tab and fills the place-order form. The
        // first of M1009's three stops becomes the departure and the other two become the form's
        // two stop rows.
        assertTrue(main.rb_1.isChecked());
        View form = PlaceOrderFragment.getInstance().getView();
        assertEquals("张江仓库", text(form, R.id.tv_site1));
        assertEquals("上海市浦东新区张江路100号", text(form, R.id.tv_address1));
        RecyclerView stops = form.findViewById(R.id.recycler_view);
        assertEquals(2, count(stops));
    }

    @Test
    public void evaluatingAFinishedOrderRemovesItsButton() {
        RecyclerView all = startOrders();
        View row = row(all, "M1009");
        assertTrue(shown(row, R.id.tv_evaluate));
        click(row, R.id.tv_evaluate);
        Opened<EvaluateActivity> evaluate = opened(main, EvaluateActivity.class);
        assertEquals("M1009", evaluate.screen.getIntent().getStringExtra("code"));
        // Submitting with no rating is refused with a toast, and the screen stays open.
        click(evaluate.screen, R.id.tv_submit);
        assertEquals("请为司机评分", lastToast());
        ((RatingBar) evaluate.screen.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) evaluate.screen.findViewById(R.id.et_comment)).setText("准时送达，服务很好");
        click(evaluate.screen, R.id.tv_submit);
        // The screen finishes once the backend has stored the comment. back() then hands its
        // result to MainActivity, and only after that does the row lose its evaluate button.
        await(() -> evaluate.screen.isFinishing());
        evaluate.back();
        await(() -> !shown(row(all, "M1009"), R.id.tv_evaluate));
        // The newest comment is the last one in the store's list. Its grade is the rating bar's 4
        // stored as a double. shipment_comment becomes the string "1", the value that hides the
        // evaluate button in AllOrderAdapterTest.
        Store.Comment comment = backend.store.comments.get(backend.store.comments.size() - 1);
        assertEquals("准时送达，服务很好", comment.comment_content);
        assertEquals(4.0, comment.service_grade, 0);
        assertEquals("1", backend.store.order("M1009").shipment_comment);
    }

    @Test
    public void payOpensConfirmFreightWithTheAmountOfEachOrderKind() {
        RecyclerView all = startOrders();
        // 整车: the order's actual freight plus overtime and other fees, paid directly
        synchronized (backend.store) {
            // The overtime fee is changed in the store, and a pull then brings it into the
            // adapter. The await reads row 0, which is M1012 as the newest order.
            backend.store.order("M1012").over_time_fee = "20";
        }
        pull(AllOrderFragment.getInstance().getView().findViewById(R.id.swipe_refresh));
        idle();
        await(() -> ((AllOrderAdapter) all.getAdapter()).getData().get(0).over_time_fee.equals("20"));
        click(row(all, "M1012"), R.id.tv_pay);
        // For 整车 the intent carries type 0, the order code, the freight as a string and payed "1".
        // The amount 217.7 includes the 20 of overtime set above.
        Intent truck = next(ConfirmFreightActivity.class);
        assertEquals(0, truck.getIntExtra("type", -1));
        assertEquals("M1012", truck.getStringExtra("code"));
        assertEquals("217.7", truck.getStringExtra("freight"));
        assertEquals("1", truck.getStringExtra("payed"));
        // The confirmation screen is started from that same intent and shows the amount followed
        // by 元.
        ConfirmFreightActivity confirm = start(ConfirmFreightActivity.class, truck);
        assertEquals("217.7 元", text(confirm, R.id.tv_freight));
        // 零担: the sub-orders paid on sending (fee type 0 or 2) added up, under the main order
        click(row(all, "M1010"), R.id.tv_pay);
        // For 零担 the pay button first looks up the sub-orders, so the intent only shows up after
        // that call returns. Type 1 marks the kind, and the freight 125.0 is the sum printed as a
        // double.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent less = next(ConfirmFreightActivity.class);
        assertEquals(1, less.getIntExtra("type", -1));
        assertEquals("M1010", less.getStringExtra("code"));
        assertEquals("125.0", less.getStringExtra("freight"));
    }

    @Test
    public void theAllListOutlivesAFailedPagePayAndRefresh() {
        startOrders();
        // M1010 is a 零担 order, so the failing sub-order lookup behind its pay button is covered as
        // well.
        failEach(AllOrderFragment.getInstance(), "M1010");
    }

    @Test
    public void theCompletedListOutlivesAFailedPagePayAndRefresh() {
        synchronized (backend.store) {
            // Every order is marked finished before the app starts, so the completed tab holds all
            // twelve and pages like the 全部 list.
            for (Store.Order o : backend.store.orders) o.is_finished = 1;
        }
        startOrders();
        selectTab(2);
        failEach(CompleteOrderFragment.getInstance(), "M1010");
    }

    @Test
    public void theCancelledListOutlivesAFailedFirstLoadPageAndRefresh() {
        synchronized (backend.store) {
            // Every order is cancelled, and the cancelled tab's first load is made to fail, so the
            // list starts empty. When inFlight() reaches zero, the failed request has settled
            // before the pull.
            for (Store.Order o : backend.store.orders) o.is_cancel = 1;
        }
        startOrders();
        backend.failNext("order/orderList");
        selectTab(3);
        await(() -> inFlight() == 0);
        // pulled while the first page is missing: it comes, and the spinner stops
        SwipeRefreshLayout swipe = CancelOrderFragment.getInstance().getView().findViewById(R.id.swipe_refresh);
        pull(swipe);
        await(() -> count(list(CancelOrderFragment.getInstance())) == 10 && !swipe.isRefreshing());
        // null skips the pay step, since cancelled rows show no pay button.
        failEach(CancelOrderFragment.getInstance(), null);
    }
}
