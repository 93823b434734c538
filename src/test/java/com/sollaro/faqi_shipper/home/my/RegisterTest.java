/*
 * Registers a new account with an SMS code, then logs in with it, and checks each refused form.
 * smsCode reads the code the backend recorded for a phone and purpose, as a user reads it from the
 * SMS. sendCode installs a TestScheduler as the computation scheduler, so the 60-second countdown
 * moves only when the test advances the clock. realClock resets the hooks after each test so later
 * tests get the real schedulers.
 */
package com.sollaro.faqi_shipper.home.my;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.common.UrlContent;
import com.sollaro.faqi_shipper.home.my.login_register.LoginActivity;
import com.sollaro.faqi_shipper.home.my.login_register.RegisterActivity;
import com.sollaro.faqi_shipper.tools.Md5Utils;

import org.junit.After;
import org.junit.Test;

import java.util.concurrent.TimeUnit;

import backend.Store;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: registering with an SMS code, then logging in with the new account. */
public class RegisterTest extends MeTestBase {

    /**
     * Virtual time: it advances only through advanceTimeBy, so the countdown runs without real
     * waiting.
     */
    private final TestScheduler clock = new TestScheduler();

    @After
    public void realClock() {
        // Without this reset, the scheduler hook would stay installed for later tests.
        RxJavaHooks.reset();
    }

    /** The code the backend sent to phone for `from` (what the user reads from the SMS). */
    static String smsCode(String phone, String from) {
        // Reads the list under the store's lock, since requests are served while the test thread
        // polls.
        synchronized (backend.store) {
            for (Store.Sms s : backend.store.sms) {
                // Returns the first code for that phone and purpose, or null while none has
                // arrived, which sendCode polls on.
                if (s.phone.equals(phone) && s.from.equals(from)) return s.verifyCode;
            }
            return null;
        }
    }

    /** Presses 验证码 with the countdown on a test clock; returns once the code and the reply have arrived. */
    static void sendCode(MeTestBase test, android.app.Activity screen, String phone, String from, TestScheduler clock) {
        // The hook is set before the click, since the countdown takes its scheduler when it is
        // created.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        test.type(screen, R.id.et_phone, phone);
        test.click(screen, R.id.tv_verification);
        test.await(() -> smsCode(phone, from) != null && inFlight() == 0);
        shadowOf(Looper.getMainLooper()).idle(); // the reply, posted by then, reaches the screen
    }

    private void fill(RegisterActivity screen, String code, String password, String again, boolean agreed) {
        ((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(agreed);
        type(screen, R.id.et_verification, code);
        type(screen, R.id.et_password, password);
        type(screen, R.id.et_password2, again);
    }

    @Test
    public void registersWithTheSmsCodeAndLogsIn() {
        startMe();
        LoginActivity login = openFromMe(R.id.ll_login, LoginActivity.class);
        click(login, R.id.tv_register);
        RegisterActivity register = opened(RegisterActivity.class);

        sendCode(this, register, "13700137000", "register", clock);
        TextView button = register.findViewById(R.id.tv_verification);
        // Advancing by zero runs the actions due now, which shows 60 and disables the button.
        clock.advanceTimeBy(0, TimeUnit.SECONDS);
        idle();
        assertEquals("60", text(button));
        assertFalse(button.isClickable());
        // Sixty one-second steps, with the main looper idled after each so every tick reaches the
        // button; after the last one it reads 验证码 again and is clickable.
        for (int second = 1; second <= 60; second++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("验证码", text(button));
        assertTrue(button.isClickable());

        fill(register, smsCode("13700137000", "register"), "abc123", "abc123", true);
        // The invitation field takes an existing user's code, which is stored as the new user's
        // recommended_man.
        type(register, R.id.et_invitation, "U10001");
        click(register, R.id.tv_register);
        await(register::isFinishing);
        assertEquals("注册成功", lastToast());
        Store.User user = backend.store.userByPhone("13700137000");
        assertNotNull(user);
        // The password is stored as getBase64 of the typed text.
        assertEquals(Md5Utils.getBase64("abc123"), user.password);
        assertEquals("U10001", user.recommended_man);

        // The login screen is still open under the finished register screen, so the same one is
        // used.
        LoginTest.logIn(this, login, "13700137000", "abc123", true);
        await(login::isFinishing);
        assertEquals(user.code, UrlContent.USER_CODE);
    }

    @Test
    public void refusesEachWrongFormWithItsToast() {
        RegisterActivity register = start(RegisterActivity.class, null);
        type(register, R.id.et_phone, "1370013700");
        // A ten-digit phone is refused before any code is requested.
        assertEquals("请输入正确手机号", toastOf(register, R.id.tv_verification));
        sendCode(this, register, "13700137000", "register", clock);
        String code = smsCode("13700137000", "register");

        // Each following case has one bad field, so its toast names the check it hit.
        fill(register, code, "abc123", "abc123", false);
        assertEquals("需要同意用户协议，才可注册", toastOf(register, R.id.tv_register));
        type(register, R.id.et_phone, "2370013700");
        fill(register, code, "abc123", "abc123", true);
        assertEquals("请输入正确手机号", toastOf(register, R.id.tv_register));
        type(register, R.id.et_phone, "13700137000");
        fill(register, "", "abc123", "abc123", true);
        assertEquals("验证码不正确", toastOf(register, R.id.tv_register));
        fill(register, code + "1", "abc123", "abc123", true);
        assertEquals("验证码不正确", toastOf(register, R.id.tv_register));
        fill(register, code, "abc12", "abc12", true);
        assertEquals("密码长度不得少于6位", toastOf(register, R.id.tv_register));
        // A short confirmation gives the length toast, not the mismatch toast, so both lengths are
        // checked before the passwords are compared.
        fill(register, code, "abc123", "abc12", true);
        assertEquals("密码长度不得少于6位", toastOf(register, R.id.tv_register));
        fill(register, code, "abc123", "abc124", true);
        assertEquals("两次密码输入不一致", toastOf(register, R.id.tv_register));
        assertFalse(register.isFinishing());
        // No refused attempt created the user.
        assertNull(backend.store.userByPhone("13700137000"));

        // a phone already registered gets no code
        RegisterActivity again = start(RegisterActivity.class, null);
        type(again, R.id.et_phone, "13800138000");
        click(again, R.id.tv_verification);
        await(() -> "该手机号已注册".equals(lastToast()));
    }
}
