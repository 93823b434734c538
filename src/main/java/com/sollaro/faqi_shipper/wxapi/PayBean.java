package com.sollaro.faqi_shipper.wxapi;

/**
 * desc: 微信统一下单的回复（resp.obj 为预支付信息）；
 * 也是 RxBus 上“微信支付完成”的事件，由 WXPayEntryActivity 发出
 */
public class PayBean {

    public RespBean resp;

    public static class RespBean {
        public String returnCode;
        public String message;
        public ObjBean obj;

        public static class ObjBean {
            public String appid;
            public String mch_id;
            public String prepay_id;
            public String nonce_str;
        }
    }
}
