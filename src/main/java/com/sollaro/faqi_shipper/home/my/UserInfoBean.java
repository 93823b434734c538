/*
 * Mirrors the profile response JSON: a resp envelope holding returnCode, message and an obj with
 * the user's details. MyFragment fills it through JsonUtils.GsonToBean, so field names decide
 * which JSON keys they are read from. Every field is a String, including counts such as amount and
 * bankCount, which MyFragment puts straight into TextViews.
 */
package com.sollaro.faqi_shipper.home.my;

import java.io.Serializable;

/**
 * Serializable at all three levels, so the whole bean can be put into an Intent extra or a Bundle.
 */
public class UserInfoBean implements Serializable {

    public RespBean resp;

    public static class RespBean implements Serializable {

        public String returnCode;
        public String message;
        public ObjBean obj;

        public static class ObjBean implements Serializable {
            public String user_code;
            public String name;
            public String code;
            public String phone;
            public String type;
            public String head_img;
            public String business_img;
            public String door_or_business_img;
            public String identification_img;
            public String hand_identification_img;
            public String identification_number;
            public String auth_time;
            public String branch_code;
            public String auth_status;

            public String score; // 评分
            public String sign_drivers;

            public String amount; // 账户余额
            public String bankCount; // 银行卡数量
            public String company_name;  // 公司名称
        }
    }
}
