package com.sollaro.faqi_shipper.home.place_order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollaro.faqi_shipper.AppTestBase;
import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BasesFragment;
import com.sollaro.faqi_shipper.home.MainActivity;
import com.sollaro.faqi_shipper.map.ChooseAddressActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the 下单 tab and the screens it opens, each started from the intent the app sent, and hands
 * each result back to the screen that asked for it.
 */
public abstract class PlaceOrderTestBase extends AppTestBase {

    private final List<ActivityController<?>> controllers = new ArrayList<>();
    protected MainActivity main;

    /** Destroys the screens, so the singleton fragment can join the next test's MainActivity. */
    @After
    public void closeScreens() {
        idle(); // ButterKnife re-enables clicks (a static flag) on the looper
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                // finishing, so no view state is kept for the singleton fragment's next view
                controllers.get(i).get().finish();
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished screens may refuse a second pause
            }
        }
        controllers.clear();
    }

    /** The fragments' login and authentication dialogs are kept statically; each test builds its own. */
    @Before
    public void forgetGateDialogs() {
        BasesFragment.mLoginDialog = null;
        BasesFragment.mAlertDialog = null;
    }

    protected <A extends Activity> A start(Class<A> cls, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** The app as a logged-in shipper opens it, on the 下单 tab with its vehicle types loaded. */
    protected void startMain() {
        loginAsShipper();
        main = start(MainActivity.class, null);
        await(() -> ((android.support.design.widget.TabLayout) form(R.id.tab_layout)).getTabCount() > 0);
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V form(int id) {
        return (V) PlaceOrderFragment.getInstance().getView().findViewById(id);
    }

    /** Taps a view of the 下单 tab. */
    protected void tap(int id) {
        form(id).performClick();
        idle();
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

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The row view at position, after a layout pass. */
    protected View row(RecyclerView list, int position) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The screen `from` started for a result, checked to be `cls`, started from that intent. */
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

    /** Fills the address form and confirms it. */
    protected void fillAddress(ChooseAddressActivity screen, String name, double longitude, double latitude) {
        type(screen, R.id.et_site_name, name);
        type(screen, R.id.et_address, name + "路1号");
        type(screen, R.id.et_name, "张三");
        type(screen, R.id.et_phone, "13700137000");
        type(screen, R.id.et_longitude, longitude + "");
        type(screen, R.id.et_latitude, latitude + "");
        click(screen, R.id.tv_confirm);
    }

    /** The departure chosen through the address form. */
    protected void chooseDeparture(String name, double longitude, double latitude) {
        tap(R.id.ll_departure);
        Opened<ChooseAddressActivity> address = opened(main, ChooseAddressActivity.class);
        fillAddress(address.screen, name, longitude, latitude);
        address.back();
    }

    /** Destination row `position` chosen through the address form (整车). */
    protected void chooseDestination(int position, String name, double longitude, double latitude) {
        row(form(R.id.recycler_view), position).performClick();
        Opened<ChooseAddressActivity> address = opened(main, ChooseAddressActivity.class);
        fillAddress(address.screen, name, longitude, latitude);
        address.back();
    }

    protected void clickRowChild(RecyclerView list, int position, int id) {
        row(list, position).findViewById(id).performClick();
        idle();
    }

    protected Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Presses the picker's submit after choosing rows of its columns. */
    protected void pick(int... rows) {
        Dialog picker = latestDialog();
        int[] columns = {R.id.picker_options1, R.id.picker_options2, R.id.picker_options3};
        for (int i = 0; i < rows.length; i++) {
            android.widget.NumberPicker column = picker.findViewById(columns[i]);
            column.setValue(rows[i]);
            if (shadowOf(column).getOnValueChangeListener() != null) {
                shadowOf(column).getOnValueChangeListener().onValueChange(column, 0, rows[i]);
            }
        }
        picker.findViewById(R.id.picker_submit).performClick();
        idle();
    }
}
