/*
 * Drives the app's OptionsPickerBuilder and OptionsPickerView inside a Robolectric activity. Each
 * test builds a picker whose submit callback writes into the shared chosen array, shows it, and
 * reads the dialog's views by id. It then turns the NumberPicker columns by hand and checks what
 * submit and cancel report. The three-column test feeds nested lists, so each column's rows depend
 * on the rows chosen to its left. The one-column test checks the default button texts and a
 * preselected row.
 */
package com.sollaro.faqi_shipper.home.place_order;

import android.app.Activity;
import android.app.Dialog;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sollaro.faqi_shipper.AppTestBase;
import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.home.place_order.picker.OptionsPickerBuilder;
import com.sollaro.faqi_shipper.home.place_order.picker.OptionsPickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's own picker: one column or three linked columns, submit and cancel buttons.
 */
public class OptionsPickerTest extends AppTestBase {

    /**
     * Slot 0 is set to 1 when the submit callback runs, and slots 1 to 3 hold the column indexes
     * it received. JUnit builds a fresh test instance for each test, so every test starts from
     * zeros. The one-column test relies on that when it expects chosen[0] to still be 0 after
     * cancel.
     */
    private final int[] chosen = new int[4];

    @Test
    public void threeLinkedColumnsSubmitAndCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> days = Arrays.asList("今天", "明天");
        // hours.get(i) holds the hours for days.get(i), and minutes.get(i).get(j) holds the
        // minutes for hour j of that day, so the three lists must nest in step.
        List<List<String>> hours = Arrays.asList(Arrays.asList("22", "23"), Arrays.asList("00", "01", "02"));
        List<List<List<String>>> minutes = Arrays.asList(
                Arrays.asList(Arrays.asList("30", "40"), Arrays.asList("00")),
                Arrays.asList(Arrays.asList("00", "10"), Arrays.asList("20"), Arrays.asList("50")));
        OptionsPickerView<String> picker = new OptionsPickerBuilder(activity, (o1, o2, o3, v) -> {
            chosen[0] = 1;
            chosen[1] = o1;
            chosen[2] = o2;
            chosen[3] = o3;
        }).setCancelText("现在用车").setSubmitText("预约").setTitleText("用车时间")
                .setLabels("", "点", "分").isRestoreItem(true).isCenterLabel(false).build();
        picker.setPicker(days, hours, minutes);
        // A one-element array lets the lambda set the flag, because a lambda can only capture
        // effectively final locals.
        final boolean[] cancelled = {false};
        picker.setPickerClickListener(() -> cancelled[0] = true);
        picker.show();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("预约", text(dialog, R.id.picker_submit));
        assertEquals("现在用车", text(dialog, R.id.picker_cancel));
        assertEquals("用车时间", text(dialog, R.id.picker_title));
        NumberPicker days1 = dialog.findViewById(R.id.picker_options1);
        NumberPicker hours2 = dialog.findViewById(R.id.picker_options2);
        NumberPicker minutes3 = dialog.findViewById(R.id.picker_options3);
        assertArrayEquals(new String[]{"今天", "明天"}, days1.getDisplayedValues());
        // labels go on every row when they are not centred
        assertArrayEquals(new String[]{"22点", "23点"}, hours2.getDisplayedValues());
        assertArrayEquals(new String[]{"30分", "40分"}, minutes3.getDisplayedValues());

        // the second day brings its own hours, and the first hour's minutes
        days1.setValue(1);
        // setValue does not fire the listener, so the test calls the picker's own
        // OnValueChangeListener to act like a user scroll. Moving from 0 to 1 swaps the second
        // column to hours.get(1).
        shadowOf(days1).getOnValueChangeListener().onValueChange(days1, 0, 1);
        assertArrayEquals(new String[]{"00点", "01点", "02点"}, hours2.getDisplayedValues());
        hours2.setValue(2);
        shadowOf(hours2).getOnValueChangeListener().onValueChange(hours2, 0, 2);
        // Day 1, hour 2 reads minutes.get(1).get(2), which is the single row "50".
        assertArrayEquals(new String[]{"50分"}, minutes3.getDisplayedValues());

        dialog.findViewById(R.id.picker_submit).performClick();
        // 1 marks that submit ran, followed by day 1, hour 2 and minute 0 as traced above. No
        // cancel is reported, and the dialog closes.
        assertArrayEquals(new int[]{1, 1, 2, 0}, chosen);
        assertFalse(cancelled[0]);
        assertFalse(dialog.isShowing());

        // The test keeps using the dialog fetched after the first show, so it relies on the picker
        // showing that same dialog again.
        picker.show();
        dialog.findViewById(R.id.picker_cancel).performClick();
        assertTrue(cancelled[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void oneColumnPreselectedAndPlainCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OptionsPickerView<String> picker = new OptionsPickerBuilder(activity, (o1, o2, o3, v) -> {
            chosen[0] = 1;
            chosen[1] = o1;
        }).setTitleText("运费计算").setSelectOptions(2).build();
        picker.setPicker(Arrays.asList("重量", "体积", "里程"));
        picker.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定", text(dialog, R.id.picker_submit));
        assertEquals("取消", text(dialog, R.id.picker_cancel));
        NumberPicker column = dialog.findViewById(R.id.picker_options1);
        // setSelectOptions(2) selects the third row, 里程, before anything is touched.
        assertEquals(2, column.getValue());
        // With a single list, the second column is not shown.
        assertFalse(dialog.findViewById(R.id.picker_options2).isShown());

        // cancel without a PickerClickListener only closes
        dialog.findViewById(R.id.picker_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, chosen[0]);

        picker.show();
        // No listener is fired here, yet submit still reports row 1, the value set on the column.
        column.setValue(1);
        dialog.findViewById(R.id.picker_submit).performClick();
        assertEquals(1, chosen[0]);
        assertEquals(1, chosen[1]);
    }

    /**
     * Returns the text of a TextView in the dialog. The cast fails if the id belongs to some other
     * kind of view.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
