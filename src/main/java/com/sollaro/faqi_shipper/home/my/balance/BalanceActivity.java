/*
 * Shows the shipper's account balance and links to the withdrawal, top-up and transaction history
 * screens. initView opens a loading dialog and asks the server for the user's info; success closes
 * it and writes the amount into tv_money. Top-up is started for a result, and a returned
 * TOP_UP_CODE makes the screen fetch the info again so the balance is current. Closing the screen
 * posts a LoginBean event on RxBus.
 */
package com.sollaro.faqi_shipper.home.my.balance;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BaseModel;
import com.sollaro.faqi_shipper.bases.BaseModelImpl;
import com.sollaro.faqi_shipper.bases.BasePresenterImpl;
import com.sollaro.faqi_shipper.bases.BaseView;
import com.sollaro.faqi_shipper.bases.BasesActivity;
import com.sollaro.faqi_shipper.home.my.UserInfoBean;
import com.sollaro.faqi_shipper.home.my.login_register.LoginBean;
import com.sollaro.faqi_shipper.tools.JsonUtils;
import com.sollaro.faqi_shipper.tools.RxBus;

public class BalanceActivity extends BasesActivity implements BaseView<String> {

    /**
     * Request code for the top-up screen. onActivityResult does not check it and reacts to the
     * result code instead.
     */
    public static final int BALANCE_CODE = 155;
    @BindView(R.id.tv_money)
    TextView tv_money;
    private BasePresenterImpl mPresenter;

    @Override
    protected int getContentViewX() {
        return R.layout.activity_balance;
    }

    @Override
    protected void initView() {
        appBar("余额信息");
        // The dialog opened here is closed in both success and failed, so either outcome of the
        // request dismisses it.
        showDialog();
        mPresenter = new BasePresenterImpl(this,this,new BaseModelImpl());
        mParams.clear();
        mPresenter.getPostData("http://api.shipper.example/api/v1/uc/shipmentInfo",mParams,BaseModel.DEFAULT_TYPE);

    }

    @Override
    @OnClick({R.id.rl_apply,R.id.rl_top_up,R.id.rl_transaction_records})
    public void onClick(View view) {
        // The base class sees the click first; this switch then handles the three rows bound by
        // the annotation.
        super.onClick(view);

        switch (view.getId()){
            case R.id.rl_apply:
                openActivity(WithdrawDepositActivity.class);
                break;
            case R.id.rl_top_up:
                Intent intent = new Intent(this,TopUpActivity.class);
                startActivityForResult(intent, BALANCE_CODE);
                break;
            case R.id.rl_transaction_records:
                openActivity(TransactionRecordsActivity.class);
                break;
        }
    }

    @Override
    public void success(String bean) {
        hideDialog();
        UserInfoBean userInfoBean = JsonUtils.GsonToBean(bean, UserInfoBean.class);
        UserInfoBean.RespBean.ObjBean obj = userInfoBean.resp.obj;
        // obj must be present in the reply. The amount is shown as the server sends it, with no
        // formatting.
        tv_money.setText(obj.amount);
    }

    @Override
    public void refresh(String bean) {

    }

    @Override
    public void loadMore(String bean) {

    }

    @Override
    public void failed(String content) {
        hideDialog();
    }

    @Override
    public void others(String bean, int type) {

    }

    @Override
    public void finish() {

        // Runs on every way out of the screen, including back, so any RxBus subscriber for
        // LoginBean gets an event whenever this screen closes.
        RxBus.getInstance().post(new LoginBean());

        super.finish();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Switches on resultCode rather than requestCode. TopUpActivity calls
        // setResult(TOP_UP_CODE) after a successful payment, which triggers a fresh info request
        // handled by success. Any other result, such as backing out without paying, changes
        // nothing.
        switch (resultCode){
            case TopUpActivity.TOP_UP_CODE:

                mParams.clear();
                mPresenter.getPostData("http://api.shipper.example/api/v1/uc/shipmentInfo",mParams,BaseModel.DEFAULT_TYPE);

                break;

        }
    }
}
