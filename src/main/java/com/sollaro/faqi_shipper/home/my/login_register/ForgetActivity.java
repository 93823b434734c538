/*
 * Resets a forgotten password by phone. A tap on tv_verification checks the number, requests an
 * SMS code and runs a 60-second countdown on that button. tv_reset checks all inputs and posts the
 * new password. The SMS reply arrives in success (default type) and stores the returned code and
 * session id. Reset compares the entered code with that stored code and sends the session id back.
 * The reset reply arrives in refresh (refresh type) and closes the screen. The countdown
 * subscription is kept in a field so onDestroy can stop it.
 */
package com.sollaro.faqi_shipper.home.my.login_register;

import android.text.TextUtils;
import android.view.View;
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

public class ForgetActivity extends BasesActivity implements BaseView<String> {
	@BindView(R.id.et_phone)
	EditText et_phone;
	@BindView(R.id.et_verification)
	EditText et_verification;
	@BindView(R.id.tv_verification)
	TextView tv_verification;
	@BindView(R.id.et_password)
	EditText et_password;
	@BindView(R.id.et_password2)
	EditText et_password2;
	/**
	 * Countdown length in seconds. The interval emits mCountdown + 1 ticks, so the button reads 60
	 * down to 0.
	 */
	private int mCountdown = 60;
	/**
	 * Set only from the SMS reply. Until that reply arrives it is null, and reset shows the
	 * code-mismatch toast.
	 */
	private String mVerifyCode;
	private BasePresenterImpl mPresenter;
	private String mSessionId;
	private Subscription mSubscribe;

	@Override
	protected int getContentViewX() {
		return R.layout.activity_forget;
	}

	@Override
	protected void initView() {
		appBar("找回密码");
		mPresenter = new BasePresenterImpl(this, this, new BaseModelImpl());
	}

	@Override
	@OnClick({R.id.tv_verification, R.id.tv_reset})
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.tv_verification:
				final String phone = et_phone.getText().toString().trim();
				if (TextUtil.isMobile(phone)) {
					// interval starts with no delay and ticks every second. take(61) with map(60 -
					// n) yields 60, 59, ..., 0 and then completes.
					mSubscribe = Observable.interval(0, 1, TimeUnit.SECONDS)
							.take(mCountdown + 1)
							.map(new Func1<Long, Long>() {
								@Override
								public Long call(Long aLong) {
									return mCountdown - aLong;
								}
							})
							.doOnSubscribe(new Action0() {
								// Runs once, when the subscription starts. It disables the button
								// for the length of the countdown and sends the SMS request a
								// single time.
								@Override
								public void call() {
									tv_verification.setClickable(false);
									mParams.clear();
									mParams.put("from", "findpwd");
									mParams.put("phone", phone);
									mParams.put("branchCode", UrlContent.BRANCH_CODE);
									mPresenter.getPostData("http://ctms.example/api/v1/sms/verifyCodeSend", mParams, BaseModel.DEFAULT_TYPE);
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
									tv_verification.setText("" + aLong);
								}
							});
				} else {
					toastShow("请输入正确手机号");
				}

				break;
			case R.id.tv_reset:
				String phone2 = et_phone.getText().toString().trim();
				if (TextUtil.isMobile(phone2)) {
					String verification = et_verification.getText().toString().trim();
					if (!TextUtils.isEmpty(verification)) {
						// The check is local, against the code the server returned, and it also
						// fails while mVerifyCode is still null.
						if (verification.equals(mVerifyCode)) {
							String password = et_password.getText().toString().trim();
							String password2 = et_password2.getText().toString().trim();
							// Both entries must be at least 6 characters after trimming, and they
							// must match. "abc123" twice passes, and "abc12" fails the length
							// check.
							if (!TextUtils.isEmpty(password) && password.length() >= 6) {
								if (!TextUtils.isEmpty(password2) && password2.length() >= 6) {
									if (password.equals(password2)) {
										showDialog();
										mParams.clear();
										// The password goes through Md5Utils.getBase64, the same
										// transform LoginActivity applies before logging in.
										mParams.put("newPwd", Md5Utils.getBase64(password));
										mParams.put("phone", phone2);
										mParams.put("sessionId", mSessionId);
										mParams.put("verifyCode", verification);
										// REFRESH_TYPE sends this reply to refresh, apart from the
										// SMS reply, which uses DEFAULT_TYPE and goes to success.
										mPresenter.getPostData("http://ctms.example/api/v1/user/retrievePassword", mParams, BaseModel.REFRESH_TYPE);
									} else {
										toastShow("两次密码输入不一致");
									}
								} else {
									toastShow("密码长度不得少于6位");
								}
							} else {
								toastShow("密码长度不得少于6位");
							}
						} else {
							toastShow("验证码不正确");
						}
					} else {
						toastShow("验证码不正确");
					}
				} else {
					toastShow("请输入正确手机号");
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void success(String bean) {
		// obj must be present in the SMS reply, because its fields are read without a check.
		SmsBean smsBean = JsonUtils.GsonToBean(bean, SmsBean.class);
		SmsBean.RespBean.ObjBean obj = smsBean.resp.obj;
		mVerifyCode = obj.verifyCode;
		mSessionId = obj.sessionId;
	}

	@Override
	public void refresh(String bean) {
		hideDialog();
		finish();
	}

	@Override
	public void loadMore(String bean) {

	}

	@Override
	public void failed(String content) {
		hideDialog();
	}

	@Override
	public void others(String bean, int key) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mSubscribe != null && !mSubscribe.isUnsubscribed()) {
			mSubscribe.unsubscribe();
		}
	}
}
