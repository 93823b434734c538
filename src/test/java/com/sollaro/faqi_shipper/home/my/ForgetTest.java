/*
 * Resets the password of phone 13900139000 through ForgetActivity, then shows at the login screen
 * that the old password is refused and the new one logs in as U10002. The SMS step reuses
 * RegisterTest.sendCode and smsCode with the findpwd kind and a TestScheduler, so the sending can
 * be driven without real waiting. The second test submits wrong forms in turn and reads the toast
 * each gets, ending with a phone that is not registered.
 */
package com.sollaro.faqi_shipper.home.my;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.common.UrlContent;
import com.sollaro.faqi_shipper.home.my.login_register.ForgetActivity;
import com.sollaro.faqi_shipper.home.my.login_register.LoginActivity;

import org.junit.After;
import org.junit.Test;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 4: resetting a forgotten password with an SMS code, then logging in with it. */
public class ForgetTest extends MeTestBase {

    /**
     * Handed to sendCode; realClock resets RxJavaHooks after each test, so whatever sendCode sets
     * up with this clock does not carry into later tests.
     */
    private final TestScheduler clock = new TestScheduler();

    @After
    public void realClock() {
        RxJavaHooks.reset();
    }

    private void fill(ForgetActivity screen, String code, String password, String again) {
        type(screen, R.id.et_verification, code);
        type(screen, R.id.et_password, password);
        type(screen, R.id.et_password2, again);
    }

    @Test
    public void resetsThePasswordAndLogsInWithTheNewOne() {
        startMe();
        LoginActivity login = openFromMe(R.id.ll_login, LoginActivity.class);
        click(login, R.id.tv_forget);
        ForgetActivity forget = opened(ForgetActivity.class);
        RegisterTest.sendCode(this, forget, "13900139000", "findpwd", clock);
        fill(forget, RegisterTest.smsCode("13900139000", "findpwd"), "654321", "654321");
        click(forget, R.id.tv_reset);
        await(forget::isFinishing);

        LoginTest.logIn(this, login, "13900139000", "123456", true);
        await(() -> "账号或密码错误".equals(lastToast()));
        LoginTest.logIn(this, login, "13900139000", "654321", true);
        await(login::isFinishing);
        assertEquals("U10002", UrlContent.USER_CODE);
    }

    @Test
    public void refusesEachWrongFormWithItsToast() {
        ForgetActivity forget = start(ForgetActivity.class, null);
        // Nine digits is too short, and both the code button and the reset button refuse it.
        type(forget, R.id.et_phone, "139001390");
        assertEquals("请输入正确手机号", toastOf(forget, R.id.tv_verification));
        assertEquals("请输入正确手机号", toastOf(forget, R.id.tv_reset));
        RegisterTest.sendCode(this, forget, "13900139000", "findpwd", clock);
        String code = RegisterTest.smsCode("13900139000", "findpwd");

        fill(forget, "", "654321", "654321");
        assertEquals("验证码不正确", toastOf(forget, R.id.tv_reset));
        // A wrong code that cannot equal the real one: if the real code is 000000, 111111 is used
        // instead.
        fill(forget, "000000".equals(code) ? "111111" : "000000", "654321", "654321");
        assertEquals("验证码不正确", toastOf(forget, R.id.tv_reset));
        // The checks run in a fixed order: code first, then the length of each password field,
        // then whether they match; a five-character password fails the length rule, and so does an
        // empty second field.
        fill(forget, code, "65432", "654321");
        assertEquals("密码长度不得少于6位", toastOf(forget, R.id.tv_reset));
        fill(forget, code, "654321", "");
        assertEquals("密码长度不得少于6位", toastOf(forget, R.id.tv_reset));
        fill(forget, code, "654321", "654322");
        assertEquals("两次密码输入不一致", toastOf(forget, R.id.tv_reset));
        assertFalse(forget.isFinishing());

        // an unknown phone gets no code
        type(forget, R.id.et_phone, "13700137000");
        click(forget, R.id.tv_verification);
        await(() -> "该手机号未注册".equals(lastToast()));
    }
}
