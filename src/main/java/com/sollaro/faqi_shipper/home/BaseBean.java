package com.sollaro.faqi_shipper.home;

/**
 * desc: 所有接口回复的外层：resp.returnCode 为 "SUCCESS" 时成功，resp.message 为提示
 */
public class BaseBean {

    public RespBean resp;

    public static class RespBean {
        public String returnCode;
        public String message;
    }
}
