/*
 * Collects free-text feedback and posts it to the server. onClick checks the trimmed text, shows a
 * progress dialog and sends it through BasePresenterImpl, which reports back through the BaseView
 * callbacks. success and failed both dismiss the dialog, but only success closes the screen.
 */
package com.sollaro.faqi_shipper.home.my;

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
import com.sollaro.faqi_shipper.home.BaseBean;
import com.sollaro.faqi_shipper.tools.AppUtils;
import com.sollaro.faqi_shipper.tools.JsonUtils;

/**
 * desc: 意见反馈
 */

public class FeedbackActivity extends BasesActivity implements BaseView<String> {
    @BindView(R.id.et_opinion)
    EditText et_opinion;

    private BasePresenterImpl mPresenter;

    @Override
    protected int getContentViewX() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        appBar("意见反馈");
        // Created in initView so the presenter exists before any click can reach onClick.
        mPresenter = new BasePresenterImpl(this, this, new BaseModelImpl());
    }

    @OnClick({R.id.tv_submit})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_submit:
                // Trimming first means input of only spaces counts as empty and is rejected with a
                // toast.
                final String opinion = et_opinion.getText().toString().trim();
                if (TextUtils.isEmpty(opinion)) {
                    toastShow("信息不能为空");
                } else {
                    showDialog();
                    // mParams is a map inherited from the base class, so it is cleared before
                    // filling to drop keys left by earlier requests.
                    mParams.clear();
                    // The app field joins a fixed client label with the version name, so each
                    // submission carries which build sent it.
                    mParams.put("app", "货主端Android " + AppUtils.getVersionName(this));
                    mParams.put("content", opinion);
                    mPresenter.getPostData("http://api.freight.example/api/v1/uc/feedback", mParams, BaseModel.DEFAULT_TYPE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void success(String bean) {
        hideDialog();
        BaseBean baseBean = JsonUtils.GsonToBean(bean, BaseBean.class);
        // Shows whatever message the server returned and then closes, whether or not the response
        // reports success.
        toastShow(baseBean.resp.message);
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
        // Only the dialog is dismissed, so the typed text stays in place and the user can submit
        // again.
        hideDialog();
    }

    @Override
    public void others(String bean, int requestCode) {

    }
}
