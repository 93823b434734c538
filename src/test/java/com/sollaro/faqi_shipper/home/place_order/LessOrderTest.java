/*
 * Robolectric tests of the 零担 mode of the place-order form. Each destination row opens
 * LessOrderActivity, whose own screens (address, cargo, common sites, bank cards, logistics,
 * arrive station) are opened, filled and handed back through Opened. A stop's fee is compared with
 * what backend.store computes for the same pricing mode and value, formatted by Store.money, so
 * the tests do not depend on fixed prices. Saved stops feed the form's total, the price detail
 * screen and the PlaceOrderBean passed on when booking.
 */
package com.sollaro.faqi_shipper.home.place_order;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.home.place_order.arrive_station.ArriveStationActivity;
import com.sollaro.faqi_shipper.home.place_order.bank.BankCardListActivity;
import com.sollaro.faqi_shipper.home.place_order.cargo_info.CargoInfoActivity;
import com.sollaro.faqi_shipper.home.place_order.common_logistics.CommonLogisticsActivity;
import com.sollaro.faqi_shipper.home.place_order.less_order.CommonSiteActivity;
import com.sollaro.faqi_shipper.home.place_order.less_order.LessOrderActivity;
import com.sollaro.faqi_shipper.home.place_order.price_detail.PriceDetailActivity;
import com.sollaro.faqi_shipper.map.ChooseAddressActivity;

import org.junit.Test;

import java.util.Arrays;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 零担: each stop is edited in LessOrderActivity (destination, cargo, pricing mode, pay type,
 * collection, logistics, arrive station) and the stops' prices add up on the form.
 */
public class LessOrderTest extends PlaceOrderTestBase {

    /**
     * The departure as longitude then latitude. Mileage pricing is measured from this point to
     * each destination.
     */
    private static final double[] START = {121.59, 31.20};

    /** The 零担 form with a departure, and its destination row `position` opened. */
    private Opened<LessOrderActivity> openStop(int position) {
        // main is null only on a test's first openStop. The form is then started, switched to 零担
        // and given a departure just once, and later calls only open another row.
        if (main == null) {
            startMain();
            tap(R.id.rb_right);
            idle();
            chooseDeparture("浦东仓库", START[0], START[1]);
        }
        row(form(R.id.recycler_view), position).performClick();
        return opened(main, LessOrderActivity.class);
    }

    /**
     * The destination is picked in ChooseAddressActivity and handed back, with longitude before
     * latitude as in START.
     */
    private void destination(Activity screen, String name, double longitude, double latitude) {
        click(screen, R.id.ll_destination);
        Opened<ChooseAddressActivity> address = opened(screen, ChooseAddressActivity.class);
        fillAddress(address.screen, name, longitude, latitude);
        address.back();
    }

    /**
     * Fills name, number, weight and volume, in that order, so values needs at least four entries.
     */
    private void cargoRow(RecyclerView rows, int position, String... values) {
        View row = row(rows, position);
        int[] ids = {R.id.et_cargo_name, R.id.et_cargo_number, R.id.et_cargo_weight, R.id.et_cargo_volume};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) row.findViewById(ids[i])).setText(values[i]);
        }
    }

    /**
     * The expected fee is what the store charges for this mode and value. The screen's freight is
     * awaited because every change asks the backend for a price.
     */
    private String awaitFee(Activity screen, String priceType, double value) {
        String fee = Store.money(backend.store.lessFee(priceType, value));
        await(() -> fee.equals(text(screen.findViewById(R.id.tv_freight))));
        return fee;
    }

    @Test
    public void stopsPricedByCargoAndModeAddUpOnTheForm() {
        Opened<LessOrderActivity> less = openStop(0);
        LessOrderActivity screen = less.screen;
        // The stop screen receives the departure's longitude as a string extra. The form's price
        // detail link is already visible in 零担 mode.
        assertEquals("121.59", less.request.intent.getStringExtra("longitude"));
        assertEquals(View.VISIBLE, form(R.id.tv_detail).getVisibility());
        destination(screen, "苏州门店", 120.72, 31.27);
        assertEquals("苏州门店", text(screen.findViewById(R.id.tv_site)));

        click(screen, R.id.ll_cargo_info);
        Opened<CargoInfoActivity> cargo = opened(screen, CargoInfoActivity.class);
        RecyclerView rows = cargo.screen.findViewById(R.id.recycler_view);
        cargoRow(rows, 0, "家具", "2", "100", "1.5");
        clickRowChild(rows, 0, R.id.iv_add);
        cargoRow(rows, 1, "电器", "3", "50", "0.5");
        click(cargo.screen, R.id.tv_save);
        cargo.back();
        // The two rows add up to 2 + 3 = 5 pieces and their names are joined by a full-width
        // comma. The summary line shows the first row only.
        assertEquals("家具，电器", text(screen.findViewById(R.id.et_cargo_name)));
        assertEquals("5", text(screen.findViewById(R.id.et_cargo_number)));
        assertEquals("家具|2件|100kg|1.5方", text(screen.findViewById(R.id.tv_cargo_info)));

        // Weight is the default mode and totals 100 + 50 = 150, so weights add up per row and are
        // not multiplied by the piece counts. Option 1 is volume, 1.5 + 0.5 = 2.0. Option 2 is
        // mileage over the route from START to the destination.
        awaitFee(screen, "重量", 150.0);
        click(screen, R.id.tv_calculator);
        pick(1);
        awaitFee(screen, "体积", 2.0);
        click(screen, R.id.tv_calculator);
        pick(2);
        String fee1 = awaitFee(screen, "里程", Store.routeKm(Arrays.asList(START, new double[]{120.72, 31.27})));
        click(screen, R.id.ll_pay_type);
        // Option 0 is the first pay type. The second stop takes option 1, which the next test
        // shows as 到付.
        pick(0);
        click(screen, R.id.tv_save);
        less.back();
        RecyclerView stops = form(R.id.recycler_view);
        assertEquals("苏州门店", text(row(stops, 0).findViewById(R.id.tv_site)));

        // a stop priced by mileage fixes the departure
        tap(R.id.ll_departure);
        // The departure is refused with a toast and left as it was.
        assertEquals("禁止更改，重新选择将造成的里程计费错误。如需更改请重置数据", lastToast());

        // The first row's add icon appends a row at index 1, which is opened next.
        clickRowChild(stops, 0, R.id.iv_add);
        Opened<LessOrderActivity> second = openStop(1);
        destination(second.screen, "无锡门店", 120.30, 31.57);
        // The cargo is typed straight into the stop screen instead of going through
        // CargoInfoActivity. A weight of 30 is priced by weight.
        type(second.screen, R.id.et_cargo_name, "布料");
        type(second.screen, R.id.et_cargo_number, "1");
        type(second.screen, R.id.et_cargo_volume, "0.2");
        type(second.screen, R.id.et_cargo_weight, "30");
        String fee2 = awaitFee(second.screen, "重量", 30.0);
        click(second.screen, R.id.ll_pay_type);
        pick(1);
        click(second.screen, R.id.tv_save);
        second.back();
        double sum = 0;
        sum = sum + Double.valueOf(fee1);
        sum = sum + Double.valueOf(fee2);
        // The form's total is the plain double sum of the two fee strings printed after " ¥ ", so
        // a whole sum still ends in .0.
        assertEquals(" ¥ " + sum, text(form(R.id.tv_freight)));

        tap(R.id.tv_detail);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(PriceDetailActivity.class.getName(), detail.getComponent().getClassName());
        // PriceDetailActivity is started from the intent the form sent. Its row 1 shows the second
        // stop's cargo and fee.
        PriceDetailActivity prices = start(PriceDetailActivity.class, detail);
        View first = row(prices.findViewById(R.id.recycler_view), 1);
        assertEquals("布料", text(first.findViewById(R.id.tv_text1)));
        assertEquals("¥ " + fee2, text(first.findViewById(R.id.tv_text2)));
    }

    @Test
    public void payTypeCollectionLogisticsAndStationGoIntoTheOrder() {
        Opened<LessOrderActivity> less = openStop(0);
        LessOrderActivity screen = less.screen;
        click(screen, R.id.tv_default_site);
        Opened<CommonSiteActivity> sites = opened(screen, CommonSiteActivity.class);
        // Common sites are opened with type 2. The list's adapter is awaited because it is set
        // only after the sites load, and row 0 holds the store's last site.
        assertEquals(2, sites.request.intent.getIntExtra("type", 0));
        RecyclerView siteList = sites.screen.findViewById(R.id.recycler_view);
        await(() -> siteList.getAdapter() != null);
        Store.Site site = backend.store.arriveSites.get(backend.store.arriveSites.size() - 1);
        row(siteList, 0).performClick();
        sites.back();
        assertEquals(site.destination, text(screen.findViewById(R.id.tv_site)));

        type(screen, R.id.et_cargo_name, "家具");
        type(screen, R.id.et_cargo_number, "2");
        type(screen, R.id.et_cargo_volume, "1");
        type(screen, R.id.et_cargo_weight, "100");
        String fee = awaitFee(screen, "重量", 100.0);
        click(screen, R.id.ll_pay_type);
        pick(1);
        // Option 1 is 到付. It shows here with its note about paying on receipt.
        assertEquals("到付（收货时付款）", text(screen.findViewById(R.id.tv_pay_type)));

        ((Switch) screen.findViewById(R.id.switch_button)).setChecked(true);
        // Switching collection on opens the bank card list by itself. As with the sites, row 0 is
        // the store's last card.
        Opened<BankCardListActivity> cards = opened(screen, BankCardListActivity.class);
        RecyclerView cardList = cards.screen.findViewById(R.id.recycler_view);
        await(() -> cardList.getAdapter() != null);
        Store.Card card = backend.store.cards.get(backend.store.cards.size() - 1);
        row(cardList, 0).performClick();
        cards.back();
        // The chosen card is shown as bank, account name and account number.
        assertEquals(card.bank + " " + card.accountName + " | " + card.bankAccount,
                text(screen.findViewById(R.id.tv_bank_info)));
        type(screen, R.id.et_payment, "200");

        click(screen, R.id.ll_logistics);
        Opened<CommonLogisticsActivity> logistics = opened(screen, CommonLogisticsActivity.class);
        RecyclerView companies = logistics.screen.findViewById(R.id.recycler_view);
        await(() -> companies.getAdapter() != null);
        // Unlike the sites and cards, the logistics list's row 0 is the store's first company.
        Store.Logistics company = backend.store.logistics.get(0);
        row(companies, 0).performClick();
        logistics.back();
        assertEquals(company.logisticsName + " | " + company.linkPhone, text(screen.findViewById(R.id.tv_logistics)));

        click(screen, R.id.ll_arrive_station);
        Opened<ArriveStationActivity> arrive = opened(screen, ArriveStationActivity.class);
        RecyclerView stations = arrive.screen.findViewById(R.id.recycler_view);
        await(() -> stations.getAdapter() != null);
        Store.Station station = backend.store.stations.get(0);
        row(stations, 0).performClick();
        arrive.back();
        // The station is shown as name, phone and address joined by " | ", and the same string is
        // later sent as appointLogisticsArrive.
        String branch = station.logisticsName + " | " + station.logisticsPhone + " | " + station.logisticsAddress;
        assertEquals(branch, text(screen.findViewById(R.id.tv_branch)));
        click(screen, R.id.tv_save);
        less.back();

        tap(R.id.tv_appointment);
        // Booking now in 零担 starts the confirmation screen for a result, and the PlaceOrderBean is
        // read from that intent.
        latestDialog().findViewById(R.id.picker_cancel).performClick();
        PlaceOrderBean order = (PlaceOrderBean) shadowOf(main).getNextStartedActivityForResult().intent
                .getSerializableExtra("bean");
        PlaceOrderBean.DetailList stop = order.detailList.get(0);
        assertEquals(site.destination, stop.deliveryAddressName);
        assertEquals(fee, stop.upstreamCost);
        // Choosing 到付 sets deliveryFeeType to "1" and paymentType to "0". The order's
        // collectionDelivery is the stops' amounts added as doubles, so 200 becomes "200.0".
        assertEquals("1", stop.deliveryFeeType);
        assertEquals("0", stop.paymentType);
        assertEquals("1", stop.collectionPay);
        assertEquals("200", stop.collectionDelivery);
        assertEquals(card.bankAccount, stop.bankAccount);
        assertEquals(company.logisticsName, stop.appointLogistics);
        assertEquals(company.address, stop.appointLogisticsAddress);
        assertEquals(station.logisticsToken, stop.appointLogisticsArriveToken);
        assertEquals(branch, stop.appointLogisticsArrive);
        assertEquals("200.0", order.collectionDelivery);
        assertEquals("1", order.transportType);
    }

    /**
     * The save checks run in a fixed order: address, cargo, pay type, a zero fee, then the
     * collection amount. Each toast appears only once the checks before it pass.
     */
    @Test
    public void stopSaveChecks() {
        Opened<LessOrderActivity> less = openStop(0);
        LessOrderActivity screen = less.screen;
        click(screen, R.id.tv_save);
        assertEquals("请选择收货地址", lastToast());
        destination(screen, "苏州门店", 120.72, 31.27);
        click(screen, R.id.tv_save);
        assertEquals("货物信息不能为空", lastToast());
        type(screen, R.id.et_cargo_name, "家具");
        type(screen, R.id.et_cargo_number, "2");
        type(screen, R.id.et_cargo_volume, "1");
        // A weight of 0 gives a fee of 0, but that is reported only after a pay type has been
        // chosen.
        type(screen, R.id.et_cargo_weight, "0");
        click(screen, R.id.tv_save);
        assertEquals("请选择付款方式", lastToast());
        click(screen, R.id.ll_pay_type);
        pick(0);
        click(screen, R.id.tv_save);
        assertEquals("运费为0，重新计算运费", lastToast());
        type(screen, R.id.et_cargo_weight, "100");
        awaitFee(screen, "重量", 100.0);
        ((Switch) screen.findViewById(R.id.switch_button)).setChecked(true);
        Opened<BankCardListActivity> cards = opened(screen, BankCardListActivity.class);
        RecyclerView cardList = cards.screen.findViewById(R.id.recycler_view);
        await(() -> cardList.getAdapter() != null);
        row(cardList, 0).performClick();
        cards.back();
        click(screen, R.id.tv_save);
        // Collection with a card chosen still needs an amount.
        assertEquals("请填写代收货款", lastToast());
        type(screen, R.id.et_payment, "50");
        // With every check passed, the save shows no new toast and the stop goes back to the form.
        click(screen, R.id.tv_save);
        less.back();
    }

    @Test
    public void aFailedPriceOrALonePointLeavesNoFreight() {
        LessOrderActivity screen = openStop(0).screen;
        destination(screen, "苏州门店", 120.72, 31.27);
        type(screen, R.id.et_cargo_name, "家具");
        type(screen, R.id.et_cargo_number, "2");
        type(screen, R.id.et_cargo_volume, "1");
        type(screen, R.id.et_cargo_weight, "100");
        awaitFee(screen, "重量", 100.0);
        click(screen, R.id.ll_pay_type);
        pick(0);
        // failNext makes the next price request fail. The weight change sends that request, and
        // the freight drops to "0" instead of keeping the 100 kg price.
        backend.failNext("priceStructure/calDetailPriceByDistance");
        type(screen, R.id.et_cargo_weight, "50");
        await(() -> "0".equals(text(screen, R.id.tv_freight)));
        click(screen, R.id.tv_save);
        assertEquals("运费为0，重新计算运费", lastToast());

        // A lone "." is not a number, so the freight stays "0" without a request and needs no
        // await. ".5" then reads as 0.5 and is priced.
        type(screen, R.id.et_cargo_weight, ".");
        assertEquals("0", text(screen, R.id.tv_freight));
        type(screen, R.id.et_cargo_weight, ".5");
        awaitFee(screen, "重量", 0.5);
    }
}
