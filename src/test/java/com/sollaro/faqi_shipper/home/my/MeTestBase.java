package com.sollaro.faqi_shipper.home.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sollaro.faqi_shipper.AppTestBase;
import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.home.MainActivity;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Drives the 我的 tab and the screens it opens. */
public abstract class MeTestBase extends AppTestBase {

    protected ActivityController<MainActivity> mainController;

    /** The app as Android starts it, switched to the 我的 tab, with the tab's first reply shown. */
    protected void startMe() {
        mainController = controller(MainActivity.class, null);
        main = mainController.get();
        main.findViewById(R.id.rb_3).performClick();
        idle();
        TextView balance = me(R.id.tv_balance);
        await(() -> !text(balance).isEmpty() && inFlight() == 0);
        idle();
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

    /** Clicks and returns the toast it shows. */
    protected String toastOf(Activity activity, int id) {
        org.robolectric.shadows.ShadowToast.reset();
        click(activity, id);
        return lastToast();
    }

    /** The message of a support AlertDialog. */
    protected String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * A refresh and then a next page of the list fail once on path: the spinner stops, and the page
     * is asked for again when the last row shows again, so the list reaches all rows.
     */
    protected void failOnce(String path, SwipeRefreshLayout swipe, RecyclerView list, int all) {
        backend.failNext(path);
        pull(swipe);
        await(() -> inFlight() == 0);
        idle();
        assertFalse(swipe.isRefreshing());
        backend.failNext(path);
        layOut(list);
        await(() -> inFlight() == 0);
        idle();
        list.getAdapter().notifyItemChanged(count(list) - 1);
        layOut(list);
        await(() -> count(list) == all);
    }
}
