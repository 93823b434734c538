/*
 * Base for the app's fragments. It inflates the layout once per instance and, only then, binds
 * ButterKnife and calls initView. Later onCreateView calls reuse the cached view after detaching
 * it from its old parent. A static HttpParams and Bundle are created lazily and shared by every
 * subclass. The class also offers helpers for toasts, starting activities, a loading dialog and
 * login or authentication prompts.
 */
package com.sollaro.faqi_shipper.bases;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.home.my.authentication.AuthenticationActivity;
import com.sollaro.faqi_shipper.home.my.login_register.LoginActivity;
import com.sollaro.faqi_shipper.tools.T;
import com.lzy.okgo.model.HttpParams;

public abstract class BasesFragment extends Fragment implements View.OnClickListener {
    private Unbinder mUnbinder;
    public View mView;
    public Context mContext;
    public FragmentActivity mActivity;
    /**
     * This is static, so one instance is shared by every fragment. It is created in the first
     * onCreateView and never cleared here, so values one fragment puts into it are still there for
     * the next.
     */
    public static HttpParams mParams = null;
    /**
     * It is shared and created lazily like mParams, and nothing in this class empties it.
     */
    public static Bundle mBundle = null;
    /**
     * Static dialogs keep the Context of whichever fragment first built them; later calls only
     * show that same instance, until a fragment is destroyed.
     */
    public static AlertDialog mAlertDialog;
    public static AlertDialog mLoginDialog;
    /**
     * This loading dialog belongs to one fragment. hideDialog drops it, so the next showDialog
     * builds a fresh one.
     */
    private ProgressDialog mDialog;
    //绑定布局 返回布局资源id
    public abstract int getLayoutId();
    //初始化View
    public abstract void initView();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        mActivity = getActivity();
        if (mParams == null){
            mParams = new HttpParams();
        }
        if (mBundle == null){
            mBundle = new Bundle();
        }
        // A View can have only one parent, and adding it to a second one throws. So a reused mView
        // must first be removed from the container it was attached to before it is returned again.
        if (mView == null) {
            mView = LayoutInflater.from(mContext).inflate(getLayoutId(), container, false);
            mUnbinder = ButterKnife.bind(this, mView);
            initView();
        } else {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }
        return mView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing mView means that if this instance later creates its view again, it re-inflates,
        // re-binds and runs initView again.
        if(mView != null) {
            mView = null;
        }
        if(mUnbinder != null) {
            mUnbinder.unbind();
        }
        // The dialogs may have been built on this fragment's activity: the next call builds them again.
        mAlertDialog = null;
        mLoginDialog = null;
    }
    @Override
    public void onClick(View v) {
    }

    public void openActivity(Class cls) {
        openActivity(cls,null);
    }
    /**
     * Extras are attached only when a bundle is given; in both branches the activity is started
     * from mContext.
     */
    public void openActivity(Class cls, Bundle bundle) {
        Intent intent = new Intent(mContext,cls);
        if(bundle != null) {
            intent.putExtras(bundle);
            startActivity(intent);
        }else{
            startActivity(intent);
        }
    }

    /**
     * 提示
     * @param content 内容
     */
    public void toastShow(String content) {
        T.showShort(mContext,content);
    }
    //可修改的图标
    public int getIcon(){
        return R.mipmap.logo;
    }

    /**
     * loading提示框
     */
    public void showDialog() {
        // setContentView is called after show(), once the dialog has built its own content, so the
        // loading layout replaces that content.
        if(mDialog == null) {
            mDialog = new ProgressDialog(mContext,R.style.dialog);
        }
        mDialog.show();
        mDialog.setContentView(R.layout.dialog_loading);
    }

    /**
     * 关闭loading提示框
     */
    public void hideDialog() {
        if(mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }


    /**
     * 认证提示
     */
    public void authStatus() {
        // Built once and kept until a fragment is destroyed; its button opens the activity through
        // the fragment that built it.
        if(mAlertDialog == null) {
            mAlertDialog = new AlertDialog.Builder(mContext)
                    .setTitle("提示")
                    .setMessage("你还没有认证通过，前去认证")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            openActivity(AuthenticationActivity.class);
                        }
                    }).create();
        }
        mAlertDialog.show();
    }

    /**
     * 登录提示
     */
    public void loginStatus() {
        // This follows the same rule as authStatus. The dialog is built once, kept until a
        // fragment is destroyed, and its button opens LoginActivity through the fragment that
        // built it.
        if(mLoginDialog == null) {
            mLoginDialog = new AlertDialog.Builder(mContext)
                    .setTitle("提示")
                    .setMessage("你还没有登录，前去登录")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            openActivity(LoginActivity.class);
                        }
                    }).create();
        }
        mLoginDialog.show();
    }
}
