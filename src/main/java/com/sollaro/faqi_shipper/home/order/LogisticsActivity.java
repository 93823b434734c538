/*
 * Shows an order's transport trace in a BridgeWebView whose page address is built from intent
 * extras. The "type" extra chooses either a sub-order trace by order code or a main-order trace
 * with a position. A "submitFromWeb" handler is registered so the page can call into the app.
 */
package com.sollaro.faqi_shipper.home.order;

import butterknife.BindView;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BasesActivity;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;

public class LogisticsActivity extends BasesActivity {

    @BindView(R.id.web_view)
    BridgeWebView webView;

    @Override
    protected int getContentViewX() {
        return R.layout.activity_logistics;
    }

    @Override
    protected void initView() {
        appBar("运输轨迹");
        String latitude;
        String longitude;
        String code = getIntent().getStringExtra("code");
        // The type extra must be present. "1" loads orderDetailTrace with orderCode; any other
        // value loads orderTrace with mainOrderCode plus the latitude and longitude extras as
        // received.
        if (getIntent().getStringExtra("type").equals("1")) {
            webView.loadUrl("http://api.shipper.example/api/v1/order/orderDetailTrace" + "?orderCode=" + code);
        } else {
            latitude = getIntent().getStringExtra("latitude");
            longitude = getIntent().getStringExtra("longitude");
            webView.loadUrl("http://api.shipper.example/api/v1/order/orderTrace" + "?mainOrderCode=" + code + "&latitude=" + latitude + "&longitude=" + longitude);
        }
        webView.registerHandler("submitFromWeb", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

            }
        });
    }

}
