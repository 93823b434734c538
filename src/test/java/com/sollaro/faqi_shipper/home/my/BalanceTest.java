/*
 * Opens the balance screen from the Me tab and follows each of its entries: the amount shown, a
 * top-up by Alipay and by WeChat, the paged transaction records and the withdraw page. Payments
 * are counted in the backend store, so the checks rest on what the app actually sent, not only on
 * its toasts. The second test makes the first records load fail and recovers with a pull to
 * refresh.
 */
package com.sollaro.faqi_shipper.home.my;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.home.MainActivity;
import com.sollaro.faqi_shipper.home.my.balance.BalanceActivity;
import com.sollaro.faqi_shipper.home.my.balance.TopUpActivity;
import com.sollaro.faqi_shipper.home.my.balance.TransactionRecordsActivity;
import com.sollaro.faqi_shipper.home.my.balance.WithdrawDepositActivity;

import org.junit.Test;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 7: balance, top-up by Alipay or WeChat (both answer unpaid here), records, withdraw page. */
public class BalanceTest extends MeTestBase {

    private long payments(String channel) {
        // Filtered under the store's lock, so the count is not taken while payments are being
        // added.
        synchronized (backend.store) {
            // Only top-ups of exactly 10.50 on the given channel count, the amount both top-ups
            // below send.
            return backend.store.payments.stream()
                    .filter(p -> channel.equals(p.channel) && "充值".equals(p.purpose) && "10.50".equals(p.money)).count();
        }
    }

    @Test
    public void showsTheBalanceTopsUpAndListsTheRecords() {
        loginAsShipper();
        startMe();
        BalanceActivity balance = openFromMe(R.id.ll_money, BalanceActivity.class);
        await(() -> "1414.75".equals(text(balance, R.id.tv_money)));

        click(balance, R.id.rl_top_up);
        Opened<TopUpActivity> topUp = opened(balance, TopUpActivity.class);
        // The top-up screen must be opened for a result with BALANCE_CODE.
        assertEquals(BalanceActivity.BALANCE_CODE, topUp.request.requestCode);
        assertEquals("请填写充值金额", toastOf(topUp.screen, R.id.tv_affirm));
        type(topUp.screen, R.id.et_money, "0");
        assertEquals("充值金额不能小于0", toastOf(topUp.screen, R.id.tv_affirm));
        // 10.505 is cut to 10.50 by the amount input, the value the payment record is later
        // matched against.
        type(topUp.screen, R.id.et_money, "10.505");
        assertEquals("10.50", text(topUp.screen, R.id.et_money));
        click(topUp.screen, R.id.tv_affirm);
        // The payment comes back unpaid, so the screen shows 支付失败 and stays open, yet one Alipay
        // payment is still recorded.
        await(() -> "支付失败".equals(lastToast()));
        assertEquals(1, payments("alipay"));
        assertFalse(topUp.screen.isFinishing());

        // With MainActivity.api cleared, WeChat is refused on the screen itself; registering with
        // the main branch's app id brings it back for the next screen.
        MainActivity.api = null;
        TopUpActivity noWeChat = start(TopUpActivity.class, null);
        click(noWeChat, R.id.rb_wx);
        type(noWeChat, R.id.et_money, "10.50");
        assertEquals("暂不支持微信支付", toastOf(noWeChat, R.id.tv_affirm));
        MainActivity.registerWXChat(backend.store.branch(Store.MAIN_BRANCH).webchatAppid);
        TopUpActivity weChat = start(TopUpActivity.class, null);
        click(weChat, R.id.rb_wx);
        type(weChat, R.id.et_money, "10.50");
        click(weChat, R.id.tv_affirm);
        // Waits for the payment record and an idle network, then idles the main looper so the
        // reply is handled before checking that the screen stayed open.
        await(() -> payments("wechat") == 1 && inFlight() == 0);
        idle();
        assertFalse(weChat.isFinishing());

        click(balance, R.id.rl_transaction_records);
        TransactionRecordsActivity records = opened(TransactionRecordsActivity.class);
        RecyclerView list = records.findViewById(R.id.recycler_view);
        // The first page has 10 records, the newest showing balance 1414.75 after a change of
        // -1117.8; one more then loads to reach 11.
        await(() -> count(list) == 10);
        assertEquals("余额 ： 1414.75", text(row(list, 0).findViewById(R.id.tv_balance)));
        assertEquals("-1117.8", text(row(list, 0).findViewById(R.id.tv_money)));
        await(() -> count(list) == 11);
        SwipeRefreshLayout swipe = records.findViewById(R.id.swipe_refresh);
        pull(swipe);
        await(() -> count(list) == 10 && !swipe.isRefreshing());

        click(balance, R.id.rl_apply);
        WithdrawDepositActivity withdraw = opened(WithdrawDepositActivity.class);
        assertEquals("提现金额", text(withdraw, R.id.tv_title));
    }

    @Test
    public void recordsComeAfterAFailedLoad() {
        loginAsShipper();
        // Only the next paidRecord request fails, so the first load fails and the pull below must
        // succeed.
        backend.failNext("uc/paidRecord");
        TransactionRecordsActivity records = start(TransactionRecordsActivity.class, null);
        await(() -> inFlight() == 0);
        RecyclerView list = records.findViewById(R.id.recycler_view);
        SwipeRefreshLayout swipe = records.findViewById(R.id.swipe_refresh);
        pull(swipe);
        await(() -> count(list) == 10 && !swipe.isRefreshing());
        failOnce("uc/paidRecord", swipe, list, 11);
    }
}
