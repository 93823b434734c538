/*
 * Walks the 我的 tab through three sessions. Logged out, every row but the login row asks to log in.
 * Logged in as an authenticated shipper, a pull fills the summary and each row opens its screen.
 * As a shipper whose auth status is "0", the gated rows ask for authentication. The session is
 * switched by setting UrlContent's static fields and pulling to refresh. startedScreen reads which
 * screen each click asked for.
 */
package com.sollaro.faqi_shipper.home.my;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;
import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.common.UrlContent;
import com.sollaro.faqi_shipper.home.my.authentication.AuthenticationActivity;
import com.sollaro.faqi_shipper.home.my.balance.BalanceActivity;
import com.sollaro.faqi_shipper.home.my.evaluate_list.EvaluateListActivity;
import com.sollaro.faqi_shipper.home.my.login_register.LoginActivity;
import com.sollaro.faqi_shipper.home.my.user_info.UserInfoActivity;
import com.sollaro.faqi_shipper.home.place_order.bank.BankCardListActivity;
import com.sollaro.faqi_shipper.tools.Md5Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the 我的 tab's summary, its pull-to-refresh and the gates in front of its rows. */
public class MeTabTest extends MeTestBase {

    @Test
    public void showsTheSummaryRefreshesAndOpensEachRowBehindItsGates() {
        startMe();
        assertEquals(View.VISIBLE, me(R.id.ll_login).getVisibility());
        assertEquals(View.GONE, me(R.id.ll_user_info).getVisibility());
        // Logged out, the balance reads "0", which is the non-empty text startMe waits for.
        assertEquals("0", text(me(R.id.tv_balance)));

        // logged out: every row but the login row asks to log in first
        me(R.id.ll_money).performClick();
        idle();
        Dialog login = latestDialog();
        assertEquals("你还没有登录，前去登录", message(login));
        ((AlertDialog) login).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), startedScreen());
        me(R.id.ll_login).performClick();
        idle();
        // The login row opens the login screen directly, without the dialog.
        assertEquals(LoginActivity.class.getName(), startedScreen());

        // logged in elsewhere; a pull shows the shipper
        loginAsShipper();
        SwipeRefreshLayout swipe = me(R.id.swipe_refresh);
        pull(swipe);
        await(() -> "13800138000".equals(text(me(R.id.tv_phone))));
        // By the time the phone shows, the refresh reply has been handled and the spinner must
        // have stopped.
        assertEquals(false, swipe.isRefreshing());
        assertEquals(View.GONE, me(R.id.ll_login).getVisibility());
        assertEquals(View.VISIBLE, me(R.id.ll_user_info).getVisibility());
        assertEquals("张三", text(me(R.id.tv_name)));
        assertEquals("1414.75", text(me(R.id.tv_balance)));
        assertEquals("2", text(me(R.id.tv_bank_amount)));
        ImageView avatar = me(R.id.iv_image_header);
        // Glide keeps its request in the view's tag, so a Request there means a load was started
        // for the avatar even though no bitmap is drawn.
        assertTrue("the avatar is not being loaded", avatar.getTag() instanceof Request);
        assertEquals("3", UrlContent.AUTH_STATUS);

        // authenticated: each row opens its screen
        Object[][] rows = {{R.id.ll_user_info, UserInfoActivity.class},
                {R.id.ll_authentication, AuthenticationActivity.class}, {R.id.ll_money, BalanceActivity.class},
                {R.id.ll_bank, BankCardListActivity.class}, {R.id.ll_message, NotificationMessageActivity.class},
                {R.id.ll_evaluate, EvaluateListActivity.class}, {R.id.ll_operation_guide, OperationGuideActivity.class},
                {R.id.ll_feedback, FeedbackActivity.class}, {R.id.ll_about_us, AboutUsActivity.class}};
        // Each click's intent is taken off the queue before the next click, so the result of one
        // row cannot be read for another.
        for (Object[] row : rows) {
            me((Integer) row[0]).performClick();
            idle();
            assertEquals(((Class<?>) row[1]).getName(), startedScreen());
        }

        // a shipper not yet authenticated is sent to authentication from the gated rows
        UrlContent.USER_CODE = "U10002";
        UrlContent.ACCOUNT_SID = Md5Utils.getBase64("U10002");
        pull(swipe);
        await(() -> "13900139000".equals(text(me(R.id.tv_phone))));
        assertEquals("0", UrlContent.AUTH_STATUS);
        // These four rows are gated by authentication; the user-info row, checked at the end, is
        // not.
        for (int row : new int[]{R.id.ll_money, R.id.ll_bank, R.id.ll_message, R.id.ll_evaluate}) {
            me(row).performClick();
            idle();
            Dialog auth = latestDialog();
            assertEquals("你还没有认证通过，前去认证", message(auth));
            // No queued intent shows the prompt was shown without opening a screen.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            auth.dismiss();
        }
        // A gated row is clicked once more to check that the prompt's positive button leads to
        // authentication.
        me(R.id.ll_evaluate).performClick();
        idle();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(AuthenticationActivity.class.getName(), startedScreen());
        me(R.id.ll_user_info).performClick();
        idle();
        assertEquals(UserInfoActivity.class.getName(), startedScreen());
    }

    private String startedScreen() {
        // Throws a NullPointerException when the click started nothing, so a row that opens no
        // screen fails here.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }
}
