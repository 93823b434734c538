/*
 * Builds the expected agreement from the store's branch record with Html.fromHtml, the plain text
 * the screen must end up showing. It then checks that the page is reached from both the login and
 * the register screens.
 */
package com.sollaro.faqi_shipper.home.my;

import android.text.Html;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.common.UrlContent;
import com.sollaro.faqi_shipper.home.my.login_register.LoginActivity;
import com.sollaro.faqi_shipper.home.my.login_register.RegisterActivity;
import com.sollaro.faqi_shipper.home.my.login_register.UserAgreementActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 5: the user agreement of the branch, from the login and register screens. */
public class UserAgreementTest extends MeTestBase {

    @Test
    public void showsTheBranchAgreement() {
        String agreement = Html.fromHtml(backend.store.branch(UrlContent.BRANCH).shipmentServiceAgreement).toString();
        // With empty agreement text, a page that never loaded could still match, so the text is
        // checked to be non-empty first.
        assertFalse(agreement.trim().isEmpty());
        startMe();
        LoginActivity login = openFromMe(R.id.ll_login, LoginActivity.class);
        click(login, R.id.tv_agreement);
        UserAgreementActivity page = opened(UserAgreementActivity.class);
        assertEquals("用户协议", text(page, R.id.tv_title));
        // The text arrives from the backend, so it is awaited.
        await(() -> agreement.equals(text(page, R.id.tv_text)));

        // The register screen is opened from the same login screen after the agreement page.
        click(login, R.id.tv_register);
        RegisterActivity register = opened(RegisterActivity.class);
        click(register, R.id.tv_agreement);
        UserAgreementActivity again = opened(UserAgreementActivity.class);
        await(() -> agreement.equals(text(again, R.id.tv_text)));
    }
}
