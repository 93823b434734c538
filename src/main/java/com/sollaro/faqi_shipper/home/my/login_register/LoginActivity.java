/*
 * Logs a shipper in by phone and password, then fetches the user's info before closing. Login
 * needs the agreement checkbox, a valid mobile number and a password of at least 6 characters,
 * sent through Md5Utils.getBase64. The login reply (default type) reaches success. success stores
 * codes and payment keys in static UrlContent fields and in SPUtils, posts events on RxBus, sets
 * push alias and tags, then requests shipmentInfo with the refresh type. That reply reaches
 * refresh, which records the auth status and closes the screen.
 */
package com.sollaro.faqi_shipper.home.my.login_register;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BaseModel;
import com.sollaro.faqi_shipper.bases.BaseModelImpl;
import com.sollaro.faqi_shipper.bases.BasePresenterImpl;
import com.sollaro.faqi_shipper.bases.BaseView;
import com.sollaro.faqi_shipper.bases.BasesActivity;
import com.sollaro.faqi_shipper.common.UrlContent;
import com.sollaro.faqi_shipper.home.MainActivity;
import com.sollaro.faqi_shipper.home.my.UserInfoBean;
import com.sollaro.faqi_shipper.home.order.AgainOrderBean;
import com.sollaro.faqi_shipper.tools.JsonUtils;
import com.sollaro.faqi_shipper.tools.Md5Utils;
import com.sollaro.faqi_shipper.tools.RxBus;
import com.sollaro.faqi_shipper.tools.SPUtils;
import com.sollaro.faqi_shipper.tools.TextUtil;

import java.util.HashSet;
import java.util.Set;

public class LoginActivity extends BasesActivity implements BaseView<String> {
	@BindView(R.id.et_phone)
	EditText et_phone;
	@BindView(R.id.et_password)
	EditText et_password;
	@BindView(R.id.checkbox)
	CheckBox checkbox;
	private BasePresenterImpl mPresenter;

	@Override
	protected int getContentViewX() {
		return R.layout.activity_login;
	}

	@Override
	protected void initView() {
		appBar("登录");
		mPresenter = new BasePresenterImpl(this, this, new BaseModelImpl());
	}

	@Override
	@OnClick({R.id.tv_verification, R.id.tv_register, R.id.tv_forget, R.id.tv_login, R.id.tv_agreement})
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.tv_register:
				openActivity(RegisterActivity.class);
				break;
			case R.id.tv_forget:
				openActivity(ForgetActivity.class);
				break;
			case R.id.tv_agreement:
				openActivity(UserAgreementActivity.class);
				break;
			case R.id.tv_login:
				if (checkbox.isChecked()) {
					String phone = et_phone.getText().toString().trim();
					String password = et_password.getText().toString().trim();
					if (TextUtil.isMobile(phone)) {
						// The length is checked after trim, so "  12345 " counts as 5 characters
						// and is rejected.
						if (password.length() >= 6) {
							password = Md5Utils.getBase64(password);
							showDialog();
							mParams.clear();
							mParams.put("branchCode", UrlContent.BRANCH);
							mParams.put("password", password);
							mParams.put("username", phone);
							mParams.put("isShipment", 1);
							mPresenter.getPostData("http://ctms.example/api/v1/user/login", mParams, BaseModel.DEFAULT_TYPE);
						} else {
							toastShow("密码错误");
						}
					} else {
						toastShow("登录账号错误");
					}
				} else {
					toastShow("需要同意用户协议，才可登录");
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void success(String bean) {
		LoginBean loginBean = JsonUtils.GsonToBean(bean, LoginBean.class);
		toastShow(loginBean.resp.message);
		LoginBean.RespBean.ObjBean obj = loginBean.resp.obj;
		// USER_CODE set here is what setALiasAndTags checks and what EvaluateListActivity sends as
		// userCode.
		UrlContent.USER_CODE = obj.code;
		UrlContent.ACCOUNT_SID = Md5Utils.getBase64(obj.code);
		// The same values are also written through SPUtils under fixed keys. account_sid holds the
		// code after the Md5Utils.getBase64 transform.
		SPUtils.put(this, "account_sid", UrlContent.ACCOUNT_SID);
		SPUtils.put(this, "user_code", obj.code);
		SPUtils.put(this, "ali_private_key", obj.branch.alipayPrivateKey);
		SPUtils.put(this, "ali_app_id", obj.branch.alipayPid);

		SPUtils.put(this, "wx_app_id", obj.branch.webchatAppid);
		SPUtils.put(this, "wx_app_key", obj.branch.webchatSecret);
		SPUtils.put(this, "branch_code", obj.branchCode);
		// WeChat is registered with the app id of the user's branch taken from the login reply.
		MainActivity.registerWXChat(obj.branch.webchatAppid);
		UrlContent.BRANCH_CODE = obj.branchCode;
		// The whole LoginBean and an AgainOrderBean built with an empty string go to every RxBus
		// subscriber. Which screens react depends on their own subscriptions.
		RxBus.getInstance().post(loginBean);
		RxBus.getInstance().post(new AgainOrderBean(""));

		// Has to run after USER_CODE and BRANCH_CODE are set above, since it reads both.
		setALiasAndTags();

		// The login fields are cleared, so shipmentInfo is requested with an empty parameter map.
		mParams.clear();
		mPresenter.getPostData("http://ctms.example/api/v1/uc/shipmentInfo", mParams, BaseModel.REFRESH_TYPE);
	}

	@Override
	public void refresh(String bean) {
		// The dialog opened at login is closed only here or in failed, so it stays up across both
		// requests.
		hideDialog();
		UserInfoBean userInfoBean = JsonUtils.GsonToBean(bean, UserInfoBean.class);
		UrlContent.AUTH_STATUS = userInfoBean.resp.obj.auth_status;
		finish();
	}

	@Override
	public void loadMore(String bean) {

	}

	@Override
	public void failed(String content) {
		// Both the login and the shipmentInfo request end here on failure. After a failed
		// shipmentInfo, the login values set in success are kept.
		hideDialog();
	}

	@Override
	public void others(String bean, int key) {

	}

	/**
	 * Does nothing while no user code is set. Otherwise it resumes JPush if it was stopped, sets
	 * the alias to the user code and sets a single tag, the branch code. 101 and 102 are the
	 * sequence numbers JPush returns with each result, so the two calls can be told apart.
	 */
	public void setALiasAndTags() {
		if (!TextUtils.isEmpty(UrlContent.USER_CODE)) {
			if (JPushInterface.isPushStopped(this)) {
				JPushInterface.resumePush(this);
			}
			JPushInterface.setAlias(this, 101, UrlContent.USER_CODE);
			Set<String> tags = new HashSet<String>();
			tags.add(UrlContent.BRANCH_CODE);
			JPushInterface.setTags(this, 102, tags);
		}
	}
}
