/*
 * Shows a shipper's identity verification record and lets the user fill in and submit it. On start
 * it fetches the current record, fills the form and locks it when the status is 1 or 3. Otherwise
 * the user can pick up to four photos, choose a branch and post the form. A photo tap (request
 * codes 188–191) opens the gallery, and its result starts an upload tagged 11–14; the reply in
 * others stores the returned address in mImage1–mImage4. Every request reuses the inherited
 * mParams map, so it is cleared before each fill, and replies arrive on the BaseView callbacks:
 * success for the fetch, refresh for the submit, others for uploads and failed for errors.
 */
package com.sollaro.faqi_shipper.home.my.authentication;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BaseModel;
import com.sollaro.faqi_shipper.bases.BaseModelImpl;
import com.sollaro.faqi_shipper.bases.BasePresenterImpl;
import com.sollaro.faqi_shipper.bases.BaseView;
import com.sollaro.faqi_shipper.bases.BasesActivity;
import com.sollaro.faqi_shipper.home.BaseBean;
import com.sollaro.faqi_shipper.home.UploadBean;
import com.sollaro.faqi_shipper.home.my.login_register.LoginBean;
import com.sollaro.faqi_shipper.pic.PicActivity;
import com.sollaro.faqi_shipper.tools.IdCardUtil;
import com.sollaro.faqi_shipper.tools.JsonUtils;
import com.sollaro.faqi_shipper.tools.RxBus;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.List;

/**
 * 认证信息
 */
public class AuthenticationActivity extends BasesActivity implements BaseView<String> {

    /**
     * Views are assigned by the binding class in this package, so they must stay non-private; they
     * are null again after unbind.
     */
    @BindView(R.id.et_business_license)
    EditText et_business_license;
    @BindView(R.id.et_company)
    EditText et_company;
    @BindView(R.id.et_company_site)
    EditText et_company_site;
    @BindView(R.id.et_identification)
    EditText et_identification;
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.iv_image1)
    ImageView iv_image1;
    @BindView(R.id.iv_image2)
    ImageView iv_image2;
    @BindView(R.id.iv_image3)
    ImageView iv_image3;
    @BindView(R.id.iv_image4)
    ImageView iv_image4;
    @BindView(R.id.iv_state)
    ImageView iv_state;
    @BindView(R.id.ll_company)
    LinearLayout ll_company;
    @BindView(R.id.ll_layout)
    LinearLayout ll_layout;
    @BindView(R.id.radio_group)
    RadioGroup radio_group;
    @BindView(R.id.rb_1)
    RadioButton rb_1;
    @BindView(R.id.rb_2)
    RadioButton rb_2;
    @BindView(R.id.tv_affirm)
    TextView tv_affirm;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_branch_code)
    TextView tv_branch_code;
    @BindView(R.id.tv_text1)
    TextView tv_text1;
    @BindView(R.id.tv_text2)
    TextView tv_text2;
    @BindView(R.id.tv_text3)
    TextView tv_text3;
    @BindView(R.id.tv_text4)
    TextView tv_text4;
    /**
     * The type passed to getPostData picks the reply callback; upload codes 11–14 come back
     * unchanged as the type argument of others.
     */
    private BasePresenterImpl mPresenter;
    /**
     * Configured once in initView and shared by all four photo slots; only the request code passed
     * to forResult tells the slots apart.
     */
    private PictureSelectionModel mPictureSelectionModel;
    /**
     * These hold the server addresses of the four photos and stay empty until loaded from the
     * record or returned by an upload. Photos 1 and 2 are required to submit, and photos 3 and 4
     * are sent only with type 1.
     */
    private String mImage1 = "";
    private String mImage2 = "";
    private String mImage3 = "";
    private String mImage4 = "";
    /**
     * 0 hides the company sections; 1 shows them and adds the company fields to the submit. The
     * value is set only by the radio listener and is sent as the type parameter.
     */
    private int type = 0;
    /**
     * Stays 0 until the fetch succeeds; 1 and 3 make the form read-only and turn photo taps into a
     * viewer instead of the gallery.
     */
    private int mAuthStatus;
    /**
     * Set either from the fetched record or from the branch picker; submit is refused while the
     * code is null or empty.
     */
    private String mBranchCode;
    private String mName;
    /**
     * Request code for the branch picker, although onActivityResult recognizes its result by
     * resultCode, not by this value.
     */
    public static final int AUTHENTICATION_CODE = 117;
    @Override
    protected int getContentViewX() {
        return R.layout.activity_authentication;
    }

    @Override
    protected void initView() {
        appBar("认证信息");
        // The dialog opened here stays up until the status fetch answers in success or failed.
        showDialog();
        tv_phone.setText("2. 咨询电话 ： " + getPhone());
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_1:
                        type = 0;
                        ll_company.setVisibility(View.GONE);
                        ll_layout.setVisibility(View.GONE);
                        break;
                    case R.id.rb_2:
                        ll_company.setVisibility(View.VISIBLE);
                        ll_layout.setVisibility(View.VISIBLE);
                        type = 1;
                        break;
                }
            }
        });
        // Selects rb_1 so the form starts on type 0 before any record arrives; success may later
        // click rb_2.
        rb_1.performClick();
        mPresenter = new BasePresenterImpl(this, this, new BaseModelImpl());
        mParams.clear();
        // Fetches the current record; the reply is handled by success.
        mPresenter.getPostData("http://shipper.example/api/v1/uc/getShipmentMessage", mParams, BaseModel.DEFAULT_TYPE);
        // Opens a single-image gallery with a camera option; onActivityResult uploads the
        // compressed path of the picked image.
        mPictureSelectionModel = PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)// 单选
                .previewImage(false)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(".png")// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5F)// glide 加载图片大小
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .compress(true)// 是否压缩
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true);

    }

    @Override
    @OnClick({R.id.ll_pic1, R.id.ll_pic2, R.id.ll_pic3, R.id.ll_pic4, R.id.tv_affirm, R.id.tv_phone, R.id.tv_branch_code})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_pic1:
                // While the status is 1 or 3, the slot only opens the stored photo in PicActivity.
                // Otherwise code 188 opens the gallery, onActivityResult uploads with type 11, and
                // others stores the reply in mImage1; slots 2–4 use 189–191 and 12–14.
                if (mAuthStatus == 1 || mAuthStatus == 3) {
                    mBundle.clear();
                    mBundle.putString("pic", mImage1);
                    openActivity(PicActivity.class,mBundle);
                } else {
                    mPictureSelectionModel.forResult(188);
                }
                break;
            case R.id.ll_pic2:
                if (mAuthStatus == 1 || mAuthStatus == 3) {
                    mBundle.clear();
                    mBundle.putString("pic", mImage2);
                    openActivity(PicActivity.class,mBundle);
                } else {
                    mPictureSelectionModel.forResult(189);
                }
                break;
            case R.id.ll_pic3:
                if (mAuthStatus == 1 || mAuthStatus == 3) {
                    mBundle.clear();
                    mBundle.putString("pic", mImage3);
                    openActivity(PicActivity.class,mBundle);
                } else {
                    mPictureSelectionModel.forResult(190);
                }
                break;
            case R.id.ll_pic4:
                if (mAuthStatus == 1 || mAuthStatus == 3) {
                    mBundle.clear();
                    mBundle.putString("pic", mImage4);
                    openActivity(PicActivity.class,mBundle);
                } else {
                    mPictureSelectionModel.forResult(191);
                }
                break;
            case R.id.tv_affirm:
                // Submit is hidden by success and also ignored here once the record is verified or
                // pending.
                if (mAuthStatus == 1 || mAuthStatus == 3) {
                    return;
                }
                String name = et_name.getText().toString().trim();
                String identification = et_identification.getText().toString().trim();
                String company = et_company.getText().toString().trim();
                // Checks run in order: name and ID number present, ID number format, photos 1 and
                // 2 uploaded, branch chosen. The first failing check shows a toast and stops.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(identification)) {
                    if (!IdCardUtil.isIDCard(identification)) {
                        toastShow("身份证号不正确");
                        return;
                    }
                    if (TextUtils.isEmpty(mImage1) || TextUtils.isEmpty(mImage2)) {
                        toastShow("请选择照片");
                        return;
                    }
                    if (mBranchCode == null || TextUtils.isEmpty(mBranchCode)){
                        toastShow("请选择机构");
                        return;
                    }
                    // This dialog is closed by refresh or failed.
                    showDialog();
                    String businessLicense = et_business_license.getText().toString().trim();
                    String companySite = et_company_site.getText().toString().trim();
                    mParams.clear();
                    // Company photos and fields go only with type 1; photos 3 and 4 are sent as
                    // whatever mImage3 and mImage4 hold, which is an empty string if never set.
                    if (type != 0) {
                        mParams.put("businessImg", mImage3);
                        mParams.put("doorOrBusinessImg", mImage4);
                        mParams.put("companyName", company);
                        mParams.put("businessNumber", businessLicense);
                        mParams.put("companyAddress", companySite);
                    }
                    mParams.put("identificationImg", mImage1);
                    mParams.put("handIdentificationImg", mImage2);
                    mParams.put("name", name);
                    mParams.put("identificationNumber", identification);
                    mParams.put("type", type);
                    mParams.put("branch_code", mBranchCode);
                    mParams.put("branchName", mName);
                    // The reply goes to refresh, which closes the screen.
                    mPresenter.getPostData("http://shipper.example/api/v1/uc/shipment/info/update", mParams, BaseModel.REFRESH_TYPE);
                } else {
                    toastShow("信息不能为空");
                }
                break;
            case R.id.tv_branch_code:
                if (mAuthStatus == 1 || mAuthStatus == 3) {
                    return;
                }
                // The picker returns its choice through onActivityResult with resultCode
                // BranchCodeActivity.BRANCH_CODES.
                Intent intent = new Intent(this, BranchCodeActivity.class);
                startActivityForResult(intent,AUTHENTICATION_CODE);
                break;
            case R.id.tv_phone:
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Intent intent1 = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + getPhone());
                intent1.setData(data);
                startActivity(intent1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery picks return RESULT_OK and are told apart by requestCode; for example, code 190
        // uploads with type 13, whose reply fills mImage3.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    showDialog();
                    try {
                        // An empty selection or a null compressed path (new File(null) throws) is
                        // caught, which closes the dialog and shows a toast instead of crashing.
                        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                        File file = new File(selectList.get(0).getCompressPath());
                        mParams.clear();
                        // mParams is shared, so clearing it keeps earlier form fields out of the
                        // upload.
                        mParams.put("file", file);
                        mPresenter.getPostData("http://shipper.example/api/v1/imgUpload", mParams, 11);
                    } catch (Exception e) {
                        hideDialog();
                        toastShow("上传图片失败，不支持的图片格式");
                        e.printStackTrace();
                    }
                    break;
                case 189:
                    showDialog();
                    try {
                        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                        File file = new File(selectList.get(0).getCompressPath());
                        mParams.clear();
                        mParams.put("file", file);
                        mPresenter.getPostData("http://shipper.example/api/v1/imgUpload", mParams, 12);
                    } catch (Exception e) {
                        hideDialog();
                        toastShow("上传图片失败，不支持的图片格式");
                        e.printStackTrace();
                    }
                    break;
                case 190:
                    showDialog();
                    try {
                        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                        File file = new File(selectList.get(0).getCompressPath());
                        mParams.clear();
                        mParams.put("file", file);
                        mPresenter.getPostData("http://shipper.example/api/v1/imgUpload", mParams, 13);
                    } catch (Exception e) {
                        hideDialog();
                        toastShow("上传图片失败，不支持的图片格式");
                        e.printStackTrace();
                    }
                    break;
                case 191:
                    showDialog();
                    try {
                        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                        File file = new File(selectList.get(0).getCompressPath());
                        mParams.clear();
                        mParams.put("file", file);
                        mPresenter.getPostData("http://shipper.example/api/v1/imgUpload", mParams, 14);
                    } catch (Exception e) {
                        hideDialog();
                        toastShow("上传图片失败，不支持的图片格式");
                        e.printStackTrace();
                    }
                    break;
            }
        } else if (resultCode == BranchCodeActivity.BRANCH_CODES)
        {
            // Branch picks are matched by resultCode alone and expect a ListBean under the key
            // "bean"; its name is shown and its code is kept for submit.
            BranchCodeBean.ListBean listBean= (BranchCodeBean.ListBean) data.getSerializableExtra("bean");
            mName = listBean.name;
            tv_branch_code.setText(mName);
            mBranchCode = listBean.code;
        }
    }

    /**
     * Handles the initial fetch; a non-zero status restores the text fields, branch, photos and
     * type from the record.
     */
    @Override
    public void success(String bean) {
        hideDialog();
        AuthenticationBean authenticationBean = JsonUtils.GsonToBean(bean, AuthenticationBean.class);
        AuthenticationBean.ObjBean obj = authenticationBean.resp.obj;
        mAuthStatus = obj.authStatus;
        // Status 0 leaves the form empty and editable.
        if (mAuthStatus!=0) {
            //                        机构code
            mBranchCode = obj.branchCode;
            mName = obj.branchName;

            et_identification.setText(obj.identificationNumber);
            et_company.setText(obj.companyName);
            et_business_license.setText(obj.businessNumber);
            et_company_site.setText(obj.companyAddress);
            et_name.setText(obj.name);
            tv_branch_code.setText(obj.branchName);

//                        获取4张图地值
            if (!TextUtils.isEmpty(obj.identificationImg)) {
                mImage1 = obj.identificationImg;
                Glide.with(this).load(obj.identificationImg).apply(mOptions).into(iv_image1);
                tv_text1.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(obj.handIdentificationImg)) {
                mImage2 = obj.handIdentificationImg;
                Glide.with(this).load(obj.handIdentificationImg).apply(mOptions).into(iv_image2);
                tv_text2.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(obj.businessImg)) {
                mImage3 = obj.businessImg;
                Glide.with(this).load(obj.businessImg).apply(mOptions).into(iv_image3);
                tv_text3.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(obj.doorOrBusinessImg)) {
                mImage4 = obj.doorOrBusinessImg;
                Glide.with(this).load(obj.doorOrBusinessImg).apply(mOptions).into(iv_image4);
                tv_text4.setVisibility(View.GONE);
            }
//                        判断类型
            if (obj.type == 0) {
                rb_1.performClick();
            } else {
                rb_2.performClick();
            }
        }
//                      判断状态
        if (mAuthStatus == 1 || mAuthStatus == 3) {
            et_identification.setEnabled(false);
            et_company.setEnabled(false);
            et_name.setEnabled(false);
            rb_1.setEnabled(false);
            rb_2.setEnabled(false);
            et_business_license.setEnabled(false);
            et_company_site.setEnabled(false);
            tv_affirm.setVisibility(View.GONE);
        }
        // Sets the status badge; a status outside 0–3 leaves the layout's own image.
        switch (mAuthStatus) {
//                           未认证
            case 0:
                iv_state.setImageResource(R.mipmap.zhuangtai4);
                break;
//                          已认证
            case 1:
                iv_state.setImageResource(R.mipmap.zhuangtai1);
                break;
//                            认证失败
            case 2:
                iv_state.setImageResource(R.mipmap.zhuangtai2);
                break;
//                            待认证
            case 3:
                iv_state.setImageResource(R.mipmap.zhuangtai3);
                break;
        }
    }

    /**
     * Handles the submit reply: shows the server message, posts a LoginBean on RxBus so
     * subscribers are notified, then closes this screen.
     */
    @Override
    public void refresh(String bean) {
        hideDialog();
        BaseBean baseBean = JsonUtils.GsonToBean(bean, BaseBean.class);
        toastShow(baseBean.resp.message);
        RxBus.getInstance().post(new LoginBean());
        finish();
    }

    /**
     * No request here uses this callback, so it stays empty.
     */
    @Override
    public void loadMore(String bean) {

    }

    /**
     * A failed request only closes the dialog; the form and stored photo addresses stay as they
     * were.
     */
    @Override
    public void failed(String content) {
        hideDialog();
    }

    /**
     * Handles upload replies: type 11–14 picks the slot, the returned address replaces
     * mImage1–mImage4, the placeholder text is hidden and Glide shows the image. Other types
     * change nothing after parsing.
     */
    @Override
    public void others(String bean, int type) {
        hideDialog();
        UploadBean uploadBean = JsonUtils.GsonToBean(bean, UploadBean.class);
        switch (type) {
            case 11:
                tv_text1.setVisibility(View.GONE);
                mImage1 = uploadBean.resp.obj;
                Glide.with(this).load(mImage1).apply(mOptions).into(iv_image1);
                break;
            case 12:
                tv_text2.setVisibility(View.GONE);
                mImage2 = uploadBean.resp.obj;
                Glide.with(this).load(mImage2).apply(mOptions).into(iv_image2);
                break;
            case 13:
                tv_text3.setVisibility(View.GONE);
                mImage3 = uploadBean.resp.obj;
                Glide.with(this).load(mImage3).apply(mOptions).into(iv_image3);
                break;
            case 14:
                tv_text4.setVisibility(View.GONE);
                mImage4 = uploadBean.resp.obj;
                Glide.with(this).load(mImage4).apply(mOptions).into(iv_image4);
                break;
        }
    }
}
