/*
 * Lets the user enter an amount and recharge the account through Alipay or WeChat Pay. The confirm
 * button checks the amount and, by the selected radio button, asks the server to create an order.
 * The Alipay reply reaches refresh, which runs the SDK's PayTask on a worker thread and hands its
 * result to mHandler on the main thread. The WeChat reply reaches success, which builds and signs
 * a PayReq for the shared WeChat API; that payment's outcome arrives later as a PayBean event on
 * RxBus. A successful payment on either path sets TOP_UP_CODE as the result and finishes, so the
 * caller can reload the balance.
 */
package com.sollaro.faqi_shipper.home.my.balance;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.ali.AuthResult;
import com.sollaro.faqi_shipper.ali.OrderInfoUtil2_0;
import com.sollaro.faqi_shipper.ali.PayResult;
import com.sollaro.faqi_shipper.bases.BaseModel;
import com.sollaro.faqi_shipper.bases.BaseModelImpl;
import com.sollaro.faqi_shipper.bases.BasePresenterImpl;
import com.sollaro.faqi_shipper.bases.BaseView;
import com.sollaro.faqi_shipper.bases.BasesActivity;
import com.sollaro.faqi_shipper.home.BaseBean;
import com.sollaro.faqi_shipper.home.MainActivity;
import com.sollaro.faqi_shipper.home.place_order.pay.AliPayBean;
import com.sollaro.faqi_shipper.tools.JsonUtils;
import com.sollaro.faqi_shipper.tools.RxBus;
import com.sollaro.faqi_shipper.tools.SPUtils;
import com.sollaro.faqi_shipper.wxapi.MD5;
import com.sollaro.faqi_shipper.wxapi.PayBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

public class TopUpActivity extends BasesActivity implements BaseView<String> {

    /**
     * Result code set after a successful payment; the balance screen reloads its data when it
     * receives it.
     */
    public static final int TOP_UP_CODE = 156;
    @BindView(R.id.et_money)
    EditText et_money;
    @BindView(R.id.radio_group)
    RadioGroup radio_group;
    /**
     * WeChat API handle taken from MainActivity. When it is null, choosing WeChat only shows a
     * toast.
     */
    private IWXAPI api;
    private String mMoney;
    /**
     * Payment channel: 0 for Alipay, 1 for WeChat. It starts at 0, so Alipay is used until the
     * WeChat button is checked.
     */
    private int type = 0;
    private BasePresenterImpl mPresenter;

    @Override
    protected int getContentViewX() {
        return R.layout.activity_top_up;
    }

    @Override
    protected void initView() {
        appBar("充值");
        // The Alipay app id and signing key are read from SharedPreferences through SPUtils, and
        // only payV2 uses them. RSA2_PRIVATE is static, so the value read here is shared by every
        // instance of this activity.
        RSA2_PRIVATE = (String) SPUtils.get(this,"ali_private_key","");
        APPID = (String) SPUtils.get(this,"ali_app_id","");

        mPresenter = new BasePresenterImpl(this,this,new BaseModelImpl());
        setEditText(et_money,2);

        api = MainActivity.api;
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId){
                    case R.id.rb_zfb:
                        type = 0;
                        break;
                    case R.id.rb_wx:
                        type = 1;
                        break;
                }
            }
        });

        /**
         * ##################################   支付结果回调   ********************************
         */
        mSubscribe = RxBus.getInstance().toObserverable(PayBean.class).subscribe(new Action1<PayBean>() {
            @Override
            public void call(PayBean payBean) {
                // Any PayBean event posted on RxBus while this screen is subscribed is taken as a
                // finished WeChat payment: the result is set and the screen closes. The
                // subscription is released in onDestroy.
                setResult(TOP_UP_CODE);
                finish();
            }
        });
    }

    /**
     * ##################################   支付结果回调   ********************************
     */

    private Subscription mSubscribe;


    @Override
    @OnClick(R.id.tv_affirm)
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()){
            default:
                break;
            case R.id.tv_affirm:
                // Example: "50" passes both checks and goes to the selected channel, while "", "0"
                // and "-3" each stop with a toast. Double.valueOf is reached only for non-empty
                // text.
                mMoney = et_money.getText().toString().trim();
                if (TextUtils.isEmpty(mMoney)){
                    toastShow("请填写充值金额");
                }else if (Double.valueOf(mMoney) <= 0){
                    toastShow("充值金额不能小于0");
                }else {
                    if (type == 0){
                        aliPay(mMoney);
                    }else {
                        if (api == null){
                            toastShow("暂不支持微信支付");
                        }else {
                            weixinPay(mMoney);
                        }
                    }
                }
                break;
        }
    }

    /**
     * 支付宝支付业务：入参app_id
     */
    private String APPID = "";
    /**
     * 商户私钥
     */
    private static final String RSA_PRIVATE = "";

    private static String RSA2_PRIVATE = "";

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Created on the main thread while the activity is built, so this no-argument Handler is tied
     * to the main Looper and handleMessage runs there. The worker threads in payV2 and refresh
     * post PayTask results to it, so the toasts, setResult and finish all happen on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj is the Map returned by PayTask.payV2. Status "9000" is the only one
                // treated as success here; any other status shows a failure toast and leaves the
                // screen open so the user can try again.
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(TopUpActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        setResult(TOP_UP_CODE);
                        finish();
                    } else {
                        Toast.makeText(TopUpActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Success here needs both status "9000" and result code "200". Either way, only a
                // toast showing the auth code appears.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(TopUpActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(TopUpActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Builds and signs an Alipay order on the device. Without an app id or a private key, it shows
     * a dialog whose button closes the screen. The RSA2 key is chosen when it is non-empty, and
     * orderInfo is the encoded parameters plus "&" and the signature over them. The blocking
     * PayTask call runs on a new thread, and its result goes to mHandler as SDK_PAY_FLAG.
     */
    public void payV2(String freight) {
        if (TextUtils.isEmpty(APPID) || (TextUtils.isEmpty(RSA2_PRIVATE) && TextUtils.isEmpty(RSA_PRIVATE))) {
            new AlertDialog.Builder(this)
                    .setTitle("警告").setMessage("需要配置APPID | RSA_PRIVATE")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {
                            finish();
                        }
                    }).show();
            return;
        }

        boolean rsa2 = (RSA2_PRIVATE.length() > 0);
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(APPID, rsa2, freight);
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

        String privateKey = rsa2 ? RSA2_PRIVATE : RSA_PRIVATE;
        String sign = OrderInfoUtil2_0.getSign(params, privateKey, rsa2);
        final String orderInfo = orderParam + "&" + sign;

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(TopUpActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     * @param money
     */
    private void weixinPay(String money) {
        // Only the amount is sent; the server returns the prepay data that success turns into a
        // PayReq. DEFAULT_TYPE routes the reply to success.
        mParams.clear();
        mParams.put("money",money);
        mPresenter.getPostData("http://api.shipper.example/api/v1/branch/chongzhi/wechat/pay",mParams,BaseModel.DEFAULT_TYPE);
    }

    /**
     * 支付宝支付
     */
    private void aliPay(String money) {
        // REFRESH_TYPE keeps this reply apart from the WeChat one. It arrives in refresh, which
        // expects the server to have already built and signed the Alipay order string.
        mParams.clear();
        mParams.put("money",money);
        mPresenter.getPostData("http://api.shipper.example/api/v1/branch/chongzhi/alipay/payed",mParams,BaseModel.REFRESH_TYPE);
    }

    /**
     * Current time in whole seconds; for example, 12345678 ms gives 12345, with the fraction
     * dropped by integer division.
     */
    private long genTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Handles the WeChat order reply. It copies the server's appid, merchant id, prepay id and
     * nonce into a PayReq, adds the fixed package value and a fresh timestamp, signs the request
     * and sends it to the WeChat app. The payment outcome is not seen here; it comes back later as
     * a PayBean on RxBus.
     */
    @Override
    public void success(String bean) {
        PayBean payBean = JsonUtils.GsonToBean(bean,PayBean.class);

        PayBean.RespBean.ObjBean obj = payBean.resp.obj;

        PayReq request = new PayReq();
        request.appId = obj.appid;
        request.partnerId = obj.mch_id;
        request.prepayId = obj.prepay_id;
        request.packageValue = "Sign=WXPay";
        request.nonceStr = obj.nonce_str;
        request.timeStamp = "" + genTimeStamp();

        // The sign must be computed after all six fields are set, because it covers each of them.
        request.sign = signNum(request.appId,request.partnerId,request.prepayId,request.packageValue,request.nonceStr,request.timeStamp);

        // api is non-null here, since onClick calls weixinPay only when it is, and weixinPay sends
        // the only DEFAULT_TYPE request.
        api.sendReq(request);
    }

    /**
     * Builds the WeChat client signature. The six fields are joined as key=value pairs in
     * ascending key order, then "&key=" and the app key from SharedPreferences are appended, and
     * the result is MD5-hashed and uppercased. Example: appid A, noncestr N, package Sign=WXPay,
     * partnerid P, prepayid Q, timestamp 100 and key K give the uppercased MD5 of
     * "appid=A&noncestr=N&package=Sign=WXPay&partnerid=P&prepayid=Q&timestamp=100&key=K". Changing
     * the order changes the hash.
     */
    private String signNum(String appid, String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp) {

        String stringA = "appid=" + appid + "&noncestr=" + nonceStr + "&package=" + packageValue +
                "&partnerid=" + partnerId + "&prepayid=" + prepayId + "&timestamp=" + timeStamp;

        String key = (String) SPUtils.get(this, "wx_app_key","");
        String stringSignTemp = stringA+"&key="+key;
        return MD5.MD5Encode(stringSignTemp,"UTF-8").toUpperCase();
    }

    /**
     * Handles the Alipay order reply. obj is taken as the complete signed order string and passed
     * to PayTask.payV2 on a new thread, because that call blocks while the Alipay screen is shown.
     * The result map goes to mHandler as SDK_PAY_FLAG.
     */
    @Override
    public void refresh(String bean) {
        AliPayBean aliPayBean = JsonUtils.GsonToBean(bean,AliPayBean.class);
        final String obj = aliPayBean.getResp().getObj();


        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(TopUpActivity.this);
                Map<String, String> result = alipay.payV2(obj, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Shows the server message from a BaseBean reply, then reports TOP_UP_CODE and closes the
     * screen.
     */
    @Override
    public void loadMore(String bean) {
        BaseBean baseBean = JsonUtils.GsonToBean(bean,BaseBean.class);
        toastShow(baseBean.resp.message);
        setResult(TOP_UP_CODE);
        finish();
    }

    @Override
    public void failed(String content) {

    }

    @Override
    public void others(String bean, int type) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSubscribe != null && !mSubscribe.isUnsubscribed()){
            mSubscribe.unsubscribe();
        }
    }
}
