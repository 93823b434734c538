/*
 * Base activity that sets the layout, binds views and calls initView, in that order. It gives
 * subclasses shared helpers for the title bar, navigation, toasts, a loading dialog, list layout
 * and amount input. The static mParams and mBundle are created by the first activity and then
 * reused by all. onDestroy dismisses the dialog and unbinds views, so subclasses that override it
 * must call super.
 */
package com.sollaro.faqi_shipper.bases;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.request.RequestOptions;
import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.common.UrlContent;
import com.sollaro.faqi_shipper.tools.T;
import com.lzy.okgo.model.HttpParams;

/**
 * desc: 所有页面的基类：setContentView(getContentViewX()) 后绑定 ButterKnife 再执行 initView()
 */
public abstract class BasesActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * mParams and mBundle are static, shared by every activity; callers clear them before use.
     */
    public static HttpParams mParams = null;
    public static Bundle mBundle = null;
    //普通图片
    public static RequestOptions mOptions = new RequestOptions()
            .placeholder(R.mipmap.logo)
            .error(R.mipmap.logo);
    //圆形头像
    public static RequestOptions mCircleRequestOptions = RequestOptions.circleCropTransform()
            .placeholder(R.mipmap.logo)
            .error(R.mipmap.logo);
    /**
     * Released in onDestroy, after which the views bound by ButterKnife are no longer valid.
     */
    private Unbinder mUnbinder;
    private ProgressDialog mDialog;

    //绑定布局 返回布局资源id
    protected abstract int getContentViewX();

    //初始化View
    protected abstract void initView();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created only when null, so the first activity in the process allocates them and every
        // later one reuses that instance.
        if (mParams == null) {
            mParams = new HttpParams();
        }
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        setContentView(getContentViewX());
        // Binding must come after setContentView so the views exist, and before initView, which
        // uses them.
        mUnbinder = ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy avoids leaking the dialog's window when the page
        // closes while loading.
        hideDialog();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroy();
    }

    /**
     * 标题栏（include_title_bar）：返回键和右侧文字的点击都交给 onClick
     */
    public void appBar(String title) {
        // Layouts that use this must include tv_title, iv_back and tv_right_text. Otherwise
        // findViewById returns null and this throws.
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(title);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_right_text).setOnClickListener(this);
    }

    /**
     * 返回键关闭页面；子类先调用 super.onClick 再处理自己的点击
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    public void openActivity(Class cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 提示
     * @param content 内容
     */
    public void toastShow(String content) {
        T.showShort(this, content);
    }

    //可修改的图标
    public int getIcon() {
        return R.mipmap.logo;
    }

    //公司网址
    public String getUrl() {
        return UrlContent.WEB_URL;
    }

    //咨询电话
    public String getPhone() {
        return "400-555-0100";
    }

    /**
     * loading提示框
     */
    public void showDialog() {
        // One dialog is reused across repeated calls until hideDialog clears it.
        if (mDialog == null) {
            mDialog = new ProgressDialog(this, R.style.dialog);
        }
        mDialog.show();
        // The custom layout is set after show because ProgressDialog builds its default content
        // when it is first shown.
        mDialog.setContentView(R.layout.dialog_loading);
    }

    /**
     * 关闭loading提示框
     */
    public void hideDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            // Cleared so that the next showDialog creates a new dialog.
            mDialog = null;
        }
    }

    /**
     * 竖向列表
     */
    public void setRecycleViewLayoutManager(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 金额输入：小数点后最多 decimals 位；以 "." 开头时补成 "0."；不允许 "0" 后直接跟数字
     */
    public void setEditText(final EditText editText, final int decimals) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With decimals 2, .5 becomes 0.5, 1.234 becomes 1.23, and 00.5 becomes 0.5.
                String text = s.toString();
                String fixed = text;
                if (fixed.startsWith(".")) {
                    fixed = "0" + fixed;
                }
                int point = fixed.indexOf('.');
                if (point >= 0 && fixed.length() - point - 1 > decimals) {
                    fixed = fixed.substring(0, point + decimals + 1);
                }
                // Only one leading zero is removed per pass. The setText below fires this watcher
                // again, so 007 becomes 07 and then 7.
                if (fixed.length() > 1 && fixed.startsWith("0") && fixed.charAt(1) != '.') {
                    fixed = fixed.substring(1);
                }
                // Writing back only changed text is what ends the repeated calls that setText
                // causes.
                if (!fixed.equals(text)) {
                    editText.setText(fixed);
                    // Moves the cursor to the end after the text is rewritten.
                    editText.setSelection(fixed.length());
                }
            }
        });
    }
}
