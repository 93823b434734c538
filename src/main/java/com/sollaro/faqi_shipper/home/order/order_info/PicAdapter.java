/*
 * Shows each PicBean as an item_pic row: Glide loads the image into iv_image, and the name becomes
 * the row's text.
 */
package com.sollaro.faqi_shipper.home.order.order_info;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.home.MainActivity;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PicAdapter extends BaseQuickAdapter<PicBean, BaseViewHolder> {

    public PicAdapter(@Nullable List<PicBean> data) {
        super(R.layout.item_pic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PicBean item) {

        // Glide loads the image asynchronously, tied to the lifecycle of mContext. Calling into()
        // on a recycled row's ImageView cancels that view's earlier request, so scrolled rows do
        // not show a stale image. The shared MainActivity.mOptions apply to every row.
        Glide.with(mContext)
                .load(item.image)
                .apply(MainActivity.mOptions)
                .into((ImageView) helper.getView(R.id.iv_image));

        helper.setText(R.id.tv_text, item.name);
    }
}
