package com.sollaro.faqi_shipper.bases;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sollaro.faqi_shipper.AppTestBase;
import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.common.UrlContent;
import com.sollaro.faqi_shipper.home.MainActivity;
import com.sollaro.faqi_shipper.home.my.MyFragment;
import com.sollaro.faqi_shipper.home.my.NotificationMessageActivity;
import com.sollaro.faqi_shipper.home.order.OrderFragment;
import com.sollaro.faqi_shipper.home.place_order.PlaceOrderFragment;
import com.sollaro.faqi_shipper.tools.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start screen: its three tabs, the saved session and the pushed-message badge. */
public class MainActivityTest extends AppTestBase {

    private static boolean shown(Fragment fragment) {
        return fragment.isAdded() && !fragment.isHidden();
    }

    /** A tap, then the fragment transaction it commits. */
    private static void tap(View view) {
        view.performClick();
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
        await(() -> "13800138000".equals(phone.getText().toString()));

        tap(activity.rb_1);
        assertTrue(shown(PlaceOrderFragment.getInstance()));
        assertFalse(shown(MyFragment.getInstance()));
        controller.pause().stop().destroy();
    }

    @Test
    public void pushedMessageShowsOnTheBadgeAndInTheNotifications() {
        loginAsShipper();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TextView badge = PlaceOrderFragment.getInstance().getView().findViewById(R.id.tv_count);
        assertEquals(View.GONE, badge.getVisibility());

        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        push.putExtra(JPushInterface.EXTRA_TITLE, "订单已接单");
        push.putExtra(JPushInterface.EXTRA_MESSAGE, "您的订单已被司机接单");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        ActivityController<NotificationMessageActivity> messages =
                Robolectric.buildActivity(NotificationMessageActivity.class).setup();
        RecyclerView list = messages.get().findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(0, (int) SPUtils.get(messages.get(), "push_count", 0));
        messages.pause().stop().destroy();
        controller.pause().stop().destroy();
    }
}
