/*
 * Runs the registration screen. Tapping the code button checks the phone number, sends the
 * SMS-code request and starts a 60-to-0 countdown on the button. The code that comes back is kept
 * in mVerifyCode. Tapping register checks, in order, the agreement box, the phone number, the
 * code, the password length and whether the two passwords match. It then hashes the password and
 * posts the form, and the screen closes only when the reply's returnCode is SUCCESS. All requests
 * share the inherited mParams map, which is cleared before each request is filled.
 */
package com.sollaro.faqi_shipper.home.my.login_register;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BaseModel;
import com.sollaro.faqi_shipper.bases.BaseModelImpl;
import com.sollaro.faqi_shipper.bases.BasePresenterImpl;
import com.sollaro.faqi_shipper.bases.BaseView;
import com.sollaro.faqi_shipper.bases.BasesActivity;
import com.sollaro.faqi_shipper.common.UrlContent;
import com.sollaro.faqi_shipper.home.BaseBean;
import com.sollaro.faqi_shipper.tools.JsonUtils;
import com.sollaro.faqi_shipper.tools.Md5Utils;
import com.sollaro.faqi_shipper.tools.TextUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;

//这是一个注册界面
public class RegisterActivity extends BasesActivity implements BaseView<String> {

    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_verification)
    EditText et_verification;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.et_password2)
    EditText et_password2;
    @BindView(R.id.et_invitation)
    EditText et_invitation;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.tv_verification)
    TextView tv_verification;

    /**
     * Holds the countdown subscription so that onDestroy can stop the ticks.
     */
    private Subscription mSubscribe;
    private BasePresenterImpl mPresenter;
    /**
     * The countdown length in seconds, which also sets how many ticks are taken.
     */
    private int mCountdown = 60;
    /**
     * Stays null until the SMS reply arrives. Until then, verification.equals(null) is false, so
     * every register attempt is rejected.
     */
    private String mVerifyCode;

    @Override
    protected int getContentViewX() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        appBar("注册");
        mPresenter = new BasePresenterImpl(this, this, new BaseModelImpl());
    }

    @OnClick({R.id.tv_verification, R.id.tv_register, R.id.tv_agreement})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_verification: {//点击验证码
                String phone = et_phone.getText().toString().trim();
                // The phone is checked before anything starts, so an invalid number neither sends
                // a request nor starts the countdown.
                if (!TextUtil.isMobile(phone)) {
                    toastShow("请输入正确手机号");
                    return;
                }

                // An initial delay of 0 makes the first tick fire at once. take(61) keeps ticks 0
                // to 60, and the map turns them into 60, 59, … 0, so the button shows 60 first and
                // 0 last before onCompleted runs.
                mSubscribe = Observable.interval(0, 1, TimeUnit.SECONDS)
                        .take(mCountdown + 1)
                        .map(new Func1<Long, Long>() {
                            @Override
                            public Long call(Long aLong) {
                                return mCountdown - aLong;
                            }
                        })
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                // doOnSubscribe runs once when subscribe is called, so the request
                                // is sent exactly once per countdown, and the button stays
                                // disabled until onCompleted.
                                tv_verification.setClickable(false);
                                // mParams is shared with the register request, so it is cleared to
                                // keep register fields out of the SMS request.
                                mParams.clear();
                                mParams.put("from", "register");
                                mParams.put("phone", phone);
                                mParams.put("branchCode", UrlContent.BRANCH_CODE);
                                mPresenter.getPostData("http://api.freight.example/api/v1/sms/verifyCodeSend", mParams, BaseModel.DEFAULT_TYPE);//发送获取验证码的请求
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Long>() {
                            @Override
                            public void onCompleted() {
                                tv_verification.setClickable(true);
                                tv_verification.setText("验证码");
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Long aLong) {
                                tv_verification.setText(aLong + "");
                            }
                        });
                break;
            }
            case R.id.tv_register:
                // The checks stop at the first failure and show its toast, and nothing is sent in
                // that case.
                if (!checkbox.isChecked()) {
                    toastShow("需要同意用户协议，才可注册");
                    return;
                }
                String phone = et_phone.getText().toString().trim();
                if (!TextUtil.isMobile(phone)) {
                    toastShow("请输入正确手机号");
                    return;
                }
                String verification = et_verification.getText().toString().trim();
                // The trimmed input must match the stored server code exactly, including case.
                if (TextUtils.isEmpty(verification) || !verification.equals(mVerifyCode)) {
                    toastShow("验证码不正确");
                    return;
                }
                String password = et_password.getText().toString().trim();
                String password2 = et_password2.getText().toString().trim();
                // Length is measured after trimming. For example, " 12345 " becomes "12345", which
                // has length 5 and is rejected.
                if (TextUtils.isEmpty(password) || password.length() < 6 || TextUtils.isEmpty(password2) || password2.length() < 6) {
                    toastShow("密码长度不得少于6位");
                    return;
                }
                if (!password.equals(password2)) {
                    toastShow("两次密码输入不一致");
                    return;
                }

                String invitation = et_invitation.getText().toString().trim();//邀请码

                //发送注册的请求
                showDialog();
                // Both newPwd and confirmPwd get the same hashed value, because the two inputs
                // were already checked for equality.
                password = Md5Utils.getBase64(password);
                mParams.clear();
                mParams.put("branchCode", UrlContent.BRANCH_CODE);
                mParams.put("phone", phone);
                mParams.put("newPwd", password);
                mParams.put("confirmPwd", password);
                mParams.put("verifyCode", verification);
                // The invitation code may be an empty string, and it is sent as it is.
                mParams.put("recommendedMan", invitation);
                mParams.put("is_shipment", 1);//注册时设置该账号为货主类型
                // The request is sent with REFRESH_TYPE, and this screen reads the register reply
                // in refresh.
                mPresenter.getPostData("http://api.freight.example/api/v1/user/register", mParams, BaseModel.REFRESH_TYPE);
                break;
            case R.id.tv_agreement://点击用户协议的阅读跳转
                openActivity(UserAgreementActivity.class);
                break;
        }
    }


    //防止内存泄露
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops the remaining ticks, which would otherwise keep updating
        // tv_verification after the screen is gone.
        if (mSubscribe != null && !mSubscribe.isUnsubscribed()) {
            mSubscribe.unsubscribe();
        }
    }

    //获取验证码请求的回调，保存服务端返回的验证码
    @Override
    public void success(String bean) {
        // Expects the reply to contain both resp and resp.obj.
        SmsBean smsBean = JsonUtils.GsonToBean(bean, SmsBean.class);
        SmsBean.RespBean.ObjBean obj = smsBean.resp.obj;
        mVerifyCode = obj.verifyCode;
    }

    @Override
    public void refresh(String bean) {
        // The server message is shown on both outcomes, but only the returnCode "SUCCESS" closes
        // the screen.
        hideDialog();
        BaseBean baseBean = JsonUtils.GsonToBean(bean, BaseBean.class);
        toastShow(baseBean.resp.message);
        if (baseBean.resp.returnCode.equals("SUCCESS")) {
            finish();
        }
    }

    @Override
    public void loadMore(String bean) {

    }

    @Override
    public void failed(String content) {
        // Only the loading dialog is dismissed here, and a running countdown keeps going.
        hideDialog();
    }

    @Override
    public void others(String bean, int type) {

    }
}
