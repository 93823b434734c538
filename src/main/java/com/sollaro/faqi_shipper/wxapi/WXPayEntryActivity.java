package com.sollaro.faqi_shipper.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sollaro.faqi_shipper.common.KeyCommon;
import com.sollaro.faqi_shipper.home.MainActivity;
import com.sollaro.faqi_shipper.tools.RxBus;
import com.sollaro.faqi_shipper.tools.SPUtils;
import com.sollaro.faqi_shipper.tools.T;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * desc: 微信支付结果回调：支付成功时在 RxBus 上发出 PayBean（充值页、费用确认页在等它），
 * 其他结果提示后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = MainActivity.api;
        if (api == null) {
            // 进程被回收后由微信直接拉起时，按登录时保存的 appId 重新创建
            String appId = (String) SPUtils.get(this, KeyCommon.WX_APP_ID, "");
            if (TextUtils.isEmpty(appId)) {
                finish();
                return;
            }
            api = WXAPIFactory.createWXAPI(this, appId);
        }
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                RxBus.getInstance().post(new PayBean());
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                T.showShort(this, "取消支付");
            } else {
                T.showShort(this, "支付失败");
            }
        }
        finish();
    }
}
