/*
 * Shows the details of one less-than-truckload order and lets the user print a shipping label for
 * it on a Bluetooth printer. The order arrives as a serialized list bean in the launching intent,
 * and fillData copies it into the views. Two POST requests go through the shared presenter: the
 * cargo detail list is parsed in success, and the trace list in refresh, which also closes the
 * loading dialog that fillData opened. Taps open the trace, abnormal, logistics and picture
 * screens, dial numbers, pick a printer or print. Printer state lives in the static
 * DeviceConnFactoryManager slot at index id. onActivityResult fills that slot, and the print task
 * and mHandler read it.
 */
package com.sollaro.faqi_shipper.home.order.order_info;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BaseModel;
import com.sollaro.faqi_shipper.bases.BaseModelImpl;
import com.sollaro.faqi_shipper.bases.BasePresenterImpl;
import com.sollaro.faqi_shipper.bases.BaseView;
import com.sollaro.faqi_shipper.bases.BasesActivity;
import com.sollaro.faqi_shipper.home.order.LogisticsActivity;
import com.sollaro.faqi_shipper.home.order.abnormal.AbnormalListActivity;
import com.sollaro.faqi_shipper.home.order.order_trace.OrderTraceActivity;
import com.sollaro.faqi_shipper.home.order.order_trace.OrderTraceBean;
import com.sollaro.faqi_shipper.pic.PicActivity;
import com.sollaro.faqi_shipper.print.BluetoothDeviceActivity;
import com.sollaro.faqi_shipper.print.DeviceConnFactoryManager;
import com.sollaro.faqi_shipper.print.PrintBean;
import com.sollaro.faqi_shipper.print.PrinterCommand;
import com.sollaro.faqi_shipper.print.ThreadPool;
import com.sollaro.faqi_shipper.tools.JsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 零担订单详情
 */

public class LessOrderInfoActivity extends BasesActivity implements BaseView<String> {

    /**
     * Holds the three arrival-station lines; fillData hides it when appoint_logistics_arrive is
     * null or empty.
     */
    @BindView(R.id.ll_layout)
    LinearLayout ll_layout;
    /**
     * Appointed-logistics block; hidden when appoint_logistics is empty, otherwise filled with its
     * name, phone and address.
     */
    @BindView(R.id.ll_appoint)
    LinearLayout ll_appoint;
    /**
     * Hidden for monthly-settled orders (delivery_fee_type 4 or 5), where a paid/unpaid label is
     * not shown.
     */
    @BindView(R.id.tv_pay_status)
    TextView tv_pay_status;
    @BindView(R.id.tv_order_number)
    TextView tv_order_number;
    @BindView(R.id.iv_travel_position)
    ImageView iv_travel_position;
    @BindView(R.id.tv_pay_type)
    TextView tv_pay_type;
    @BindView(R.id.tv_trance)
    TextView tv_trance;
    @BindView(R.id.tv_site1)
    TextView tv_site1;
    @BindView(R.id.tv_address1)
    TextView tv_address1;
    @BindView(R.id.tv_consignor_info1)
    TextView tv_consignor_info1;
    @BindView(R.id.tv_site2)
    TextView tv_site2;
    @BindView(R.id.tv_address2)
    TextView tv_address2;
    @BindView(R.id.tv_consignor_info2)
    TextView tv_consignor_info2;
    @BindView(R.id.tv_cargo_name)
    TextView tv_cargo_name;
    @BindView(R.id.tv_cargo_number)
    TextView tv_cargo_number;
    @BindView(R.id.tv_cargo_weight)
    TextView tv_cargo_weight;
    @BindView(R.id.tv_cargo_volume)
    TextView tv_cargo_volume;
    @BindView(R.id.tv_freight)
    TextView tv_freight;
    @BindView(R.id.tv_payment)
    TextView tv_payment;
    @BindView(R.id.tv_appoint_logistics)
    TextView tv_appoint_logistics;
    @BindView(R.id.tv_appoint_phone)
    TextView tv_appoint_phone;
    @BindView(R.id.tv_appoint_site)
    TextView tv_appoint_site;
    /**
     * Checked unless collection_pay is the string "0"; when unchecked the bank block ll_bank is
     * hidden as well.
     */
    @BindView(R.id.switch_button)
    Switch switch_button;
    @BindView(R.id.ll_bank)
    LinearLayout ll_bank;
    @BindView(R.id.tv_bank_info)
    TextView tv_bank_info;
    @BindView(R.id.tv_remark)
    TextView tv_remark;
    @BindView(R.id.ll_cargo_info)
    LinearLayout ll_cargo_info;
    @BindView(R.id.ll_order_pic)
    LinearLayout ll_order_pic;
    @BindView(R.id.tv_trance_time)
    TextView tv_trance_time;
    @BindView(R.id.recycler_cargo)
    RecyclerView recycler_cargo;
    @BindView(R.id.recycler_pic)
    RecyclerView recycler_pic;
    @BindView(R.id.tv_text1)
    TextView tv_text1;//到站
    @BindView(R.id.tv_text2)
    TextView tv_text2;
    @BindView(R.id.tv_text3)
    TextView tv_text3;
    @BindView(R.id.tv_path)
    TextView tv_path;
    /**
     * Hidden only when both the arrival string and appoint_logistics are empty.
     */
    @BindView(R.id.ll_other)
    LinearLayout ll_other;

    /**
     * The order shown by this screen, read from the "listBean" extra. initView dereferences it at
     * once, so the extra must be present. Every click handler and the print task read from it.
     */
    private OrderInfoBean.ListBean mDate;
    private BasePresenterImpl mPresenter;
    private ThreadPool threadPool;
    /**
     * Request code for the Bluetooth device picker, matched again in onActivityResult.
     */
    public static final int LES_ORDER_INFO_CODE = 181;
    /**
     * Message codes posted to mHandler, so that results from the print worker thread reach the
     * main thread.
     */
    private static final int CONN_PRINTER = 0x12;
    private static final int CONN_STATE_DISCONN = 0x007;
    private static final int PRINTER_COMMAND_ERROR = 0x008;
    /**
     * Printer slot index into the DeviceConnFactoryManager array; this class never reassigns it,
     * so connect, print and close all use slot 0.
     */
    private int id = 0;
    private Intent intent;
    private Uri data;

    /**
     * Created without a Looper, so it runs on the thread that builds the activity; the print task
     * posts here so that toasts are not shown from a pool thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONN_STATE_DISCONN:
                    // The slot stays null until a device has been picked and built in
                    // onActivityResult, so it is checked before closing the port.
                    if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null) {
                        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].closePort(id);
                    }
                    break;
                case PRINTER_COMMAND_ERROR:
                    toastShow(getString(R.string.str_choice_printer_command));
                    break;
                case CONN_PRINTER:
                    toastShow(getString(R.string.str_cann_printer));
                    break;
            }
        }
    };

    @Override
    protected int getContentViewX() {
        return R.layout.activity_less_order_info;
    }

    @Override
    protected void initView() {
        appBar("订单详情");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_cargo.setLayoutManager(manager);
        GridLayoutManager gridManager = new GridLayoutManager(this, 3);
        recycler_pic.setLayoutManager(gridManager);
        // The "code" extra keys the cargo detail request, while fillData keys the trace request by
        // mDate.code.
        String code = getIntent().getStringExtra("code");
        mDate = (OrderInfoBean.ListBean) getIntent().getSerializableExtra("listBean");
        mPresenter = new BasePresenterImpl(this, this, new BaseModelImpl());
        fillData(mDate);
        // The route button stays visible only for an unsigned, not-yet-arrived order in status 1.
        // For example, status 3 or is_arrive 1 hides it.
        if (mDate.is_sign == 1 || mDate.status != 1 || mDate.is_arrive == 1) {
            tv_path.setVisibility(View.GONE);
        }
        // mParams is shared. fillData has just filled it with search_order_code for the trace
        // request, so it is cleared here to keep that key out of the cargo request.
        mParams.clear();
        mParams.put("code", code);
        mPresenter.getPostData("http://api.example/api/v1/order/orderCargoDetailList", mParams, BaseModel.DEFAULT_TYPE);
        //注册蓝牙连接广播
        registerReceiver(mFindBlueToothReceiver, makeFilters());
    }

    /**
     * Opens the loading dialog first; refresh closes it once the trace response arrives.
     */
    private void fillData(OrderInfoBean.ListBean mDate) {
        showDialog();
        // Chooses the stage image from status. Statuses 4 and 5 share one image, and any other
        // value leaves the image from the layout.
        switch (mDate.status) {
            case 0:
                iv_travel_position.setImageResource(R.mipmap.jiedan);
                break;
            case 1:
                iv_travel_position.setImageResource(R.mipmap.yunshu);
                break;
            case 2:
                iv_travel_position.setImageResource(R.mipmap.zhuanchu);
                break;
            case 3:
                iv_travel_position.setImageResource(R.mipmap.yiqianshou);
                break;
            case 4:
                iv_travel_position.setImageResource(R.mipmap.wancheng1);
                break;
            case 5:
                iv_travel_position.setImageResource(R.mipmap.wancheng1);
                break;
            default:
                break;
        }
        // Fee types 4 and 5 show monthly settlement. Among the rest, 0 and 2 show pay-now and
        // every other value, such as 1 or 3, shows pay-on-arrival.
        if (mDate.delivery_fee_type == 4 || mDate.delivery_fee_type == 5) {
            tv_pay_type.setText("月结");
            tv_pay_status.setVisibility(View.GONE);
        } else {
            tv_pay_type.setText((mDate.delivery_fee_type == 0 || mDate.delivery_fee_type == 2) ? "现付" : "到付");
        }
        tv_order_number.setText("订单编号：" + mDate.order_code);
        tv_site1.setText(mDate.receive_address_name);
        tv_address1.setText(mDate.receive_address);
        tv_consignor_info1.setText("发货人 ： " + mDate.shipments_name + "  " + mDate.shipments_phone);
        tv_site2.setText(mDate.delivery_address_name);
        tv_address2.setText(mDate.delivery_address);
        tv_consignor_info2.setText("收货人 ： " + mDate.consignee_name + "  " + mDate.consignee_phone);
        tv_cargo_name.setText(mDate.cargo_name);
        tv_cargo_number.setText(mDate.cargo_number + "件");
        tv_cargo_weight.setText(mDate.weight + "kg");
        tv_cargo_volume.setText(mDate.volume + "方");
        tv_freight.setText(mDate.upstream_cost);
        tv_payment.setText(mDate.collection_delivery + "");
        // pay_status 0 or 4 shows unpaid; any other value shows paid.
        tv_pay_status.setText(mDate.pay_status == 0 || mDate.pay_status == 4 ? "未支付" : "已支付");
        if (TextUtils.isEmpty(mDate.appoint_logistics)) {
            ll_appoint.setVisibility(View.GONE);
        } else {
            tv_appoint_logistics.setText("指定物流： " + mDate.appoint_logistics);
            tv_appoint_phone.setText(mDate.appoint_logistics_phone);
            tv_appoint_site.setText(mDate.appoint_logistics_address);
        }
        // collection_pay must be non-null, since equals is called on it directly.
        if (mDate.collection_pay.equals("0")) {
            switch_button.setChecked(false);
            ll_bank.setVisibility(View.GONE);
        } else {
            switch_button.setChecked(true);
            tv_bank_info.setText(mDate.account_name + " | " + mDate.bank_account);
        }
        tv_remark.setText("备注 : " + mDate.remark);
        // Builds the picture list in a fixed order: loading, then signing, then receipt. Each
        // comma-separated URL becomes one tagged item, so "a.jpg,b.jpg" in fill_image_url gives
        // two loading items.
        ArrayList<PicBean> picBeans = new ArrayList<>();
        if (!TextUtils.isEmpty(mDate.fill_image_url)) {
            String[] strings = mDate.fill_image_url.split(",");
            for (int i = 0; i < strings.length; i++) {
                picBeans.add(new PicBean(strings[i], "装货"));
            }
        }
        if (!TextUtils.isEmpty(mDate.sign_image_url)) {
            String[] strings = mDate.sign_image_url.split(",");
            for (int i = 0; i < strings.length; i++) {
                picBeans.add(new PicBean(strings[i], "签收"));
            }
        }
        if (!TextUtils.isEmpty(mDate.ticket_image_url)) {
            String[] strings = mDate.ticket_image_url.split(",");
            for (int i = 0; i < strings.length; i++) {
                picBeans.add(new PicBean(strings[i], "回单"));
            }
        }
        // The picture section is shown only if at least one of the three URL fields produced an
        // item.
        ll_order_pic.setVisibility(picBeans.isEmpty() ? View.GONE : View.VISIBLE);
        PicAdapter mAdapter = new PicAdapter(picBeans);
        recycler_pic.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Reads the list back from the adapter, so the tapped index i matches the item
                // that was displayed.
                ArrayList<PicBean> picBeans = (ArrayList<PicBean>) adapter.getData();
                mBundle.clear();
                mBundle.putString("pic", picBeans.get(i).image);
                openActivity(PicActivity.class, mBundle);
            }
        });
        // The arrival text is split on " | " into at most three shown parts. For example, "A | B |
        // C" gives the station line with A, then B, then C; parts past the third are dropped.
        if (mDate.appoint_logistics_arrive == null || TextUtils.isEmpty(mDate.appoint_logistics_arrive)) {
            ll_layout.setVisibility(View.GONE);
            // ll_other disappears only when the appointed logistics are missing as well.
            if (TextUtils.isEmpty(mDate.appoint_logistics)) {
                ll_other.setVisibility(View.GONE);
            }
        } else {
            String[] words = mDate.appoint_logistics_arrive.split(" \\| ");
            if (words.length > 0) {
                tv_text1.setText("到站网点：" + words[0]);//到站
            }
            if (words.length > 1) {
                tv_text2.setText(words[1]);
            }
            if (words.length > 2) {
                tv_text3.setText(words[2]);
            }
        }
        // Requests the trace list by mDate.code; refresh shows only its first entry.
        mParams.clear();
        mParams.put("search_order_code", mDate.code);
        mPresenter.getPostData("http://api.example/api/v1/order/orderTraceList", mParams, BaseModel.REFRESH_TYPE);
    }

    @Override
    @OnClick({R.id.tv_bluetooth, R.id.ll_trace, R.id.tv_print, R.id.tv_tail_after,
            R.id.iv_phone, R.id.tv_path, R.id.tv_abnormal, R.id.iv_appoint_tel})
    public void onClick(View view) {
        // Lets the base activity handle the view first; the switch then adds this screen's
        // actions.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_abnormal://异常
                mBundle.clear();
                mBundle.putString("code", mDate.code);
                mBundle.putString("type", "1");
                openActivity(AbnormalListActivity.class, mBundle);
                break;
            // Both the trace row and the follow button open the same trace screen.
            case R.id.ll_trace://追踪
            case R.id.tv_tail_after:
                mBundle.clear();
                mBundle.putString("code", mDate.code);
                openActivity(OrderTraceActivity.class, mBundle);
                break;
            case R.id.iv_phone://拨打电话
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                intent = new Intent(Intent.ACTION_DIAL);
                data = Uri.parse("tel:" + mDate.consignee_phone);
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.iv_appoint_tel:
                intent = new Intent(Intent.ACTION_DIAL);
                data = Uri.parse("tel:" + mDate.appoint_logistics_phone);
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.tv_bluetooth://连接蓝牙
                // The picker returns the chosen device's address through onActivityResult under
                // LES_ORDER_INFO_CODE.
                Intent serverIntent = new Intent(LessOrderInfoActivity.this,
                        BluetoothDeviceActivity.class);
                startActivityForResult(serverIntent, LES_ORDER_INFO_CODE);
                break;
            case R.id.tv_print://打印
                // Printing runs on the shared pool so that the connection checks and label sending
                // stay off the main thread; outcomes come back through mHandler.
                threadPool = ThreadPool.getInstantiation();
                threadPool.addTask(new Runnable() {
                    @Override
                    public void run() {
                        // A missing or disconnected slot aborts the print with the connect-printer
                        // toast.
                        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] == null
                                || !DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getConnState()) {
                            mHandler.obtainMessage(CONN_PRINTER).sendToTarget();
                            return;
                        }
                        // Only printers using the TSC command set get a label; any other command
                        // set posts PRINTER_COMMAND_ERROR.
                        if ((DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id]
                                .getCurrentPrinterCommand()) == PrinterCommand.TSC) {
                            PrintBean printBean = new PrintBean();
                            printBean.place_dispatch = mDate.receive_address_name;
                            printBean.delivery_time = mDate.create_time;//时间
                            printBean.consignee = mDate.consignee_name;//收货人
                            printBean.consignee_phone = mDate.consignee_phone;//电话
                            printBean.consignee_address = mDate.delivery_address;//收货地址
                            printBean.consignee_sit = mDate.delivery_address_name;//收货网点
                            printBean.sender = mDate.shipments_name;//发货单位
                            printBean.sender_phone = mDate.shipments_phone;//电话
                            printBean.sender_address = mDate.receive_address;//发货地址
                            printBean.sender_sit = mDate.receive_address_name;//发货网点
                            // Splits on the full-width comma, so "A，B" prints as "A等" and a single
                            // name prints unchanged.
                            String[] goos = mDate.cargo_name.split("，");
                            if (goos.length > 1) {
                                printBean.cargo_name = goos[0] + "等";//货物内容
                            } else {
                                printBean.cargo_name = goos[0];//货物内容
                            }
                            printBean.cargo_weight = mDate.weight + "";//重量
                            printBean.cargo_volume = mDate.volume + "";//体积
                            printBean.for_collection = mDate.collection_delivery;//代收货款
                            printBean.freight = mDate.upstream_cost;//运费
                            printBean.order_number = mDate.order_code;
                            // Label sending is done by OrderInfoActivity's static helper, given
                            // the app name and the same slot id.
                            OrderInfoActivity.sendLabel(printBean, getString(R.string.app_name), id);
                        } else {
                            mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                        }
                    }
                });
                break;
            case R.id.tv_path: //物流轨迹
                mBundle.clear();
                mBundle.putString("code", mDate.code);
                mBundle.putString("type", "1");
                openActivity(LogisticsActivity.class, mBundle);
                break;
        }
    }

    @Override
    public void success(String date) {
        // Parses the cargo detail response. The adapter is set before the empty check, so an empty
        // list both empties the list view and hides its section.
        LessCargoInfoBean bean = JsonUtils.GsonToBean(date, LessCargoInfoBean.class);
        List<OrderInfoBean.ContentList> goodsInfos = bean.resp.list;
        OrderInfoCargoAdapter cargoAdapter = new OrderInfoCargoAdapter(goodsInfos);
        recycler_cargo.setAdapter(cargoAdapter);
        if (goodsInfos.isEmpty()) ll_cargo_info.setVisibility(View.GONE);
    }

    @Override
    public void refresh(String date) {
        // Closes the dialog that fillData opened, whether or not the trace list has entries.
        hideDialog();
        OrderTraceBean bean = JsonUtils.GsonToBean(date, OrderTraceBean.class);
        List<OrderTraceBean.ListBean> listBeans = bean.resp.list;
        // Only the first trace entry is shown. A null or empty list leaves the trace text as laid
        // out.
        if (listBeans != null && !listBeans.isEmpty()) {
            tv_trance.setText(listBeans.get(0).content);
            tv_trance_time.setText(listBeans.get(0).create_time);
        }
    }

    @Override
    public void loadMore(String date) {

    }

    @Override
    public void failed(String date) {

    }

    @Override
    public void others(String date, int type) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK connects, so a cancelled device pick connects nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Builds the Bluetooth connection for slot id from the picker's "address" extra;
                // this must come before openPort, which reads that slot.
                case LES_ORDER_INFO_CODE:
                    toastShow("蓝牙连接中...");
                    //连接蓝牙
                    String address = data.getStringExtra("address");
                    //启动接口
                    new DeviceConnFactoryManager.Build()
                            .setId(id)
                            .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.BLUETOOTH)
                            .setMacAddress(address)
                            .build();
                    //打开端口
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Opens the port on a separate thread, off the main thread, for the
                            // slot built just above.
                            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].openPort();
                        }
                    }).start();
                    break;
            }
        }
    }

    /**
     * Only reports link changes with toasts; it does not change printer state.
     */
    private final BroadcastReceiver mFindBlueToothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device;
            String action = intent.getAction();
            // Broadcasts without an action are ignored, so the switch on the string never sees
            // null.
            if (action == null) return;
            switch (action) {
                case BluetoothDevice.ACTION_ACL_CONNECTED://蓝牙连接上
                    device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    toastShow("蓝牙设备:" + device.getName() + "已连接");
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED://蓝牙连接断开
                    device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    toastShow("蓝牙设备:" + device.getName() + "断开连接");
                    break;
            }
        }
    };

    //生成过滤器，关于蓝牙信息
    private IntentFilter makeFilters() {
        // Matches connect and disconnect of any Bluetooth device, not just the chosen printer.
        final IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);//有设备连接
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);//设备连接断开
        return filter;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that initView registered, so it does not outlive the activity.
        super.onDestroy();
        if (mFindBlueToothReceiver != null) {
            unregisterReceiver(mFindBlueToothReceiver);
        }
    }

}
