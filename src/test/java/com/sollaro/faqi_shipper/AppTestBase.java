package com.sollaro.faqi_shipper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollaro.faqi_shipper.bases.BaseModelImpl;
import com.sollaro.faqi_shipper.bases.BasesFragment;
import com.sollaro.faqi_shipper.common.UrlContent;
import com.sollaro.faqi_shipper.home.MainActivity;
import com.sollaro.faqi_shipper.tools.SPUtils;

import backend.Backend;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens under Robolectric against the backend stand-in (stubs/backend), started once
 * per JVM on a free local port; the app finds it through the "faqi.base_url" setting. Each screen is
 * started from the intent the app sent, and each result goes back to the screen that asked for it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static Backend backend;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    protected MainActivity main;

    @Before
    public void startBackend() {
        if (backend == null) {
            backend = Backend.start(0);
            System.setProperty("faqi.base_url", backend.baseUrl());
        } else {
            backend.reset();
        }
        logout();
        // the fragments keep their login and authentication dialogs statically: each test builds its own
        BasesFragment.mLoginDialog = null;
        BasesFragment.mAlertDialog = null;
    }

    /**
     * Lets the replies still on their way arrive while the screens a test started live (a test that
     * started none only waits: the replies are dropped with its looper), then finishes them (no view
     * state is kept for the singleton fragments' next view), lets the replies to what finishing sent
     * arrive (some screens refresh the 我的 tab then) and destroys them, so the singleton fragments
     * join the next test's MainActivity as built.
     */
    @After
    public void closeScreens() {
        if (controllers.isEmpty()) {
            waitFor(() -> inFlight() == 0, false);
            return;
        }
        await(() -> inFlight() == 0);
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).get().finish();
        }
        do {
            await(() -> inFlight() == 0);
            idle(); // also lets ButterKnife re-enable clicks (a static flag)
        } while (inFlight() > 0);
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // a finished screen may refuse a second pause
            }
        }
        controllers.clear();
    }

    /** Requests the app has sent and not yet handed back (BaseModelImpl's one OkHttp client). */
    protected static int inFlight() {
        try {
            Field f = BaseModelImpl.class.getDeclaredField("CLIENT");
            f.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) f.get(null)).dispatcher();
            return calls.runningCallsCount() + calls.queuedCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The seeded, authenticated shipper is logged in, as LoginActivity and MyFragment leave it. */
    protected void loginAsShipper() {
        UrlContent.USER_CODE = "U10001";
        UrlContent.ACCOUNT_SID = "AS10001";
        UrlContent.BRANCH_CODE = UrlContent.BRANCH;
        UrlContent.AUTH_STATUS = "3";
        SPUtils.put(RuntimeEnvironment.getApplication(), "user_code", UrlContent.USER_CODE);
        SPUtils.put(RuntimeEnvironment.getApplication(), "account_sid", UrlContent.ACCOUNT_SID);
        SPUtils.put(RuntimeEnvironment.getApplication(), "branch_code", UrlContent.BRANCH_CODE);
        SPUtils.put(RuntimeEnvironment.getApplication(), "auth_status", UrlContent.AUTH_STATUS);
    }

    protected void logout() {
        UrlContent.USER_CODE = "";
        UrlContent.ACCOUNT_SID = "";
        UrlContent.BRANCH_CODE = UrlContent.BRANCH;
        UrlContent.AUTH_STATUS = "0";
        SPUtils.clear(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until done holds; replies reach it from OkHttp's threads. */
    public void await(BooleanSupplier done) {
        waitFor(done, true);
    }

    private static void waitFor(BooleanSupplier done, boolean runLooper) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (runLooper) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not reached in 10 s");
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Starts a screen, to be destroyed after the test. */
    protected <A extends Activity> ActivityController<A> controller(Class<A> cls, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        return controller;
    }

    protected <A extends Activity> A start(Class<A> cls, Intent intent) {
        return controller(cls, intent).get();
    }

    /** The intent of the screen last started, checked to be for cls. */
    protected Intent next(Class<?> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The screen last started (not for a result), checked to be cls, started from that intent. */
    protected <A extends Activity> A opened(Class<A> cls) {
        return start(cls, next(cls));
    }

    /** The screen `from` started for a result, checked to be cls, started from that intent. */
    protected <A extends Activity> Opened<A> opened(Activity from, Class<A> cls) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", request);
        assertEquals(cls.getName(), request.intent.getComponent().getClassName());
        // the same start is also queued among the plain starts: take it off there too
        Intent started;
        do {
            started = shadowOf(from).getNextStartedActivity();
        } while (started != null && !new Intent.FilterComparison(started).equals(new Intent.FilterComparison(request.intent)));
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

    /** Pulls the list down as a finger would: the layout's refresh listener is told. */
    protected void pull(SwipeRefreshLayout swipe) {
        try {
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            SwipeRefreshLayout.OnRefreshListener listener = (SwipeRefreshLayout.OnRefreshListener) f.get(swipe);
            assertNotNull("the list has no pull-to-refresh listener", listener);
            swipe.setRefreshing(true);
            listener.onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The rows laid out on a tall screen, so every row shows (and load-more asks). */
    protected void layOut(RecyclerView list) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    protected View row(RecyclerView list, int position) {
        layOut(list);
        // found before the looper runs again: the screen's own layout pass keeps the visible rows only
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    protected int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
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

    public void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected void click(View parent, int id) {
        parent.findViewById(id).performClick();
        idle();
    }

    protected Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
