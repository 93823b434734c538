/*
 * Shows an order's freight amount and settles it either by balance payment or as no charge.
 * initView reads freight, code, type and payed from the launching intent, builds the presenter and
 * registers the no-charge popup's callback, and onClick sends the balance-payment request. Both
 * paths post the order code with an isPayed value, 2 for balance and 4 for no charge, and only
 * balance payment also sends amount. Type 0 adds payed and posts to payOnline, and any other type
 * posts to shipperPayOnline. Any response reaching success toasts its message and opens
 * MainActivity.
 */
package com.sollaro.faqi_shipper.home.place_order.pay;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BaseModel;
import com.sollaro.faqi_shipper.bases.BaseModelImpl;
import com.sollaro.faqi_shipper.bases.BasePopupWindow;
import com.sollaro.faqi_shipper.bases.BasePresenterImpl;
import com.sollaro.faqi_shipper.bases.BaseView;
import com.sollaro.faqi_shipper.bases.BasesActivity;
import com.sollaro.faqi_shipper.home.BaseBean;
import com.sollaro.faqi_shipper.home.MainActivity;
import com.sollaro.faqi_shipper.tools.JsonUtils;

public class BalancePaymentActivity extends BasesActivity implements BaseView<String> {

    @BindView(R.id.tv_right_text)
    TextView tv_right_text;
    @BindView(R.id.tv_freight)
    TextView tv_freight;
    @BindView(R.id.tv_freight1)
    TextView tv_freight1;

    /**
     * mFreight is shown in two views and sent as amount for balance payment. mCode is the order
     * code sent on both paths.
     */
    private String mFreight,mCode;
    private int mType;
    private BasePresenterImpl mPresenter;
    private PopupWindowNoCharge mPopupWindowNoCharge;
    public static final int BALANCE_PAYMENT_CODE = 107;
    /**
     * Sent as payed only when mType is 0.
     */
    private String mPayed;

    @Override
    protected int getContentViewX() {
        return R.layout.activity_balance_payment;
    }

    @Override
    protected void initView() {
        appBar("余额支付");
        mFreight = getIntent().getStringExtra("freight");
        mCode =  getIntent().getStringExtra("code");
        //支付类型0-小件业务，1-快货业务
        mType = getIntent().getIntExtra("type",0);
        mPayed = getIntent().getStringExtra("payed");
        //创建层
        mPresenter = new BasePresenterImpl(this,this, new BaseModelImpl());
        //设置运费
        tv_freight.setText(mFreight+" 元");
        tv_freight1.setText("¥ "+mFreight);
        mPopupWindowNoCharge = new PopupWindowNoCharge(this);
        // The popup callback ignores its argument and only posts the no-charge request, which
        // carries no amount.
        mPopupWindowNoCharge.setClickListener(new BasePopupWindow.ClickListener() {
            @Override
            public void onClickListener(Object object) {
                //不收费时完成付款
                mParams.clear();
                mParams.put("code",mCode);
                //4-不收费
                mParams.put("isPayed",4);
                if (mType == 0){
                    mParams.put("payed",mPayed);
                    mPresenter.getPostData("http://api.freight.example/api/v1/order/main/payOnline",mParams,BaseModel.DEFAULT_TYPE);
                }else{
                    //快货
                    mPresenter.getPostData("http://api.freight.example/api/v1/order/detail/shipperPayOnline",mParams,BaseModel.DEFAULT_TYPE);
                }
            }
        });
    }

    @OnClick({R.id.tv_complete_charge})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            //不收费
            case R.id.tv_right_text:
                // Shows the no-charge popup centred in the window, anchored to tv_right_text.
                mPopupWindowNoCharge.showAtLocation(tv_right_text, Gravity.CENTER, 0, 0);
                break;
                //完成付款(余额支付)
            case R.id.tv_complete_charge:
                mParams.clear();
                // amount is the freight string exactly as received in the intent.
                mParams.put("amount",mFreight);
                //订单编号
                mParams.put("code",mCode);
                //2-余额支付
                mParams.put("isPayed",2);
                if (mType == 0){
                    mParams.put("payed",mPayed);
                    mPresenter.getPostData("http://api.freight.example/api/v1/order/main/payOnline",mParams,BaseModel.DEFAULT_TYPE);
                }else{
                    //快货
                    mPresenter.getPostData("http://api.freight.example/api/v1/order/detail/shipperPayOnline",mParams,BaseModel.DEFAULT_TYPE);
                }
                break;
        }
    }

    @Override
    public void success(String bean) {
        BaseBean baseBean = JsonUtils.GsonToBean(bean,BaseBean.class);
        toastShow(baseBean.resp.message);
        // Runs for any response reaching success, whatever its returnCode.
        openActivity(MainActivity.class);
    }

    @Override
    public void failed(String content) {

    }

    @Override
    public void others(String bean,int type) {

    }

    @Override
    public void refresh(String bean) {

    }

    @Override
    public void loadMore(String bean) {

    }
}
