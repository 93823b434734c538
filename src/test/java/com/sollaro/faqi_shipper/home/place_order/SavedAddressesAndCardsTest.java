/*
 * Robolectric tests of the saved departure address list and the bank card list, both reached from
 * the 下单 tab and both backed by lists in the backend Store. The first two tests seed ten entries
 * for the shipper before the main screen starts, scroll to the tenth row so a second page loads,
 * delete the top row, then add an entry through its form and check both the list and the store.
 * The other two tests first make a backend call fail with failNext, then check that the lists
 * still load, retry or show the added entry afterward. Expected counts are read from the store
 * after seeding, so they include whatever the store already held.
 */
package com.sollaro.faqi_shipper.home.place_order;

import android.support.v7.widget.RecyclerView;
import android.widget.Switch;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.home.place_order.bank.AddCardActivity;
import com.sollaro.faqi_shipper.home.place_order.bank.BankCardListActivity;
import com.sollaro.faqi_shipper.home.place_order.less_order.CommonSiteActivity;
import com.sollaro.faqi_shipper.home.place_order.less_order.LessOrderActivity;
import com.sollaro.faqi_shipper.map.ChooseAddressActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The saved addresses and bank card screens: list, load more, delete, add.
 */
public class SavedAddressesAndCardsTest extends PlaceOrderTestBase {

    /** Ten more saved departure addresses of the shipper, coded prefix0..prefix9. */
    private void addSendSites(String prefix) {
        // Ten sites fill what the list treats as its first page, so the tenth row triggers the
        // next load; user_code U10001 is the account the tests use as the shipper, and the prefix
        // keeps codes apart between tests.
        for (int i = 0; i < 10; i++) {
            Store.Site site = new Store.Site();
            site.code = prefix + i;
            site.user_code = "U10001";
            site.destination = "中转仓" + i;
            site.address = "物流园" + i + "号";
            site.longitude = "121.4";
            site.latitude = "31.2";
            backend.store.sendSites.add(site);
        }
    }

    @Test
    public void savedAddressesListLoadMoreDeleteAndAdd() {
        addSendSites("SSX");
        // Taken after seeding, so it also counts any sites the store held before, and the fully
        // loaded list must match it.
        int total = backend.store.sendSites.size();
        startMain();
        tap(R.id.iv_default_site);
        Opened<CommonSiteActivity> sites = opened(main, CommonSiteActivity.class);
        RecyclerView list = sites.screen.findViewById(R.id.recycler_view);
        // Rows are read only once the list has an adapter, so row() never looks at an empty list.
        await(() -> list.getAdapter() != null);
        row(list, 9); // the end of the first page asks for the next
        await(() -> list.getAdapter().getItemCount() == total);

        // The last site in the store is expected as row 0, so the list shows the newest first;
        // deleting that row checks that the top row maps back to the right store entry.
        Store.Site newest = backend.store.sendSites.get(total - 1);
        assertEquals(newest.destination, text(row(list, 0).findViewById(R.id.tv_site)));
        clickRowChild(list, 0, R.id.tv_delete);
        await(() -> list.getAdapter().getItemCount() == total - 1);
        assertEquals("删除成功", lastToast());
        assertFalse(backend.store.sendSites.contains(newest));

        // The title bar's right text opens the address form from the list screen, and confirming
        // the form adds a saved site.
        click(sites.screen, R.id.tv_right_text);
        Opened<ChooseAddressActivity> address = opened(sites.screen, ChooseAddressActivity.class);
        fillAddress(address.screen, "新仓库", 121.5, 31.3);
        // The form finishing is the sign that its confirm went through; only then does the test
        // return to the list.
        await(() -> address.screen.isFinishing());
        address.back();
        // After the form returns, the new site is expected at the top of the list.
        await(() -> "新仓库".equals(text(row(list, 0).findViewById(R.id.tv_site))));
        // The store appends the new site at its end; link_man and link_phone come from the contact
        // fields that fillAddress typed.
        Store.Site added = backend.store.sendSites.get(backend.store.sendSites.size() - 1);
        assertEquals("新仓库", added.destination);
        assertEquals("张三", added.link_man);
        assertEquals("13700137000", added.link_phone);
        // Longitude is stored as text, so the double 121.5 typed by fillAddress becomes "121.5".
        assertEquals("121.5", added.longitude);
    }

    @Test
    public void bankCardsListLoadMoreDeleteAndAdd() {
        // Ten more cards for the same shipper, so the list needs a second page whatever cards
        // already exist.
        for (int i = 0; i < 10; i++) {
            Store.Card card = new Store.Card();
            card.code = "BCX" + i;
            card.userCode = "U10001";
            card.bank = "中国银行";
            card.accountName = "张三";
            card.bankAccount = "62170000000000" + i;
            backend.store.cards.add(card);
        }
        int total = backend.store.cards.size();
        startMain();
        // The card list sits behind LessOrderActivity: pick the right-hand order type, choose a
        // departure, then tap destination row 0.
        tap(R.id.rb_right);
        chooseDeparture("浦东仓库", 121.59, 31.20);
        row(form(R.id.recycler_view), 0).performClick();
        LessOrderActivity less = opened(main, LessOrderActivity.class).screen;
        ((Switch) less.findViewById(R.id.switch_button)).setChecked(true);
        // Turning the switch on in LessOrderActivity is what opens the card list.
        Opened<BankCardListActivity> cards = opened(less, BankCardListActivity.class);
        RecyclerView list = cards.screen.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null);
        row(list, 9);
        await(() -> list.getAdapter().getItemCount() == total);

        Store.Card newest = backend.store.cards.get(total - 1);
        // Each row shows the account name and the account number joined by "--".
        assertEquals(newest.accountName + "--" + newest.bankAccount, text(row(list, 0).findViewById(R.id.tv_info)));
        clickRowChild(list, 0, R.id.tv_delete);
        await(() -> list.getAdapter().getItemCount() == total - 1);
        assertFalse(backend.store.cards.contains(newest));

        click(cards.screen, R.id.tv_add);
        Opened<AddCardActivity> add = opened(cards.screen, AddCardActivity.class);
        // Submitting the empty form only gives the 信息不能为空 toast.
        click(add.screen, R.id.tv_add);
        assertEquals("信息不能为空", lastToast());
        type(add.screen, R.id.et_name, "王五");
        type(add.screen, R.id.et_card_number, "6228480000000001");
        click(add.screen, R.id.tv_add);
        await(() -> add.screen.isFinishing());
        add.back();
        await(() -> "王五--6228480000000001".equals(text(row(list, 0).findViewById(R.id.tv_info))));
        Store.Card added = backend.store.cards.get(backend.store.cards.size() - 1);
        // The bank is never typed; for this card number the test expects 中国工商银行 to be stored.
        assertEquals("中国工商银行", added.bank);
        assertEquals("6228480000000001", added.bankAccount);
    }

    @Test
    public void savedAddressesAfterFailedLoadsAndAFailedDelete() {
        addSendSites("SSF");
        // One more than the seeded store, because this test adds a site through the form before
        // the list ever loads.
        int total = backend.store.sendSites.size() + 1;
        startMain();
        // The first list request fails, so the screen opens with an HTTP 500 toast instead of
        // rows.
        backend.failNext("order/commonSendList");
        tap(R.id.iv_default_site);
        Opened<CommonSiteActivity> sites = opened(main, CommonSiteActivity.class);
        await(() -> lastToast() != null && lastToast().startsWith("HTTP 500"));
        // Adding a site still works after the failed load, and the list has an adapter once the
        // form returns.
        click(sites.screen, R.id.tv_right_text);
        Opened<ChooseAddressActivity> address = opened(sites.screen, ChooseAddressActivity.class);
        fillAddress(address.screen, "新仓库", 121.5, 31.3);
        await(() -> address.screen.isFinishing());
        address.back();
        RecyclerView list = sites.screen.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null);

        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // This time the next-page request fails.
        backend.failNext("order/commonSendList");
        row(list, 9);
        // The failed page load must be over before the retry, or the second ask could merge with
        // it.
        await(() -> !adapter.isLoading());
        adapter.notifyItemChanged(9); // the last row shows again: the same page is asked for
        layOut(list);
        // The retried page brings in the rest, so the count reaches total.
        await(() -> adapter.getItemCount() == total);

        backend.failNext("order/deleteSendInfo");
        // Counting toasts first tells the delete's HTTP 500 toast apart from the one the failed
        // load already showed.
        int toasts = ShadowToast.shownToastCount();
        clickRowChild(list, 0, R.id.tv_delete);
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertTrue(lastToast().startsWith("HTTP 500"));
        // A failed delete leaves every row in place.
        assertEquals(total, adapter.getItemCount());
    }

    @Test
    public void cardAddedAfterTheListFailedToLoadIsListed() {
        startMain();
        tap(R.id.rb_right);
        chooseDeparture("浦东仓库", 121.59, 31.20);
        row(form(R.id.recycler_view), 0).performClick();
        LessOrderActivity less = opened(main, LessOrderActivity.class).screen;
        // Only the card list's first request fails.
        backend.failNext("commonBankCardInfo");
        ((Switch) less.findViewById(R.id.switch_button)).setChecked(true);
        Opened<BankCardListActivity> cards = opened(less, BankCardListActivity.class);
        // Once no request is in flight, the failed reply has returned, and idle() runs the work it
        // posted to the main looper.
        await(() -> inFlight() == 0);
        idle();
        click(cards.screen, R.id.tv_add);
        Opened<AddCardActivity> add = opened(cards.screen, AddCardActivity.class);
        type(add.screen, R.id.et_name, "王五");
        type(add.screen, R.id.et_card_number, "6228480000000001");
        click(add.screen, R.id.tv_add);
        await(() -> add.screen.isFinishing());
        add.back();
        RecyclerView list = cards.screen.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null);
        // Even without a first page, the card added afterward is listed at the top.
        assertEquals("王五--6228480000000001", text(row(list, 0), R.id.tv_info));
    }
}
