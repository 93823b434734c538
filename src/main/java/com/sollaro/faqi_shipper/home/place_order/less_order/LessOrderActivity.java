/*
 * Builds and returns a less-than-truckload order: it prefills the form from a serialized order
 * passed in the Intent, gathers destination, cargo, payment, collection account, logistics and
 * arrival station through child activities, and hands the filled order back to the caller on save.
 * Freight is priced by posting a quantity and a price type through the presenter; success writes
 * the fee both to the label and to mInfo.upstreamCost, failure writes "0". The price type follows
 * mOptions1, which the calculator picker sets, and text watchers reprice as weight or volume is
 * typed in the matching mode. mInfo is the order object shared by every handler, and child results
 * are dispatched by result code, not by request code.
 */
package com.sollaro.faqi_shipper.home.place_order.less_order;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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
import com.sollaro.faqi_shipper.common.UrlContent;
import com.sollaro.faqi_shipper.home.place_order.FreightBean;
import com.sollaro.faqi_shipper.home.place_order.PlaceOrderBean;
import com.sollaro.faqi_shipper.home.place_order.arrive_station.ArriveStationActivity;
import com.sollaro.faqi_shipper.home.place_order.arrive_station.ArriveStationBean;
import com.sollaro.faqi_shipper.home.place_order.bank.BankCardListActivity;
import com.sollaro.faqi_shipper.home.place_order.bank.BankCardListBean;
import com.sollaro.faqi_shipper.home.place_order.cargo_info.CargoInfoActivity;
import com.sollaro.faqi_shipper.home.place_order.cargo_info.CargoInfoBean;
import com.sollaro.faqi_shipper.home.place_order.common_logistics.CommonLogisticsActivity;
import com.sollaro.faqi_shipper.home.place_order.common_logistics.LogisticsBean;
import com.sollaro.faqi_shipper.map.ChooseAddressActivity;
import com.sollaro.faqi_shipper.tools.JsonUtils;
import com.sollaro.faqi_shipper.home.place_order.picker.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.sollaro.faqi_shipper.home.place_order.picker.OptionsPickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 零担下单
 */
public class LessOrderActivity extends BasesActivity implements BaseView<String> {

    @BindView(R.id.tv_site)
    TextView tv_site;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.et_cargo_name)
    TextView et_cargo_name;
    @BindView(R.id.et_cargo_number)
    TextView et_cargo_number;
    @BindView(R.id.et_cargo_weight)
    TextView et_cargo_weight;
    @BindView(R.id.et_cargo_volume)
    TextView et_cargo_volume;
    @BindView(R.id.tv_pay_type)
    TextView tv_pay_type;
    @BindView(R.id.tv_freight)
    TextView tv_freight;
    @BindView(R.id.switch_button)
    Switch switch_button;
    @BindView(R.id.ll_bank)
    LinearLayout ll_bank;
    @BindView(R.id.tv_bank_info)
    TextView tv_bank_info;
    @BindView(R.id.et_payment)
    EditText et_payment;
    @BindView(R.id.tv_logistics)
    TextView tv_logistics;
    @BindView(R.id.tv_branch)
    TextView tv_branch;
    @BindView(R.id.et_remark)
    EditText et_remark;
    @BindView(R.id.tv_cargo_info)
    TextView tv_cargo_info;
    @BindView(R.id.radio_group)
    RadioGroup mRadioGroup;
    @BindView(R.id.tv_calculator)
    TextView tv_calculator;
    /**
     * Built with this activity as both context and view, so the answer to every price request
     * arrives in success or failed below.
     */
    private BasePresenterImpl mPresenter;
    private Intent intent;
    /**
     * Request code for the default site picker opened from tv_default_site.
     */
    public static final int LESS_ORDER_CODE = 167; //零担
    /**
     * The order being edited; initView guarantees it is non-null, and the destination picker's
     * result replaces it wholesale.
     */
    private PlaceOrderBean.DetailList mInfo;
    /**
     * Cargo detail list handed to CargoInfoActivity and copied into mInfo only when the order is
     * saved.
     */
    private CargoInfoBean mCargoInfoBean = new CargoInfoBean();
    /**
     * Mirrors the switch state as "1" or "0"; save reads it to decide whether the bank fields are
     * kept.
     */
    private String collectionPay = "0";
    private OptionsPickerView<String> mPvOptions; //付款方式选择
    private OptionsPickerView<String> mPvOptions1; //运费计算选择
    /**
     * Also decides which text watcher reprices and what goes into the "distance" parameter.
     */
    private int mOptions1= 0;//0：重量， 1：体积， 2：里程
    /**
     * Route for mileage pricing: once a destination is known it holds exactly two points, the
     * shipper location from the Intent first and the destination second; while empty, mileage
     * pricing yields "0".
     */
    private ArrayList<LongiLatiBean> mList = new ArrayList<>();
    /**
     * Start point of the route, read once from the Intent.
     */
    private String mLongitude, mLatitude;
    @Override
    protected int getContentViewX() {
        return R.layout.activity_less_order;
    }

    @Override
    protected void initView() {
        appBar("零担");
        mPresenter = new BasePresenterImpl(this,this,new BaseModelImpl());

        // Missing extra leaves mInfo null, which sends initialization to the else branch and an
        // empty order.
        mInfo = (PlaceOrderBean.DetailList) getIntent().getSerializableExtra("info");
        mLongitude = getIntent().getStringExtra("longitude");
        mLatitude = getIntent().getStringExtra("latitude");

        setEditText(et_payment,2);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId){
                    case R.id.rb_1:
                        toastShow("1111");
                        break;
                    case R.id.rb_2:
                        toastShow("22222");
                        break;
                }
            }
        });

        // isInfo equal to 1 marks an order filled in before, so every field is restored from it.
        if (mInfo != null && mInfo.isInfo == 1){
            tv_site.setText(mInfo.deliveryAddressName);
            // The address line is hidden when the saved order has no detailed address.
            tv_address.setVisibility(TextUtils.isEmpty(mInfo.deliveryAddress) ? View.GONE : View.VISIBLE);
            tv_address.setText(mInfo.deliveryAddress);
            et_cargo_name.setText(mInfo.cargoName);
            et_cargo_number.setText(mInfo.cargoNumber);
            et_cargo_weight.setText(mInfo.weight);
            et_cargo_volume.setText(mInfo.volume);
            tv_freight.setText(mInfo.upstreamCost);
            et_payment.setText(mInfo.collectionDelivery);

            // The summary uses only the first cargo detail; for name "Box", number "3", empty
            // weight and volume "2" it reads "Box|3件|2方", skipping the empty part.
            if (mInfo.detailDtoList != null && !mInfo.detailDtoList.isEmpty()) {
                PlaceOrderBean.DetailDtoList cargoInfo = mInfo.detailDtoList.get(0);
                String cargo_info = cargoInfo.cargoName + "|";
                if (!TextUtils.isEmpty(cargoInfo.cargoNumber)) {
                    cargo_info += cargoInfo.cargoNumber + "件|";
                }
                if (!TextUtils.isEmpty(cargoInfo.weight)) {
                    cargo_info += cargoInfo.weight + "kg|";
                }
                if (!TextUtils.isEmpty(cargoInfo.volume)) {
                    cargo_info += cargoInfo.volume + "方";
                }
                tv_cargo_info.setText(cargo_info);
            }

            // The switch is checked here before its listener is attached below, so restoring the
            // state does not open the bank card list.
            if (mInfo.collectionPay != null && mInfo.collectionPay.equals("1")){
                switch_button.setChecked(true);
                ll_bank.setVisibility(View.VISIBLE);
                tv_bank_info.setText(mInfo.bank + "   " + mInfo.accountName + " | " + mInfo.bankAccount);
                collectionPay = "1";
            }

            // "0" shows pay on shipment and "1" pay on receipt; any other value leaves the label
            // untouched, and save then demands a choice if it is empty.
            if (mInfo.deliveryFeeType != null) {
                String deliveryFeeType = mInfo.deliveryFeeType;
                int index = -1;
                switch (deliveryFeeType) {
                    case "1":
                        index = 1;
                        break;
                    case "0":
                        index = 0;
                        break;
                }
                switch (index) {
                    case 0:
                        tv_pay_type.setText("现付（发货时付款）");
                        break;
                    case 1:
                        tv_pay_type.setText("到付（收货时付款）");
                        break;
                }
            }

            // The logistics label appears only when both name and phone are present.
            if (!TextUtils.isEmpty(mInfo.appointLogistics) && !TextUtils.isEmpty(mInfo.appointLogisticsPhone)){
                tv_logistics.setText(mInfo.appointLogistics + " | " + mInfo.appointLogisticsPhone);
            }
            if (!TextUtils.isEmpty(mInfo.appointLogisticsArriveToken)){
                tv_branch.setText(mInfo.appointLogisticsArrive);
            }
            et_remark.setText(mInfo.remark);
            mCargoInfoBean.detailDtoList = mInfo.detailDtoList;

            // Rebuilds the route from the Intent location and the saved destination so mileage
            // pricing works without choosing the destination again.
            mList.clear();
            LongiLatiBean longiLatiBean = new LongiLatiBean(mLongitude, mLatitude);
            LongiLatiBean longiLati = new LongiLatiBean("" + mInfo.longitude, "" + mInfo.latitude);
            mList.add(longiLatiBean);
            mList.add(longiLati);

           // Reprices in the saved mode; this also sets mOptions1 so the watchers follow that
           // mode.
           calculateFreight(mInfo.chargeMode);
        }else {
            // New order starts in weight mode, matching mOptions1 and the picker's initial
            // selection.
            mInfo = new PlaceOrderBean.DetailList();
            mInfo.chargeMode = 0;
        }

        // Turning the switch on opens the bank card list with request code 108; turning it off
        // only hides the row, and save clears the bank fields.
        switch_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                ll_bank.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                collectionPay = isChecked ? "1" : "0"; //代收款支付标识 0否，1是
                if (isChecked){
                    //进入到选择代收款的账户页面
                    intent = new Intent(LessOrderActivity.this, BankCardListActivity.class);
                    startActivityForResult(intent,108);
                }
            }
        });

        // 付款方式选择器
        payType();

        textChange();
    }

    /**
     * Attaches one watcher per quantity field; each reprices only while its own mode is active, so
     * typing in the other field changes nothing.
     */
    private void textChange() {
        et_cargo_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reacts only in weight mode.
                if (mOptions1 == 0){
                    String trim = editable.toString().trim();
                    // Empty or zero weight (a lone "." too) sets the freight to "0", which the
                    // save button then refuses.
                    if (TextUtils.isEmpty(trim) || Double.valueOf("0" + trim) == 0){
                        tv_freight.setText("0");
                        mInfo.upstreamCost = "0";
                        return;
                    }
                    // The shared map is cleared first so keys from an earlier request do not leak
                    // in; the weight text travels in the "distance" key, e.g. "5" is sent as
                    // distance "5" with price type weight.
                    mParams.clear();
                    mParams.put("distance", trim);
                    mParams.put("priceItem", "01");
                    mParams.put("priceType", "重量");
                    // Asynchronous; the fee lands in success, or "0" in failed.
                    mPresenter.getPostData("http://api.freight.example/api/v1/priceStructure/calDetailPriceByDistance", mParams, BaseModel.DEFAULT_TYPE);
                }
            }
        });

        et_cargo_volume.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reacts only in volume mode, with the same zero handling and request shape as the
                // weight watcher.
                if (mOptions1 ==1) {
                    String trim = editable.toString().trim();
                    if (TextUtils.isEmpty(trim) || Double.valueOf("0" + trim) == 0){
                        tv_freight.setText("0");
                        mInfo.upstreamCost = "0";
                        return;
                    }
                    mParams.clear();
                    mParams.put("distance", trim);
                    mParams.put("priceItem", "01");
                    mParams.put("priceType", "体积");
                    mPresenter.getPostData("http://api.freight.example/api/v1/priceStructure/calDetailPriceByDistance", mParams, BaseModel.DEFAULT_TYPE);
                }
            }
        });
    }

    /**
     * 付款方式选择器
     */
    private void payType() {
        //选项选择器
        final String[] pay_type = getResources().getStringArray(R.array.pay_type);
        // The index chosen in this list drives both the label and the two stored payment fields.
        final List<String> strings = Arrays.asList(pay_type);
        mPvOptions = new OptionsPickerBuilder(LessOrderActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tv_pay_type.setText(strings.get(options1));
                // deliveryFeeType keeps the picked index as text, and paymentType stores the
                // opposite flag: index 0 gives "1", index 1 gives "0".
                mInfo.deliveryFeeType = options1 + "";
                mInfo.paymentType = options1 == 1 ? "0":"1";
            }
        }).setTitleText("付款方式")//标题
                .setContentTextSize(17)//设置滚轮文字大小
                .setDividerColor(Color.LTGRAY)//设置分割线的颜色
                .setSubCalSize(16)// 设置取消、确定字体大小
                .setBgColor(getResources().getColor(R.color.white)) // 设置整个背景色
                .setTitleBgColor(getResources().getColor(R.color.defaulterColor)) //设置标题背景色
                .setTitleColor(Color.WHITE)
                .setCancelColor(Color.WHITE)// 取消按钮 字体颜色
                .setSubmitColor(Color.WHITE) // 确定按钮字体颜色
                .setTextColorCenter(Color.BLACK)
                .build();
        mPvOptions.setPicker(strings);

        //选项选择器
        final String[] compute_mode = getResources().getStringArray(R.array.compute_mode);
        // The position picked here is passed straight to calculateFreight, so the resource order
        // has to match 0 weight, 1 volume, 2 mileage.
        final List<String> computeMode = Arrays.asList(compute_mode);
        mPvOptions1 = new OptionsPickerBuilder(LessOrderActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                calculateFreight(options1);
            }
        }).setTitleText("运费计算")//标题
                .setContentTextSize(17)//设置滚轮文字大小
                .setDividerColor(Color.LTGRAY)//设置分割线的颜色
                .setSubCalSize(16)// 设置取消、确定字体大小
                .setBgColor(getResources().getColor(R.color.white)) // 设置整个背景色
                .setTitleBgColor(getResources().getColor(R.color.defaulterColor)) //设置标题背景色
                .setTitleColor(Color.WHITE)
                .setCancelColor(Color.WHITE)// 取消按钮 字体颜色
                .setSubmitColor(Color.WHITE) // 确定按钮字体颜色
                .setTextColorCenter(Color.BLACK)//设置选中文字的颜色
                .setSelectOptions(mInfo.chargeMode)
                .build();
        mPvOptions1.setPicker(computeMode);
    }

    /**
     * Records the mode in mOptions1 and in mInfo.chargeMode, so the saved order keeps it, then
     * picks the quantity for that mode; any mode other than 0 or 1 is treated as mileage.
     */
    private void calculateFreight(int options1) {
        // Cleared before any branch, so an early return leaves the map empty.
        mParams.clear();
        mOptions1 = options1;
        mInfo.chargeMode = options1;
        String trim ;
        // Weight mode: weight "12" sends distance "12", while "0" or "0.0" sets freight "0"
        // without a request.
        if (mOptions1 == 0){
            trim = et_cargo_weight.getText().toString().trim();
            // An empty field falls through to the isEmpty check below, which also ends with
            // freight "0". A non-empty field must parse as a number after a leading "0" (so a lone
            // "." reads as zero), since Double.valueOf throws otherwise.
            if (!TextUtils.isEmpty(trim) && Double.valueOf("0" + trim) == 0){
                tv_freight.setText("0");
                mInfo.upstreamCost = "0";
                return;
            }
            mParams.put("priceType", "重量");
        }else if (mOptions1 ==1) {
            trim = et_cargo_volume.getText().toString().trim();
            if (!TextUtils.isEmpty(trim) && Double.valueOf("0" + trim) == 0){
                tv_freight.setText("0");
                mInfo.upstreamCost = "0";
                return;
            }
            mParams.put("priceType", "体积");
        }else {
            // Fewer than two points means no destination has been chosen yet.
            if (mList.size() < 2){
                tv_freight.setText("0");
                mInfo.upstreamCost = "0";
                return;
            }
            // Mileage mode sends the whole route as JSON in the "distance" key instead of a
            // number.
            trim = JsonUtils.GsonString(mList);
            mParams.put("priceType", "里程");
        }
        // Catches an empty weight or volume field left by the branches above.
        if (TextUtils.isEmpty(trim)){
            tv_freight.setText("0");
            mInfo.upstreamCost = "0";
            return;
        }
        mParams.put("distance", trim);
        mParams.put("priceItem", "01");
        mPresenter.getPostData("http://api.freight.example/api/v1/priceStructure/calDetailPriceByDistance", mParams, BaseModel.DEFAULT_TYPE);
    }

    /**
     * Click bindings are wired by ButterKnife; the base class handles the click first.
     */
    @OnClick({R.id.ll_destination, R.id.ll_arrive_station,R.id.ll_bank,
            R.id.tv_remove_branch, R.id.tv_remove_logistics, R.id.tv_save,R.id.ll_logistics,
            R.id.tv_default_site,R.id.tv_calculator,R.id.ll_cargo_info,R.id.ll_pay_type})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_destination: {
                //目的地
                Intent intent = new Intent(LessOrderActivity.this, ChooseAddressActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("info",mInfo);
                startActivityForResult(intent, 102);
                break;
            }
            case R.id.ll_arrive_station:
                //到站
                intent = new Intent(LessOrderActivity.this, ArriveStationActivity.class);
                startActivityForResult(intent, 115);
                break;
            case R.id.ll_bank:
                //银行卡
                intent = new Intent(LessOrderActivity.this, BankCardListActivity.class);
                startActivityForResult(intent,108);
                break;
            // Clearing the arrival token also lifts the save check that compares it with the
            // logistics token.
            case R.id.tv_remove_branch:
                //移除到站
                mInfo.appointLogisticsArriveToken = "";
                tv_branch.setText("");
                mInfo.appointLogisticsArrive = "";
                break;
            case R.id.ll_logistics:
                //指定物流
                intent = new Intent(LessOrderActivity.this,CommonLogisticsActivity.class);
                startActivityForResult(intent,111);
                break;
            // Clears only the appointed logistics fields; the arrival station stays as it is.
            case R.id.tv_remove_logistics:
                //取消指定物流
                mInfo.appointLogistics = "";
                mInfo.appointLogisticsPhone = "";
                mInfo.appointLogisticsLatitude = "";
                mInfo.appointLogisticsLongitude = "";
                mInfo.appointLogisticsAddress = "";
                mInfo.appointLogisticsToken = "";
                tv_logistics.setText("");
                break;
            case R.id.tv_default_site:
                intent = new Intent(LessOrderActivity.this,CommonSiteActivity.class);
                intent.putExtra("type",2);
                startActivityForResult(intent,LESS_ORDER_CODE);
                break;
            // Opens the pricing mode picker; a pick reprices through calculateFreight.
            case R.id.tv_calculator:
                //计算器
                mPvOptions1.show();
                break;
            case R.id.ll_cargo_info:
                //货品信息
                intent = new Intent(LessOrderActivity.this, CargoInfoActivity.class);
                intent.putExtra("cargoInfoBean",mCargoInfoBean);
                intent.putExtra("transport","1");
                startActivityForResult(intent,103);
                break;
            case R.id.ll_pay_type:
                //付款方式选择器
                mPvOptions.show();
                break;
            // Save checks, in order, destination, the four cargo fields, pay type, logistics
            // against arrival station and non-zero freight; the first failure shows a toast and
            // returns before mInfo is touched.
            case R.id.tv_save: {
                //确定
                if (TextUtils.isEmpty(mInfo.deliveryAddressName)){
                    toastShow("请选择收货地址");
                    return;
                }
                String cargoName = et_cargo_name.getText().toString().trim();
                String cargoNumber = et_cargo_number.getText().toString().trim();
                String cargoWeight = et_cargo_weight.getText().toString().trim();
                String cargoVolume = et_cargo_volume.getText().toString().trim();
                if (TextUtils.isEmpty(cargoName) || TextUtils.isEmpty(cargoNumber) || TextUtils.isEmpty(cargoWeight) || TextUtils.isEmpty(cargoVolume)){
                    toastShow("货物信息不能为空");
                    return;
                }
                String payType = tv_pay_type.getText().toString().trim();
                if (TextUtils.isEmpty(payType)) {
                    toastShow("请选择付款方式");
                    return;
                }
                // Equal tokens mean the same outlet was picked both as appointed logistics and as
                // arrival station.
                if (!TextUtils.isEmpty(mInfo.appointLogisticsArriveToken) && mInfo.appointLogisticsArriveToken.equals(mInfo.appointLogisticsToken)) {
                    toastShow("指定物流和到站网点不能相同");
                    return;
                }
                // A freight of "0" comes from the short-circuits in calculateFreight and the
                // watchers, or from a failed price request. The order is only saved after a price
                // has arrived in success or was prefilled.
                if (mInfo.upstreamCost.equals("0")) {
                    toastShow("运费为0，重新计算运费");
                    return;
                }

                // Cargo fields are written into the order only after every check has passed.
                mInfo.cargoName = cargoName;
                mInfo.cargoNumber = cargoNumber;
                mInfo.weight = cargoWeight;
                mInfo.volume = cargoVolume;

                String bankInfo = tv_bank_info.getText().toString().trim();
                String payment = et_payment.getText().toString().trim();
                // An empty collection amount is stored as "0".
                if (TextUtils.isEmpty(payment)) {
                    mInfo.collectionDelivery = "0";
                } else {
                    mInfo.collectionDelivery = payment;
                }
                // The collection is kept only with the switch on and a card shown; otherwise all
                // four bank fields are blanked and the flag set to "0", e.g. switch on but no card
                // chosen saves as no collection.
                if (collectionPay.equals("1") && !TextUtils.isEmpty(bankInfo)) {
                    if (TextUtils.isEmpty(payment)) {
                        toastShow("请填写代收货款");
                        return;
                    }
                    mInfo.collectionPay = "1";
                } else {
                    mInfo.accountName = "";
                    mInfo.bank = "";
                    mInfo.bankNo = "";
                    mInfo.bankAccount = "";
                    mInfo.collectionPay = "0";
                }

                mInfo.detailDtoList = mCargoInfoBean.detailDtoList;
                mInfo.remark = et_remark.getText().toString().trim();
                // Fixed branch code from UrlContent is stamped on every saved order.
                mInfo.branchCode = UrlContent.BRANCH_CODE;
                Intent intent = new Intent();
                intent.putExtra("info", mInfo);
                // The caller recognises the finished order by this result code, the same one the
                // address picker uses.
                setResult(ChooseAddressActivity.CHOOSE_ADDRESS_CODE, intent);
                finish();
                break;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch is on resultCode, so each child screen is identified by the code it returns.
        switch (resultCode) {
            case ChooseAddressActivity.CHOOSE_ADDRESS_CODE:
                //更新目的地
                mInfo = (PlaceOrderBean.DetailList) data.getSerializableExtra("info");
                tv_address.setVisibility(View.VISIBLE);
                tv_site.setText(mInfo.deliveryAddressName);
                tv_address.setText(mInfo.deliveryAddress);

                // Rebuilds the route with the new destination as the second point.
                mList.clear();
                LongiLatiBean longiLatiBean = new LongiLatiBean(mLongitude,mLatitude);
                LongiLatiBean longiLati = new LongiLatiBean(mInfo.longitude + "",mInfo.latitude + "");
                mList.add(longiLatiBean);
                mList.add(longiLati);

                // Only mileage pricing depends on the destination; weight and volume prices are
                // left as they are.
                if (mOptions1 ==2){
                    String json = JsonUtils.GsonString(mList);
                    mParams.clear();
                    mParams.put("distance", json);
                    mParams.put("priceItem", "01");
                    mParams.put("priceType", "里程");
                    mPresenter.getPostData("http://api.freight.example/api/v1/priceStructure/calDetailPriceByDistance", mParams, BaseModel.DEFAULT_TYPE);
                }
                break;
            case CargoInfoActivity.CARGO_INFO_CODE:
                // Details come back from the cargo editor; the summary line uses the first entry
                // while the form fields show totals over all entries.
                mCargoInfoBean = (CargoInfoBean) data.getSerializableExtra("cargoInfoBean");
                List<PlaceOrderBean.DetailDtoList> detailDtoList = mCargoInfoBean.detailDtoList;
                PlaceOrderBean.DetailDtoList cargoInfo = detailDtoList.get(0);
                String cargo_info = cargoInfo.cargoName + "|";
                if (!TextUtils.isEmpty(cargoInfo.cargoNumber)){
                    cargo_info += cargoInfo.cargoNumber + "件|";
                }
                if (!TextUtils.isEmpty(cargoInfo.weight)){
                    cargo_info += cargoInfo.weight + "kg|";
                }
                if (!TextUtils.isEmpty(cargoInfo.volume)){
                    cargo_info += cargoInfo.volume + "方";
                }
                StringBuilder name = new StringBuilder();
                double  volume=0;
                int num=0;
                double  weight=0;
                // Empty values are skipped; e.g. numbers "2" and "3", weights "1.5" and "",
                // volumes "0.2" and "0.3" give 5, 1.5 and 0.5.
                for (int i = 0; i < detailDtoList.size(); i++) {
                    name.append(detailDtoList.get(i).cargoName + "，");
                    if (!TextUtils.isEmpty(detailDtoList.get(i).cargoNumber)){
                        num +=  Integer.valueOf(detailDtoList.get(i).cargoNumber);
                    }

                    if (!TextUtils.isEmpty(detailDtoList.get(i).weight)){
                        weight +=  Double.valueOf(detailDtoList.get(i).weight);
                    }

                    if (!TextUtils.isEmpty(detailDtoList.get(i).volume)){
                        volume += Double.valueOf(detailDtoList.get(i).volume) ;
                    }

                }

                // Names are joined with "，", and the last separator is cut off, so "A，B，" becomes
                // "A，B".
                et_cargo_name.setText(name.substring(0, name.length() - 1));
                et_cargo_number.setText(num + "");
                // Totals are written as double text such as "1.5" or "0.0"; setting the text fires
                // the watcher, which reprices in weight or volume mode.
                et_cargo_weight.setText(weight + "");
                et_cargo_volume.setText( volume + "");
                tv_cargo_info.setText(cargo_info);
                break;
            case BankCardListActivity.BANK_CARD_LIST_CODE:
                //银行卡信息
                BankCardListBean.ListBean listBean = (BankCardListBean.ListBean) data.getSerializableExtra("listBean");
                // The bank label is what save checks to keep a collection, so a card must be
                // picked here for it to stick.
                tv_bank_info.setText(listBean.bank + " " + listBean.accountName + " | " + listBean.bankAccount);
                mInfo.accountName = listBean.accountName;
                mInfo.bank = listBean.bank;
                mInfo.bankNo = listBean.bankNo;
                mInfo.bankAccount = listBean.bankAccount;
                break;
            case 18:
                // Type "1" means the pick came from the common logistics list, with coordinates;
                // otherwise it is an arrival station entry, which carries the token used by the
                // save check.
                String type = data.getStringExtra("type");
                if (type.equals("1")){
                    LogisticsBean.ListBean logistics = (LogisticsBean.ListBean) data.getSerializableExtra("listBean");
                    mInfo.appointLogistics = logistics.logisticsName;
                    mInfo.appointLogisticsPhone = logistics.linkPhone;
                    mInfo.appointLogisticsLatitude = logistics.latitude;
                    mInfo.appointLogisticsLongitude = logistics.longitude;
                    mInfo.appointLogisticsAddress = logistics.address;
                    tv_logistics.setText(mInfo.appointLogistics + " | " + mInfo.appointLogisticsPhone);

                }else {
                    ArriveStationBean.ListBean logistics = (ArriveStationBean.ListBean) data.getSerializableExtra("listBean");
                    mInfo.appointLogistics = logistics.logisticsName;
                    mInfo.appointLogisticsPhone = logistics.logisticsPhone;
                    mInfo.appointLogisticsAddress = logistics.logisticsAddress;
                    mInfo.appointLogisticsToken = logistics.logisticsToken;
                    tv_logistics.setText(mInfo.appointLogistics + " | " + mInfo.appointLogisticsPhone);
                }
                break;
            case 22:
                //添加到站
                ArriveStationBean.ListBean bean = (ArriveStationBean.ListBean) data.getSerializableExtra("listBean");
                mInfo.appointLogisticsArriveToken = bean.logisticsToken;
                tv_branch.setText(bean.logisticsName + " | " + bean.logisticsPhone + " | " + bean.logisticsAddress);
                mInfo.appointLogisticsArrive = bean.logisticsName + " | " + bean.logisticsPhone + " | " + bean.logisticsAddress;
                break;
        }
    }

    /**
     * Besides prefill, this is the only place a non-zero freight is set; the fee string is copied
     * to the label and to mInfo.upstreamCost.
     */
    @Override
    public void success(String bean) {
        FreightBean freightBean = JsonUtils.GsonToBean(bean, FreightBean.class);
        tv_freight.setText(freightBean.resp.obj.fee);
        mInfo.upstreamCost = freightBean.resp.obj.fee;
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

    @Override
    public void failed(String content) {
        // No price came for the quantities shown: the freight goes back to "0", which save refuses.
        tv_freight.setText("0");
        mInfo.upstreamCost = "0";
    }
}
