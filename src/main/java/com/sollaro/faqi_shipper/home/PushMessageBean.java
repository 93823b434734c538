/*
 * Gson model for one stored push. PushReceiver fills notice with the title, the content and the
 * time received.
 */
package com.sollaro.faqi_shipper.home;

/**
 * desc: 一条推送消息
 */
public class PushMessageBean {

    public NoticeBean notice;

    public static class NoticeBean {
        public String title;
        public String createTime;
        public String noticeContent;
    }
}
