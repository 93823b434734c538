package com.sollaro.faqi_shipper.home.place_order;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sollaro.faqi_shipper.AppTestBase;
import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.home.MainActivity;
import com.sollaro.faqi_shipper.map.ChooseAddressActivity;

import static org.robolectric.Shadows.shadowOf;

/** Drives the 下单 tab and the screens it opens. */
public abstract class PlaceOrderTestBase extends AppTestBase {

    /** The app as a logged-in shipper opens it, on the 下单 tab with its vehicle types loaded. */
    protected void startMain() {
        loginAsShipper();
        main = start(MainActivity.class, null);
        await(() -> ((android.support.design.widget.TabLayout) form(R.id.tab_layout)).getTabCount() > 0);
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V form(int id) {
        return (V) PlaceOrderFragment.getInstance().getView().findViewById(id);
    }

    /** Taps a view of the 下单 tab. */
    protected void tap(int id) {
        form(id).performClick();
        idle();
    }

    /** Fills the address form and confirms it. */
    protected void fillAddress(ChooseAddressActivity screen, String name, double longitude, double latitude) {
        type(screen, R.id.et_site_name, name);
        type(screen, R.id.et_address, name + "路1号");
        type(screen, R.id.et_name, "张三");
        type(screen, R.id.et_phone, "13700137000");
        type(screen, R.id.et_longitude, longitude + "");
        type(screen, R.id.et_latitude, latitude + "");
        click(screen, R.id.tv_confirm);
    }

    /** The departure chosen through the address form. */
    protected void chooseDeparture(String name, double longitude, double latitude) {
        tap(R.id.ll_departure);
        Opened<ChooseAddressActivity> address = opened(main, ChooseAddressActivity.class);
        fillAddress(address.screen, name, longitude, latitude);
        address.back();
    }

    /** Destination row `position` chosen through the address form (整车). */
    protected void chooseDestination(int position, String name, double longitude, double latitude) {
        row(form(R.id.recycler_view), position).performClick();
        Opened<ChooseAddressActivity> address = opened(main, ChooseAddressActivity.class);
        fillAddress(address.screen, name, longitude, latitude);
        address.back();
    }

    protected void clickRowChild(RecyclerView list, int position, int id) {
        row(list, position).findViewById(id).performClick();
        idle();
    }

    /** Presses the picker's submit after choosing rows of its columns. */
    protected void pick(int... rows) {
        Dialog picker = latestDialog();
        int[] columns = {R.id.picker_options1, R.id.picker_options2, R.id.picker_options3};
        for (int i = 0; i < rows.length; i++) {
            android.widget.NumberPicker column = picker.findViewById(columns[i]);
            column.setValue(rows[i]);
            if (shadowOf(column).getOnValueChangeListener() != null) {
                shadowOf(column).getOnValueChangeListener().onValueChange(column, 0, rows[i]);
            }
        }
        picker.findViewById(R.id.picker_submit).performClick();
        idle();
    }
}
