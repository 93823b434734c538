/*
 * Edits one PlaceOrderBean.DetailList address record and returns it to the caller. initView reads
 * "type" for the title and reads the "info" extra, or starts from an empty record. It prefills the
 * fields only when isInfo is 1. confirm validates each field in order and writes the values into
 * the record. It then either returns at once or, when the "site" extra is present, first posts the
 * address and returns from success.
 */
package com.sollaro.faqi_shipper.map;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BaseModel;
import com.sollaro.faqi_shipper.bases.BaseModelImpl;
import com.sollaro.faqi_shipper.bases.BasePresenterImpl;
import com.sollaro.faqi_shipper.bases.BaseView;
import com.sollaro.faqi_shipper.bases.BasesActivity;
import com.sollaro.faqi_shipper.common.UrlContent;
import com.sollaro.faqi_shipper.home.BaseBean;
import com.sollaro.faqi_shipper.home.place_order.PlaceOrderBean;
import com.sollaro.faqi_shipper.tools.JsonUtils;
import com.sollaro.faqi_shipper.tools.TextUtil;

/**
 * 选择地址：地点名称、详细地址、联系人、电话和经纬度。
 * 从 "info" 取初值，确定后以结果码 11 返回同一个 "info"（isInfo = 1）。
 * 从常用地址页打开时（extra "site"：1 发货地址，其他 收货地址）先保存地址。
 */
public class ChooseAddressActivity extends BasesActivity implements BaseView<String> {

    /**
     * This is a result code, not a request code, so callers compare resultCode with 11.
     */
    public static final int CHOOSE_ADDRESS_CODE = 11;

    @BindView(R.id.et_site_name)
    EditText et_site_name;
    @BindView(R.id.et_address)
    EditText et_address;
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_longitude)
    EditText et_longitude;
    @BindView(R.id.et_latitude)
    EditText et_latitude;

    /**
     * Never null after initView. The same object is edited and returned in the result.
     */
    private PlaceOrderBean.DetailList mInfo;
    private BasePresenterImpl mPresenter;

    @Override
    protected int getContentViewX() {
        return R.layout.activity_choose_address;
    }

    @Override
    protected void initView() {
        //0：始发地 1：目的地
        int type = getIntent().getIntExtra("type", 0);
        appBar(type == 0 ? "始发地" : "目的地");
        mPresenter = new BasePresenterImpl(this, this, new BaseModelImpl());
        mInfo = (PlaceOrderBean.DetailList) getIntent().getSerializableExtra("info");
        if (mInfo == null) {
            mInfo = new PlaceOrderBean.DetailList();
        }
        // Only a record marked isInfo 1 prefills the fields, so a new record leaves them empty
        // instead of showing default coordinates.
        if (mInfo.isInfo == 1) {
            et_site_name.setText(mInfo.deliveryAddressName);
            et_address.setText(mInfo.deliveryAddress);
            et_name.setText(mInfo.consigneeName);
            et_phone.setText(mInfo.consigneePhone);
            // Appending "" turns the number into text; for example, 116.4 becomes "116.4".
            et_longitude.setText(mInfo.longitude + "");
            et_latitude.setText(mInfo.latitude + "");
        }
    }

    @OnClick(R.id.tv_confirm)
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_confirm:
                confirm();
                break;
        }
    }

    private void confirm() {
        String siteName = et_site_name.getText().toString().trim();
        String address = et_address.getText().toString().trim();
        String name = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        // Checks run in order and stop at the first failure, each with its own toast.
        if (TextUtils.isEmpty(siteName)) {
            toastShow("请输入地点名称");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            toastShow("请输入详细地址");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            toastShow("请输入联系人");
            return;
        }
        // The phone must pass TextUtil.isMobile, not merely be non-empty.
        if (!TextUtil.isMobile(phone)) {
            toastShow("请输入正确的手机号");
            return;
        }
        double longitude, latitude;
        // Blank or non-numeric coordinates throw NumberFormatException. They are reported with the
        // same message as coordinates that are out of range.
        try {
            longitude = Double.valueOf(et_longitude.getText().toString().trim());
            latitude = Double.valueOf(et_latitude.getText().toString().trim());
        } catch (NumberFormatException e) {
            toastShow("请输入正确的经纬度");
            return;
        }
        // The bounds are inclusive: 180 and -90 pass, while 180.5 or 91 fail.
        if (Math.abs(longitude) > 180 || Math.abs(latitude) > 90) {
            toastShow("请输入正确的经纬度");
            return;
        }

        // The record is updated before the optional save, so back() returns the new values on
        // either path.
        mInfo.deliveryAddressName = siteName;
        mInfo.deliveryAddress = address;
        mInfo.consigneeName = name;
        mInfo.consigneePhone = phone;
        mInfo.longitude = longitude;
        mInfo.latitude = latitude;
        // Marks the record as filled, so opening it again prefills the fields.
        mInfo.isInfo = 1;

        // hasExtra only tests whether the extra is present; any value leads to the save path.
        if (getIntent().hasExtra("site")) {
            //常用地址新增
            mParams.clear();
            // The server keys differ from the record's field names; for example, the site name is
            // sent as destination.
            mParams.put("destination", siteName);
            mParams.put("address", address);
            mParams.put("link_man", name);
            mParams.put("link_phone", phone);
            mParams.put("longitude", longitude + "");
            mParams.put("latitude", latitude + "");
            // A site value of 1 selects the send-address endpoint. Any other value selects the
            // receive-address endpoint.
            if (getIntent().getIntExtra("site", 0) == 1) {
                mPresenter.getPostData(UrlContent.ADD_SEND_SITE_URL, mParams, BaseModel.DEFAULT_TYPE);
            } else {
                mPresenter.getPostData(UrlContent.ADD_SITE_URL, mParams, BaseModel.DEFAULT_TYPE);
            }
            // This return skips back(), so the activity stays open until success returns the
            // record.
            return;
        }
        back();
    }

    private void back() {
        Intent intent = new Intent();
        intent.putExtra("info", mInfo);
        // Sets code 11 as the result instead of RESULT_OK.
        setResult(CHOOSE_ADDRESS_CODE, intent);
        finish();
    }

    @Override
    public void success(String bean) {
        BaseBean baseBean = JsonUtils.GsonToBean(bean, BaseBean.class);
        // Shows the server message, then hands the edited record back to the caller.
        toastShow(baseBean.resp.message);
        back();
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

    }
}
