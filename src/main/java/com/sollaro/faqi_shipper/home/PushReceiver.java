/*
 * Handles JPush custom-message broadcasts by adding the message to the front of a JSON list kept
 * in preferences and raising the unread count stored next to it. Each broadcast reads the whole
 * list, changes it and writes it back. If the order-placing fragment is attached, its badge is
 * updated at once.
 */
package com.sollaro.faqi_shipper.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sollaro.faqi_shipper.common.KeyCommon;
import com.sollaro.faqi_shipper.home.place_order.PlaceOrderFragment;
import com.sollaro.faqi_shipper.tools.JsonUtils;
import com.sollaro.faqi_shipper.tools.SPUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import cn.jpush.android.api.JPushInterface;

/**
 * desc: 极光推送的自定义消息：存入通知消息列表（"push_message"，最新的在前），
 * 未读数（"push_count"）加一，下单页的角标随之更新
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other broadcast delivered to this receiver is ignored.
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        PushMessageBean message = new PushMessageBean();
        message.notice = new PushMessageBean.NoticeBean();
        message.notice.title = bundle.getString(JPushInterface.EXTRA_TITLE);
        message.notice.noticeContent = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        // This is the time the device received the message, not the time it was sent.
        message.notice.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());

        PushBean pushBean = null;
        String pushMessage = (String) SPUtils.get(context, KeyCommon.PUSH_MESSAGE_KEY, "");
        if (!TextUtils.isEmpty(pushMessage)) {
            // A null parse result or a missing list is replaced below, so an empty store starts a
            // new list.
            pushBean = JsonUtils.GsonToBean(pushMessage, PushBean.class);
        }
        if (pushBean == null) {
            pushBean = new PushBean();
        }
        if (pushBean.list == null) {
            pushBean.list = new ArrayList<>();
        }
        // Index 0 keeps the newest message first.
        pushBean.list.add(0, message);
        SPUtils.put(context, KeyCommon.PUSH_MESSAGE_KEY, JsonUtils.GsonString(pushBean));

        // The cast requires the count to have been stored as an Integer. A stored 3, for example,
        // becomes 4.
        int count = (int) SPUtils.get(context, KeyCommon.PUSH_COUNT_KEY, 0) + 1;
        SPUtils.put(context, KeyCommon.PUSH_COUNT_KEY, count);

        // 下单页正在显示时直接更新角标；否则它在 onResume 时读取 push_count
        PlaceOrderFragment placeOrderFragment = PlaceOrderFragment.getInstance();
        // Both checks are needed because the fragment may not be attached, and tv_count is null
        // before its view is bound.
        if (placeOrderFragment.isAdded() && placeOrderFragment.tv_count != null) {
            placeOrderFragment.tv_count.setVisibility(View.VISIBLE);
            // The badge shows the same count that was just saved, so it matches what onResume
            // would read.
            placeOrderFragment.tv_count.setText(count + "");
        }
    }
}
