/*
 * Collects an account holder name, a card number and a bank picked from the bank_list string
 * array, then posts them to the bank card save endpoint through a BasePresenterImpl that uses this
 * activity as its view. Of the BaseView callbacks, only success acts here. It shows the server
 * message, sets result code ADD_CARD_CODE and closes the screen, and BankCardListActivity reloads
 * its list when it sees that code.
 */
package com.sollaro.faqi_shipper.home.place_order.bank;

import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BaseModel;
import com.sollaro.faqi_shipper.bases.BaseModelImpl;
import com.sollaro.faqi_shipper.bases.BasePresenterImpl;
import com.sollaro.faqi_shipper.bases.BaseView;
import com.sollaro.faqi_shipper.bases.BasesActivity;
import com.sollaro.faqi_shipper.home.BaseBean;
import com.sollaro.faqi_shipper.tools.JsonUtils;

public class AddCardActivity extends BasesActivity implements BaseView<String> {

    /**
     * This is a result code, not a request code: the caller compares resultCode against it.
     */
    public static final int ADD_CARD_CODE = 15;

    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.et_card_number)
    EditText et_card_number;
    @BindView(R.id.spinner)
    AppCompatSpinner spinner;

    private BasePresenterImpl mPresenter;
    @Override
    protected int getContentViewX() {
        return R.layout.activity_add_card;
    }

    @Override
    protected void initView() {
        appBar("添加银行卡");
        mPresenter = new BasePresenterImpl(this,this,new BaseModelImpl());
        String[] bankList = getResources().getStringArray(R.array.bank_list);
        // The spinner's entries are the bank_list strings, and the text of the selected entry is
        // sent as the bank field.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,bankList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
    }

    @Override
    @OnClick(R.id.tv_add)
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_add:
                String name = et_name.getText().toString().trim();
                String cardNumber = et_card_number.getText().toString().trim();
                // Both fields are trimmed first, so input of only spaces counts as empty and gives
                // a toast instead of a request.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(cardNumber)){
                    // mParams belongs to the base activity and may hold earlier values, so it is
                    // cleared before the four fields are put in.
                    mParams.clear();
                    mParams.put("bank",spinner.getSelectedItem().toString());
                    mParams.put("bankNo","");
                    mParams.put("bankAccount",cardNumber);
                    mParams.put("accountName",name);
                    mPresenter.getPostData("http://api.freight.example/api/v1/commonBankCardInfo/save",mParams,BaseModel.DEFAULT_TYPE);
                }else {
                    toastShow("信息不能为空");
                }
                break;
        }
    }

    @Override
    public void success(String bean) {
        // The reply is parsed as a BaseBean only to show its message; the result is set and the
        // screen closed whatever returnCode says.
        BaseBean baseBean = JsonUtils.GsonToBean(bean, BaseBean.class);
        toastShow(baseBean.resp.message);
        // BankCardListActivity refreshes its list when it receives this result code.
        setResult(ADD_CARD_CODE);
        finish();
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
