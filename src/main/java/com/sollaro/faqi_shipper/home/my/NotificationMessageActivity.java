/*
 * Lists stored push notifications. It first resets the stored push count, then reads the
 * push_message JSON saved in SPUtils, parses it into a PushBean and shows its list through
 * NotificationMessageAdapter.
 */
package com.sollaro.faqi_shipper.home.my;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BasesActivity;
import com.sollaro.faqi_shipper.home.PushBean;
import com.sollaro.faqi_shipper.home.PushMessageBean;
import com.sollaro.faqi_shipper.tools.JsonUtils;
import com.sollaro.faqi_shipper.tools.SPUtils;

import java.util.List;

/**
 * desc: 通知消息
 */

public class NotificationMessageActivity extends BasesActivity {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private PushBean mPushBean;

    @Override
    protected int getContentViewX() {
        return R.layout.activity_notification_message;
    }

    @Override
    protected void initView() {
        appBar("通知消息");
        // Opening this screen resets the stored push_count to 0 before the list is read.
        SPUtils.put(this, "push_count", 0);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        String pushMessage = (String) SPUtils.get(this, "push_message", "");
        // When nothing is stored, no adapter is attached and the list stays empty.
        if (!TextUtils.isEmpty(pushMessage)) {
            mPushBean = JsonUtils.GsonToBean(pushMessage, PushBean.class);
            List<PushMessageBean> list = mPushBean.list;
            NotificationMessageAdapter mAdapter = new NotificationMessageAdapter(list);
            mRecyclerView.setAdapter(mAdapter);
        }
    }
}
