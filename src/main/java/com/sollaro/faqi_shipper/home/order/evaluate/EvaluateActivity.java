/*
 * Lets the shipper rate the driver of one order and leave a comment, then posts both to the
 * order-comment endpoint. initView reads the order code and builds the presenter. Tapping submit
 * checks the stars and the text, then sends code, service_grade and comment_content. The reply
 * arrives in success, which shows the server message, returns EVALUATE_RESULT_CODE and closes the
 * screen. failed only hides the progress dialog, so the user can edit and submit again.
 */
package com.sollaro.faqi_shipper.home.order.evaluate;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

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
import com.sollaro.faqi_shipper.tools.JsonUtils;

/**
 * 评价司机：订单列表以 startActivityForResult(109) 打开，extra "code" 为订单code。
 * 提交 code、service_grade（1-5星）、comment_content（评价内容）到订单评论接口，
 * 成功后以结果码17返回，列表据此刷新。
 */
public class EvaluateActivity extends BasesActivity implements BaseView<String> {

    /**
     * 评价成功的结果码，订单列表收到后刷新
     */
    public static final int EVALUATE_RESULT_CODE = 17;

    @BindView(R.id.rating_bar)
    RatingBar mRatingBar;
    @BindView(R.id.et_comment)
    EditText et_comment;

    private BasePresenterImpl mPresenter;
    private String mCode;

    @Override
    protected int getContentViewX() {
        return R.layout.activity_evaluate;
    }

    @Override
    protected void initView() {
        appBar("评价司机");
        // getStringExtra returns null when the caller put no "code" extra, and that value is sent
        // as it is.
        mCode = getIntent().getStringExtra("code");
        mPresenter = new BasePresenterImpl(this, this, new BaseModelImpl());
    }

    @OnClick({R.id.tv_submit})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_submit:
                // The cast drops any fraction, so 3.5 stars sends 3, and 0.5 stars becomes 0,
                // which counts as no rating.
                int grade = (int) mRatingBar.getRating();
                String comment = et_comment.getText().toString().trim();
                // Stars are checked before the text, so when both are missing only the rating
                // prompt shows.
                if (grade == 0) {
                    toastShow("请为司机评分");
                } else if (TextUtils.isEmpty(comment)) {
                    toastShow("评价内容不能为空");
                } else {
                    showDialog();
                    // mParams is shared across requests, so it is cleared first to keep earlier
                    // keys out of this post.
                    mParams.clear();
                    mParams.put("code", mCode);
                    mParams.put("service_grade", grade);
                    mParams.put("comment_content", comment);
                    mPresenter.getPostData(UrlContent.ORDER_COMMENT_URL, mParams, BaseModel.DEFAULT_TYPE);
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
        toastShow(baseBean.resp.message);
        // Set before finish so the caller receives result code 17 with no data.
        setResult(EVALUATE_RESULT_CODE);
        finish();
    }

    /**
     * Only the single submit request is made here, so the refresh, load-more and other callbacks
     * have nothing to handle.
     */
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
}
