/*
 * Gson model for replies whose resp.obj is a single string, alongside returnCode and message.
 */
package com.sollaro.faqi_shipper.home;

/**
 * desc: resp.obj 为字符串的回复（上传图片后的图片地址，零担的总距离）
 */
public class UploadBean {

    public RespBean resp;

    public static class RespBean {
        public String returnCode;
        public String message;
        public String obj;
    }
}
