package com.sollaro.faqi_shipper.home.place_order;

import android.widget.RadioButton;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.home.order.AgainOrderBean;
import com.sollaro.faqi_shipper.tools.RxBus;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "立即约车": the time picker books now ("现在用车") or a reserved slot ("预约") and opens the order
 * confirmation; 零担 stops must be priced first.
 */
public class BookingTest extends BookingTestBase {

    @Test
    public void lessStopsOrderedAgainNeedTheirPrice() {
        startMain();
        Store.Order less = null;
        for (Store.Order o : backend.store.orders) {
            if (o.transport_type == 1) less = o;
        }
        RxBus.getInstance().post(new AgainOrderBean(less.order_list_text));
        idle();
        assertTrue(((RadioButton) form(R.id.rb_right)).isChecked());
        form(R.id.tv_appointment).performClick();
        latestDialog().findViewById(R.id.picker_cancel).performClick();
        idle();
        assertEquals("请重新进入零担计算运费", lastToast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void bookingTimeStrings() throws Exception {
        startMain();
        chooseDeparture("浦东仓库", 121.59, 31.20);
        chooseDestination(0, "苏州门店", 120.72, 31.27);
        SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");

        // 现在用车: the moment of booking
        long before = System.currentTimeMillis() / 1000 * 1000;
        String now = booked(-1).reserveTime;
        long after = System.currentTimeMillis();
        assertTrue(now, now.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        long at = full.parse(now).getTime();
        assertTrue(now, at >= before && at <= after);

        // 预约 on a later day (今天 until 23:50, 明天, then three dates): that day, the hour and the
        // ten-minute slot
        Calendar date = Calendar.getInstance();
        int tomorrow = firstSlotToday(date) == null ? 0 : 1;
        date.add(Calendar.DATE, 1);
        assertEquals(day.format(date.getTime()) + " 23:00:00", booked(tomorrow, 23, 0).reserveTime);
        date.add(Calendar.DATE, 3);
        assertEquals(day.format(date.getTime()) + " 07:50:00", booked(tomorrow + 3, 7, 5).reserveTime);

        // today starts at the next ten-minute slot, or at the next hour from 50 minutes on; the hour
        // of today is not padded. (From 23:50 on today has no slot left.)
        String earliest = firstSlotToday(Calendar.getInstance());
        if (earliest != null) {
            String first = booked(0, 0, 0).reserveTime;
            String latest = firstSlotToday(Calendar.getInstance());
            assertTrue(first, first.equals(earliest) || first.equals(latest));
        }
    }

    @Test
    public void from2350TheDaysStartTomorrow() {
        startMain();
        chooseDeparture("浦东仓库", 121.59, 31.20);
        chooseDestination(0, "苏州门店", 120.72, 31.27);
        TimeZone zone = TimeZone.getDefault();
        long day = 86400000L, offset = ((23 * 60 + 55) * 60000L - System.currentTimeMillis() % day + day) % day;
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "23:55"));
        try {
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DATE, 1);
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()) + " 00:00:00",
                    booked(0, 0, 0).reserveTime);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private static String firstSlotToday(Calendar clock) {
        int hour = clock.get(Calendar.HOUR_OF_DAY);
        int minute = clock.get(Calendar.MINUTE);
        if (minute >= 50 && ++hour == 24) {
            return null;
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(clock.getTime()) + " " + hour + ":"
                + (minute >= 50 ? "00" : (minute / 10 + 1) + "0") + ":00";
    }

    /** Books with the picker's rows (none: "现在用车"); the order handed to the confirmation screen, which shows its time. */
    private PlaceOrderBean booked(int... rows) {
        form(R.id.tv_appointment).performClick();
        if (rows[0] < 0) {
            latestDialog().findViewById(R.id.picker_cancel).performClick();
            idle();
        } else {
            pick(rows);
        }
        Opened<OrderConfirmationActivity> shown = opened(main, OrderConfirmationActivity.class);
        PlaceOrderBean bean = (PlaceOrderBean) shown.request.intent.getSerializableExtra("bean");
        assertEquals(rows[0] < 0 ? "0" : "1", bean.isReserve);
        assertEquals(bean.reserveTime, text(shown.screen, R.id.tv_time));
        return bean;
    }
}
