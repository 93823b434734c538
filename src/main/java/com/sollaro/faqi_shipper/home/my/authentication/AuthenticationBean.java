/*
 * Holds the parsed JSON reply for an authentication record. resp carries returnCode, message and
 * an obj with the record's fields, such as status, identity and business image paths, company and
 * branch details, and an amount. Field names must equal the JSON keys, because a reflective mapper
 * such as Gson fills public fields by name.
 */
package com.sollaro.faqi_shipper.home.my.authentication;

import java.io.Serializable;

public class AuthenticationBean implements Serializable {

    public RespBean resp;

    public static class RespBean {
        public ObjBean obj;
        public String returnCode;
        public String message;
    }

    public static class ObjBean {
        public double amount;
        public int authStatus;
        public String authTime;
        public String branchCode;
        public String branchName;
        public String businessImg;
        public String businessNumber;
        public String code;
        public String companyAddress;
        public String companyName;
        public String createCode;
        public String createTime;
        public int delFlag;
        public String doorOrBusinessImg;
        public String handIdentificationImg;
        public int id;
        public String identificationImg;
        public String identificationNumber;
        public String name;
        public int score;
        public int type;
        public String updateCode;
        public String updateTime;
        public String userCode;
    }
}
