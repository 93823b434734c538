/*
 * Checks two behaviours of the shared screen base through real screens under Robolectric: the
 * title bar of UserInfoActivity, whose title, right-hand text and back button are asserted, and
 * the money field of TopUpActivity, which rewrites its own text as it is set.
 */
package com.sollaro.faqi_shipper.bases;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.sollaro.faqi_shipper.AppTestBase;
import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.home.my.balance.TopUpActivity;
import com.sollaro.faqi_shipper.home.my.user_info.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shared screen rules: the title bar and the amount input. */
public class BasesActivityTest extends AppTestBase {

    @Test
    public void titleBarShowsTitleSendsRightTextToTheScreenAndBackCloses() {
        loginAsShipper();
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity activity = controller.get();
        assertEquals("个人信息", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // The right-hand text raises a confirmation dialog rather than acting at once; it is
        // dismissed so it does not stay open over the back tap.
        activity.findViewById(R.id.tv_right_text).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals("确定注销该用户吗？", shadowOf(dialog).getMessage().toString());
        dialog.dismiss();

        // Checked first, so the later isFinishing proves the back button closed the screen.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void amountInputKeepsTwoDecimals() {
        loginAsShipper();
        ActivityController<TopUpActivity> controller = Robolectric.buildActivity(TopUpActivity.class).setup();
        EditText money = controller.get().findViewById(R.id.et_money);
        // Each setText is read back: 12.345 is cut to 12.34, .5 gets a leading 0, 05 loses its
        // leading zero, and an unfinished 0. is kept as typed.
        money.setText("12.345");
        assertEquals("12.34", money.getText().toString());
        money.setText(".5");
        assertEquals("0.5", money.getText().toString());
        money.setText("05");
        assertEquals("5", money.getText().toString());
        money.setText("0.");
        assertEquals("0.", money.getText().toString());
        controller.pause().stop().destroy();
    }
}
