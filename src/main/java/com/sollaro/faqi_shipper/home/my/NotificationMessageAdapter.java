/*
 * Binds each PushMessageBean to one item_notification_message row, with BaseQuickAdapter creating
 * the rows and their view holders.
 */
package com.sollaro.faqi_shipper.home.my;

import android.support.annotation.Nullable;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.home.PushMessageBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NotificationMessageAdapter extends BaseQuickAdapter<PushMessageBean, BaseViewHolder> {
    public NotificationMessageAdapter(@Nullable List<PushMessageBean> data) {
        super(R.layout.item_notification_message, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PushMessageBean item) {
        helper.setText(R.id.tv_title, item.notice.title);
        helper.setText(R.id.tv_time, item.notice.createTime);
        helper.setText(R.id.tv_content, item.notice.noticeContent);
    }
}
