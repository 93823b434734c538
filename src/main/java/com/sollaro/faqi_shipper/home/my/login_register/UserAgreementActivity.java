/*
 * Shows the shipper service agreement. initView requests the branch site data for the current
 * BRANCH_CODE, and success renders the reply's shipmentServiceAgreement field as HTML in tv_text.
 */
package com.sollaro.faqi_shipper.home.my.login_register;

import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BaseModel;
import com.sollaro.faqi_shipper.bases.BaseModelImpl;
import com.sollaro.faqi_shipper.bases.BasePresenterImpl;
import com.sollaro.faqi_shipper.bases.BaseView;
import com.sollaro.faqi_shipper.bases.BasesActivity;
import com.sollaro.faqi_shipper.common.UrlContent;
import com.sollaro.faqi_shipper.tools.JsonUtils;

//用户协议的界面
public class UserAgreementActivity extends BasesActivity implements BaseView<String> {

    @BindView(R.id.tv_text)
    TextView tv_text;

    @Override
    protected int getContentViewX() {
        return R.layout.activity_user_agreement;
    }

    @Override
    protected void initView() {
        appBar("用户协议");

        // The presenter is a local variable because this screen makes only this one request.
        BasePresenterImpl presenter = new BasePresenterImpl(this, this, new BaseModelImpl());
        // mParams is the inherited shared map, so it is cleared before branchCode is put in.
        mParams.clear();
        mParams.put("branchCode",UrlContent.BRANCH_CODE);
        presenter.getData("http://api.freight.example/api/v1/branch/branchSite", mParams, BaseModel.DEFAULT_TYPE);
    }

    @Override
    public void success(String bean) {
        UserAgreementBean userAgreementBean = JsonUtils.GsonToBean(bean, UserAgreementBean.class);
        String shipmentServiceAgreement = userAgreementBean.resp.obj.shipmentServiceAgreement;
        // Html.fromHtml turns the agreement's HTML markup into styled text for the TextView.
        tv_text.setText(Html.fromHtml(shipmentServiceAgreement));
    }

    @Override
    public void refresh(String bean) {

    }

    @Override
    public void loadMore(String bean) {

    }

    @Override
    public void failed(String content) {

    }

    @Override
    public void others(String bean, int type) {

    }
}
