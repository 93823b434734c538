/*
 * Fills one row of item_evaluate_list per comment. The driver head image goes into iv_header
 * through Glide with the request options held statically in MainActivity. The name, grade, time,
 * comment text, order number and a route label fill the text views.
 */
package com.sollaro.faqi_shipper.home.my.evaluate_list;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.home.MainActivity;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class EvaluateListAdapter extends BaseQuickAdapter<EvaluateListBean.ListBean, BaseViewHolder> {

	public EvaluateListAdapter(@Nullable List<EvaluateListBean.ListBean> data) {
		super(R.layout.item_evaluate_list, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, EvaluateListBean.ListBean item) {
		// mContext comes from BaseQuickAdapter. Glide loads the image asynchronously, so the view
		// can appear before its picture.
		Glide.with(mContext).load(item.driver_head_img).apply(MainActivity.mCircleRequestOptions).into((ImageView) helper.getView(R.id.iv_header));
		helper.setText(R.id.tv_name, "司机： " + item.name);
		helper.setText(R.id.tv_grade, "评分： " + item.service_grade);
		helper.setText(R.id.tv_time, item.create_time);
		helper.setText(R.id.tv_comment, item.comment_content);
		helper.setText(R.id.tv_order_number, "订单编号：" + item.main_order_number);
		// The route joins location_name and destination with " -- ", so "A" and "B" show as "A --
		// B".
		helper.setText(R.id.tv_site, item.location_name + " -- " + item.destination);
	}
}
