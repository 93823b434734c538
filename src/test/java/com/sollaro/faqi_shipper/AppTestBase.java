package com.sollaro.faqi_shipper;

import android.os.Looper;

import com.sollaro.faqi_shipper.common.UrlContent;
import com.sollaro.faqi_shipper.tools.SPUtils;

import backend.Backend;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens under Robolectric against the backend stand-in (stubs/backend), started once
 * per JVM on a free local port; the app finds it through the "faqi.base_url" setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static Backend backend;

    @Before
    public void startBackend() {
        if (backend == null) {
            backend = Backend.start(0);
            System.setProperty("faqi.base_url", backend.baseUrl());
        } else {
            backend.reset();
        }
        logout();
    }

    /** The seeded, authenticated shipper is logged in, as LoginActivity and MyFragment leave it. */
    protected void loginAsShipper() {
        UrlContent.USER_CODE = "U10001";
        UrlContent.ACCOUNT_SID = "AS10001";
        UrlContent.BRANCH_CODE = UrlContent.BRANCH;
        UrlContent.AUTH_STATUS = "3";
        SPUtils.put(RuntimeEnvironment.getApplication(), "user_code", UrlContent.USER_CODE);
        SPUtils.put(RuntimeEnvironment.getApplication(), "account_sid", UrlContent.ACCOUNT_SID);
        SPUtils.put(RuntimeEnvironment.getApplication(), "branch_code", UrlContent.BRANCH_CODE);
        SPUtils.put(RuntimeEnvironment.getApplication(), "auth_status", UrlContent.AUTH_STATUS);
    }

    protected void logout() {
        UrlContent.USER_CODE = "";
        UrlContent.ACCOUNT_SID = "";
        UrlContent.BRANCH_CODE = UrlContent.BRANCH;
        UrlContent.AUTH_STATUS = "0";
        SPUtils.clear(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until done holds; replies reach it from OkHttp's threads. */
    public void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not reached in 10 s");
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
