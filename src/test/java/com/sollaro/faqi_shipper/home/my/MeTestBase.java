package com.sollaro.faqi_shipper.home.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollaro.faqi_shipper.AppTestBase;
import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BaseModelImpl;
import com.sollaro.faqi_shipper.bases.BasesFragment;
import com.sollaro.faqi_shipper.home.MainActivity;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the 我的 tab and the screens it opens: each screen is started from the intent the app sent,
 * and each result goes back to the screen that asked for it.
 */
public abstract class MeTestBase extends AppTestBase {

    private final List<ActivityController<?>> controllers = new ArrayList<>();
    protected MainActivity main;
    protected ActivityController<MainActivity> mainController;

    /** The fragments keep their gate dialogs statically: each test builds its own. */
    @Before
    public void forgetGateDialogs() {
        BasesFragment.mLoginDialog = null;
        BasesFragment.mAlertDialog = null;
    }

    /**
     * Lets the replies still on their way arrive while their screens live, then destroys the screens,
     * so the singleton fragments can join the next test's MainActivity.
     */
    @After
    public void closeScreens() {
        await(() -> inFlight() == 0);
        idle();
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
    private static int inFlight() {
        try {
            Field f = BaseModelImpl.class.getDeclaredField("CLIENT");
            f.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) f.get(null)).dispatcher();
            return calls.runningCallsCount() + calls.queuedCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected <A extends Activity> A start(Class<A> cls, Intent intent) {
        return controller(cls, intent).get();
    }

    private <A extends Activity> ActivityController<A> controller(Class<A> cls, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        return controller;
    }

    /** The app as Android starts it, switched to the 我的 tab, with the tab's first reply shown. */
    protected void startMe() {
        mainController = controller(MainActivity.class, null);
        main = mainController.get();
        main.findViewById(R.id.rb_3).performClick();
        idle();
        TextView balance = me(R.id.tv_balance);
        await(() -> !text(balance).isEmpty());
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V me(int id) {
        return (V) MyFragment.getInstance().getView().findViewById(id);
    }

    /** Clicks a row of the 我的 tab and starts the screen it opened (checked to be cls). */
    protected <A extends Activity> A openFromMe(int id, Class<A> cls) {
        me(id).performClick();
        idle();
        return opened(cls);
    }

    /** The screen last started (not for a result), checked to be cls, started from that intent. */
    protected <A extends Activity> A opened(Class<A> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** The screen `from` started for a result, checked to be cls, started from that intent. */
    protected <A extends Activity> Opened<A> openedForResult(Activity from, Class<A> cls) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", request);
        assertEquals(cls.getName(), request.intent.getComponent().getClassName());
        return new Opened<>(from, request, start(cls, request.intent));
    }

    protected class Opened<A extends Activity> {
        final Activity from;
        final ShadowActivity.IntentForResult request;
        final A screen;

        Opened(Activity from, ShadowActivity.IntentForResult request, A screen) {
            this.from = from;
            this.request = request;
            this.screen = screen;
        }

        /** The screen has finished: its result goes back to the one that asked. */
        void back() {
            idle();
            assertTrue(screen.getClass().getSimpleName() + " did not finish", screen.isFinishing());
            shadowOf(from).receiveResult(request.intent, shadowOf(screen).getResultCode(),
                    shadowOf(screen).getResultIntent());
            idle();
        }
    }

    /**
     * The system picture picker `from` opened with requestCode answers with a picture file
     * (as a user picking one would).
     */
    protected void pickPicture(Activity from, int requestCode) {
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("no picture picker was opened", request);
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals(requestCode, request.requestCode);
        File file = new File(from.getCacheDir(), "picked_" + requestCode + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 1, 2, 3, (byte) requestCode});
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(from).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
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

    /** The rows laid out on a tall screen, so the last row shows (and load-more asks). */
    protected void layOut(RecyclerView list) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        idle();
    }

    protected View row(RecyclerView list, int position) {
        layOut(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    protected int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected String text(View view) {
        return ((TextView) view).getText().toString();
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Clicks and returns the toast it shows. */
    protected String toastOf(Activity activity, int id) {
        org.robolectric.shadows.ShadowToast.reset();
        click(activity, id);
        return lastToast();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    protected Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of a support AlertDialog. */
    protected String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
