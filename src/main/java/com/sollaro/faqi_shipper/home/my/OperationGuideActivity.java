/*
 * Offers three guide rows, and each one opens WebActivity with a page url and a title extra. The
 * price and service-rule pages take UrlContent.BRANCH_CODE as a query parameter. Their content
 * therefore depends on the branch code MyFragment last loaded, or the one stored earlier.
 */
package com.sollaro.faqi_shipper.home.my;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BasesActivity;
import com.sollaro.faqi_shipper.common.UrlContent;

/**
 * desc: 操作指南
 */

public class OperationGuideActivity extends BasesActivity {
    @BindView(R.id.iv_logo)
    ImageView iv_logo;

    @Override
    protected int getContentViewX() {
        return R.layout.activity_operation_guide;
    }

    @Override
    protected void initView() {
        appBar("操作指南");
        // Uses the same inherited getIcon() image that the About screen shows.
        iv_logo.setImageResource(getIcon());
    }

    @OnClick({R.id.ll_layout, R.id.ll_layout1,R.id.ll_layout2})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_layout:
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", "http://api.freight.example/html/shipGuid.html");
                intent.putExtra("title", "操作手册");
                startActivity(intent);
                break;
            case R.id.ll_layout1:
                intent = new Intent(this, WebActivity.class);
                // BRANCH_CODE is read at click time; if it is empty, the page is still requested
                // with an empty branchCode.
                intent.putExtra("url", "http://api.freight.example/api/v1/branch/branch/price?branchCode=" + UrlContent.BRANCH_CODE);
                intent.putExtra("title", "价格体系");
                startActivity(intent);
                break;
            case R.id.ll_layout2:
                intent = new Intent(this, WebActivity.class);
                // Same branch parameter as the price page, plus a fixed isDriver value.
                intent.putExtra("url", "http://api.freight.example/api/v1/branch/branch/info?branchCode=" + UrlContent.BRANCH_CODE + "&isDriver=0");
                intent.putExtra("title", "服务标注及守则");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
