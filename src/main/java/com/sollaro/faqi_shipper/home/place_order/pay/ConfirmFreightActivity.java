/*
 * Lets the shipper review an order's freight, add other fees or waive the charge, and pay by
 * balance, Alipay or WeChat. initView reads the order code, type, payed flag and freight from the
 * launching Intent, and the radio group sets pay_type, which onClick uses to choose a path.
 * Balance payment opens another screen, while the other paths post to the server through
 * mPresenter and receive the JSON reply in a BaseView callback. success turns a WeChat prepay
 * reply into a signed PayReq, and refresh runs the Alipay PayTask on a worker thread, which posts
 * its result to mHandler. The shared mParams and mBundle are cleared before each use.
 */
package com.sollaro.faqi_shipper.home.place_order.pay;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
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
import com.sollaro.faqi_shipper.bases.BasePopupWindow;
import com.sollaro.faqi_shipper.bases.BasePresenterImpl;
import com.sollaro.faqi_shipper.bases.BaseView;
import com.sollaro.faqi_shipper.bases.BasesActivity;
import com.sollaro.faqi_shipper.home.BaseBean;
import com.sollaro.faqi_shipper.home.MainActivity;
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

/**
 * Implements BaseView<String>, so each presenter callback gets the raw reply text and parses it
 * here with JsonUtils into the bean it expects.
 */
public class ConfirmFreightActivity extends BasesActivity implements BaseView<String> {

    public static final int CONFIRM_FREIGHT_CODE = 106;
    @BindView(R.id.ll_layout)          LinearLayout ll_layout;
    @BindView(R.id.tv_freight)         TextView     tv_freight;
    @BindView(R.id.tv_other_fees)      TextView     tv_other_fees;
    @BindView(R.id.tv_all_freight)     TextView     tv_all_freight;
    @BindView(R.id.radio_group)        RadioGroup   radio_group;
    @BindView(R.id.tv_overtime_fee)    TextView     tv_overtime_fee;
    @BindView(R.id.tv_right_text)      TextView     tv_right_text;
    /**
     * onClick reads 0 as balance, 1 as Alipay and 2 as WeChat; it starts at 0, so pressing pay
     * before touching the radio group opens balance payment.
     */
    private int  pay_type           = 0;
    /**
     * Taken from MainActivity.api in initView and may be null; onClick checks it before the WeChat
     * path.
     */
    private IWXAPI                       api;
    private PopupWindowModificationCost  mPopupWindowModificationCost;
    private PopupWindowNoCharge          mPopupWindowNoCharge;
    private BasePresenterImpl            mPresenter;
    /**
     * Chooses the endpoint: 0 posts to the main-order payOnline call with mPayed, any other value
     * posts to the detail shipperPayOnline call.
     */
    private int                          mType;
    private String                       mCode;
    private String                       mFreight;
    private Subscription                 mSubscribe;
    private AlertDialog                  mAlertDialog;
    // 商户私钥
    private static String RSA2_PRIVATE = "";
    private static final String RSA_PRIVATE = "";

    /**
     * msg.what values that let mHandler tell a payment result from an authorization result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Created with the activity, so its messages are handled on the UI thread, which lets worker
     * threads hand SDK results back for Toast and navigation.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map returned by PayTask.payV2. On "9000" the screen returns
                    // to MainActivity; any other status only shows a failure toast and stays here.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(ConfirmFreightActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        openActivity(MainActivity.class);
                    } else {
                        Toast.makeText(ConfirmFreightActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(ConfirmFreightActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(ConfirmFreightActivity.this,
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
     * Copied from the Intent and passed on unchanged to payOnline and to BalancePaymentActivity.
     */
    private String mPayed = "";

    @Override
    protected int getContentViewX() {
        return R.layout.activity_confirm_freight;
    }

    @Override
    protected void initView() {
        appBar("费用确认");
        RSA2_PRIVATE = (String) SPUtils.get(this, "ali_private_key", "");
        APPID = (String) SPUtils.get(this, "ali_app_id", "");
        api = MainActivity.api;
        mPresenter = new BasePresenterImpl(this, this, new BaseModelImpl());
        mType = getIntent().getIntExtra("type", 0);
        mCode = getIntent().getStringExtra("code");
        mPayed = getIntent().getStringExtra("payed");
        mFreight = getIntent().getStringExtra("freight");
        ll_layout.setVisibility(View.GONE);
        tv_freight.setText(mFreight+" 元");
        // Holds the bare number without the unit, because onClick and the confirm dialog read this
        // text back as the amount to pay.
        tv_all_freight.setText(mFreight);
        // Any PayBean posted on RxBus sends the user to MainActivity; the Subscription is kept so
        // onDestroy can release it.
        mSubscribe = RxBus.getInstance().toObserverable(PayBean.class).subscribe(new Action1<PayBean>() {
            @Override
            public void call(PayBean payBean) {
                openActivity(MainActivity.class);
            }
        });
        listener();
    }

    private void listener() {
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_balance: // 余额付款
                        pay_type = 0;
                        break;
                    case R.id.rb_zfb: // 网络支付-支付宝
                        pay_type = 1;
                        break;
                    case R.id.rb_cash:
                        pay_type = 2;
                        break;
                    default:
                        break;
                }
            }
        });
        mPopupWindowModificationCost = new PopupWindowModificationCost(this);
        mPopupWindowModificationCost.setClickListener(new BasePopupWindow.ClickListener() {
            @Override
            public void onClickListener(Object object) {
                ModificationCostBean bean = (ModificationCostBean) object;
                tv_other_fees.setText(bean.fright);
                // Adds the two values as doubles and turns the sum into text, for example "100"
                // and "20" give "120.0". A non-numeric freight or fee throws
                // NumberFormatException.
                tv_all_freight.setText(Double.valueOf(mFreight)+Double.valueOf(bean.fright)+"");
                // mParams is shared by every request in this class, so it is cleared to keep keys
                // from an earlier request out of this one.
                mParams.clear();
                mParams.put("code",mCode);
                mParams.put("otherFee",bean.fright);
                mParams.put("otherFeeRemark",bean.remark);
                // The reply goes to loadMore, which only shows its message.
                mPresenter.getPostData("http://api.example/api/v1/order/otherFee",mParams,BaseModel.LOADING_MORE_TYPE);
            }
        });
        mAlertDialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("请确定用户已经支付完成")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Uses the displayed total, so a fee added through the popup is part of
                        // the amount.
                        String trim = tv_all_freight.getText().toString().trim();
                        mParams.clear();
                        mParams.put("amount",trim);
                        mParams.put("code",mCode);
                        // Marks the order paid with 1; the no-charge popup sends 4 instead.
                        mParams.put("isPayed",1);
                        if (mType==0){
                            mParams.put("payed",mPayed);
                            mPresenter.getPostData("http://api.example/api/v1/order/main/payOnline",mParams,BaseModel.LOADING_MORE_TYPE);
                        }else {
                            mPresenter.getPostData("http://api.example/api/v1/order/detail/shipperPayOnline",mParams,BaseModel.LOADING_MORE_TYPE);
                        }
                    }
                })
                .create();
        mPopupWindowNoCharge = new PopupWindowNoCharge(this);
        mPopupWindowNoCharge.setClickListener(new BasePopupWindow.ClickListener() {
            @Override
            public void onClickListener(Object object) {
                mParams.clear();
                mParams.put("code",mCode);
                mParams.put("isPayed",4);
                if (mType==0){
                    // Passes 11 instead of a BaseModel constant; others handles this reply and
                    // returns to MainActivity when returnCode is "SUCCESS".
                    mPresenter.getPostData("http://api.example/api/v1/order/main/payOnline",mParams,11);
                }else {
                    mPresenter.getPostData("http://api.example/api/v1/order/detail/shipperPayOnline",mParams,11);
                }
            }
        });
    }

    @OnClick({R.id.tv_pay, R.id.tv_other_fees})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Read at click time, so it reflects any other fee added since the screen opened.
        final String money = tv_all_freight.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_pay: // 付款
                switch (pay_type) {
                    case 0: // 余额付款
                        // mBundle is shared, so it is cleared before the order data is put in for
                        // BalancePaymentActivity.
                        mBundle.clear();
                        mBundle.putString("freight", money);
                        mBundle.putString("code", mCode);
                        mBundle.putInt("type", mType);
                        mBundle.putString("payed", mPayed);
                        openActivity(BalancePaymentActivity.class, mBundle);
                        break;
                    case 1: // 网络支付-支付宝
                        aliPay(money);
                        break;
                    case 2: // 网络支付-微信
                        // Without a WeChat API object it shows a toast and sends no request.
                        if (api==null){
                            toastShow("暂不支持微信支付");
                            return;
                        }
                        weixinPay(money);
                        break;
                }
                break;
            case R.id.tv_other_fees:
                // Shows the fee popup centered; its listener updates the totals and posts the fee.
                mPopupWindowModificationCost.showAtLocation(tv_other_fees,Gravity.CENTER,0,0);
                break;
            case R.id.tv_right_text:
                mPopupWindowNoCharge.showAtLocation(tv_right_text,Gravity.CENTER,0,0);
                break;
        }
    }

    // 商户APPID
    private String APPID = "";

    /**
     * 支付宝支付业务
     */
    public void payV2(String freight) {
        // Needs the app id and at least one key. If they are missing, it shows a dialog whose
        // button closes the activity, and no order is built.
        if (TextUtils.isEmpty(APPID) || (TextUtils.isEmpty(RSA2_PRIVATE) && TextUtils.isEmpty(RSA_PRIVATE))) {
            new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置APPID | RSA_PRIVATE")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialoginterface, int i) {
                            finish();
                        }
                    }).show();
            return;
        }
        // A non-empty RSA2 key takes priority, and the same flag goes to both the param builder
        // and the signer so that the sign type matches the key.
        boolean rsa2 = (RSA2_PRIVATE.length() > 0);
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(APPID, rsa2, freight);
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

        String privateKey = rsa2 ? RSA2_PRIVATE : RSA_PRIVATE;
        String sign = OrderInfoUtil2_0.getSign(params, privateKey, rsa2);
        // The signed order string is the encoded parameters followed by "&" and the signature.
        final String orderInfo = orderParam + "&" + sign;

        // PayTask.payV2 blocks until the user finishes, so it runs on a new thread and sends its
        // result to mHandler as SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ConfirmFreightActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Asks the server for a WeChat prepay order for this amount and code; success reads the reply.
     */
    private void weixinPay(String money) {
        mParams.clear();
        mParams.put("money",money);
        mParams.put("code",mCode);
        mPresenter.getPostData("http://api.example/api/v1/branch/wechat/pay",mParams,BaseModel.DEFAULT_TYPE);
    }

    /**
     * Asks the server for a signed Alipay order string; refresh reads the reply.
     */
    private void aliPay(String money) {
        mParams.clear();
        mParams.put("money",money);
        mParams.put("code",mCode);
        mPresenter.getPostData("http://api.example/api/v1/branch/alipay/payed",mParams,BaseModel.REFRESH_TYPE);
    }

    @Override
    public void success(String bean) {
        PayBean payBean = JsonUtils.GsonToBean(bean, PayBean.class);
        PayBean.RespBean.ObjBean obj = payBean.resp.obj;
        PayReq request = new PayReq();
        request.appId = obj.appid;
        request.partnerId = obj.mch_id;
        request.prepayId = obj.prepay_id;
        request.packageValue = "Sign=WXPay";
        request.nonceStr = obj.nonce_str;
        request.timeStamp = genTimeStamp() + "";
        request.sign = signNum(request.appId, request.partnerId, request.prepayId
                , request.packageValue, request.nonceStr, request.timeStamp);
        api.sendReq(request);
    }

    /**
     * 获取时间戳（秒）
     */
    private long genTimeStamp() {
        // Integer division drops the milliseconds, for example 1500000000999 ms gives 1500000000.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 生成MD5字符串得到sign
     */
    private String signNum(String appid, String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp) {
        // Keys are joined in alphabetical order (appid, noncestr, package, partnerid, prepayid,
        // timestamp); the stored wx_app_key is appended as "&key=", and the MD5 of the UTF-8 text
        // is upper-cased.
        String stringA = "appid=" + appid + "&noncestr=" + nonceStr + "&package=" + packageValue + "&partnerid=" + partnerId + "&prepayid=" + prepayId + "&timestamp=" + timeStamp;
        String key = (String) SPUtils.get(this, "wx_app_key", "");
        String stringSignTemp = stringA + "&key=" + key;
        return MD5.MD5Encode(stringSignTemp, "UTF-8").toUpperCase();
    }

    @Override
    public void refresh(String bean) {
        AliPayBean aliPayBean = JsonUtils.GsonToBean(bean, AliPayBean.class);
        final String obj = aliPayBean.getResp().getObj();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ConfirmFreightActivity.this);
                Map<String, String> result = alipay.payV2(obj, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void loadMore(String bean) {
        // Only shows the server's message; the screen stays open.
        BaseBean baseBean = JsonUtils.GsonToBean(bean, BaseBean.class);
        toastShow(baseBean.resp.message);
    }

    @Override
    public void failed(String content) {

    }

    @Override
    public void others(String bean, int type) {
        BaseBean baseBean = JsonUtils.GsonToBean(bean, BaseBean.class);
        toastShow(baseBean.resp.message);
        if (baseBean.resp.returnCode.equals("SUCCESS")){
            openActivity(MainActivity.class);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops RxBus from holding the callback that would open MainActivity after
        // this screen is gone.
        super.onDestroy();
        if (mSubscribe != null && !mSubscribe.isUnsubscribed()) {
            mSubscribe.unsubscribe();
        }
    }
}
