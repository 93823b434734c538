package com.sollaro.faqi_shipper.home.place_order;

import android.content.Intent;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.home.place_order.designated_driver.DesignatedDriverActivity;
import com.sollaro.faqi_shipper.home.place_order.pay.ConfirmFreightActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the 下单 tab to the order confirmation, the designated drivers and the payment screens, each
 * started from the intent the app sent.
 */
public abstract class BookingTestBase extends PlaceOrderTestBase {

    protected Opened<OrderConfirmationActivity> confirmation;
    private Opened<DesignatedDriverActivity> drivers;

    /** A logged-in shipper's form with a departure and one destination (整车), booked "现在用车". */
    protected OrderConfirmationActivity bookNow() {
        startMain();
        chooseDeparture("浦东仓库", 121.59, 31.20);
        chooseDestination(0, "苏州门店", 120.72, 31.27);
        return book();
    }

    /** "立即约车" then "现在用车" on the form as it is: the confirmation screen it opens. */
    protected OrderConfirmationActivity book() {
        form(R.id.tv_appointment).performClick();
        latestDialog().findViewById(R.id.picker_cancel).performClick();
        idle();
        confirmation = opened(main, OrderConfirmationActivity.class);
        return confirmation.screen;
    }

    /** The confirmation screen's result handed back to the form. */
    protected void confirmationBack() {
        confirmation.back();
    }

    /** Chooses the pay type (0 现付, 1 到付) on the confirmation screen. */
    protected void choosePayType(int option) {
        click(confirmation.screen, R.id.ll_pay_type);
        pick(option);
    }

    /** 现付 chosen and the order submitted: the intent of the payment screen it opens. */
    protected Intent submitPaidNow() {
        OrderConfirmationActivity screen = bookNow();
        choosePayType(0);
        click(screen, R.id.tv_place_order);
        await(screen::isFinishing);
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertNotNull("no payment screen", pay);
        assertEquals(ConfirmFreightActivity.class.getName(), pay.getComponent().getClassName());
        return pay;
    }

    /** "指定司机" on the confirmation screen: the driver screen it opens. */
    protected DesignatedDriverActivity openDrivers() {
        click(confirmation.screen, R.id.ll_designated_driver);
        drivers = opened(confirmation.screen, DesignatedDriverActivity.class);
        idle();
        return drivers.screen;
    }

    /** The driver screen's result handed back to the confirmation screen. */
    protected void driversBack() {
        drivers.back();
    }
}
