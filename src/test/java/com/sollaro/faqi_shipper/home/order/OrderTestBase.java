package com.sollaro.faqi_shipper.home.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sollaro.faqi_shipper.AppTestBase;
import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.home.MainActivity;
import com.sollaro.faqi_shipper.home.order.order_info.OrderInfoActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the 订单 tab and the screens it opens: each screen is started from the intent the app sent,
 * and each result goes back to the screen that asked for it.
 */
public abstract class OrderTestBase extends AppTestBase {

    private final List<ActivityController<?>> controllers = new ArrayList<>();
    protected MainActivity main;

    /** Destroys the screens, so the singleton fragments can join the next test's MainActivity. */
    @After
    public void closeScreens() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // a finished screen may refuse a second pause
            }
        }
        controllers.clear();
    }

    protected <A extends Activity> A start(Class<A> cls, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** The app as Android starts it, logged in, on the 订单 tab, with the 全部 list's first page shown. */
    protected RecyclerView startOrders() {
        loginAsShipper();
        main = start(MainActivity.class, null);
        main.findViewById(R.id.rb_2).performClick();
        idle();
        RecyclerView all = list(AllOrderFragment.getInstance());
        await(() -> count(all) == 10);
        return all;
    }

    protected RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    protected void selectTab(int index) {
        TabLayout tabs = OrderFragment.getInstance().getView().findViewById(R.id.tab_layout);
        tabs.getTabAt(index).select();
        idle();
    }

    /** Opens an order's detail from its row of the list. */
    protected OrderInfoActivity openDetail(RecyclerView list, String code) {
        row(list, code).performClick();
        idle();
        OrderInfoActivity detail = opened(OrderInfoActivity.class);
        RecyclerView sites = detail.findViewById(R.id.recycler_site);
        await(() -> count(sites) > 1);
        return detail;
    }

    protected int position(RecyclerView list, String code) {
        List<OrderListBean.ListBean> data = ((AllOrderAdapter) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).code.equals(code)) {
                return i;
            }
        }
        fail("no row of order " + code);
        return -1;
    }

    protected View row(RecyclerView list, String code) {
        return row(list, position(list, code));
    }

    /** The rows laid out on a tall screen, so every row shows (and load-more asks). */
    protected View row(RecyclerView list, int position) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // found before the looper runs again: the screen's own layout pass keeps the visible rows only
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    protected int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The screen last started (not for a result), checked to be cls, started from that intent. */
    protected <A extends Activity> A opened(Class<A> cls) {
        return start(cls, next(cls));
    }

    /** The intent of the screen last started, checked to be for cls. */
    protected Intent next(Class<?> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The screen `from` started for a result, checked to be cls, started from that intent. */
    protected <A extends Activity> Opened<A> openedForResult(Activity from, Class<A> cls) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", request);
        assertEquals(cls.getName(), request.intent.getComponent().getClassName());
        return new Opened<>(from, request, start(cls, request.intent));
    }

    protected class Opened<A extends Activity> {
        public final Activity from;
        public final ShadowActivity.IntentForResult request;
        public final A screen;

        Opened(Activity from, ShadowActivity.IntentForResult request, A screen) {
            this.from = from;
            this.request = request;
            this.screen = screen;
        }

        /** The screen has finished: its result goes back to the one that asked. */
        public void back() {
            idle();
            assertTrue(screen.getClass().getSimpleName() + " did not finish", screen.isFinishing());
            shadowOf(from).receiveResult(request.intent, shadowOf(screen).getResultCode(),
                    shadowOf(screen).getResultIntent());
            idle();
        }
    }

    /** Answers the confirm dialog last shown with its 确定 button. */
    protected void confirm(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, text(dialog.findViewById(android.R.id.message)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Pulls the list down as a finger would: the layout's refresh listener is told. */
    protected void pull(SwipeRefreshLayout swipe) {
        try {
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected void click(View parent, int id) {
        parent.findViewById(id).performClick();
        idle();
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    protected String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    protected boolean shown(View parent, int id) {
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
