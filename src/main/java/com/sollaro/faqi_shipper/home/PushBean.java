/*
 * Gson wrapper for the stored push message list. list can be null after parsing.
 */
package com.sollaro.faqi_shipper.home;

import java.util.List;

/**
 * desc: 本地保存的推送消息列表（SharedPreferences "push_message"），最新的在前
 */
public class PushBean {

    public List<PushMessageBean> list;
}
