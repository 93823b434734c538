/*
 * Gson target for the branch site reply. In the code shown, only resp.obj.shipmentServiceAgreement
 * is read, by UserAgreementActivity. There are no serialized-name annotations, so each field name
 * must match its JSON key exactly, and renaming a field would leave it unset after parsing.
 */
package com.sollaro.faqi_shipper.home.my.login_register;

public class UserAgreementBean {
    public RespBean resp;
    public static class RespBean {
        public ObjBean obj;
        public String message;
        public String returnCode;
        public static class ObjBean {
            public String address;
            public String branchCode;
            public String city;
            public String code;
            public String createCode;
            public String createTime;
            public String culture;
            public int delFlag;
            public String driverServiceAgreement;
            public String driverUrl;
            public String icp;
            public int id;
            public String identity;
            public String logoImg;
            public String name;
            public String overviews;
            public String phone;
            public String shipmentServiceAgreement;
            public String shipperIosurl;
            public String shipperRegisterUrl;
            public String shipperUrl;
            public String telephone;
            public String updateCode;
            public String updateTime;
            public String wwwUrl;
            public String yunyingUrl;
        }
    }
}
