/*
 * Gson target for the SMS-code reply. RegisterActivity reads resp.obj.verifyCode from it, so the
 * field names must match the JSON keys.
 */
package com.sollaro.faqi_shipper.home.my.login_register;

import java.io.Serializable;

//获取短信验证码的返回字段
public class SmsBean implements Serializable {
    public RespBean resp;
    public static class RespBean {
        public ObjBean obj;
        public String message;
        public String returnCode;
        public static class ObjBean {
            public String sessionId;
            public String verifyCode;
        }
    }
}
