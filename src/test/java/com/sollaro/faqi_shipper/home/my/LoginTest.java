/*
 * Covers logging in. A successful login fills UrlContent's session fields and the shared
 * preferences, then refreshes the 我的 tab. A login from the order gate still works after
 * MainActivity was closed with back and created again. Each bad form is refused with its own
 * toast. logIn is static and takes the running test, so RegisterTest can log in with a new account
 * through the same form. Checks the form answers at once are asserted directly; backend answers
 * are awaited.
 */
package com.sollaro.faqi_shipper.home.my;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.sollaro.faqi_shipper.AppTestBase;
import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.common.UrlContent;
import com.sollaro.faqi_shipper.home.MainActivity;
import com.sollaro.faqi_shipper.home.my.login_register.LoginActivity;
import com.sollaro.faqi_shipper.home.place_order.PlaceOrderFragment;
import com.sollaro.faqi_shipper.tools.Md5Utils;
import com.sollaro.faqi_shipper.tools.SPUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Job 2: logging in from the 我的 tab; the session is kept in the preferences. */
public class LoginTest extends MeTestBase {

    /** Fills the login form and presses 登录. */
    public static void logIn(AppTestBase test, LoginActivity login, String phone, String password, boolean agreed) {
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(agreed);
        // The agreement box is set directly on the CheckBox; the text fields go through the test's
        // type helper.
        test.type(login, R.id.et_phone, phone);
        test.type(login, R.id.et_password, password);
        test.click(login, R.id.tv_login);
    }

    @Test
    public void logsInKeepsTheSessionAndRefreshesTheMeTab() {
        startMe();
        LoginActivity login = openFromMe(R.id.ll_login, LoginActivity.class);
        logIn(this, login, "13800138000", "123456", true);
        // The login screen finishes only after the backend reply, so the test waits for
        // isFinishing before it reads the toast and the session.
        await(login::isFinishing);
        assertEquals("登录成功", lastToast());
        assertEquals("U10001", UrlContent.USER_CODE);
        // The account sid is Md5Utils.getBase64 of the user code, the same value MeTabTest sets
        // when it switches users by hand.
        assertEquals(Md5Utils.getBase64("U10001"), UrlContent.ACCOUNT_SID);
        assertEquals("3", UrlContent.AUTH_STATUS);
        assertEquals("U10001", SPUtils.get(login, "user_code", ""));
        assertEquals(Md5Utils.getBase64("U10001"), SPUtils.get(login, "account_sid", ""));
        assertEquals(UrlContent.BRANCH, SPUtils.get(login, "branch_code", ""));
        // The tab's name comes from a refresh after the login, so it is awaited rather than
        // asserted at once.
        await(() -> "张三".equals(text(me(R.id.tv_name))));
        assertEquals(View.VISIBLE, me(R.id.ll_user_info).getVisibility());
        assertEquals(View.GONE, me(R.id.ll_login).getVisibility());
    }

    @Test
    public void logsInFromTheOrderGateAfterTheAppWasClosedWithBackAndOpenedAgain() {
        startMe();
        View departure = PlaceOrderFragment.getInstance().getView().findViewById(R.id.ll_departure);
        departure.performClick(); // the gate, shown on this first screen, is put away
        idle();
        latestDialog().dismiss();
        // Back finishes the root screen. The controller then takes it through pause, stop and
        // destroy, while PlaceOrderFragment.getInstance still returns the same singleton.
        main.onBackPressed(); // the root screen finishes; the process and its singleton tabs stay
        mainController.pause().stop().destroy();
        main = start(MainActivity.class, null);
        // Waits until the new screen has set up its tabs before clicking the order tab's view
        // again.
        await(() -> ((TabLayout) main.findViewById(R.id.tab_layout)).getTabCount() > 0);
        PlaceOrderFragment.getInstance().getView().findViewById(R.id.ll_departure).performClick();
        idle();
        // the gate shows on the screen now open, not on the destroyed one
        Context context = latestDialog().getContext();
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        // A dialog's context can be a wrapper, so the loop above walks getBaseContext until it
        // reaches an Activity. Comparing it by identity with the new main proves the gate was not
        // built on the destroyed screen.
        assertSame(main, context);
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        LoginActivity login = opened(LoginActivity.class);
        logIn(this, login, "13800138000", "123456", true);
        await(login::isFinishing);
        assertEquals("登录成功", lastToast());
        assertEquals("U10001", UrlContent.USER_CODE);
        // Switches to the 我的 tab so its summary can be checked after a login made from the order
        // tab.
        main.findViewById(R.id.rb_3).performClick();
        await(() -> "张三".equals(text(me(R.id.tv_name))));
        assertEquals("1414.75", text(me(R.id.tv_balance)));
    }

    @Test
    public void refusesEachWrongFormWithItsToast() {
        // Started on its own, not from the tab, since only the form's checks are under test.
        LoginActivity login = start(LoginActivity.class, null);
        // The first three cases (not agreed, a ten-digit phone, a five-character password) are
        // answered at once. A wrong password and an unregistered phone need the backend, so those
        // toasts are awaited.
        logIn(this, login, "13800138000", "123456", false);
        assertEquals("需要同意用户协议，才可登录", lastToast());
        logIn(this, login, "1380013800", "123456", true);
        assertEquals("登录账号错误", lastToast());
        logIn(this, login, "13800138000", "12345", true);
        assertEquals("密码错误", lastToast());
        logIn(this, login, "13800138000", "654321", true);
        await(() -> "账号或密码错误".equals(lastToast()));
        logIn(this, login, "13700137000", "123456", true);
        await(() -> "该账号未注册".equals(lastToast()));
        // After every refusal the screen stays open and no session was set.
        assertFalse(login.isFinishing());
        assertTrue(UrlContent.USER_CODE.isEmpty());
    }
}
