/*
 * Sends JPush message broadcasts the way the push SDK delivers them. The test checks that they are
 * counted on the 下单 tab's badge and listed newest first in the 通知消息 screen. Opening that screen
 * zeroes the stored push_count, so the badge is hidden once the main screen resumes.
 */
package com.sollaro.faqi_shipper.home.my;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.home.place_order.PlaceOrderFragment;
import com.sollaro.faqi_shipper.tools.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;

/** Job 9: pushed messages in the 通知消息 list and on the 下单 tab's badge. */
public class NotificationMessageTest extends MeTestBase {

    private void push(String title, String content) {
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        push.putExtra(JPushInterface.EXTRA_TITLE, title);
        push.putExtra(JPushInterface.EXTRA_MESSAGE, content);
        // Broadcast through the application so any receiver registered for the action gets it;
        // idle lets the delivery run on the main looper.
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        idle();
    }

    @Test
    public void pushedMessagesAreListedAndReadingThemClearsTheBadge() {
        loginAsShipper();
        startMe();
        TextView badge = PlaceOrderFragment.getInstance().getView().findViewById(R.id.tv_count);
        assertEquals(View.GONE, badge.getVisibility());
        push("订单已接单", "您的订单已被司机接单");
        push("订单已送达", "您的订单已送达");
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", text(badge));

        NotificationMessageActivity messages = openFromMe(R.id.ll_message, NotificationMessageActivity.class);
        // Opening the list already reset the stored counter to zero.
        assertEquals(0, (int) SPUtils.get(messages, "push_count", 0));
        RecyclerView list = messages.findViewById(R.id.recycler_view);
        assertEquals(2, count(list));
        View newest = row(list, 0);
        assertEquals("订单已送达", text(newest.findViewById(R.id.tv_title)));
        assertEquals("您的订单已送达", text(newest.findViewById(R.id.tv_content)));
        // Only the length of the time text is checked, since its value depends on when the test
        // runs.
        assertEquals(19, text(newest.findViewById(R.id.tv_time)).length());

        click(messages, R.id.iv_back);
        // The badge is read again only on resume, so pausing and resuming the main screen is what
        // hides it.
        mainController.pause().resume();
        assertEquals(View.GONE, badge.getVisibility());
    }
}
