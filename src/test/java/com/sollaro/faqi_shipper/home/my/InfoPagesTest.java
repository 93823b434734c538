/*
 * Checks the screens the 我的 tab opens that show content or hand off to other apps: the operation
 * guide's three web pages, the about-us page with its privacy page, site link and dial actions,
 * and the feedback form. Each test logs in, starts the tab and opens a screen through its row. A
 * web page is checked by the URL its WebView last loaded and by its title. An outside app is
 * checked by the intent the click queued.
 */
package com.sollaro.faqi_shipper.home.my;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.common.UrlContent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: operation guide, about us with the privacy page and dialling, and feedback. */
public class InfoPagesTest extends MeTestBase {

    /** The intent the last click sent (not started here: a dialler or browser is another app). */
    private Intent sent() {
        // Robolectric records started activities on the application instead of launching them, and
        // each call takes the next queued intent off the queue. The site, dial and support intents
        // must therefore be read right after their own click, or an earlier intent comes back.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Takes the WebActivity the preceding click started and checks both its loaded URL and its
     * title, so a wrong value for either fails here.
     */
    private void assertWebPage(String url, String title) {
        WebActivity page = opened(WebActivity.class);
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(title, text(page, R.id.tv_title));
    }

    @Test
    public void opensTheGuidePagesAboutUsAndDials() {
        loginAsShipper();
        startMe();
        OperationGuideActivity guide = openFromMe(R.id.ll_operation_guide, OperationGuideActivity.class);
        // The logo is checked by the resource id its drawable was created from, since Robolectric
        // does not render images.
        assertEquals(R.mipmap.logo,
                shadowOf(((ImageView) guide.findViewById(R.id.iv_logo)).getDrawable()).getCreatedFromResId());
        click(guide, R.id.ll_layout);
        assertWebPage("http://api.freight.example/html/shipGuid.html", "操作手册");
        click(guide, R.id.ll_layout1);
        assertWebPage("http://api.freight.example/api/v1/branch/branch/price?branchCode=" + UrlContent.BRANCH_CODE, "价格体系");
        click(guide, R.id.ll_layout2);
        assertWebPage("http://api.freight.example/api/v1/branch/branch/info?branchCode=" + UrlContent.BRANCH_CODE
                + "&isDriver=0", "服务标注及守则");

        AboutUsActivity about = openFromMe(R.id.ll_about_us, AboutUsActivity.class);
        assertEquals("400-555-0100", text(about, R.id.tv_tel));
        assertEquals(UrlContent.WEB_URL, text(about, R.id.tv_url));
        assertTrue(text(about, R.id.tv_version).startsWith("v "));
        click(about, R.id.ll_privacyAgreement);
        assertWebPage("http://api.freight.example/api/v1/uc/privacyPolicy", "隐私协议");
        click(about, R.id.ll_layout);
        Intent site = sent();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(UrlContent.WEB_URL, site.getDataString());
        click(about, R.id.ll_layout1);
        Intent dial = sent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-555-0100", dial.getDataString());
        // The technical-support text dials the same number as the phone row; only the data is
        // compared, not the action.
        click(about, R.id.tv_technical_support);
        assertEquals("tel:400-555-0100", sent().getDataString());
    }

    @Test
    public void sendsFeedbackButNotAnEmptyOne() {
        loginAsShipper();
        startMe();
        FeedbackActivity feedback = openFromMe(R.id.ll_feedback, FeedbackActivity.class);
        // Whitespace-only text counts as empty, so pressing submit only shows the empty-input
        // toast.
        type(feedback, R.id.et_opinion, "   ");
        assertEquals("信息不能为空", toastOf(feedback, R.id.tv_submit));
        type(feedback, R.id.et_opinion, "希望增加夜间配送");
        click(feedback, R.id.tv_submit);
        await(feedback::isFinishing);
        assertEquals("提交成功，感谢您的反馈", lastToast());
        // Feedbacks are appended to the store's list, so the one just sent is the last entry, at
        // size minus one.
        Store.Feedback stored = backend.store.feedbacks.get(backend.store.feedbacks.size() - 1);
        assertEquals("U10001", stored.user_code);
        assertEquals("希望增加夜间配送", stored.content);
        // The stored app string is passed as the failure message, so a missing prefix prints the
        // actual value.
        assertTrue(stored.app, stored.app.startsWith("货主端Android "));
    }
}
