/*
 * Runs the shipper's order-entry screen: it loads vehicle types into a tab-and-pager selector,
 * collects an origin and up to five destinations, and asks the shipper service for a freight price
 * whenever the route or vehicle changes. A destination list is shared by mPlaceOrderBean and
 * AddSiteAdapter, so adapter edits and bean edits must stay on the same list instance. Each
 * address, route and confirmation screen is opened with startActivityForResult, and
 * onActivityResult folds its result back in before calling calculateFreight. Responses arrive
 * through the BaseView callbacks (success, refresh, loadMore, others). placeOrder is reached only
 * through the time picker in timerSelector and passes the assembled bean to the confirmation
 * screen.
 */
package com.sollaro.faqi_shipper.home.place_order;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BaseModel;
import com.sollaro.faqi_shipper.bases.BaseModelImpl;
import com.sollaro.faqi_shipper.bases.BasePopupWindow;
import com.sollaro.faqi_shipper.bases.BasePresenterImpl;
import com.sollaro.faqi_shipper.bases.BaseView;
import com.sollaro.faqi_shipper.bases.BasesActivity;
import com.sollaro.faqi_shipper.bases.BasesFragment;
import com.sollaro.faqi_shipper.common.UrlContent;
import com.sollaro.faqi_shipper.home.MainActivity;
import com.sollaro.faqi_shipper.home.UploadBean;
import com.sollaro.faqi_shipper.home.my.NotificationMessageActivity;
import com.sollaro.faqi_shipper.home.my.login_register.UserAgreementBean;
import com.sollaro.faqi_shipper.home.order.AgainOrderBean;
import com.sollaro.faqi_shipper.home.place_order.common_route.CommonRouteActivity;
import com.sollaro.faqi_shipper.home.place_order.common_route.CommonRouteBean;
import com.sollaro.faqi_shipper.home.place_order.less_order.CommonSiteActivity;
import com.sollaro.faqi_shipper.home.place_order.less_order.LessOrderActivity;
import com.sollaro.faqi_shipper.home.place_order.less_order.LongiLatiBean;
import com.sollaro.faqi_shipper.home.place_order.picker.OptionsPickerBuilder;
import com.sollaro.faqi_shipper.home.place_order.picker.OptionsPickerView;
import com.sollaro.faqi_shipper.home.place_order.price_detail.PopupWindowShare;
import com.sollaro.faqi_shipper.home.place_order.price_detail.PopupWindowTransportationBean;
import com.sollaro.faqi_shipper.home.place_order.price_detail.PriceDetailActivity;
import com.sollaro.faqi_shipper.map.ChooseAddressActivity;
import com.sollaro.faqi_shipper.tools.AppUtils;
import com.sollaro.faqi_shipper.tools.JsonUtils;
import com.sollaro.faqi_shipper.tools.RxBus;
import com.sollaro.faqi_shipper.tools.SPUtils;
import com.sollaro.faqi_shipper.tools.ViewUtils;
import com.sollaro.faqi_shipper.wxapi.Util;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Implements BaseView<String> so BasePresenterImpl can hand back raw JSON; each callback parses it
 * into its own bean type before touching the views or mPlaceOrderBean.
 */
public class PlaceOrderFragment extends BasesFragment implements BaseView<String> {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.iv_left)
    ImageView iv_left;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tv_weight)
    TextView tv_weight;
    @BindView(R.id.tv_volume)
    TextView tv_volume;
    @BindView(R.id.tv_vehicle_info)
    TextView tv_vehicle_info;
    @BindView(R.id.tv_freight)
    TextView tv_freight;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.tv_address1)
    TextView tv_address1;
    @BindView(R.id.tv_address2)
    TextView tv_address2;
    @BindView(R.id.tv_common_route)
    TextView tv_common_route;
    @BindView(R.id.tv_detail)
    TextView tv_detail;
    @BindView(R.id.radio_group)
    RadioGroup radio_group;
    @BindView(R.id.rb_left)
    RadioButton rb_left;
    @BindView(R.id.rb_right)
    RadioButton rb_right;
    @BindView(R.id.tv_site1)
    TextView tv_site1;
    @BindView(R.id.tv_site2)
    TextView tv_site2;
    @BindView(R.id.scroll_view)
    NestedScrollView mScrollView;
    @BindView(R.id.iv_left_image)
    ImageView iv_left_image;
    @BindView(R.id.iv_right_image)
    ImageView iv_right_image;
    @BindView(R.id.tv_count)
    public TextView tv_count;

    /**
     * Reused for every startActivityForResult here; only the Intent just built is read, so sharing
     * one field carries no state between screens.
     */
    private Intent intent;
    private BasePresenterImpl mPresenter;
    /**
     * Order under construction; it is replaced wholesale by clearData, by a re-order event and by
     * the confirmation screen's result, so nothing should hold a reference to it across those
     * events.
     */
    private PlaceOrderBean mPlaceOrderBean;
    /**
     * Vehicle types from the last successful vehicleType response; null until then, and index 0 is
     * the default vehicle used after a reset.
     */
    private List<VehicleTypeBean.RespBean.ListBean> mList;
    private PopupWindowTransportationType mPopupWindowTransportationType;
    private PopupWindowShare mPopupWindowShare;
    private Subscription mSubscribe;
    private AddSiteAdapter mAddSiteAdapter;
    /**
     * Origin entry; isInfo is 0 until an address has been chosen and 1 afterwards, which
     * calculateFreight and placeOrder check before doing anything.
     */
    private PlaceOrderBean.DetailList mInfo1;
    /**
     * Index of the pager page on screen, used by the left and right arrows to step one vehicle at
     * a time.
     */
    private int page = 0;
    /**
     * 0 shows the common-route entry, and 1 (the 零担 mode, per the toasts) shows the price-detail
     * entry and sums per-destination costs instead of asking for a distance price; -1 makes a
     * destination tap open the transport-type popup first.
     */
    private int TRANSPORTATION_TYPE = 0; //运输方式
    /**
     * Index picked in pvOptions1, stored as a string, so the first option gives "0".
     */
    private String isRealTime = "0"; //是否实时
    private OptionsPickerView<String> pvOptions;
    private OptionsPickerView<String> pvOptions1;
    /**
     * WeChat share scene, set just before each share request is built.
     */
    private int WX_SHARE = 0;
    /**
     * Image URL for QQ shares, filled by loadMore after the share button requests branch details;
     * left empty, the QQ share is sent without an image.
     */
    private String mShipperUrl = "";

    /**
     * One ImageView per vehicle type, in mList order; CarInfoAdapter serves these same views as
     * pages.
     */
    private ArrayList<ImageView> mImageViews;

    private AlertDialog mDialog;

    /**
     * Origin followed by each filled destination, rebuilt on every calculateFreight call and sent
     * as JSON.
     */
    private ArrayList<LongiLatiBean> mListTude = new ArrayList<>();
    private RouteSearch routeSearch;

    /**
     * Holder class: the static field is created on the first getInstance call, so every caller
     * gets the same fragment object.
     */
    private static class Instance {
        static PlaceOrderFragment mPlaceOrderFragment = new PlaceOrderFragment();
    }

    public static PlaceOrderFragment getInstance() {
        return Instance.mPlaceOrderFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_place_order;
    }

    @Override
    public void initView() {
        // Popups must exist before adapterClick's listeners and onClick can show them.
        popupWindow();

        // Starts with no origin, so isInfo is 0 and freight is not requested until an address is
        // picked.
        mInfo1 = new PlaceOrderBean.DetailList();
        TRANSPORTATION_TYPE = 0;

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // One presenter serves all requests; which callback runs depends on the type passed with
        // each request.
        mPresenter = new BasePresenterImpl(mContext, this, new BaseModelImpl());
        pageRefresh();

        // Re-order events carry the earlier order as JSON; an empty payload only reloads the
        // vehicle types.
        mSubscribe = RxBus.getInstance().toObserverable(AgainOrderBean.class).subscribe(new Action1<AgainOrderBean>() {
            @Override
            public void call(AgainOrderBean againOrderBean) {

                String orderBean = againOrderBean.orderBean;

                if (!TextUtils.isEmpty(orderBean)) {
                    // Switches MainActivity to this tab so the restored order is visible.
                    MainActivity activity = (MainActivity) mActivity;
                    activity.rb_1.performClick();
                    // Backslashes are stripped so escaped JSON can be parsed by Gson.
                    String replace = orderBean.replace("\\", "");
                    mPlaceOrderBean = JsonUtils.GsonToBean(replace, PlaceOrderBean.class);
                    TRANSPORTATION_TYPE = Integer.valueOf(mPlaceOrderBean.transportType);

                    // Clicking the radio button can fire the radio group listener, which runs
                    // clearData and replaces mPlaceOrderBean; the JSON is therefore parsed again
                    // below so the restored values survive that reset.
                    if (TRANSPORTATION_TYPE == 0) {
                        rb_left.performClick();
                    } else {
                        rb_right.performClick();
                    }

                    mPlaceOrderBean = JsonUtils.GsonToBean(replace, PlaceOrderBean.class);
                    // The stored order keeps the origin in top-level fields, so they are copied
                    // back into the origin entry the screen edits.
                    mInfo1.deliveryAddressName = mPlaceOrderBean.locationName;
                    mInfo1.deliveryAddress = mPlaceOrderBean.location;
                    mInfo1.longitude = mPlaceOrderBean.longitude;
                    mInfo1.latitude = mPlaceOrderBean.latitude;
                    mInfo1.consigneeName = mPlaceOrderBean.linkName;
                    mInfo1.consigneePhone = mPlaceOrderBean.linkPhone;
                    mInfo1.isInfo = 1;

                    // Every restored destination is marked as filled, so the add button accepts a
                    // new row after them and calculateFreight includes all of them.
                    for (int i = 0; i < mPlaceOrderBean.detailList.size(); i++) {
                        mPlaceOrderBean.detailList.get(i).isInfo = 1;
                    }
                    tv_site1.setText(mInfo1.deliveryAddressName);
                    tv_address1.setText(mInfo1.deliveryAddress);
                    tv_freight.setText(" ¥ " + mPlaceOrderBean.upstreamCost);
                    tv_address1.setVisibility(View.VISIBLE);
                    mAddSiteAdapter.setNewData(mPlaceOrderBean.detailList);
                    // The pager is about to show page 0, so the order's vehicle type is set to the
                    // first vehicle to match it.
                    mPlaceOrderBean.vehicleType = mList.get(0).name;
                    // Per-destination costs are zeroed in mode 1, so placeOrder refuses the order
                    // ("请重新进入零担计算运费") until each destination is priced again.
                    if (mPlaceOrderBean.transportType.equals("1")) {
                        for (int i = 0; i < mPlaceOrderBean.detailList.size(); i++) {
                            mPlaceOrderBean.detailList.get(i).upstreamCost = "0";
                        }
                    }

                    // setCurrentItem(0) on a pager already at page 0 raises no page-selected
                    // event, so freight is computed directly there; on any other page,
                    // onPageSelected does it.
                    if (mViewPager.getCurrentItem() == 0) {
                        calculateFreight();
                    } else {
                        mViewPager.setCurrentItem(0);
                    }

                    checkbox.setChecked(mPlaceOrderBean.preciseModel.equals("1"));

                } else {
                    pageRefresh();
                }
            }
        });

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // preciseModel is "1" when checked; unchecking shows a note that pushing more
                // vehicle types can send a vehicle that differs from the one chosen.
                mPlaceOrderBean.preciseModel = isChecked ? "1" : "0";
                if (!isChecked) {
                    toastShow("友情提示：推送更多车型可以提高被接单的几率和速度，但承运的车辆可能与所选车型不符。");
                }
            }
        });

        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int radioGroupID) {
                // Switching transport type swaps the common-route and detail entries and discards
                // the current route, because costs from one mode don't carry over to the other.
                switch (radioGroupID) {
                    case R.id.rb_left:
                        tv_common_route.setVisibility(View.VISIBLE);
                        tv_detail.setVisibility(View.GONE);
                        TRANSPORTATION_TYPE = 0;
                        break;
                    case R.id.rb_right:
                        tv_common_route.setVisibility(View.GONE);
                        tv_detail.setVisibility(View.VISIBLE);
                        TRANSPORTATION_TYPE = 1;
                        break;
                }
                clearData();
                mPlaceOrderBean.transportType = TRANSPORTATION_TYPE + "";
            }
        });

        // The default order is built after the listeners are registered, and it must exist before
        // adapterClick, which hands its detailList to the adapter.
        mPlaceOrderBean = new PlaceOrderBean();
        mPlaceOrderBean.detailList = new ArrayList<>();
        // The list always starts with one empty destination row for the user to tap.
        mPlaceOrderBean.detailList.add(new PlaceOrderBean.DetailList());
        mPlaceOrderBean.branchCode = UrlContent.BRANCH_CODE;
        mPlaceOrderBean.preciseModel = "0";
        mPlaceOrderBean.transportType = TRANSPORTATION_TYPE + "";

        adapterClick();
    }

    private void popupWindow() {
        mPopupWindowTransportationType = new PopupWindowTransportationType(mActivity);
        mPopupWindowShare = new PopupWindowShare(mActivity);
        // The transport-type popup returns the chosen mode; when it was opened from the
        // common-route entry (bean.type 1) and mode 0 was picked, it goes on to open the
        // common-route list with request code 113.
        mPopupWindowTransportationType.setClickListener(new BasePopupWindow.ClickListener() {
            @Override
            public void onClickListener(Object object) {
                PopupWindowTransportationBean bean = (PopupWindowTransportationBean) object;
                TRANSPORTATION_TYPE = bean.selector_type;
                if (TRANSPORTATION_TYPE == 0) {
                    tv_detail.setVisibility(View.GONE);
                } else {
                    tv_detail.setVisibility(View.VISIBLE);
                }
                mPlaceOrderBean.transportType = bean.selector_type + "";
                if (bean.type == 1) {
                    if (TRANSPORTATION_TYPE == 0) {
                        intent = new Intent(mContext, CommonRouteActivity.class);
                        startActivityForResult(intent, 113);
                    }
                }
            }
        });
        mPopupWindowShare.setClickListener(new BasePopupWindow.ClickListener() {
            @Override
            public void onClickListener(Object object) {
                // "0" has no break, so it sets the chat scene and then runs the "1" branch; that
                // branch overrides the scene with the timeline scene only when the choice was "1".
                switch (object.toString()) {
                    case "0":
                        WX_SHARE = SendMessageToWX.Req.WXSceneSession;
                    case "1": //微信分享
                        if (MainActivity.api != null && MainActivity.api.isWXAppInstalled()) {
                            if (object.toString().equals("1")) {
                                WX_SHARE = SendMessageToWX.Req.WXSceneTimeline;
                            }
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = "http://api.shipper-service.example/api/v1/branch/sharePage?branchCode=" + UrlContent.BRANCH_CODE + "&type=0";

                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.title = AppUtils.getAppName(mContext);
                            msg.description = "实时货源发布，快速接单反馈";
                            // Thumbnail comes from the app icon, packed into the WeChat message by
                            // Util.bmpToByteArray.
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), getIcon());
                            msg.thumbData = Util.bmpToByteArray(bitmap, true);

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // Transaction id is "webpage" followed by the current milliseconds, so
                            // successive requests get distinct ids.
                            req.transaction = buildTransaction("webpage");
                            req.message = msg;
                            req.scene = WX_SHARE;
                            MainActivity.api.sendReq(req);
                        } else {
                            toastShow("暂不支持微信分享");
                        }
                        break;
                    case "3":
                        break;
                    case "2": //QQ分享
                        onClickShare();
                        break;
                }
            }
        });
    }

    private void onClickShare() {
        Bundle params = new Bundle();
        // Bundle keys and values follow the Tencent QQ share API; the share link uses the same
        // branchCode as the WeChat share.
        params.putInt("req_type", 1);
        params.putString("title", AppUtils.getAppName(mContext));
        params.putString("summary", "实时货源发布，快速接单反馈");
        params.putString("targetUrl", "http://api.shipper-service.example/api/v1/branch/sharePage?branchCode=" + UrlContent.BRANCH_CODE + "&type=0");
        if (!TextUtils.isEmpty(mShipperUrl)) {
            params.putString("imageUrl", mShipperUrl);
        }
        // Callback results are ignored; the share outcome is not reflected on this screen.
        MainActivity.mTencent.shareToQQ(mActivity, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {

            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void pageRefresh() {

        // mParams is shared by every request in this fragment, so each request clears it before
        // adding its own keys.
        mParams.clear();
        mParams.put("branchCode", UrlContent.BRANCH_CODE);
        // Vehicle types are fetched per branch and handled in success.
        mPresenter.getPostData("http://api.shipper-service.example/api/v1/common/vehicleType", mParams, BaseModel.DEFAULT_TYPE);
    }

    private void calculateDistance() {
        routeSearch = new RouteSearch(mContext);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
                // The first suggested path is used; distance is converted from metres to km and
                // rounded to one decimal, e.g. 12345 m gives 12.345, stored as "12.3".
                DrivePath drivePath = driveRouteResult.getPaths().get(0);
                float distance = drivePath.getDistance() / 1000;
                double roundedDistance = new BigDecimal(distance).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                mPlaceOrderBean.allDistance = roundedDistance + "";

                // In mode 1 only the rounded distance is stored; other modes also ask the price
                // service, sending the unrounded km value and the destination count.
                if (!mPlaceOrderBean.transportType.equals("1")) {
                    mParams.clear();
                    mParams.put("distance", distance);
                    mParams.put("points", mPlaceOrderBean.detailList.size());
                    mParams.put("priceItem", "02");
                    mParams.put("priceType", mPlaceOrderBean.vehicleType);
                    mPresenter.getPostData("http://api.shipper-service.example/api/v1/priceStructure/calMainPriceByDistance", mParams, BaseModel.REFRESH_TYPE);
                }
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }
        });
    }

    private void adapterClick() {
        // Options for pvOptions1 come from the mode_transportation string array; only the chosen
        // index is kept.
        final String[] stringArray = mActivity.getResources().getStringArray(R.array.mode_transportation);
        List<String> list = Arrays.asList(stringArray);

        pvOptions1 = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                isRealTime = options1 + "";
            }
        })
                .setContentTextSize(18)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0, 0)
                .setBgColor(getResources().getColor(R.color.white))
                .setTitleBgColor(getResources().getColor(R.color.defaulterColor))
                .setCancelColor(Color.WHITE)
                .setSubmitColor(Color.WHITE)
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setBackgroundId(0)
                .build();

        pvOptions1.setPicker(list);

        // Confirming the reset dialog calls clearData; cancel only closes it.
        mDialog = new AlertDialog.Builder(mActivity)
                .setTitle("提示")
                .setMessage("确定要重置数据吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearData();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();

        // The adapter gets mPlaceOrderBean.detailList itself, so adapter add and remove operations
        // also change the order's list.
        mAddSiteAdapter = new AddSiteAdapter(mPlaceOrderBean.detailList);
        mRecyclerView.setAdapter(mAddSiteAdapter);
        mAddSiteAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Every row action first requires a logged-in, verified user; status() shows the
                // prompt and this listener just returns.
                if (status()) return;
                switch (view.getId()) {
                    case R.id.iv_add: //添加
                        // Caps destinations at five and only allows a new row once the last one
                        // has an address, so at most one empty row exists and it is always last.
                        if (mPlaceOrderBean.detailList.size() >= 5) {
                            toastShow("最多添加5个目的地");
                            return;
                        }
                        if (mPlaceOrderBean.detailList.get(mPlaceOrderBean.detailList.size() - 1).isInfo == 0) {
                            toastShow("目的地需要逐个添加");
                            return;
                        }
                        mAddSiteAdapter.addData(new PlaceOrderBean.DetailList());
                        break;
                    case R.id.iv_remove: //移除
                        mAddSiteAdapter.remove(position);
                        // Reassigned from the adapter so the bean keeps pointing at the list the
                        // adapter now holds, then the price is redone for the shorter route.
                        mPlaceOrderBean.detailList = adapter.getData();
                        calculateFreight();
                        break;
                }
            }
        });

        mAddSiteAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (status()) return;
                // Destinations can't be chosen before the origin, because mode 1 needs the origin
                // coordinates.
                if (mInfo1.isInfo == 0) {
                    toastShow("请选择始发地");
                    return;
                }

                switch (TRANSPORTATION_TYPE) {
                    case -1:
                        mPopupWindowTransportationType.showPop(mTabLayout, 0);
                        break;
                    case 0: {
                        List<PlaceOrderBean.DetailList> data = adapter.getData();
                        PlaceOrderBean.DetailList detailList = data.get(position);
                        intent = new Intent(mContext, ChooseAddressActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("info", detailList);
                        // Request code is 200 plus the row index, e.g. row 2 returns as 202, which
                        // onActivityResult turns back into the row to replace.
                        startActivityForResult(intent, position + 200);
                        break;
                    }
                    case 1: {
                        List<PlaceOrderBean.DetailList> data = adapter.getData();
                        PlaceOrderBean.DetailList detailList = data.get(position);
                        intent = new Intent(mContext, LessOrderActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("info", detailList);
                        // Origin coordinates are passed as strings so the less-than-truckload
                        // screen can work from the departure point.
                        intent.putExtra("longitude", mInfo1.longitude + "");
                        intent.putExtra("latitude", mInfo1.latitude + "");
                        startActivityForResult(intent, position + 200);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Returns true when the action must stop: no user code opens the login prompt, and an empty or
     * non-3 AUTH_STATUS opens the verification prompt, e.g. "2" blocks.
     */
    private boolean status() {
        boolean status = false;
        if (TextUtils.isEmpty(UrlContent.USER_CODE)) {
            loginStatus();
            status = true;
        } else if (TextUtils.isEmpty(UrlContent.AUTH_STATUS) || Integer.valueOf(UrlContent.AUTH_STATUS) != 3) {
            authStatus();
            status = true;
        }
        return status;
    }

    @Override
    public void success(String content) {
        // Parses the vehicle-type list; an empty or missing list leaves the selector and the
        // default vehicle untouched.
        VehicleTypeBean vehicleTypeBean = JsonUtils.GsonToBean(content, VehicleTypeBean.class);
        mList = vehicleTypeBean.resp.list;

        if (mList == null || mList.isEmpty()) return;

        // The first vehicle is selected by default, so its weight, size and volume fill the info
        // row and the left arrow starts hidden.
        mPlaceOrderBean.vehicleType = mList.get(0).name;
        tv_weight.setText(mList.get(0).loadWeight + "kg");
        tv_vehicle_info.setText(mList.get(0).length);
        tv_volume.setText(mList.get(0).loadVolume + "方");
        page = 0;
        iv_left.setVisibility(View.GONE);
        iv_right.setVisibility(View.VISIBLE);

        mImageViews = new ArrayList<>();

        // Up to three vehicles fill the tab width; four or more make the tabs scrollable.
        if (mList.size() <= 3) {
            mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        for (int i = 0; i < mList.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(mList.get(i).name));
            ImageView imageView = new ImageView(mContext);
            // Each vehicle image is loaded by Glide with the shared BasesActivity options into its
            // own ImageView, which becomes that vehicle's pager page.
            Glide.with(mContext).load(mList.get(i).vehicleImg).apply(BasesActivity.mOptions).into(imageView);
            mImageViews.add(imageView);
        }

        mTabLayout.setupWithViewPager(mViewPager);

        // Posted so the indicator is adjusted after the tabs have been laid out.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.setIndicator(mTabLayout, 20, 20);
            }
        });

        mViewPager.setAdapter(new CarInfoAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                page = i;
                // Arrows hide at the ends: page 0 hides the left one and the last page hides the
                // right one, so page - 1 and page + 1 stay in range.
                iv_left.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
                iv_right.setVisibility(i == mImageViews.size() - 1 ? View.GONE : View.VISIBLE);

                tv_weight.setText(mList.get(i).loadWeight + "kg");
                tv_vehicle_info.setText(mList.get(i).length);
                tv_volume.setText(mList.get(i).loadVolume + "方");
                // Changing the vehicle changes the price type sent with the distance price
                // request, so freight is recomputed.
                mPlaceOrderBean.vehicleType = mList.get(i).name;

                calculateFreight();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void refresh(String content) {
        // Freight response: fee goes to the display and the order, and the returned distance
        // replaces allDistance.
        FreightBean freightBean = JsonUtils.GsonToBean(content, FreightBean.class);

        tv_freight.setText(" ¥ " + freightBean.resp.obj.fee);
        mPlaceOrderBean.upstreamCost = freightBean.resp.obj.fee;
        mPlaceOrderBean.allDistance = freightBean.resp.obj.distance;
    }

    @Override
    public void loadMore(String content) {

        // Branch details fetched when the share popup opens; only shipperUrl is kept, for the QQ
        // share image.
        UserAgreementBean bean = JsonUtils.GsonToBean(content, UserAgreementBean.class);
        mShipperUrl = bean.resp.obj.shipperUrl;
    }

    @Override
    public void failed(String content) {

    }

    @Override
    public void others(String content, int flag) {

        // All-distance response from mode 1; a response that fails to parse is logged and leaves
        // allDistance unchanged.
        try {
            UploadBean uploadBean = JsonUtils.GsonToBean(content, UploadBean.class);
            mPlaceOrderBean.allDistance = uploadBean.resp.obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @OnClick({2131296435, 2131296444, 2131296415, 2131296474, 2131296476, 2131296757, 2131296694, 2131296713,
            2131296445, 2131296436, 2131296780, 2131296725, 2131296423})
    public void onClick(View view) {
        super.onClick(view);
        // The message icon skips the login and verification check; every other button needs
        // status() to pass.
        if (view.getId() != R.id.iv_right_image && status()) return;
        switch (view.getId()) {
            case R.id.tv_common_route:
                // Outside mode 0 the transport-type popup opens in its common-route form, and
                // picking mode 0 there leads on to the route list.
                if (TRANSPORTATION_TYPE != 0) {
                    mPopupWindowTransportationType.showPop(mTabLayout, 1);
                } else {
                    intent = new Intent(mContext, CommonRouteActivity.class);
                    startActivityForResult(intent, 113);
                }
                break;
            case R.id.tv_reset: //重置
                mDialog.show();
                break;
            case R.id.iv_right_image: //消息
                openActivity(NotificationMessageActivity.class);
                break;
            case R.id.iv_left_image: //分享
                mPopupWindowShare.setAnimationStyle(R.style.popup_anim);
                mPopupWindowShare.showAtLocation(iv_right, Gravity.BOTTOM, 0, 0);

                // Branch details are requested each time the share popup opens, so mShipperUrl is
                // ready for a QQ share.
                mParams.clear();
                mParams.put("branchCode", UrlContent.BRANCH_CODE);
                mPresenter.getData("http://api.shipper-service.example/api/v1/branch/branchSite", mParams, BaseModel.LOADING_MORE_TYPE);
                break;
            case R.id.tv_now: //马上用车
                pvOptions1.show();
                break;
            case R.id.ll_departure: //出发地修改
                // Origin changes are blocked once any destination has chargeMode 2, since its
                // price was worked out from the existing origin; only a reset clears this.
                for (int i = 0; i < mPlaceOrderBean.detailList.size(); i++) {
                    if (mPlaceOrderBean.detailList.get(i).chargeMode == 2) {
                        toastShow("禁止更改，重新选择将造成的里程计费错误。如需更改请重置数据");
                        return;
                    }
                }
                intent = new Intent(mContext, ChooseAddressActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("info", mInfo1);
                // Request code 101 marks an origin result, whether it comes from the address
                // chooser or the saved-site list.
                startActivityForResult(intent, 101);
                break;
            case R.id.iv_default_site: //默认位置选择
                for (int i = 0; i < mPlaceOrderBean.detailList.size(); i++) {
                    if (mPlaceOrderBean.detailList.get(i).chargeMode == 2) {
                        toastShow("禁止更改，重新选择将造成的里程计费错误。如需更改请重置数据");
                        return;
                    }
                }
                intent = new Intent(mActivity, CommonSiteActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 101);
                break;
            case R.id.iv_left: //左切换车型
                mViewPager.setCurrentItem(page - 1);
                break;
            case R.id.iv_right: //右切换车型
                mViewPager.setCurrentItem(page + 1);
                break;
            case R.id.tv_detail: //明细
                // The detail screen gets the current order bean as a Serializable.
                mBundle.clear();
                mBundle.putSerializable("bean", mPlaceOrderBean);
                openActivity(PriceDetailActivity.class, mBundle);
                break;
            case R.id.tv_appointment: //立即约车
                timerSelector();
                break;
        }
    }

    /**
     * Appends the current milliseconds to the type, or uses the milliseconds alone when type is
     * null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void placeOrder(String time) {
        // Checks run in order: origin chosen, first destination chosen, then in mode 1 a non-"0"
        // cost for every destination.
        if (mInfo1.isInfo == 0) {
            toastShow("请选择始发地");
            return;
        }
        if (mPlaceOrderBean.detailList.get(0).isInfo == 0) {
            toastShow("请选择目的地");
            return;
        }

        if (mPlaceOrderBean.transportType.equals("1")) {
            for (int i = 0; i < mPlaceOrderBean.detailList.size(); i++) {
                if (mPlaceOrderBean.detailList.get(i).upstreamCost.equals("0")) {
                    toastShow("请重新进入零担计算运费");
                    return;
                }
            }
        }

        // Origin fields are copied into the order's top-level fields, the same fields a re-order
        // event reads back.
        mPlaceOrderBean.locationName = mInfo1.deliveryAddressName;
        mPlaceOrderBean.location = mInfo1.deliveryAddress;
        mPlaceOrderBean.longitude = mInfo1.longitude;
        mPlaceOrderBean.latitude = mInfo1.latitude;
        mPlaceOrderBean.linkName = mInfo1.consigneeName;
        mPlaceOrderBean.linkPhone = mInfo1.consigneePhone;
        mPlaceOrderBean.reserveTime = time;
        mPlaceOrderBean.isRealTime = isRealTime;

        // Drops an empty trailing row through the adapter, which shares the list, so the order
        // sent holds only filled destinations.
        if (mPlaceOrderBean.detailList.get(mPlaceOrderBean.detailList.size() - 1).isInfo == 0) {
            mAddSiteAdapter.remove(mPlaceOrderBean.detailList.size() - 1);
        }

        double collection = 0;
        // Sums cash-on-delivery amounts, counting empty ones as zero, e.g. "100", "" and "50.5"
        // give "150.5".
        for (int i = 0; i < mPlaceOrderBean.detailList.size(); i++) {
            if (TextUtils.isEmpty(mPlaceOrderBean.detailList.get(i).collectionDelivery)) {
                collection = collection + 0;
            } else {
                collection = collection + Double.valueOf(mPlaceOrderBean.detailList.get(i).collectionDelivery);
            }
        }

        mPlaceOrderBean.preciseModel = checkbox.isChecked() ? "1" : "0";
        mPlaceOrderBean.collectionDelivery = collection + "";
        // The last destination's name becomes the order's destination.
        mPlaceOrderBean.destination = mPlaceOrderBean.detailList.get(mPlaceOrderBean.detailList.size() - 1).deliveryAddressName;

        Intent intent = new Intent(mContext, OrderConfirmationActivity.class);
        intent.putExtra("bean", mPlaceOrderBean);
        startActivityForResult(intent, 105);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode first, because each screen's result code says what data it
        // returned; requestCode then tells origin from destination rows.
        switch (resultCode) {
            case ChooseAddressActivity.CHOOSE_ADDRESS_CODE:
                switch (requestCode) {
                    case 101:
                        tv_address1.setVisibility(View.VISIBLE);
                        mInfo1 = (PlaceOrderBean.DetailList) data.getSerializableExtra("info");
                        tv_site1.setText(mInfo1.deliveryAddressName);
                        tv_address1.setText(mInfo1.deliveryAddress);
                        break;
                }

                // Codes from 200 up are destination rows: 203 replaces row 3 with the chosen
                // address.
                if (requestCode >= 200) {
                    int position = requestCode - 200;
                    PlaceOrderBean.DetailList info = (PlaceOrderBean.DetailList) data.getSerializableExtra("info");

                    mAddSiteAdapter.setData(position, info);
                    // Resynced so the bean and adapter keep sharing one list.
                    mPlaceOrderBean.detailList = mAddSiteAdapter.getData();
                }

                calculateFreight();
                break;
            case CommonRouteActivity.COMMON_ROUTE_CODE:
                // The saved route replaces the whole route: its first point becomes the origin and
                // the rest become destinations, e.g. a three-point route gives an origin and two
                // destinations.
                mPlaceOrderBean.detailList.clear();

                CommonRouteBean.ListBean listBean = (CommonRouteBean.ListBean) data.getSerializableExtra("listBean");
                List<CommonRouteBean.RoutelineList> routelineList = listBean.routelineList;
                for (int i = 0; i < routelineList.size(); i++) {
                    PlaceOrderBean.DetailList detailList = new PlaceOrderBean.DetailList();
                    detailList.consigneeName = routelineList.get(i).linkMan;
                    detailList.consigneePhone = routelineList.get(i).linkPhone;
                    detailList.deliveryAddressName = routelineList.get(i).addressName;
                    detailList.deliveryAddress = routelineList.get(i).address;
                    detailList.longitude = Double.valueOf(routelineList.get(i).longitude);
                    detailList.latitude = Double.valueOf(routelineList.get(i).latitude);
                    detailList.isInfo = 1; //1为点击处，0为添加处
                    mPlaceOrderBean.detailList.add(detailList);
                }

                mInfo1 = mPlaceOrderBean.detailList.get(0);
                tv_address1.setVisibility(View.VISIBLE);
                tv_site1.setText(mInfo1.deliveryAddressName);
                tv_address1.setText(mInfo1.deliveryAddress);
                // The origin is removed from the destination list, which is then shown in the
                // adapter.
                mPlaceOrderBean.detailList.remove(mInfo1);
                mAddSiteAdapter.setNewData(mPlaceOrderBean.detailList);

                calculateFreight();
                break;
            case OrderConfirmationActivity.ORDER_PLACED_CODE:
                // An order was placed, so the form is reset.
                clearData();
                break;
            case OrderConfirmationActivity.ORDER_CONFIRMATION_CODE:
                // The confirmation screen sends back its edited bean, which replaces the one here
                // so those edits are kept.
                mPlaceOrderBean = (PlaceOrderBean) data.getSerializableExtra("placeOrderBean");
                break;
        }
    }

    private void clearData() {
        // Resets the order but keeps the selected transport mode; the default vehicle is set only
        // once vehicle types have loaded.
        mPlaceOrderBean = new PlaceOrderBean();
        mPlaceOrderBean.branchCode = UrlContent.BRANCH_CODE;
        if (mList != null && !mList.isEmpty()) {
            mPlaceOrderBean.vehicleType = mList.get(0).name;
        }
        mPlaceOrderBean.detailList = new ArrayList<>();
        mPlaceOrderBean.detailList.add(new PlaceOrderBean.DetailList());
        // Adapter and order get the same new list holding one empty row.
        mAddSiteAdapter.setNewData(mPlaceOrderBean.detailList);
        mInfo1 = new PlaceOrderBean.DetailList();
        mPlaceOrderBean.transportType = TRANSPORTATION_TYPE + "";
        tv_site1.setText("");
        tv_address1.setVisibility(View.GONE);
        tv_site1.setText("");
        tv_freight.setText(" ¥ 0.0元 ");
        // Returns the pager to the first vehicle, matching vehicleType above.
        mViewPager.setCurrentItem(0);
        isRealTime = "0";
    }

    // 起点和各目的地齐全时，按运输方式请求运费或总里程
    private void calculateFreight() {
        if (mPlaceOrderBean.transportType == null) return; // 运输方式
        if (mInfo1 == null || mInfo1.isInfo != 1) return; // 出发地
        if (mPlaceOrderBean.detailList == null || mPlaceOrderBean.detailList.isEmpty()) return; // 目的地
        if (mPlaceOrderBean.detailList.get(0).isInfo == 0) return;

        // Coordinates are rebuilt from the origin and every filled destination, skipping empty
        // rows.
        mListTude.clear();
        mListTude.add(new LongiLatiBean(mInfo1.longitude + "", +mInfo1.latitude + ""));
        for (int i = 0; i < mPlaceOrderBean.detailList.size(); i++) {
            if (mPlaceOrderBean.detailList.get(i).isInfo == 0) continue; // 未选择的目的地
            mListTude.add(new LongiLatiBean(mPlaceOrderBean.detailList.get(i).longitude + "", mPlaceOrderBean.detailList.get(i).latitude + ""));
        }

        String gsonString = JsonUtils.GsonString(mListTude);

        if (!mPlaceOrderBean.transportType.equals("1")) {
            mParams.clear();
            mParams.put("distance", gsonString);
            // points counts destinations only, e.g. origin plus two filled destinations sends 2;
            // the result arrives in refresh.
            mParams.put("points", mListTude.size() - 1);
            mParams.put("priceItem", "02");
            mParams.put("priceType", mPlaceOrderBean.vehicleType);
            mPresenter.getPostData("http://api.shipper-service.example/api/v1/priceStructure/calMainPriceByDistance", mParams, BaseModel.REFRESH_TYPE);
        } else {
            // Mode 1 adds each destination's upstreamCost with BigDecimal so decimal strings sum
            // exactly, e.g. "12.1" and "3.2" give 15.3, then asks only for the total distance
            // under flag 111, handled in others.
            double freight = 0;
            for (int i = 0; i < mPlaceOrderBean.detailList.size(); i++) {
                freight = BigDecimal.valueOf(freight).add(new BigDecimal(mPlaceOrderBean.detailList.get(i).upstreamCost)).doubleValue();
            }
            tv_freight.setText(" ¥ " + freight);
            mPlaceOrderBean.upstreamCost = freight + "";

            mParams.clear();
            mParams.put("distance", gsonString);
            mPresenter.getPostData("http://api.shipper-service.example/api/v1/order/allDistance", mParams, 111);
        }

    }

    /**
     * Serves the prebuilt vehicle ImageViews as pages and vehicle names as page titles; page count
     * follows mImageViews.
     */
    class CarInfoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The stored view is added to the pager and returned as the page key, which
            // isViewFromObject matches by identity.
            container.addView(mImageViews.get(position));
            return mImageViews.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mList.get(position).name;
        }
    }

    private void timerSelector() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        final Date date = calendar.getTime();
        // Five day choices: today, tomorrow, then the next three dates formatted by getDay, e.g.
        // "MM月dd日" strings for days 2 to 4.
        final ArrayList<String> dayList = new ArrayList<>();
        dayList.add("今天");
        dayList.add("明天");

        for (int j = 0; j < 3; j++) {
            dayList.add(getDay(date, j + 2));
        }

        final String[] hour_list = getResources().getStringArray(R.array.hour_list);
        final String[] minute_list = getResources().getStringArray(R.array.minute_list);

        final List<List<String>> hourList = new ArrayList<>();
        ArrayList<String> list1 = new ArrayList<>();
        list1.addAll(Arrays.asList(hour_list));

        for (int j = 0; j < dayList.size(); j++) {
            if (j == 0) {
                ArrayList<String> currentHour = new ArrayList<>();
                // From minute 50 on there is no later ten-minute slot this hour, so today's hours
                // start at the next hour, e.g. at 14:52 they run 15 to 23.
                if (minute >= 50) {
                    hour++;
                }
                // Other days use the full hour_list; today's list holds only the remaining hours,
                // and at 23:50 or later it is empty.
                for (int i = hour; i < 24; i++) {
                    currentHour.add(i + "");
                }
                hourList.add(currentHour);
            } else {
                hourList.add(list1);
            }
        }

        final List<List<List<String>>> minuteList = new ArrayList<>();
        List<String> list_minute_2 = new ArrayList<>();
        list_minute_2.addAll(Arrays.asList(minute_list));

        for (int j = 0; j < dayList.size(); j++) {
            List<List<String>> list_minute_1 = new ArrayList<>();
            for (int d = 0; d < hour_list.length; d++) {
                // Only today's first hour is cut short: the tens digit plus one gives the first
                // slot, e.g. minute 37 gives 40 and 50, a single-digit minute such as 7 gives 10
                // to 50, and minute 52 gives 6, so the full list is used since the hour already
                // moved on.
                if (j == 0 && d == 0) {
                    ArrayList<String> currentMinute = new ArrayList<>();
                    String s = String.valueOf(minute);
                    if (s.length() > 1) {
                        String substring = s.substring(0, 1);
                        minute = Integer.valueOf(substring) + 1;
                    } else {
                        minute = 1;
                    }
                    if (minute >= 6) {
                        list_minute_1.add(list_minute_2);
                    } else {
                        for (int k = minute; k < 6; k++) {
                            currentMinute.add(k + "" + "0");
                        }
                        list_minute_1.add(currentMinute);
                    }
                } else {
                    list_minute_1.add(list_minute_2);
                }
            }
            minuteList.add(list_minute_1);
        }
        // from 23:50 on today has no slot left: the days start at 明天
        final int firstDay = hourList.get(0).isEmpty() ? 1 : 0;
        if (firstDay == 1) {
            dayList.remove(0);
            hourList.remove(0);
            minuteList.remove(0);
        }

        // Choosing a slot marks the order as a reservation; firstDay is added back to the day
        // index, so with today removed index 0 still means tomorrow.
        pvOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                mPlaceOrderBean.isReserve = "1";
                // Builds "yyyy-MM-dd H:m0:00" from the picked day, hour string and minute string,
                // e.g. day index 1 with "9" and "30" gives tomorrow's date, then " 9:30:00".
                placeOrder(getAppointmentDay(date, options1 + firstDay) + " " + hourList.get(options1).get(option2) + ":" + minuteList.get(options1).get(option2).get(options3) + ":00");
            }
        }).setCancelText("现在用车")
                .setSubmitText("预约")
                .setContentTextSize(18)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0, 0)
                .setBgColor(getResources().getColor(R.color.white))
                .setTitleBgColor(getResources().getColor(R.color.defaulterColor))
                .setCancelColor(Color.WHITE)
                .setSubmitColor(Color.WHITE)
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setLabels("", "点", "分")
                .setBackgroundId(0)
                .build();

        pvOptions.setPicker(dayList, hourList, minuteList);
        pvOptions.show();
        // The picker's own click callback places a non-reserved order stamped with the current
        // full date and time.
        pvOptions.setPickerClickListener(new OptionsPickerView.PickerClickListener() {
            @Override
            public void onPickerClickListener() {
                Calendar calendar1 = Calendar.getInstance();
                mPlaceOrderBean.isReserve = "0";
                Date date = calendar1.getTime();
                placeOrder(getDay(date));
            }
        });
    }

    /**
     * Formats the date i days after date as "MM月dd日", used for the day labels.
     */
    public String getDay(Date date, int i) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, i);
        date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        return sdf.format(date);
    }

    /**
     * Formats date as a full "yyyy-MM-dd HH:mm:ss" timestamp for immediate orders.
     */
    public String getDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * Formats the date i days after date as "yyyy-MM-dd", the date part of a reservation time.
     */
    public String getAppointmentDay(Date date, int i) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, i);
        date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unread push count comes from SharedPreferences on each resume; 0 hides the badge.
        int mCount = (int) SPUtils.get(mActivity, "push_count", 0);
        if (mCount > 0) {
            tv_count.setVisibility(View.VISIBLE);
            tv_count.setText(mCount + "");
        } else {
            tv_count.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the AgainOrderBean subscription so events no longer reach the views bound to this
        // fragment.
        if (mSubscribe != null) {
            if (!mSubscribe.isUnsubscribed()) {
                mSubscribe.unsubscribe();
            }
        }
    }
}
