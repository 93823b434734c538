/*
 * Drives the "My" tab. It loads the shipper's profile from the server and switches between a login
 * prompt and the user card depending on the response. Refreshes come from initView,
 * pull-to-refresh, the fragment being shown again, and a LoginBean posted on RxBus. All of them go
 * through refresh() with request code 11, and the response is parsed in others. That response also
 * updates shared UrlContent fields (AUTH_STATUS, BRANCH_CODE, name, phone), and onClick reads
 * those fields to decide whether a menu row may open its screen.
 */
package com.sollaro.faqi_shipper.home.my;

import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BaseModelImpl;
import com.sollaro.faqi_shipper.bases.BasePresenterImpl;
import com.sollaro.faqi_shipper.bases.BaseView;
import com.sollaro.faqi_shipper.bases.BasesActivity;
import com.sollaro.faqi_shipper.bases.BasesFragment;
import com.sollaro.faqi_shipper.common.UrlContent;
import com.sollaro.faqi_shipper.home.BaseBean;
import com.sollaro.faqi_shipper.home.my.authentication.AuthenticationActivity;
import com.sollaro.faqi_shipper.home.my.balance.BalanceActivity;
import com.sollaro.faqi_shipper.home.my.evaluate_list.EvaluateListActivity;
import com.sollaro.faqi_shipper.home.my.login_register.LoginActivity;
import com.sollaro.faqi_shipper.home.my.login_register.LoginBean;
import com.sollaro.faqi_shipper.home.my.user_info.UserInfoActivity;
import com.sollaro.faqi_shipper.home.place_order.bank.BankCardListActivity;
import com.sollaro.faqi_shipper.tools.JsonUtils;
import com.sollaro.faqi_shipper.tools.RxBus;
import com.sollaro.faqi_shipper.tools.SPUtils;
import com.bumptech.glide.Glide;

import qiu.niorgai.StatusBarCompat;

import rx.Subscription;
import rx.functions.Action1;

/**
 * desc: 我的
 */

public class MyFragment extends BasesFragment implements BaseView<String>, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.ll_login)
    LinearLayout ll_login;
    @BindView(R.id.ll_user_info)
    LinearLayout ll_user_info;
    @BindView(R.id.iv_image_header)
    ImageView iv_image_header;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.tv_bank_amount)
    TextView tv_bank_amount; // 银行卡数量
    @BindView(R.id.tv_balance)
    TextView tv_balance; // 当前余额

    /**
     * Built in initView, so refresh() must not run before initView has set it.
     */
    private BasePresenterImpl mPresenter;
    /**
     * Kept so onDestroyView can end the RxBus subscription.
     */
    private Subscription mSubscribe;

    @Override
    public void onRefresh() {
        refresh();
    }

    /**
     * Holder class: Java initialises it on the first getInstance call, so one MyFragment is
     * created lazily and every caller gets that same instance.
     */
    private static class Instance {
        static MyFragment mMyFragment = new MyFragment();
    }

    public static MyFragment getInstance() {
        return Instance.mMyFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_three;
    }

    @Override
    public void initView() {
        StatusBarCompat.setStatusBarColor(mActivity, getResources().getColor(R.color.defaulterColor));
        mPresenter = new BasePresenterImpl(mContext, this, new BaseModelImpl());
        refresh();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Any LoginBean posted on RxBus reloads the profile, so the tab shows the user card right
        // after a login done on another screen.
        mSubscribe = RxBus.getInstance().toObserverable(LoginBean.class).subscribe(new Action1<LoginBean>() {
            @Override
            public void call(LoginBean loginBean) {
                refresh();
            }
        });
    }

    private void refresh() {
        mParams.clear();
        // Sends an empty parameter map with request code 11. The response body is read only in
        // others, which is where this class handles the profile.
        mPresenter.getPostData("http://api.freight.example/api/v1/uc/shipmentInfo", mParams, 11);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-fetches every time the tab is shown, so balance, bank count and status reflect
        // changes made on other screens.
        if (!hidden) {
            refresh();
        }
        // Hidden sets a white status bar for whichever screen takes over, and visible puts back
        // this tab's colour.
        StatusBarCompat.setStatusBarColor(mActivity, hidden ? getResources().getColor(R.color.white) : getResources().getColor(R.color.defaulterColor));
        // On API 23 and later the light-status-bar flag is set whether the tab is hidden or shown,
        // asking for dark status-bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @OnClick({R.id.ll_user_info, R.id.ll_message, R.id.ll_operation_guide, R.id.ll_evaluate, R.id.ll_feedback, R.id.ll_about_us, R.id.ll_login, R.id.ll_bank, R.id.ll_authentication, R.id.ll_money})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // With no USER_CODE, every row except the login row calls loginStatus() instead of opening
        // its screen.
        if (v.getId() != R.id.ll_login && TextUtils.isEmpty(UrlContent.USER_CODE)) {
            loginStatus();
            return;
        }

        switch (v.getId()) {
            case R.id.ll_authentication: // 认证
                openActivity(AuthenticationActivity.class);
                break;
            case R.id.ll_user_info: // 个人中心
                openActivity(UserInfoActivity.class);
                break;

            case R.id.ll_message: // 通知消息
                // Notification messages, evaluations, bank cards and balance all open only when
                // AUTH_STATUS is exactly 3. An empty or different value calls authStatus()
                // instead, and a non-empty value must parse as an integer.
                if (TextUtils.isEmpty(UrlContent.AUTH_STATUS) || Integer.valueOf(UrlContent.AUTH_STATUS) != 3) { // 未实名认证
                    authStatus();
                    return;
                }
                openActivity(NotificationMessageActivity.class);
                break;
            case R.id.ll_operation_guide: // 操作指南
                openActivity(OperationGuideActivity.class);
                break;
            case R.id.ll_evaluate: // 评价列表
                if (TextUtils.isEmpty(UrlContent.AUTH_STATUS) || Integer.valueOf(UrlContent.AUTH_STATUS) != 3) { // 未实名认证
                    authStatus();
                    return;
                }
                openActivity(EvaluateListActivity.class);
                break;
            case R.id.ll_feedback: // 意见反馈
                openActivity(FeedbackActivity.class);
                break;
            case R.id.ll_about_us: // 关于我们
                openActivity(AboutUsActivity.class);
                break;
            case R.id.ll_login: // 登录
                openActivity(LoginActivity.class);
                break;
            case R.id.ll_bank:
                if (TextUtils.isEmpty(UrlContent.AUTH_STATUS) || Integer.valueOf(UrlContent.AUTH_STATUS) != 3) { // 未实名认证
                    authStatus();
                    return;
                }
                openActivity(BankCardListActivity.class);
                break;
            case R.id.ll_money:  // 余额
                if (TextUtils.isEmpty(UrlContent.AUTH_STATUS) || Integer.valueOf(UrlContent.AUTH_STATUS) != 3) { // 未实名认证
                    authStatus();
                    return;
                }
                openActivity(BalanceActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void success(String bean) {

    }

    @Override
    public void refresh(String bean) {

    }

    @Override
    public void loadMore(String bean) {

    }

    @Override
    public void failed(String content) {
        // Stops the pull-to-refresh spinner so the gesture can be used again after an error.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void others(String bean, int requestCode) {
        mSwipeRefreshLayout.setRefreshing(false);

        BaseBean baseBean = JsonUtils.GsonToBean(bean, BaseBean.class);
        // The body is first parsed as the generic BaseBean only to read returnCode. Any code other
        // than "SUCCESS" counts as logged out: the login row replaces the user card and both
        // counters reset to "0".
        if (!baseBean.resp.returnCode.equals("SUCCESS")) {
            // 请先登录
            ll_user_info.setVisibility(View.GONE);
            ll_login.setVisibility(View.VISIBLE);

            tv_balance.setText("0");
            tv_bank_amount.setText("0");
        } else {
            ll_user_info.setVisibility(View.VISIBLE);
            ll_login.setVisibility(View.GONE);

            // Only on "SUCCESS" is the same body parsed again as UserInfoBean to reach the profile
            // fields.
            UserInfoBean userInfoBean = JsonUtils.GsonToBean(bean, UserInfoBean.class);
            UserInfoBean.RespBean.ObjBean obj = userInfoBean.resp.obj;

            tv_phone.setText(obj.phone);
            tv_name.setText(obj.name);
            Glide.with(mContext).load(obj.head_img).apply(BasesActivity.mCircleRequestOptions).into(iv_image_header);

            // amount and bankCount are Strings, so setText takes them as text; an int passed here
            // would be treated as a string resource id.
            tv_balance.setText(obj.amount);
            tv_bank_amount.setText(obj.bankCount);

            // Stored in UrlContent so onClick's authentication checks use the value just loaded.
            UrlContent.AUTH_STATUS = obj.auth_status;
            // An empty branch_code leaves the current BRANCH_CODE as it was. A non-empty one is
            // written to SPUtils only when it differs from the cached value, and is then cached in
            // UrlContent.
            if (!TextUtils.isEmpty(obj.branch_code)) {
                if (!UrlContent.BRANCH_CODE.equals(obj.branch_code)) {
                    SPUtils.put(mContext, "branch_code", obj.branch_code);
                }
                UrlContent.BRANCH_CODE = obj.branch_code;
            }
            // auth_status is written to SPUtils on every successful load, unlike branch_code,
            // which is only written when it changes.
            SPUtils.put(mActivity, "auth_status", obj.auth_status);
            UrlContent.USER_NAME = obj.name;
            UrlContent.USER_PHONE = obj.phone;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing stops RxBus LoginBean events from calling refresh on a fragment whose
        // views are gone.
        if (mSubscribe != null) {
            if (!mSubscribe.isUnsubscribed()) {
                mSubscribe.unsubscribe();
            }
        }
    }
}
