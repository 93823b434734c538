/*
 * Robolectric tests of paying a submitted order's freight from ConfirmFreightActivity against the
 * backend Store. submitPaidNow gives the intent that starts the screen, and lastOrder and
 * lastPayment read the newest store entries the screens created. The WeChat test swaps
 * MainActivity.api for a java.lang.reflect.Proxy that forwards every call to the real IWXAPI and
 * records each sendReq, and the field is restored after each test. The WeChat request's sign is
 * checked by recomputing an uppercase MD5 over its fields and the branch key.
 */
package com.sollaro.faqi_shipper.home.place_order.pay;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.common.UrlContent;
import com.sollaro.faqi_shipper.home.MainActivity;
import com.sollaro.faqi_shipper.home.place_order.BookingTestBase;
import com.sollaro.faqi_shipper.tools.SPUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying a submitted order's freight: from the balance, by Alipay, by WeChat, and with other fees.
 */
public class PayTest extends BookingTestBase {

    /**
     * JUnit builds a new instance for each test, so this captures whatever api held before that
     * test ran.
     */
    private final IWXAPI appsWeChat = MainActivity.api; // put back after each test: the WeChat test watches it

    @After
    public void putBackWeChat() {
        MainActivity.api = appsWeChat;
    }

    @Test
    public void balancePaysTheOrderOrTheRefusalIsShown() {
        ConfirmFreightActivity freight = start(ConfirmFreightActivity.class, submitPaidNow());
        Store.Order order = lastOrder();
        Store.User shipper = backend.store.user("U10001");
        // The shown freight is the order's upstream_cost text as stored.
        assertEquals(order.upstream_cost, text(freight, R.id.tv_all_freight));

        // A balance of 1 is below the freight, so the balance payment must be refused.
        shipper.amount = 1;
        click(freight, R.id.tv_pay); // 余额支付 is chosen at first
        BalancePaymentActivity balance = opened(BalancePaymentActivity.class);
        assertEquals("¥ " + order.upstream_cost, text(balance, R.id.tv_freight1));
        click(balance, R.id.tv_complete_charge);
        await(() -> "余额不足，请先充值".equals(lastToast()));
        // The refusal starts no activity and leaves the balance unchanged.
        assertNull(shadowOf(balance).getNextStartedActivity());
        assertEquals(1, shipper.amount, 1e-9);

        shipper.amount = 1000;
        click(balance, R.id.tv_complete_charge);
        await(() -> "支付成功".equals(lastToast()));
        // Success returns to MainActivity, takes the freight off the balance and sets is_payed to
        // 2.
        assertEquals(MainActivity.class.getName(),
                shadowOf(balance).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1000 - Double.parseDouble(order.upstream_cost), shipper.amount, 1e-6);
        assertEquals(2, order.is_payed);
    }

    @Test
    public void alipayAnswersUnpaidAndWeChatGetsThePayRequest() throws Exception {
        // what logging in keeps of the branch's pay settings
        Store.Branch branch = backend.store.branch(UrlContent.BRANCH);
        SPUtils.put(RuntimeEnvironment.getApplication(), "ali_app_id", branch.alipayPid);
        SPUtils.put(RuntimeEnvironment.getApplication(), "ali_private_key", branch.alipayPrivateKey);
        SPUtils.put(RuntimeEnvironment.getApplication(), "wx_app_id", branch.webchatAppid);
        SPUtils.put(RuntimeEnvironment.getApplication(), "wx_app_key", branch.webchatSecret);
        Intent pay = submitPaidNow();
        Store.Order order = lastOrder();

        // WeChat's SDK as the app holds it, watched on its way
        IWXAPI weChat = MainActivity.api;
        List<Object[]> sent = new ArrayList<>();
        // The handler's answer is the real call's result, so the app behaves as before; only the
        // sendReq requests and their answers are recorded.
        MainActivity.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, method, args) -> {
                    Object answer = method.invoke(weChat, args);
                    if (method.getName().equals("sendReq")) {
                        sent.add(new Object[]{args[0], answer});
                    }
                    return answer;
                });
        ConfirmFreightActivity freight = start(ConfirmFreightActivity.class, pay);

        ((RadioButton) freight.findViewById(R.id.rb_zfb)).setChecked(true);
        click(freight, R.id.tv_pay);
        // Alipay answers unpaid here, yet a payment record is still created with the order's code
        // and freight, and the order stays unpaid.
        await(() -> "支付失败".equals(lastToast()));
        Store.Payment alipay = lastPayment();
        assertEquals("alipay", alipay.channel);
        assertEquals(order.code, alipay.order_code);
        assertEquals(order.upstream_cost, alipay.money);
        assertEquals(0, order.is_payed);

        ((RadioButton) freight.findViewById(R.id.rb_cash)).setChecked(true); // 微信支付
        click(freight, R.id.tv_pay);
        // The wait ends when the app sends its first request to WeChat.
        await(() -> !sent.isEmpty());
        Store.Payment wx = lastPayment();
        assertEquals("wechat", wx.channel);
        assertEquals(order.upstream_cost, wx.money);
        PayReq request = (PayReq) sent.get(0)[0];
        assertEquals(branch.webchatAppid, request.appId);
        assertEquals(branch.webchatMchId, request.partnerId);
        // The test expects the prepay id to be "wx" followed by the payment's out_trade_no.
        assertEquals("wx" + wx.out_trade_no, request.prepayId);
        assertEquals("Sign=WXPay", request.packageValue);
        // The fields are joined in ascending key order (appid, noncestr, package, partnerid,
        // prepayid, timestamp), then &key= and the branch's webchatSecret; the uppercase MD5 of
        // that string must equal request.sign.
        String signed = "appid=" + request.appId + "&noncestr=" + request.nonceStr + "&package=Sign=WXPay&partnerid="
                + request.partnerId + "&prepayid=" + request.prepayId + "&timestamp=" + request.timeStamp
                + "&key=" + branch.webchatSecret;
        assertEquals(md5(signed).toUpperCase(), request.sign);
        // The request is built and sent even though the send itself answers false.
        assertEquals("no WeChat here", false, sent.get(0)[1]);
    }

    @Test
    public void otherFeesCheckedSentAndPaidInTheTotal() {
        ConfirmFreightActivity freight = start(ConfirmFreightActivity.class, submitPaidNow());
        Store.Order order = lastOrder();
        int payments = backend.store.payments.size();

        click(freight, R.id.tv_other_fees);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View fees = popup.getContentView();
        // Confirming with no fee shows a toast and leaves the popup open.
        fees.findViewById(R.id.tv_affirm).performClick();
        assertEquals("费用不能为空", lastToast());
        assertTrue(popup.isShowing());
        ((EditText) fees.findViewById(R.id.et_other_fees)).setText("20.5");
        ((EditText) fees.findViewById(R.id.et_remark)).setText("装卸费");
        fees.findViewById(R.id.tv_affirm).performClick();
        assertFalse(popup.isShowing());
        assertEquals("20.5", text(freight, R.id.tv_other_fees));
        // For example, a freight of 100 gives 120.5 in tv_all_freight.
        double total = Double.parseDouble(order.upstream_cost) + 20.5;
        assertEquals(total, Double.parseDouble(text(freight, R.id.tv_all_freight)), 1e-6);
        // the fee is stored and its reply shown; no pay SDK is started for it
        await(() -> "其他费用已添加".equals(lastToast()));
        // The fee is stored with two decimals, so 20.5 becomes "20.50".
        assertEquals("20.50", order.other_fee);
        assertEquals("装卸费", order.other_fee_remark);
        // The payment count is unchanged: adding the fee creates no payment record.
        assertEquals(payments, backend.store.payments.size());

        // the balance pays the total
        Store.User shipper = backend.store.user("U10001");
        double before = shipper.amount;
        click(freight, R.id.tv_pay);
        BalancePaymentActivity balance = opened(BalancePaymentActivity.class);
        click(balance, R.id.tv_complete_charge);
        await(() -> "支付成功".equals(lastToast()));
        // The balance pays freight plus fee, so it drops by total.
        assertEquals(before - total, shipper.amount, 1e-6);
    }

    /**
     * The store appends, so the newest order is the last one.
     */
    private Store.Order lastOrder() {
        return backend.store.orders.get(backend.store.orders.size() - 1);
    }

    /**
     * The newest payment is the last one, as with orders.
     */
    private Store.Payment lastPayment() {
        return backend.store.payments.get(backend.store.payments.size() - 1);
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex digits; %032x keeps the leading zeros that
     * BigInteger would drop, and the caller uppercases the result.
     */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
