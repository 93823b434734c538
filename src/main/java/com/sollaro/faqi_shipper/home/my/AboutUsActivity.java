/*
 * Shows the app's About screen. initView fills the logo, website, phone and version from inherited
 * helpers, and onClick turns each tapped row into an outgoing Intent. The privacy row opens the
 * in-app WebActivity with a url and title extra. The website row hands getUrl() to whatever app
 * handles ACTION_VIEW, and the two phone rows open the dialer.
 */
package com.sollaro.faqi_shipper.home.my;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BasesActivity;
import com.sollaro.faqi_shipper.tools.AppUtils;

/**
 * desc: 关于我们
 */

public class AboutUsActivity extends BasesActivity {
    @BindView(R.id.iv_logo)
    ImageView iv_logo;
    @BindView(R.id.tv_url)
    TextView tv_url;
    @BindView(R.id.tv_tel)
    TextView tv_tel;
    @BindView(R.id.tv_version)
    TextView tv_version;

    @Override
    protected int getContentViewX() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initView() {
        appBar("关于我们");

        iv_logo.setImageResource(getIcon());
        tv_url.setText(getUrl());
        tv_tel.setText(getPhone());
        // The version name gets a "v " prefix, so a version name of 1.2.0 shows as "v 1.2.0".
        tv_version.setText("v " + AppUtils.getVersionName(this));
    }

    @OnClick({R.id.ll_privacyAgreement, R.id.ll_layout, R.id.ll_layout1, R.id.tv_technical_support})
    @Override
    public void onClick(View v) {
        // super.onClick runs first, so any shared click handling in BasesActivity still happens
        // before the switch routes by view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_privacyAgreement:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", "http://api.freight.example/api/v1/uc/privacyPolicy");
                intent.putExtra("title", "隐私协议");
                startActivity(intent);
                break;
            case R.id.ll_layout:
                // Uses the same getUrl() value shown in tv_url, so the address the user sees and
                // the one that opens stay in step.
                Uri uri = Uri.parse(getUrl());
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.ll_layout1:
                // ACTION_DIAL only pre-fills the dialer with the number and the user still places
                // the call, so no call permission is needed.
                Intent intentPhone = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + getPhone());
                intentPhone.setData(data);
                startActivity(intentPhone);
                break;
            case R.id.tv_technical_support:
                Intent intentPhone1 = new Intent(Intent.ACTION_DIAL);
                // Unlike the row above, this number is fixed here rather than taken from
                // getPhone().
                Uri data1 = Uri.parse("tel:400-555-0100");
                intentPhone1.setData(data1);
                startActivity(intentPhone1);
                break;
            default:
                break;
        }
    }
}
