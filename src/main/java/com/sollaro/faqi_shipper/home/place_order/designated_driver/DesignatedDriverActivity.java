/*
 * Hosts the designated-driver screen. A two-tab TabLayout swaps a driver list and a fleet list
 * inside R.id.fl_layout, and a title-bar action opens a popup that takes a phone number. mPosition
 * is set on each tab change. It picks which fragment is shown and is also sent as driverType when
 * a carrier is saved. The save reply shows the server message and then refreshes the list on the
 * current tab.
 */
package com.sollaro.faqi_shipper.home.place_order.designated_driver;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BaseModel;
import com.sollaro.faqi_shipper.bases.BaseModelImpl;
import com.sollaro.faqi_shipper.bases.BasePopupWindow;
import com.sollaro.faqi_shipper.bases.BasePresenterImpl;
import com.sollaro.faqi_shipper.bases.BaseView;
import com.sollaro.faqi_shipper.bases.BasesActivity;
import com.sollaro.faqi_shipper.common.UrlContent;
import com.sollaro.faqi_shipper.home.BaseBean;
import com.sollaro.faqi_shipper.tools.JsonUtils;

/**
 * 指定司机: tabs 司机 (DriverFragment) and 车队 (MotorcadeFragment). The fragments return the picks
 * to OrderConfirmationActivity with result code 14. "添加" adds a carrier of the shown tab by phone.
 */
public class DesignatedDriverActivity extends BasesActivity implements BaseView<String> {

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.tv_right_text)
    TextView tv_right_text;

    /**
     * The order of the tabs matters: index 0 and index 1 become mPosition, and the save request
     * sends that value as driverType.
     */
    String[] label = {"司机", "车队"};
    /**
     * Each fragment is created only on the first selection of its tab. After that it is kept and
     * only hidden or shown.
     */
    private DriverFragment mDriverFragment;
    private MotorcadeFragment mMotorcadeFragment;
    private PopupWindowAddCarrier mPopupWindowAddCarrier;
    /**
     * Created in initView with this activity as both the context and the view, so request replies
     * come back through the BaseView callbacks below.
     */
    private BasePresenterImpl mPresenter;
    /**
     * 当前标签：0 司机，1 车队（即 driverType）
     */
    private int mPosition = 0;

    @Override
    protected int getContentViewX() {
        return R.layout.activity_designated_driver;
    }

    @Override
    protected void initView() {
        appBar("指定司机");
        tv_right_text.setVisibility(View.VISIBLE);
        tv_right_text.setText("添加");
        mPresenter = new BasePresenterImpl(this, this, new BaseModelImpl());

        // The popup is created once and reused. Its listener receives the entered phone number as
        // the object argument, which is cast to String.
        mPopupWindowAddCarrier = new PopupWindowAddCarrier(this);
        mPopupWindowAddCarrier.setClickListener(new BasePopupWindow.ClickListener() {
            @Override
            public void onClickListener(Object object) {
                // 按手机号添加当前标签的承运人（司机或车队）
                mParams.clear();
                mParams.put("phone", (String) object);
                // driverType is the current tab index. For example, a phone added while the 车队 tab
                // is shown is saved with driverType 1.
                mParams.put("driverType", mPosition);
                mPresenter.getPostData(UrlContent.SAVE_DRIVER_URL, mParams, BaseModel.DEFAULT_TYPE);
            }
        });

        // MODE_FIXED spreads the two tabs evenly over the bar width instead of letting them
        // scroll.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The listener is registered before the tabs are added. Adding tab 0 as selected then
        // fires onTabSelected, which builds the driver list on start.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mPosition = tab.getPosition();
                // Every change first hides both fragments that exist, then adds or shows only the
                // chosen one. Each fragment is therefore created once and keeps its list state
                // across switches.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (mDriverFragment != null) {
                    transaction.hide(mDriverFragment);
                }
                if (mMotorcadeFragment != null) {
                    transaction.hide(mMotorcadeFragment);
                }
                switch (mPosition) {
                    case 0:
                        if (mDriverFragment == null) {
                            mDriverFragment = DriverFragment.getInstance();
                            transaction.add(R.id.fl_layout, mDriverFragment);
                        } else {
                            transaction.show(mDriverFragment);
                        }
                        break;
                    case 1:
                        if (mMotorcadeFragment == null) {
                            mMotorcadeFragment = MotorcadeFragment.getInstance();
                            transaction.add(R.id.fl_layout, mMotorcadeFragment);
                        } else {
                            transaction.show(mMotorcadeFragment);
                        }
                        break;
                }
                transaction.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        for (int i = 0; i < label.length; i++) {
            // Only i == 0 is added selected, so the start-up selection is 司机 at position 0.
            mTabLayout.addTab(mTabLayout.newTab().setText(label[i]), i == 0);
        }
    }

    @OnClick({R.id.tv_right_text})
    @Override
    public void onClick(View v) {
        // super.onClick runs first, so the base activity's own click handling still applies before
        // the add action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_right_text:
                // Only shows the popup. The save request is sent later, when the popup calls its
                // listener with a phone number.
                mPopupWindowAddCarrier.showAtLocation(tv_right_text, Gravity.CENTER, 0, 0);
                break;
        }
    }

    @Override
    public void success(String bean) {
        // The reply is parsed as a generic BaseBean, and its message is shown as a toast.
        BaseBean baseBean = JsonUtils.GsonToBean(bean, BaseBean.class);
        toastShow(baseBean.resp.message);
        // 添加成功后刷新当前列表
        if (mPosition == 0) {
            // mDriverFragment exists by now because tab 0 is selected in initView. The fleet
            // fragment exists whenever mPosition is 1, because selecting that tab creates it.
            mDriverFragment.onRefresh();
        } else {
            mMotorcadeFragment.onRefresh();
        }
    }

    @Override
    public void failed(String content) {

    }

    @Override
    public void refresh(String bean) {

    }

    @Override
    public void loadMore(String bean) {

    }

    @Override
    public void others(String bean, int type) {

    }
}
