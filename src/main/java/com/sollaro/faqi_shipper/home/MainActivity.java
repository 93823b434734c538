/*
 * Home screen that restores the saved session into UrlContent, sets up WeChat and QQ, and switches
 * three fragments in fl_content from the bottom radio group. Each fragment is added the first time
 * its tab is checked and is only hidden or shown after that, so its views and state survive tab
 * changes. registerWXChat is static and uses sContext, so it only takes effect after initView has
 * run once.
 */
package com.sollaro.faqi_shipper.home;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BasesActivity;
import com.sollaro.faqi_shipper.common.KeyCommon;
import com.sollaro.faqi_shipper.common.UrlContent;
import com.sollaro.faqi_shipper.home.my.MyFragment;
import com.sollaro.faqi_shipper.home.order.OrderFragment;
import com.sollaro.faqi_shipper.home.place_order.PlaceOrderFragment;
import com.sollaro.faqi_shipper.tools.SPUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * desc: 首页：底部三个标签 下单（rb_1）、订单（rb_2）、我的（rb_3），显示/隐藏对应的碎片。
 * 启动时把上次登录保存的会话（user_code、account_sid、branch_code、auth_status）读回 UrlContent。
 */
public class MainActivity extends BasesActivity {

    //QQ 开放平台应用 id（分享到 QQ 用）
    private static final String QQ_APP_ID = "";

    @BindView(R.id.radio_group)
    RadioGroup radio_group;
    @BindView(R.id.rb_1)
    public RadioButton rb_1;
    @BindView(R.id.rb_2)
    public RadioButton rb_2;
    @BindView(R.id.rb_3)
    public RadioButton rb_3;

    //微信（支付、分享）；登录后按网点的 appId 创建，退出登录时置空
    public static IWXAPI api;
    //QQ 分享
    public static Tencent mTencent;
    /**
     * The application context kept for registerWXChat. It outlives this activity, so holding it
     * statically does not keep the activity alive.
     */
    private static Context sContext;

    /**
     * Each stays null until its tab is first chosen, and hideFragment skips the nulls.
     */
    private PlaceOrderFragment mPlaceOrderFragment;
    private OrderFragment mOrderFragment;
    private MyFragment mMyFragment;

    @Override
    protected int getContentViewX() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        sContext = getApplicationContext();
        // The session must be restored before the WeChat check, which reads UrlContent.USER_CODE.
        restoreSession();
        // WeChat is registered only for a logged-in user with a stored app id. Otherwise the
        // static api keeps whatever value it already had.
        String wxAppId = (String) SPUtils.get(this, KeyCommon.WX_APP_ID, "");
        if (!TextUtils.isEmpty(UrlContent.USER_CODE) && !TextUtils.isEmpty(wxAppId)) {
            registerWXChat(wxAppId);
        }
        mTencent = Tencent.createInstance(QQ_APP_ID, sContext);

        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Every existing fragment is hidden first, then the chosen one is added or shown
                // in the same transaction, so only one is visible at a time.
                hideFragment(transaction);
                switch (checkedId) {
                    case R.id.rb_1:
                        if (mPlaceOrderFragment == null) {
                            mPlaceOrderFragment = PlaceOrderFragment.getInstance();
                            transaction.add(R.id.fl_content, mPlaceOrderFragment);
                        } else {
                            transaction.show(mPlaceOrderFragment);
                        }
                        break;
                    case R.id.rb_2:
                        if (mOrderFragment == null) {
                            mOrderFragment = OrderFragment.getInstance();
                            transaction.add(R.id.fl_content, mOrderFragment);
                        } else {
                            transaction.show(mOrderFragment);
                        }
                        break;
                    case R.id.rb_3:
                        if (mMyFragment == null) {
                            mMyFragment = MyFragment.getInstance();
                            transaction.add(R.id.fl_content, mMyFragment);
                        } else {
                            transaction.show(mMyFragment);
                        }
                        break;
                }
                transaction.commit();
            }
        });
        // Checking rb_1 fires the listener set above, which shows the order-placing fragment at
        // start, so the listener must be set before this line.
        rb_1.setChecked(true);
    }

    /**
     * 读回上次登录保存的会话；没有保存时保持 UrlContent 的初始值
     */
    private void restoreSession() {
        // Missing keys give an empty user code and sid, UrlContent.BRANCH for the branch, and 0
        // for the auth status. The casts require that these were stored as strings.
        UrlContent.USER_CODE = (String) SPUtils.get(this, KeyCommon.USER_CODE_KEY, "");
        UrlContent.ACCOUNT_SID = (String) SPUtils.get(this, KeyCommon.ACCOUNT_SID_KEY, "");
        UrlContent.BRANCH_CODE = (String) SPUtils.get(this, KeyCommon.BRANCH_CODE_KEY, UrlContent.BRANCH);
        UrlContent.AUTH_STATUS = (String) SPUtils.get(this, KeyCommon.AUTH_STATUS_KEY, "0");
    }

    private void hideFragment(FragmentTransaction transaction) {
        // The three fragments in a fixed order. Null entries are the ones never opened.
        Fragment[] fragments = {mPlaceOrderFragment, mOrderFragment, mMyFragment};
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
    }

    /**
     * 用网点的微信 appId 注册微信；appId 为空时不支持微信
     */
    public static void registerWXChat(String appId) {
        // An empty id, or a call made before any MainActivity has set sContext, sets api to null
        // so callers can test it.
        if (TextUtils.isEmpty(appId) || sContext == null) {
            api = null;
            return;
        }
        // The true argument asks the SDK to check the app signature, and registerApp then
        // registers the id with WeChat.
        api = WXAPIFactory.createWXAPI(sContext, appId, true);
        api.registerApp(appId);
    }
}
