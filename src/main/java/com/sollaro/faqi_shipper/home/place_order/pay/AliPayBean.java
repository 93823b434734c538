/*
 * Reply wrapper for an Alipay order request. Callers read the order string through
 * getResp().getObj(), the only accessors shown.
 */
package com.sollaro.faqi_shipper.home.place_order.pay;

/**
 * desc: 支付宝下单的回复：resp.obj 为服务端签好名的订单信息，交给 PayTask.payV2
 */
public class AliPayBean {

    private RespBean resp;

    public RespBean getResp() {
        return resp;
    }

    public static class RespBean {
        private String returnCode;
        private String message;
        private String obj;

        public String getObj() {
            return obj;
        }
    }
}
