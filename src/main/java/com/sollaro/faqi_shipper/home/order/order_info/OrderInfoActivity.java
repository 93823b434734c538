/*
 * Shows the details of one shipper order. Header fields are filled from the order summary passed
 * in the launching intent. The activity then posts the main order code to load the stop list and
 * cargo lines, and loads driver info when a driver code is present. success prepends a start entry
 * built by filData to the stop list, so filData has to run before any stop list arrives; that list
 * then drives the stop view, route saving, the map screen and label printing. Printing checks a
 * Bluetooth label printer connection on a ThreadPool task, then sends one TSC label per
 * destination stop, twelve seconds apart, on an RxJava interval. A main-thread Handler turns
 * printer problems into toasts, and onDestroy unregisters the Bluetooth receiver and stops a
 * running print series.
 */
package com.sollaro.faqi_shipper.home.order.order_info;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BaseModel;
import com.sollaro.faqi_shipper.bases.BaseModelImpl;
import com.sollaro.faqi_shipper.bases.BasePopupWindow;
import com.sollaro.faqi_shipper.bases.BasePresenterImpl;
import com.sollaro.faqi_shipper.bases.BaseVIewLoadingAndRefresh;
import com.sollaro.faqi_shipper.bases.BasesActivity;
import com.sollaro.faqi_shipper.home.BaseBean;
import com.sollaro.faqi_shipper.home.order.LogisticsActivity;
import com.sollaro.faqi_shipper.home.order.OrderListBean;
import com.sollaro.faqi_shipper.home.order.abnormal.AbnormalListActivity;
import com.sollaro.faqi_shipper.home.order.order_trace.OrderTraceActivity;
import com.sollaro.faqi_shipper.home.place_order.common_route.AddRouteBean;
import com.sollaro.faqi_shipper.print.BluetoothDeviceActivity;
import com.sollaro.faqi_shipper.print.DeviceConnFactoryManager;
import com.sollaro.faqi_shipper.print.PrintBean;
import com.sollaro.faqi_shipper.print.PrinterCommand;
import com.sollaro.faqi_shipper.print.ThreadPool;
import com.sollaro.faqi_shipper.tools.JsonUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;

/**
 * 订单详情列表
 */
public class OrderInfoActivity extends BasesActivity implements BaseVIewLoadingAndRefresh<String> {


    /**
     * Request code for BluetoothDeviceActivity; onActivityResult acts only on a RESULT_OK reply
     * that carries this code.
     */
    public static final int ORDER_INFO_CODE = 180;

    @BindView(R.id.ll_layout)
    LinearLayout ll_layout;
    @BindView(R.id.ll_cargo_info)
    LinearLayout ll_cargo_info;
    @BindView(R.id.ll_layout_cargo)
    LinearLayout ll_layout_cargo;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.ll_driver)
    LinearLayout ll_driver;
    @BindView(R.id.iv_header)
    ImageView iv_header;
    @BindView(R.id.tv_right_text)
    TextView tv_right_text;
    @BindView(R.id.recycler_site)
    RecyclerView recycler_site;
    @BindView(R.id.recycler_cargo)
    RecyclerView recycler_cargo;
    @BindView(R.id.tv_order_number)
    TextView tv_order_number;
    @BindView(R.id.tv_pay_state)
    TextView tv_pay_state;
    @BindView(R.id.tv_path)
    TextView tv_path;
    @BindView(R.id.tv_grade)
    TextView tv_grade;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_car_number)
    TextView tv_car_number;
    @BindView(R.id.tv_driver_name)
    TextView tv_driver_name;
    @BindView(R.id.tv_car_type)
    TextView tv_car_type;
    @BindView(R.id.tv_pay_type)
    TextView tv_pay_type;
    @BindView(R.id.tv_transport_type)
    TextView tv_transport_type;
    @BindView(R.id.tv_freight)
    TextView tv_freight;
    @BindView(R.id.ll_pay_layout)
    LinearLayout ll_pay_layout;
    @BindView(R.id.tv_remark)
    TextView tv_remark;
    @BindView(R.id.tv_type)
    TextView tv_type;
    /**
     * Created in initView; every network call in this screen goes through its getPostData with a
     * URL, the shared mParams map and an integer type tag.
     */
    private BasePresenterImpl mPresenter;
    /**
     * Order summary from the intent extra "bean"; it supplies the header fields, the payment data,
     * the sender fields of every label and the driver code.
     */
    private OrderListBean.ListBean mBean;
    /**
     * Main order code from the extra "code", sent as search_main_order_code on the first load and
     * on each pull-to-refresh.
     */
    private String mCode;
    /**
     * Created in success; others only swaps its data, so a refresh reply relies on success having
     * built it first.
     */
    private OrderInfoSiteAdapter mOrderInfoSiteAdapter;
    /**
     * Synthetic first stop that filData builds from the order's own location and contact; it is
     * put at index 0 of each stop list that arrives.
     */
    private OrderInfoBean.ListBean mListBean;
    /**
     * Index 0 holds mListBean and later entries are server stops; the field stays null until the
     * first success, which is why the route button checks it.
     */
    private List<OrderInfoBean.ListBean> mList;
    /**
     * Cargo lines from the detail reply; the print task sums their weight and volume.
     */
    private List<OrderInfoBean.ContentList> mContent;
    /**
     * Driver data set in refresh; the phone button reads driverPhone from it, so dialing works
     * only after driver info has loaded.
     */
    private DriverInfoBean.ObjBean mObj;
    /**
     * 0 marks a chartered order (包车); any other value is shown as less-than-truckload (零担), which
     * hides the cargo and payment-state views and makes stop rows clickable.
     */
    private int mTransport_type;
    private PopupWindowCollectRoute mPopupWindowCollectRoute;
    /**
     * Reused buffer for route saving, cleared before each save so repeated saves do not pile up
     * entries.
     */
    private ArrayList<AddRouteBean> mAddRouteBeans;


    @Override
    protected int getContentViewX() {
        return R.layout.activity_order_info;
    }

    /**
     * Runs the setup steps in order: views, intent extras, presenter, filData, the first detail
     * request, then the route popup.
     */
    @Override
    protected void initView() {
        appBar("详单列表");
        tv_right_text.setVisibility(View.VISIBLE);
        tv_right_text.setText("收藏路线");
        tv_right_text.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_site.setLayoutManager(layoutManager);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_cargo.setLayoutManager(layoutManager1);
        // The extras must contain "code" and "bean"; there is no fallback when they are absent.
        Bundle bundle = getIntent().getExtras();
        mCode = bundle.getString("code");
        mBean = (OrderListBean.ListBean) bundle.getSerializable("bean");
        mPresenter = new BasePresenterImpl(this, this, new BaseModelImpl());
        // Any non-zero is_finished hides the map/path button; success can also hide it later when
        // no driver is assigned.
        if (mBean.is_finished != 0) {
            tv_path.setVisibility(View.GONE);
        }
        mAddRouteBeans = new ArrayList<>();
        // filData must come before the detail request so mListBean exists when success prepends
        // it.
        filData(mBean);
        // The dialog shown here is hidden by success when there is no driver, otherwise by refresh
        // after the driver call, or by failed on an error.
        showDialog();
        mParams.clear();
        mParams.put("search_main_order_code", mCode);
        mPresenter.getPostData("http://tms-api.example/api/v1/order/orderDetailList", mParams, BaseModel.DEFAULT_TYPE);
        mPopupWindowCollectRoute = new PopupWindowCollectRoute(this);
        // The popup passes the entered route name as object; each saved entry takes it through
        // toString().
        mPopupWindowCollectRoute.setClickListener(new BasePopupWindow.ClickListener() {
            @Override
            public void onClickListener(Object object) {
                mAddRouteBeans.clear();
                // The loop covers index 0 as well, so the saved route begins at the order's own
                // location, followed by each stop in list order.
                for (int i = 0; i < mList.size(); i++) {
                    AddRouteBean addRouteBean = new AddRouteBean();
                    addRouteBean.addressName = mList.get(i).delivery_address_name;
                    addRouteBean.address = mList.get(i).delivery_address;
                    // Double.valueOf throws NumberFormatException on a non-numeric coordinate and
                    // NullPointerException on a null one, and the listener does not catch either.
                    addRouteBean.longitude = Double.valueOf(mList.get(i).longitude);
                    addRouteBean.latitude = Double.valueOf(mList.get(i).latitude);
                    addRouteBean.linkMan = mList.get(i).consignee_name;
                    addRouteBean.linkPhone = mList.get(i).consignee_phone;
                    addRouteBean.routelineName = object.toString();
                    mAddRouteBeans.add(addRouteBean);
                }

                // The whole list goes out as a single JSON string in one form field,
                // routelineList.
                String routeJson = JsonUtils.GsonString(mAddRouteBeans);
                mParams.clear();
                mParams.put("routelineList", routeJson);
                showDialog();
                // Tagged LOADING_MORE_TYPE; loadMore is the callback here that parses a plain
                // BaseBean message, which matches a save reply with no data.
                mPresenter.getPostData("http://tms-api.example/api/v1/commonRountelineInfo/save", mParams, BaseModel.LOADING_MORE_TYPE);
            }
        });

    }


    /**
     * Fills the header from the order summary and builds mListBean; it also registers the
     * Bluetooth receiver, so each call adds one registration.
     */
    private void filData(OrderListBean.ListBean bean) {
        // A null or empty pay_type hides the whole payment row. A code outside 0–5 leaves the row
        // visible with its layout text unchanged.
        if (bean.pay_type != null && !TextUtils.isEmpty(bean.pay_type)) {
            // Codes 0 and 2 both show prepaid on shipping, 1 and 3 pay on delivery, 4 shipper
            // monthly billing, 5 consignee monthly billing.
            switch (bean.pay_type) {
                case "0":
                    tv_pay_type.setText("现付（发货时付款）");
                    break;
                case "1":
                    tv_pay_type.setText("到付（收货时付款）");
                    break;
                case "2":
                    tv_pay_type.setText("现付（发货时付款）");
                    break;
                case "3":
                    tv_pay_type.setText("到付（收货时付款）");
                    break;
                case "4":
                    tv_pay_type.setText("发货方月结");
                    break;
                case "5":
                    tv_pay_type.setText("收货方月结");
                    break;
                default:
                    break;
            }
        } else {
            ll_pay_layout.setVisibility(View.GONE);
        }
//        区分是不是预约时间
        tv_time.setText(bean.is_reserve == 0 ? "实时 " + bean.reserve_time : "预约 " + bean.reserve_time);
        tv_car_type.setText(bean.vehicle_type);
        mTransport_type = bean.transport_type;

        tv_remark.setText(bean.remark);

        // Chartered orders show the top section and a paid/unpaid state; other orders hide the
        // cargo info, the top section and the pay state.
        if (mTransport_type == 0) {
            tv_type.setText("包车");
            ll_layout.setVisibility(View.VISIBLE);
            // is_payed 0 or 4 shows unpaid; every other value shows paid.
            tv_pay_state.setText(bean.is_payed == 0 || bean.is_payed == 4 ? "未支付" : "已支付");
        } else {
            tv_type.setText("零担");
            ll_cargo_info.setVisibility(View.GONE);
            ll_layout.setVisibility(View.GONE);
            tv_pay_state.setVisibility(View.GONE);
        }
//        到付时总价为实际运费、超时费和其他费用之和
        if ("1".equals(bean.pay_type)) {
            // Only pay_type "1" sums its parts, and null or empty parts are skipped. Example:
            // actual cost "100", overtime "20.5", other "" gives 120.5. Code "3" shows the same
            // pay-on-delivery text but goes to the else branch and prints upstream_cost.
            double freight = 0;
            if (bean.upstream_cost_actual != null && !TextUtils.isEmpty(bean.upstream_cost_actual)) {
                freight += Double.valueOf(bean.upstream_cost_actual);
            }
            if (bean.over_time_fee != null && !TextUtils.isEmpty(bean.over_time_fee)) {
                freight += Double.valueOf(bean.over_time_fee);
            }
            if (bean.other_fee != null && !TextUtils.isEmpty(bean.other_fee)) {
                freight += Double.valueOf(bean.other_fee);
            }
            // The double is concatenated as it is, so 120.5 prints "总价 : ¥120.5" and 100 prints
            // "¥100.0".
            tv_freight.setText("总价 : ¥" + freight);
        } else {
            tv_freight.setText("总价 : ¥" + bean.upstream_cost);
        }
        // The start entry copies the order's location name, address, contact and coordinates into
        // the stop type, so it can sit in the stop list, be saved as a route point and be passed
        // as coordinates.
        mListBean = new OrderInfoBean.ListBean();
        mListBean.delivery_address_name = bean.location_name;
        mListBean.delivery_address = bean.location;
        mListBean.consignee_name = bean.link_name;
        mListBean.consignee_phone = bean.link_phone;
        mListBean.longitude = bean.longitude;
        mListBean.latitude = bean.latitude;
        // is_real_time "0" shows same-moment delivery (实时送); any other value shows same-day (当日达).
        tv_transport_type.setText(bean.is_real_time.equals("0") ? "实时送" : "当日达");
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(mFindBlueToothReceiver, makeFilters());
    }


    /**
     * One handler for every button on the screen; the route text view also has this activity set
     * as its listener in initView.
     */
    @OnClick({R.id.iv_phone, R.id.tv_path, R.id.tv_abnormal, R.id.tv_right_text, R.id.tv_tail_after, R.id.tv_print, R.id.tv_bluetooth})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // The device picker returns the MAC address through onActivityResult with
            // ORDER_INFO_CODE.
            case R.id.tv_bluetooth:
                Intent serverIntent = new Intent(OrderInfoActivity.this, BluetoothDeviceActivity.class);
                startActivityForResult(serverIntent, ORDER_INFO_CODE);
                break;
            case R.id.tv_print:
                // The connection check and label setup run on a pool worker; anything that must
                // touch the UI is sent through mHandler or moved to the main thread by observeOn.
                threadPool = ThreadPool.getInstantiation();
                threadPool.addTask(new Runnable() {
                    @Override
                    public void run() {
                        // Slot id (0) needs both a manager and an open connection; otherwise the
                        // CONN_PRINTER toast is posted and nothing prints.
                        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] == null ||
                                !DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getConnState()) {
                            mHandler.obtainMessage(CONN_PRINTER).sendToTarget();
                            return;
                        }
                        PrinterCommand currentPrinterCommand = DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getCurrentPrinterCommand();
                        // Only the TSC label command set is handled; any other mode posts
                        // PRINTER_COMMAND_ERROR.
                        if (currentPrinterCommand == PrinterCommand.TSC) {
                            // Sender, cargo, freight and order number are the same on every label,
                            // so they are set once here; onNext overwrites only the consignee
                            // fields before each send.
                            PrintBean printBean = new PrintBean();
                            printBean.place_dispatch = mBean.location_name;//发单地点,快递网点名称
                            printBean.delivery_time = mBean.create_time;// 送货时间
                            printBean.sender = mBean.link_name;// 寄件人
                            printBean.sender_phone = mBean.link_phone;//寄件人电话
                            printBean.sender_address = mBean.location;//寄件人地址
                            printBean.sender_sit = mBean.location_name;//寄件人网点
                            // More than one cargo line prints the first name plus 等. Example:
                            // weights "2.5", "" and "1" sum to 3.5, and empty values are skipped.
                            if (mContent != null && !mContent.isEmpty()) {
                                if (mContent.size() > 1) {
                                    printBean.cargo_name = mContent.get(0).cargo_name + "等";// 货物名称
                                } else {
                                    printBean.cargo_name = mContent.get(0).cargo_name;// 货物名称
                                }
                                double totalWeight = 0;
                                double totalVolume = 0;
                                for (int l = 0; l < mContent.size(); l++) {
                                    if (!TextUtils.isEmpty(mContent.get(l).weight)) {
                                        totalWeight += Double.valueOf(mContent.get(l).weight);
                                    }
                                    if (!TextUtils.isEmpty(mContent.get(l).volume)) {
                                        totalVolume += Double.valueOf(mContent.get(l).volume);
                                    }
                                }
                                // The sums become strings through concatenation, so 3.5 prints
                                // "3.5" and a zero sum prints "0.0".
                                printBean.cargo_weight = totalWeight + "";
                                printBean.cargo_volume = totalVolume + "";
                                printBean.for_collection = "";
                            } else {
                                printBean.cargo_name = "";// 货物名称
                                printBean.cargo_weight = "";// 重量
                                printBean.cargo_volume = "";// 体积
                                printBean.for_collection = "";//  代付货款
                            }
                            // Labels use upstream_cost whatever the pay type, unlike the summed
                            // total that filData shows for pay_type "1".
                            printBean.freight = mBean.upstream_cost;//  运费金额
                            printBean.order_number = mBean.main_order_number;
                            // a series still running stops here: the new one counts mSize afresh
                            if (mSubscribe != null) {
                                mSubscribe.unsubscribe();
                            }
                            // mSize starts at the list length and is counted down in onNext, so it
                            // indexes stops from the last one toward index 1.
                            mSize = mList.size();
                            // interval emits 0 at once and then every 12 s; take(size - 1) gives
                            // one emission per destination stop. Example: 4 entries give 3
                            // emissions at 0, 12 and 24 s, printing mList[3], [2] and [1]; the
                            // start entry at index 0 is not printed as a consignee. A list of one
                            // entry completes at once.
                            mSubscribe = Observable.interval(0, 12, TimeUnit.SECONDS)
                                    // 12s发射一次
                                    .take(mList.size() - 1)
                                    .map(new Func1<Long, Long>() {
                                        @Override
                                        public Long call(Long aLong) {
                                            // The mapped countdown (3, 2, 1 in the example) is not
                                            // read by onNext; mSize picks the stop.
                                            return mList.size() - 1 - aLong;
                                        }
                                    }).doOnSubscribe(new Action0() {
                                        @Override
                                        public void call() {
                                        }
                                    }).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<Long>() {
                                        // Runs after the last emission and closes the dialog
                                        // opened by onNext.
                                        @Override
                                        public void onCompleted() {
                                            hideDialog();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // An error ends the series and also closes the dialog.
                                            hideDialog();
                                        }

                                        @Override
                                        public void onNext(Long aLong) {
                                            // Shown on each emission; the dialog stays up between
                                            // labels until onCompleted or onError.
                                            showDialog();
                                            // Decrementing before the get keeps the first label at
                                            // mList[size-1] and the last at index 1.
                                            --mSize;
                                            OrderInfoBean.ListBean listBean = mList.get(mSize);
                                            printBean.consignee = listBean.consignee_name;//收件人
                                            printBean.consignee_phone = listBean.consignee_phone;// 收件人联系方式
                                            printBean.consignee_address = listBean.delivery_address;// 收件人地址
                                            printBean.consignee_sit = listBean.delivery_address_name;//收件人网点
                                            // Runs on the main thread because of observeOn, using
                                            // the shared printBean after its consignee fields are
                                            // updated.
                                            sendLabel(printBean, getString(R.string.app_name), id);
                                        }

                                    });
                        } else {
                            // Reached when the printer is connected but not in TSC mode.
                            mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                        }
                    }
                });
                break;
            // The map screen gets the coordinates of the last entry; with no server stops that
            // entry is mListBean, so the order's own location is sent.
            case R.id.tv_path:
                mBundle.clear();
                mBundle.putString("code", mBean.code);
                mBundle.putString("type", "0");
                mBundle.putString("latitude", mList.get(mList.size() - 1).latitude);
                mBundle.putString("longitude", mList.get(mList.size() - 1).longitude);
                openActivity(LogisticsActivity.class, mBundle);
                break;
            case R.id.tv_abnormal:
                mBundle.clear();
                // The abnormal list is keyed by main_order_number, while the map and trace screens
                // use mBean.code.
                mBundle.putString("code", mBean.main_order_number);
                mBundle.putString("type", "0");
                openActivity(AbnormalListActivity.class, mBundle);
                break;
            case R.id.tv_right_text:
                // Blocks the popup until a stop list has loaded, so the popup's save listener can
                // read mList.
                if (mList == null || mList.isEmpty()) {
                    return;
                }
                mPopupWindowCollectRoute.showAtLocation(tv_right_text, Gravity.CENTER, 0, 0);
                break;
            case R.id.tv_tail_after:
                mBundle.clear();
                mBundle.putString("code", mBean.code);
                openActivity(OrderTraceActivity.class, mBundle);
                break;
            // ACTION_DIAL opens the dialer with the number filled in; the call starts only after
            // the user confirms.
            case R.id.iv_phone:
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + mObj.driverPhone);
                intent.setData(data);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the first detail reply: it builds the stop list, the stop adapter and the cargo
     * adapter, then decides whether to load driver info.
     */
    @Override
    public void success(String bean) {
        OrderInfoBean orderInfoBean = JsonUtils.GsonToBean(bean, OrderInfoBean.class);
        mList = orderInfoBean.resp.list;
        // Puts the start entry in front so row 0 shows the order's own location above the server
        // stops.
        mList.add(0, mListBean);
        mOrderInfoSiteAdapter = new OrderInfoSiteAdapter(mList, mTransport_type);
        recycler_site.setAdapter(mOrderInfoSiteAdapter);
        mOrderInfoSiteAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Charter orders and the start row do nothing on click; other rows open
                // LessOrderInfoActivity with that stop's code and bean.
                if (mTransport_type == 0 || position == 0) {
                    return;
                }
                List<OrderInfoBean.ListBean> data = adapter.getData();
                OrderInfoBean.ListBean listBean = data.get(position);
                mBundle.clear();
                mBundle.putString("code", listBean.code);
                mBundle.putSerializable("listBean", listBean);
                openActivity(LessOrderInfoActivity.class, mBundle);
            }
        });

        // An empty cargo list hides its section, but the adapter is still set with the empty list.
        mContent = orderInfoBean.resp.obj.content;
        if (mContent.isEmpty()) {
            ll_layout_cargo.setVisibility(View.GONE);
        }
        OrderInfoCargoAdapter orderInfoCargoAdapter = new OrderInfoCargoAdapter(mContent);
        recycler_cargo.setAdapter(orderInfoCargoAdapter);

        // With no driver code the dialog is closed here and the driver and map views are hidden;
        // otherwise the dialog stays open for the driver request.
        if (mBean.receive_driver_code == null || TextUtils.isEmpty(mBean.receive_driver_code)) {
            hideDialog();
            ll_driver.setVisibility(View.GONE);
            tv_path.setVisibility(View.GONE);
        } else {
            mParams.clear();
            mParams.put("driverCode", mBean.receive_driver_code);
            // Tagged REFRESH_TYPE; refresh is the callback here that parses DriverInfoBean and
            // closes the dialog.
            mPresenter.getPostData("http://tms-api.example/api/v1/order/driverInfo", mParams, BaseModel.REFRESH_TYPE);
        }
    }


    /**
     * Fills the driver card and stores mObj for the phone button.
     */
    @Override
    public void refresh(String bean) {
        hideDialog();
        DriverInfoBean driverInfoBean = JsonUtils.GsonToBean(bean, DriverInfoBean.class);
        mObj = driverInfoBean.resp.obj;
        // mCircleRequestOptions is used as it is, and the image loads into the round header view.
        Glide.with(this).load(mObj.headImg).apply(mCircleRequestOptions).into(iv_header);
        tv_driver_name.setText("司机 : " + mObj.driverName);
        tv_grade.setText("评分 ： " + mObj.avgBasicGrade);
        tv_order_number.setText("历史订单 ： " + mObj.orderCount);
        tv_car_number.setText(mObj.vehicleNumber);
    }

    /**
     * Shows the server message from the route save as a toast.
     */
    @Override
    public void loadMore(String bean) {
        hideDialog();
        BaseBean baseBean = JsonUtils.GsonToBean(bean, BaseBean.class);
        toastShow(baseBean.resp.message);
    }

    /**
     * Closes both the dialog and the pull spinner so neither stays up after a failed call; the
     * null check covers a failure before the views are bound.
     */
    @Override
    public void failed(String content) {
        hideDialog();
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 其他处理
     *
     * @param bean
     * @param type
     */
    @Override
    public void others(String bean, int type) {
        // Handles the pull-to-refresh reload: it stops the spinner, puts the start entry back in
        // front of the fresh list, and replaces both mList and the adapter data.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        OrderInfoBean orderInfoBean = JsonUtils.GsonToBean(bean, OrderInfoBean.class);
        List<OrderInfoBean.ListBean> list = orderInfoBean.resp.list;
        // The fresh server list does not contain the start entry, so it is added again here to
        // keep row 0 the order's own location.
        list.add(0, mListBean);
        mList = list;
        // Needs the adapter created in success.
        mOrderInfoSiteAdapter.setNewData(list);
    }

    /**
     * 连接蓝牙设备
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker (any result other than RESULT_OK) leaves the connection state as it
        // was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ORDER_INFO_CODE: // 连接结果, 由BluetoothDeviceActivity设置返回
                    // MAC地址，由BluetoothDeviceActivity设置返回
                    toastShow("蓝牙连接中...");
                    // The MAC address chosen in BluetoothDeviceActivity; it configures slot id for
                    // a Bluetooth connection.
                    String address = data.getStringExtra("address");
                    // 用设备mac来初始化连接
                    new DeviceConnFactoryManager.Build()
                            // 设置端口ID
                            .setId(id)
                            // 设置连接方式
                            .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.BLUETOOTH)
                            // 设置连接的蓝牙mac地址
                            .setMacAddress(address)
                            // 初始化
                            .build();
                    // 打开端口
                    new Thread(new Runnable() {
                        // openPort runs on a new thread so the main thread is not held while the
                        // port opens.
                        @Override
                        public void run() {
                            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].openPort();
                        }
                    }).start();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @param printBean 打印的内容
     * @param labelName 标签顶部标题
     * @param id        端口ID
     */
    public static void sendLabel(PrintBean printBean, String labelName, int id) {
        // Builds one TSC label: a barcode and title at the top, receiver and sender blocks, a
        // service block with cargo, amounts and a signing note, then a second copy of the parties
        // and cargo table under another barcode, and a print-time footer. The finished command is
        // sent only when slot id has a manager.
        LabelCommand tsc = new LabelCommand();
        //设置标签尺寸宽高，按照实际尺寸设置
        tsc.addSize(74, 183);
        //设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
        tsc.addGap(0);
        //设置打印方向
        tsc.addDirection(LabelCommand.DIRECTION.BACKWARD, LabelCommand.MIRROR.NORMAL);
        //开启带Response的打印，用于连续打印
        tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);
        //设置原点坐标
        tsc.addReference(0, 0);
        //撕纸模式开启
        tsc.addTear(EscCommand.ENABLE.ON);
        //清除打印缓冲区
        tsc.addCls();
        //绘制条形码
        tsc.add1DBarcode(170, 50, LabelCommand.BARCODETYPE.CODE128, 60, LabelCommand.READABEL.EANBEL, LabelCommand.ROTATION.ROTATION_0, 3, 3, printBean.order_number);
        //绘制文本顶部
        tsc.addText(170, 170, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_2, LabelCommand.FONTMUL.MUL_1, labelName);
        // Bars 740 wide and 2 high act as full-width section rules; bars 2 wide act as column
        // dividers.
        tsc.addBar(0, 215, 740, 2);
        tsc.addBar(270, 215, 2, 45);
        tsc.addText(280, 225, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, printBean.delivery_time);
        tsc.addBar(0, 260, 740, 2);
        // The section label is drawn as one character per line, 25 dots apart, to the left of the
        // divider at x 60.
        tsc.addText(25, 270, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "收");
        tsc.addText(25, 295, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "件");
        tsc.addText(25, 320, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "信");
        tsc.addText(25, 345, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "息");
        tsc.addBar(60, 260, 2, 110);
        tsc.addText(85, 275, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "收件人：" + printBean.consignee + "    电话：" + printBean.consignee_phone);
        String consigneeAddress = "";
        // The site name is added after the address only when it differs. Example: address "A" and
        // site "B" give "A  B"; equal values print once.
        if (!printBean.consignee_address.equals(printBean.consignee_sit)) {
            consigneeAddress = printBean.consignee_address + "  " + printBean.consignee_sit;
        } else {
            consigneeAddress = printBean.consignee_address;
        }
        // Text longer than 17 characters is split after character 16. A 17-character value stays
        // on one line, and a 20-character value prints 16 characters then 4.
        if (consigneeAddress.length() > 17) {
            String firstLine = consigneeAddress.substring(0, 16);
            String secondLine = consigneeAddress.substring(16, consigneeAddress.length());
            tsc.addText(85, 305, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "地址：" + firstLine);
            tsc.addText(85, 333, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, secondLine);
        } else {
            tsc.addText(85, 305, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "地址：" + consigneeAddress);
        }
        tsc.addBar(0, 370, 740, 2);
        tsc.addText(25, 375, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "寄");
        tsc.addText(25, 400, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "件");
        tsc.addText(25, 425, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "信");
        tsc.addText(25, 450, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "息");
        tsc.addBar(60, 370, 2, 115);
        tsc.addText(85, 385, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "发货人：" + printBean.sender + "    电话：" + printBean.sender_phone);
        String senderAddress = "";
        if (!printBean.sender_address.equals(printBean.sender_sit)) {
            senderAddress = printBean.sender_address + "  " + printBean.sender_sit;
        } else {
            senderAddress = printBean.sender_address;
        }
        // The sender block splits at more than 16 characters, so a 17-character sender address
        // already moves its last character to the second line.
        if (senderAddress.length() > 16) {
            String firstLine = senderAddress.substring(0, 16);
            String secondLine = senderAddress.substring(16, senderAddress.length());
            tsc.addText(85, 415, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "地址：" + firstLine);
            tsc.addText(85, 443, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, secondLine);
        } else {
            tsc.addText(85, 415, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "地址：" + senderAddress);
        }
        tsc.addBar(0, 485, 740, 2);
        // The two characters of this section label are spaced 55 dots apart to run down the taller
        // block.
        tsc.addText(25, 515, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "服");
        tsc.addText(25, 570, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "务");
        tsc.addBar(60, 485, 2, 180);
        tsc.addText(65, 495, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "货物名称：" + printBean.cargo_name);
        tsc.addText(65, 525, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "重量(kg):" + printBean.cargo_weight);
        tsc.addText(65, 555, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "体积(方):" + printBean.cargo_volume);
        tsc.addText(65, 585, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "代收货款:" + printBean.for_collection);
        tsc.addText(65, 615, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "金额(元):" + printBean.freight);
        tsc.addBar(270, 485, 2, 180);
        tsc.addText(275, 495, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "签收人/签收时间");
        tsc.addText(275, 520, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "您的签字代表您已经签收此");
        tsc.addText(275, 545, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "包裹，并已确认商品信息无");
        tsc.addText(275, 570, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "误、包装完好、没有划痕、");
        tsc.addText(275, 600, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "破损等质量问题");
        // Month and day are left blank for a handwritten signing date.
        tsc.addText(375, 640, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "月       日");
        tsc.addBar(0, 720, 740, 2);
        // Divider at x 300 separating the receiver half from the sender half of this copy.
        tsc.addBar(300, 765, 2, 135);
        tsc.addText(20, 730, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "订单号：" + printBean.order_number);
        tsc.addBar(0, 765, 740, 2);
        tsc.addText(20, 770, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "收件方信息");
        tsc.addText(20, 800, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, printBean.consignee + " " + printBean.consignee_phone);
        // The half-width columns use a shorter split: more than 11 characters wrap after character
        // 11, so 15 characters print as 11 then 4. Only the address is used here, without the site
        // name.
        if (printBean.consignee_address.length() > 11) {
            String firstLine = printBean.consignee_address.substring(0, 11);
            String secondLine = printBean.consignee_address.substring(11, printBean.consignee_address.length());
            tsc.addText(20, 830, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, firstLine);
            tsc.addText(20, 858, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, secondLine);
        } else {
            tsc.addText(20, 830, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, printBean.consignee_address);
        }
        tsc.addText(305, 770, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "发货方信息");
        tsc.addText(305, 800, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, printBean.sender + " " + printBean.sender_phone);
        if (printBean.sender_address.length() > 11) {
            String firstLine = printBean.sender_address.substring(0, 11);
            String secondLine = printBean.sender_address.substring(11, printBean.sender_address.length());
            tsc.addText(305, 830, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, firstLine);
            tsc.addText(305, 858, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, secondLine);
        } else {
            tsc.addText(305, 830, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, printBean.sender_address);
        }
        // Column dividers at x 120, 240, 360 and 470 form five cells for name, weight, volume,
        // collection amount and freight.
        tsc.addBar(0, 900, 740, 2);
        tsc.addBar(120, 900, 2, 100);
        tsc.addBar(240, 900, 2, 100);
        tsc.addBar(360, 900, 2, 100);
        tsc.addBar(470, 900, 2, 100);
        tsc.addText(20, 910, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "货物名称");
        tsc.addText(125, 910, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "重量(kg)");
        tsc.addText(245, 910, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "体积(方)");
        tsc.addText(365, 910, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "代收货款");
        tsc.addText(475, 910, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, " 金额 ");
        tsc.addBar(0, 950, 740, 2);
        tsc.addText(20, 960, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, printBean.cargo_name);
        tsc.addText(125, 960, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, printBean.cargo_weight);
        tsc.addText(245, 960, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, printBean.cargo_volume);
        tsc.addText(365, 960, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, printBean.for_collection);
        tsc.addText(475, 960, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, printBean.freight);

        // A second barcode of the same order number starts the lower copy, which repeats the
        // receiver, sender and cargo blocks at y offsets 370 dots further down.
        tsc.add1DBarcode(170, 1035, LabelCommand.BARCODETYPE.CODE128, 60, LabelCommand.READABEL.EANBEL, LabelCommand.ROTATION.ROTATION_0, 3, 3, printBean.order_number);
        tsc.addBar(0, 1130, 740, 2);
        tsc.addBar(300, 1130, 2, 130);
        tsc.addText(20, 1140, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "收件方信息");
        tsc.addText(20, 1170, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, printBean.consignee + " " + printBean.consignee_phone);
        if (printBean.consignee_address.length() > 11) {
            String firstLine = printBean.consignee_address.substring(0, 11);
            String secondLine = printBean.consignee_address.substring(11, printBean.consignee_address.length());
            tsc.addText(20, 1200, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, firstLine);
            tsc.addText(20, 1228, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, secondLine);
        } else {
            tsc.addText(20, 1200, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, printBean.consignee_address);
        }
        tsc.addText(305, 1140, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "发货方信息");
        tsc.addText(305, 1170, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, printBean.sender + " " + printBean.sender_phone);
        if (printBean.sender_address.length() > 11) {
            String firstLine = printBean.sender_address.substring(0, 11);
            String secondLine = printBean.sender_address.substring(11, printBean.sender_address.length());
            tsc.addText(305, 1200, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, firstLine);
            tsc.addText(305, 1228, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, secondLine);
        } else {
            tsc.addText(305, 1200, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, printBean.sender_address);
        }
        tsc.addBar(0, 1260, 740, 2);
        tsc.addBar(0, 1260, 740, 2);
        tsc.addBar(120, 1260, 2, 100);
        tsc.addBar(240, 1260, 2, 100);
        tsc.addBar(360, 1260, 2, 100);
        tsc.addBar(470, 1260, 2, 100);
        tsc.addText(20, 1270, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "货物名称");
        tsc.addText(125, 1270, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "重量(kg)");
        tsc.addText(245, 1270, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "体积(方)");
        tsc.addText(365, 1270, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "代收货款");
        tsc.addText(475, 1270, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, " 金额 ");
        tsc.addBar(0, 1310, 740, 2);
        tsc.addText(20, 1320, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, printBean.cargo_name);
        tsc.addText(125, 1320, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, printBean.cargo_weight);
        tsc.addText(245, 1320, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, printBean.cargo_volume);
        tsc.addText(365, 1320, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, printBean.for_collection);
        tsc.addText(475, 1320, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, printBean.freight);

        tsc.addBar(0, 1360, 740, 2);
        tsc.addBar(270, 1360, 2, 50);
        tsc.addText(20, 1370, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "打印时间");
        // Print time comes from the device clock when this label is built, so each label in a
        // series gets its own time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        tsc.addText(20, 1400, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, sdf.format(date));
        tsc.addText(275, 1370, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "快递员签名/签名时间");
        tsc.addText(375, 1400, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "月     日");
        //将打印命令添加到打印队列
        tsc.addPrint(1, 1);
        //打印标签后 蜂鸣器响
        tsc.addSound(2, 100);
        tsc.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);
        // The collected commands are turned into bytes for the connection.
        Vector<Byte> datas = tsc.getCommand();
        //发送数据

        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] == null) {
            // Without a manager in slot id the built label is dropped without notice.
            return;
        }
        // Sends the bytes on the connection for slot id.
        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(datas);
    }

    /**
     * The current print series; a new print tap replaces it, and onDestroy cancels it.
     */
    private Subscription mSubscribe;
    /**
     * Countdown index into mList shared between the print setup and onNext.
     */
    private int mSize;

    /**
     * 007 is an octal literal, equal to 7; the Handler closes the port of slot id on this message.
     */
    private static final int CONN_STATE_DISCONN = 007;                                  //连接状态断开
    private static final int PRINTER_COMMAND_ERROR = 0x008;                             //使用打印机指令错误
    /**
     * Posted when slot id has no manager or no open connection.
     */
    private static final int CONN_PRINTER = 0x12;
    //设置当前打开的端口0 或1
    private int id = 0;
    //线程池
    private ThreadPool threadPool;

    /**
     * Built as a field initializer while the activity is created on the main thread, so
     * handleMessage runs there; worker tasks post to it to show toasts.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 未连接打印机
                case CONN_PRINTER:
                    toastShow(getString(R.string.str_cann_printer));
                    break;
                // 连接断开
                case CONN_STATE_DISCONN:
                    // Closes the port only when slot id has a manager.
                    if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null) {
                        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].closePort(id);
                    }
                    break;
                case PRINTER_COMMAND_ERROR:
                    toastShow(getString(R.string.str_choice_printer_command));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 蓝牙各种监听
     *
     * @return
     */
    private IntentFilter makeFilters() {
        // Listens only to ACL connect and disconnect events.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);       //连接建立
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);    //已断开连接
        return intentFilter;
    }

    /**
     * Shows a toast for any Bluetooth device linking or unlinking, not only the printer.
     */
    private final BroadcastReceiver mFindBlueToothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case BluetoothDevice.ACTION_ACL_CONNECTED:
                        BluetoothDevice device1 = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        toastShow("蓝牙设备:" + device1.getName() + "已连接");
                        break;
                    case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                        BluetoothDevice device2 = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        toastShow("蓝牙设备:" + device2.getName() + "断开连接");
                        break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in filData.
        if (mFindBlueToothReceiver != null) {
            unregisterReceiver(mFindBlueToothReceiver);
        }
        // Stops a pending print series so no more labels or dialogs fire after the screen is gone.
        if (mSubscribe != null) {
            if (!mSubscribe.isUnsubscribed()) {
                mSubscribe.unsubscribe();
            }
        }
    }

    /**
     * Reloads the same detail list with the numeric tag 11 instead of DEFAULT_TYPE; others parses
     * the same OrderInfoBean shape and stops the spinner.
     */
    @Override
    public void onRefresh() {
        mParams.clear();
        mParams.put("search_main_order_code", mCode);
        mPresenter.getPostData("http://tms-api.example/api/v1/order/orderDetailList", mParams, 11);
    }

    /**
     * 暂无使用
     */
    @Override
    public void onLoadMoreRequested() {
    }
}
