/*
 * Starts MainActivity after blanking the session fields a fresh process would not have, checks
 * that setup loads them back from storage, then taps through the three bottom tabs. Each tab
 * switch is checked for the fragment that appears and for the one it replaces. The fragments are
 * reached through their getInstance methods. The Me tab also has to fetch the phone number from
 * the backend with the restored session.
 */
package com.sollaro.faqi_shipper.bases;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.sollaro.faqi_shipper.AppTestBase;
import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.common.UrlContent;
import com.sollaro.faqi_shipper.home.MainActivity;
import com.sollaro.faqi_shipper.home.my.MyFragment;
import com.sollaro.faqi_shipper.home.order.OrderFragment;
import com.sollaro.faqi_shipper.home.place_order.PlaceOrderFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start screen: its three tabs and the saved session. */
public class MainActivityTest extends AppTestBase {

    /**
     * Both conditions are needed: a fragment can stay added while hidden, so isAdded alone could
     * report an earlier tab as still shown.
     */
    private static boolean shown(Fragment fragment) {
        return fragment.isAdded() && !fragment.isHidden();
    }

    /** A tap, then the fragment transaction it commits. */
    private static void tap(View view) {
        view.performClick();
        // performClick only commits the fragment transaction; idling the main looper runs it so
        // the next assertions see the new tab.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void restoresTheSessionAndSwitchesTheThreeTabs() {
        loginAsShipper();
        // a new process: the session is only in SharedPreferences
        UrlContent.USER_CODE = "";
        UrlContent.ACCOUNT_SID = "";
        UrlContent.AUTH_STATUS = "0";

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // These values were set by loginAsShipper and then blanked above, so they can only have
        // come back from SharedPreferences during setup.
        assertEquals("U10001", UrlContent.USER_CODE);
        assertEquals("AS10001", UrlContent.ACCOUNT_SID);
        assertEquals("3", UrlContent.AUTH_STATUS);
        assertTrue(activity.rb_1.isChecked());
        assertTrue(shown(PlaceOrderFragment.getInstance()));

        tap(activity.findViewById(R.id.rb_2));
        assertTrue(shown(OrderFragment.getInstance()));
        assertFalse(shown(PlaceOrderFragment.getInstance()));

        tap(activity.findViewById(R.id.rb_3));
        assertTrue(shown(MyFragment.getInstance()));
        assertFalse(shown(OrderFragment.getInstance()));
        // the Me tab asks the backend with the restored session
        TextView phone = MyFragment.getInstance().getView().findViewById(R.id.tv_phone);
        // Waits rather than asserts, because the phone number arrives from the backend
        // asynchronously.
        await(() -> "13800138000".equals(phone.getText().toString()));

        // Going back to the first tab checks that the place-order fragment shows again after being
        // replaced.
        tap(activity.rb_1);
        assertTrue(shown(PlaceOrderFragment.getInstance()));
        assertFalse(shown(MyFragment.getInstance()));
        controller.pause().stop().destroy();
    }
}
