/*
 * Shows a draft order passed in as a PlaceOrderBean and submits it. initView fills the views from
 * the bean and builds the pay-type picker. onClick lets the user pick cargo, a pay type or a
 * designated driver; results come back through onActivityResult or the picker listener and are
 * written into the bean or mCargoInfoBean. Placing the order totals weight and volume, serializes
 * the whole bean and posts it through mPresenter, and success may open ConfirmFreightActivity
 * before finishing with ORDER_PLACED_CODE. Going back returns the edited bean with
 * ORDER_CONFIRMATION_CODE so the previous screen keeps the changes.
 */
package com.sollaro.faqi_shipper.home.place_order;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.sollaro.faqi_shipper.home.place_order.cargo_info.CargoInfoActivity;
import com.sollaro.faqi_shipper.home.place_order.cargo_info.CargoInfoBean;
import com.sollaro.faqi_shipper.home.place_order.designated_driver.DesignatedDriverActivity;
import com.sollaro.faqi_shipper.home.place_order.designated_driver.DriverBean;
import com.sollaro.faqi_shipper.home.place_order.pay.ConfirmFreightActivity;
import com.sollaro.faqi_shipper.tools.JsonUtils;
import com.sollaro.faqi_shipper.home.place_order.picker.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.sollaro.faqi_shipper.home.place_order.picker.OptionsPickerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderConfirmationActivity extends BasesActivity implements BaseView<String> {
    /**
     * Result code sent with the edited bean when the user leaves without placing the order.
     */
    public static final int ORDER_CONFIRMATION_CODE = 13;
    /**
     * Result code set after a placed order's response is parsed, just before finishing.
     */
    public static final int ORDER_PLACED_CODE = 25;
    @BindView(R.id.tv_locationName)
    TextView tv_locationName;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_designated_driver)
    TextView tv_designated_driver;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_car_type)
    TextView tv_car_type;
    @BindView(R.id.tv_transport_type)
    TextView tv_transport_type;
    @BindView(R.id.ll_cargo_info)
    LinearLayout ll_cargo_info;
    @BindView(R.id.tv_cargo_info)
    TextView tv_cargo_info;
    @BindView(R.id.ll_pay_type)
    LinearLayout ll_pay_type;
    @BindView(R.id.tv_pay_type)
    TextView tv_pay_type;
    @BindView(R.id.et_remark)
    EditText et_remark;
    @BindView(R.id.view_line1)
    View view_line1;
    @BindView(R.id.view_line2)
    View view_line2;
    private Intent intent;
    /**
     * The order being edited, read from the "bean" extra; every edit on this screen is written
     * into it.
     */
    private PlaceOrderBean mPlaceOrderBean;
    private OrderConfirmationAdapter mOrderConfirmationAdapter;
    private BasePresenterImpl mPresenter;
    /**
     * Cargo entries chosen on CargoInfoActivity; they are copied into the bean only when
     * non-empty, on submit or on leaving.
     */
    private CargoInfoBean mCargoInfoBean = new CargoInfoBean();
    /**
     * Built once in payType() and shown when the pay-type row is tapped.
     */
    private OptionsPickerView<String> mPvOptions;

    @Override
    protected int getContentViewX() {
        return R.layout.activity_order_confirmation;
    }

    /**
     * Expects a PlaceOrderBean under "bean" and dereferences it and its isRealTime and
     * transportType without null checks.
     */
    @Override
    protected void initView() {
        appBar("订单确认");
        mPresenter = new BasePresenterImpl(this, this, new BaseModelImpl());
        mPlaceOrderBean = (PlaceOrderBean) getIntent().getSerializableExtra("bean");
        tv_time.setText(mPlaceOrderBean.reserveTime);
        tv_locationName.setText(mPlaceOrderBean.locationName);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        tv_designated_driver.setText(mPlaceOrderBean.driverInfo);
        tv_car_type.setText(mPlaceOrderBean.vehicleType);
        // isRealTime "0" shows the first label, and any other value shows the second.
        tv_transport_type.setText(mPlaceOrderBean.isRealTime.equals("0") ? "实时送" : "当日达");
        mOrderConfirmationAdapter = new OrderConfirmationAdapter(mPlaceOrderBean.detailList);
        mRecyclerView.setAdapter(mOrderConfirmationAdapter);
        mOrderConfirmationAdapter.notifyDataSetChanged();
        // For transportType "1" the cargo and pay rows and their dividers are hidden, so only
        // transportType "0" orders can set cargo or a pay type here.
        if (mPlaceOrderBean.transportType.equals("1")) {
            ll_cargo_info.setVisibility(View.GONE);
            ll_pay_type.setVisibility(View.GONE);
            view_line1.setVisibility(View.GONE);
            view_line2.setVisibility(View.GONE);
        } else {
            if (mPlaceOrderBean.cargoDetailDtoList != null && !mPlaceOrderBean.cargoDetailDtoList.isEmpty()) {
                mCargoInfoBean.detailDtoList = mPlaceOrderBean.cargoDetailDtoList;
                // The summary uses only the first cargo entry. Example: name "Box", cargoNumber
                // "3", empty weight, volume "2" gives "Box|3件|2方".
                PlaceOrderBean.DetailDtoList cargoInfo = mPlaceOrderBean.cargoDetailDtoList.get(0);
                String cargo_info = cargoInfo.cargoName + "|";
                if (!TextUtils.isEmpty(cargoInfo.cargoNumber)) {
                    cargo_info += (cargoInfo.cargoNumber + "件|");
                }
                if (!TextUtils.isEmpty(cargoInfo.weight)) {
                    cargo_info += (cargoInfo.weight + "kg|");
                }
                if (!TextUtils.isEmpty(cargoInfo.volume)) {
                    cargo_info += (cargoInfo.volume + "方");
                }
                tv_cargo_info.setText(cargo_info);
            }
            // Only "0" and "1" set a label; any other value leaves the text as it is.
            if (mPlaceOrderBean.payType != null) {
                switch (mPlaceOrderBean.payType) {
                    case "0":
                        tv_pay_type.setText("现付（发货时付款）");
                        break;
                    case "1":
                        tv_pay_type.setText("到付（收货时付款）");
                        break;
                }
            }
        }

        et_remark.setText(mPlaceOrderBean.remark);
        // Must run after mPlaceOrderBean is set, because the picker listener writes into it.
        payType();
    }

    /**
     * Dispatches taps on the bound views; placing the order validates, fills the derived fields
     * and posts.
     */
    @Override
    @OnClick({R.id.tv_place_order, R.id.ll_cargo_info, R.id.ll_pay_type,
             R.id.ll_designated_driver,R.id.tv_remove_driver})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onFinish();
                break;
            case R.id.tv_place_order:
                // A transportType "0" order needs a pay type before it can be sent.
                if (mPlaceOrderBean.transportType.equals("0") && (TextUtils.isEmpty(mPlaceOrderBean.payType))) {
                    toastShow("请选择付款方式");
                    return;
                }
                // An empty list replaces null so the totals loop and the JSON always see a list.
                if (mCargoInfoBean.detailDtoList != null && !mCargoInfoBean.detailDtoList.isEmpty()) {
                    mPlaceOrderBean.cargoDetailDtoList = mCargoInfoBean.detailDtoList;
                }else {
                    mPlaceOrderBean.cargoDetailDtoList = new ArrayList<>();
                }
                double weight=0.000;
                double volume=0.000;
                // transportType "0" sums the cargo entries; any other type sums the delivery stops
                // instead. Blank values are skipped and each non-blank one goes through
                // Double.valueOf.
                if (mPlaceOrderBean.transportType.equals("0")) {
                    if (!mPlaceOrderBean.cargoDetailDtoList.isEmpty()){
                        for (int i = 0; i < mPlaceOrderBean.cargoDetailDtoList.size(); i++) {
                            if (!TextUtils.isEmpty(mPlaceOrderBean.cargoDetailDtoList.get(i).weight)) {
                                weight += Double.valueOf(mPlaceOrderBean.cargoDetailDtoList.get(i).weight);
                            }
                            if (!TextUtils.isEmpty(mPlaceOrderBean.cargoDetailDtoList.get(i).volume)) {
                                volume += Double.valueOf(mPlaceOrderBean.cargoDetailDtoList.get(i).volume);
                            }
                        }

                    }

                }else {
                    for (int i = 0; i < mPlaceOrderBean.detailList.size(); i++) {
                        if (!TextUtils.isEmpty(mPlaceOrderBean.detailList.get(i).weight)){
                            weight+=Double.valueOf(mPlaceOrderBean.detailList.get(i).weight);
                        }
                        if (!TextUtils.isEmpty(mPlaceOrderBean.detailList.get(i).volume)){
                            volume+=Double.valueOf(mPlaceOrderBean.detailList.get(i).volume);
                        }
                    }
                }
                // Totals are stored as double strings: weights "1.5" and "2" give "3.5", and no
                // weights give "0.0".
                mPlaceOrderBean.weight=""+weight;
                mPlaceOrderBean.volume=""+volume;
                mPlaceOrderBean.branchCode= UrlContent.BRANCH_CODE;
                mPlaceOrderBean.remark = et_remark.getText().toString().trim();
                // The whole bean, remark and totals included, is sent as one JSON string under
                // orderList.
                String orderJson = JsonUtils.GsonString(mPlaceOrderBean);
                mParams.clear();
                mParams.put("orderList", orderJson);
                // The dialog is closed in success or failed.
                showDialog();
                // transportType "0" posts to the cargo-total endpoint, and every other type to the
                // plain one.
                if (mPlaceOrderBean.transportType.equals("0")) {
                    mPresenter.getPostData("http://logistics.example/api/v1/order/saveOrderAndDetailAndCargoTotal", mParams, BaseModel.DEFAULT_TYPE);
                } else {
                    mPresenter.getPostData("http://logistics.example/api/v1/order/saveOrderAndDetailAndCargo", mParams, BaseModel.DEFAULT_TYPE);
                }
                break;
            case R.id.ll_cargo_info:
                // The current cargo bean is passed in so entries can be edited. The result comes
                // back through onActivityResult, which switches on the result code, not on 104.
                intent = new Intent(this, CargoInfoActivity.class);
                intent.putExtra("cargoInfoBean", mCargoInfoBean);
                intent.putExtra("transport", "0");
                startActivityForResult(intent, 104);
                break;
            case R.id.ll_designated_driver:
                Intent intent = new Intent(this, DesignatedDriverActivity.class);
                startActivityForResult(intent, 106);
                break;
            case R.id.ll_pay_type:
                mPvOptions.show();
                break;
            // Clears both the driver code and the display text, so a removed driver is neither
            // sent nor shown on return.
            case R.id.tv_remove_driver:
                mPlaceOrderBean.signDriverCode="";
                tv_designated_driver.setText("");
                mPlaceOrderBean.driverInfo="";
                break;
            default:
                break;
        }
    }

    /**
     * Copies the cargo entries and remark into the bean before returning it, so edits made here
     * survive going back.
     */
    private void onFinish() {
        if (mCargoInfoBean.detailDtoList != null && !mCargoInfoBean.detailDtoList.isEmpty()) {
            mPlaceOrderBean.cargoDetailDtoList = mCargoInfoBean.detailDtoList;
        }
        mPlaceOrderBean.remark = et_remark.getText().toString().trim();

        Intent intent = new Intent();
        intent.putExtra("placeOrderBean", mPlaceOrderBean);
        setResult(ORDER_CONFIRMATION_CODE, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        onFinish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code the child activity set; the request code is ignored.
        switch (resultCode) {
            case CargoInfoActivity.CARGO_INFO_CODE:
                mCargoInfoBean = (CargoInfoBean) data.getSerializableExtra("cargoInfoBean");
                // Rebuilds the same one-line summary as initView from the first returned entry.
                PlaceOrderBean.DetailDtoList cargoInfo = mCargoInfoBean.detailDtoList.get(0);
                String cargo_info = cargoInfo.cargoName + "|";
                if (!TextUtils.isEmpty(cargoInfo.cargoNumber)) {
                    cargo_info += (cargoInfo.cargoNumber + "件|");
                }
                if (!TextUtils.isEmpty(cargoInfo.weight)) {
                    cargo_info += (cargoInfo.weight + "kg|");
                }
                if (!TextUtils.isEmpty(cargoInfo.volume)) {
                    cargo_info += (cargoInfo.volume + "方");
                }
                tv_cargo_info.setText(cargo_info);
                break;
            case 14:
                DriverBean.RespBean respBean = (DriverBean.RespBean) data.getSerializableExtra("listBean");
                List<DriverBean.ListBean> list = respBean.list;
                StringBuilder code = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    code.append(list.get(i).driver_code).append(",");
                }
                // Every chosen driver's code is joined with a trailing comma: codes "a" and "b"
                // give "a,b,". Only the first driver's name and phone are shown.
                mPlaceOrderBean.signDriverCode = code.toString();
                tv_designated_driver.setText(list.get(0).name + " | " + list.get(0).phone);
                mPlaceOrderBean.driverInfo=list.get(0).name + " | " + list.get(0).phone;
                break;
            default:
                break;
        }
    }

    /**
     * Fills the picker from the pay_type string array. The chosen index becomes payType, and
     * paymentType is its inverse.
     */
    private void payType() {
        String[] payType = getResources().getStringArray(R.array.pay_type);
        final List<String> strings = Arrays.asList(payType);
        mPvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                tv_pay_type.setText(strings.get(options1));
                // Index 0 gives payType "0" and paymentType "1"; index 1 gives payType "1" and
                // paymentType "0".
                mPlaceOrderBean.payType = options1 + "";
                mPlaceOrderBean.paymentType = options1 == 0 ? "1" : "0";
            }
        }).setTitleText("付款方式")
          .setContentTextSize(17)
          .setDividerColor(0xFFCCCCCC)
          .setSubCalSize(16)
          .setBgColor(getResources().getColor(R.color.white))
          .setTitleBgColor(getResources().getColor(R.color.defaulterColor))
          .setTitleColor(0xFFFFFFFF)
          .setCancelColor(0xFFFFFFFF)
          .setSubmitColor(0xFFFFFFFF)
          .setTextColorCenter(0xFF000000)
          .build();
        mPvOptions.setPicker(strings);
    }

    @Override
    public void refresh(String bean) {

    }

    @Override
    public void loadMore(String bean) {

    }

    @Override
    public void success(String bean) {
        hideDialog();
        OrderConfirmationBean orderConfirmationBean;
        // If the response cannot be parsed the method returns early, so the screen stays open with
        // the dialog hidden.
        try {
            orderConfirmationBean = JsonUtils.GsonToBean(bean, OrderConfirmationBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        toastShow(orderConfirmationBean.resp.message);
        OrderConfirmationBean.RespBean.ObjBean obj = orderConfirmationBean.resp.obj;
        // For transportType "1", upstreamCost is summed over stops with deliveryFeeType "0". The
        // payment screen opens only if the total is above zero. The sum is taken in decimal, so
        // 0.10 and 0.20 give "0.3". Example: 30.5 and 20 give freight "50.5".
        if (obj.transportType.equals("1")) {
            List<OrderConfirmationBean.RespBean.DetailListBean> detailList = obj.detailList;
            double allCost=0.000;
            for (int i = 0; i < detailList.size(); i++) {
                if (detailList.get(i).deliveryFeeType.equals("0")){
                    String upstreamCost = detailList.get(i).upstreamCost;
                    allCost=BigDecimal.valueOf(allCost).add(BigDecimal.valueOf(Double.valueOf(upstreamCost))).doubleValue();
                }
            }
            if (allCost>0.000){
                mBundle.clear();
                mBundle.putInt("type",1);
                mBundle.putString("code",obj.code);
                mBundle.putString("freight",""+allCost);
                openActivity(ConfirmFreightActivity.class,mBundle);
            }
        }else {
            // Other transport types open payment only when payType is "0", passing the server's
            // upstreamCost as the freight and "payed" as "1".
            if (obj.payType.equals("0")){
                mBundle.clear();
                mBundle.putInt("type",0);
                mBundle.putString("code",obj.code);
                mBundle.putString("freight",obj.upstreamCost);
                mBundle.putString("payed","1");
                openActivity(ConfirmFreightActivity.class,mBundle);
            }
        }
        // Reached for every parsed response, whether or not a payment screen was opened.
        setResult(ORDER_PLACED_CODE);
        finish();
    }

    /**
     * Only the dialog is closed; the screen stays open so the user can try again.
     */
    @Override
    public void failed(String content) {
        hideDialog();
    }

    @Override
    public void others(String bean, int type) {

    }


}
