/*
 * Image viewer that loads the "pic" extra into iv_pic with Glide, applying the base activity's
 * mOptions request options.
 */
package com.sollaro.faqi_shipper.pic;

import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BasesActivity;

/**
 * desc: 查看图片：显示 extra "pic"（图片地址）
 */
public class PicActivity extends BasesActivity {
    @BindView(R.id.iv_pic)
    ImageView iv_pic;

    @Override
    protected int getContentViewX() {
        return R.layout.activity_pic;
    }

    @Override
    protected void initView() {
        appBar("查看图片");
        Glide.with(this).load(getIntent().getStringExtra("pic")).apply(mOptions).into(iv_pic);
    }
}
