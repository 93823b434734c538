/*
 * Shows and edits the logged-in shipper's profile. On start it posts for the profile and fills the
 * avatar, name and phone in success. The avatar is chosen with PictureSelector and uploaded as a
 * file, and the upload reply is read in refresh. The name and password popups hand values to
 * listeners that post them, replying through loadMore and others. The 注销 button confirms, then
 * calls the account-cancellation request, whose reply (type 12) triggers logOut. Every request
 * first shows the loading dialog and clears the shared mParams, and each reply callback hides that
 * dialog again.
 */
package com.sollaro.faqi_shipper.home.my.user_info;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BaseModel;
import com.sollaro.faqi_shipper.bases.BaseModelImpl;
import com.sollaro.faqi_shipper.bases.BasePopupWindow;
import com.sollaro.faqi_shipper.bases.BasePresenterImpl;
import com.sollaro.faqi_shipper.bases.BaseView;
import com.sollaro.faqi_shipper.bases.BasesActivity;
import com.sollaro.faqi_shipper.common.UrlContent;
import com.sollaro.faqi_shipper.home.BaseBean;
import com.sollaro.faqi_shipper.home.MainActivity;
import com.sollaro.faqi_shipper.home.UploadBean;
import com.sollaro.faqi_shipper.home.my.UserInfoBean;
import com.sollaro.faqi_shipper.home.my.login_register.LoginBean;
import com.sollaro.faqi_shipper.tools.JsonUtils;
import com.sollaro.faqi_shipper.tools.Md5Utils;
import com.sollaro.faqi_shipper.tools.RxBus;
import com.sollaro.faqi_shipper.tools.SPUtils;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.List;

//这里是我的界面的个人信息
public class UserInfoActivity extends BasesActivity implements BaseView<String> {

    //用户的头像
    @BindView(R.id.iv_header)
    ImageView iv_header;
    //用户名
    @BindView(R.id.tv_name)
    TextView tv_name;
    //手机号
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    //注销
    @BindView(R.id.tv_right_text)
    TextView tv_right_text;

    //修改用户名的选择框
    private PopupWindowModifyName mPopupWindowModifyName;
    //修改密码的选择框
    private PopupWindowModifyPassword mPopupWindowModifyPassword;

    //选择图片的
    private PictureSelectionModel mPictureSelectionModel;
    private BasePresenterImpl mPresenter;//网络请求的工具

    @Override
    protected int getContentViewX() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initView() {
        appBar("个人信息");
        tv_right_text.setText("注销");
        tv_right_text.setVisibility(View.VISIBLE);

        // The dialog opened here is closed by success or failed.
        showDialog();//显示加载框
        mPresenter = new BasePresenterImpl(this, this, new BaseModelImpl());
        mParams.clear();
        // Sent with DEFAULT_TYPE, and the profile reply is read in success.
        mPresenter.getPostData("http://api.freight.example/api/v1/uc/shipmentInfo", mParams, BaseModel.DEFAULT_TYPE);//请求用户的信息


        //图片选择器  拍照保存路径在sd卡下的 /CustomPath 目录
        mPictureSelectionModel = PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewImage(false)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径,可不填
                .compress(true)// 是否压缩
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true);//同步true或异步false 压缩 默认同步

        //初始化修改用户名的选择的弹窗
        mPopupWindowModifyName = new PopupWindowModifyName(this);
        //设置选择的监听器
        mPopupWindowModifyName.setClickListener(new BasePopupWindow.ClickListener() {
            @Override
            public void onClickListener(Object object) {
                //提示正在修改用户....
                showDialog();
                mParams.clear();
                mParams.put("name", object.toString());
                // Sent with LOADING_MORE_TYPE, and loadMore only hides the dialog.
                mPresenter.getPostData("http://api.freight.example/api/v1/uc/updateNameByCode", mParams, BaseModel.LOADING_MORE_TYPE);
                //同时,修改界面用户名显示
                tv_name.setText(object.toString());
            }
        });

        //初始化修改密码的选择弹窗
        mPopupWindowModifyPassword = new PopupWindowModifyPassword(this);
        //设置选择的监听器
        mPopupWindowModifyPassword.setClickListener(new BasePopupWindow.ClickListener() {
            @Override
            public void onClickListener(Object object) {
                // The password popup always passes a ModifyPasswordBean here.
                ModifyPasswordBean bean = (ModifyPasswordBean) object;
                // Both passwords go through the same Md5Utils.getBase64 call used for the register
                // password, so the server gets them in the same form.
                String newPas = Md5Utils.getBase64(bean.newPassword);
                String oldPas = Md5Utils.getBase64(bean.oldPassword);
                //提示正在修改密码....
                showDialog();
                mParams.clear();
                mParams.put("newPwd", newPas);
                mParams.put("oldPwd", oldPas);
                // Type 11 has no named constant. others shows its server message but does not log
                // out.
                mPresenter.getPostData("http://api.freight.example/api/v1/uc/updatePwdByCode", mParams, 11);
            }
        });
        //这里是提示框 提示是否确定注销该用户,只有点击确定了之后才能登出操作 否则点击取消不能登出
        mAlertDialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定注销该用户吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showDialog();
                        mParams.clear();
                        // Type 12 makes others call logOut after showing the server message.
                        mPresenter.getData("http://api.freight.example/api/v1/uc/cancellationUser", mParams, 12);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    /**
     * Built in initView, and onClick expects it to exist before the first tap.
     */
    private AlertDialog mAlertDialog;

    @OnClick({R.id.iv_header, R.id.tv_name, R.id.ll_modify_password, R.id.tv_log_out, R.id.tv_right_text})
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_right_text://注销
                mAlertDialog.show();
                break;
            case R.id.iv_header://用户头像
                // CHOOSE_REQUEST is the request code that onActivityResult matches to handle the
                // chosen image.
                mPictureSelectionModel.forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            case R.id.tv_name://用户名需要重新修改
                //弹窗获取用户的新昵称
                mPopupWindowModifyName.showAtLocation(tv_phone, Gravity.CENTER, 0, 0);
                break;
            case R.id.ll_modify_password://修改密码
                //弹窗获取用户的旧密码和新密码
                mPopupWindowModifyPassword.show(tv_phone);
                break;
            case R.id.tv_log_out:
                logOut();
                break;
        }
    }

    /**
     * Clears the session: the user code and account id are blanked, shared preferences are wiped
     * and BRANCH_CODE is reset to BRANCH.
     */
    private void logOut() {
        UrlContent.USER_CODE = "";
        UrlContent.ACCOUNT_SID = "";

        SPUtils.clear(this);
        UrlContent.BRANCH_CODE = UrlContent.BRANCH;
        // MainActivity.api is nulled so that the next login has to set it again.
        MainActivity.api = null;
        // Posts a LoginBean on RxBus for any subscriber. The finish call below posts another.
        RxBus.getInstance().post(new LoginBean());
        //停止推送
        JPushInterface.stopPush(this);
        finish();
    }

    //刷新界面的数据
    @Override
    public void success(String bean) {
        hideDialog();
        // Expects the profile reply to contain resp.obj.
        UserInfoBean userInfoBean = JsonUtils.GsonToBean(bean, UserInfoBean.class);
        UserInfoBean.RespBean.ObjBean obj = userInfoBean.resp.obj;
        // mCircleRequestOptions is inherited and gives the avatar its circular look.
        Glide.with(this).load(obj.head_img).apply(mCircleRequestOptions).into(iv_header);
        tv_name.setText(obj.name);
        tv_phone.setText(obj.phone);
    }

    @Override
    public void refresh(String bean) {
        hideDialog();
        UploadBean uploadBean = JsonUtils.GsonToBean(bean, UploadBean.class);
        // The upload reply's obj is passed straight to Glide as the new avatar source.
        Glide.with(this).load(uploadBean.resp.obj).apply(mCircleRequestOptions).into(iv_header);
    }

    @Override
    public void loadMore(String bean) {
        hideDialog();
    }

    @Override
    public void failed(String content) {
        hideDialog();
    }

    @Override
    public void others(String bean, int type) {
        // Both type 11 and type 12 replies show the server message.
        hideDialog();
        BaseBean baseBean = JsonUtils.GsonToBean(bean, BaseBean.class);
        toastShow(baseBean.resp.message);

        // Only account cancellation (12) ends the session, and a password change keeps the user
        // logged in.
        if (type == 12) {
            logOut();
        }
    }

    //头像图片选择的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns without RESULT_OK and is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST://图片选择结果回调
                    try {
                        // Selection mode is SINGLE, so only index 0 is used.
                        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                        showDialog();
                        // The picker has compress(true) set, so the compressed file is uploaded. A
                        // null path makes new File throw a NullPointerException, and an empty list
                        // throws an IndexOutOfBoundsException, and the catch below handles both.
                        File file = new File(selectList.get(0).getCompressPath());
                        mParams.clear();
                        mParams.put("file", file);
                        mPresenter.getPostData("http://api.freight.example/api/v1/uc/updateImageByCode", mParams, BaseModel.REFRESH_TYPE);
                        // This break leaves the switch once the upload request is sent, so it
                        // skips the catch block.
                        break;
                    } catch (Exception e) {
                        hideDialog();
                        toastShow("上传图片失败，不支持的图片格式");
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Posts a LoginBean on every close, whether from back navigation, after cancelling the
        // account or after logOut.
        RxBus.getInstance().post(new LoginBean());
    }
}
