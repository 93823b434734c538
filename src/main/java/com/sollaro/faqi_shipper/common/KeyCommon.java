/*
 * Holds string key names used to store and look up values such as payment app ids and keys, push
 * data, tenant and branch codes, order info, authentication status and user code. Each constant is
 * only the name of a key. Reading and writing the matching values is left to the code that uses
 * these names.
 */
package com.sollaro.faqi_shipper.common;

public class KeyCommon {

    //ali_app_id
    public static final String ALI_APP_ID = "ali_app_id";
    //wx_app_id
    public static final String WX_APP_ID = "wx_app_id";
    //推送消息标识
    public static final String PUSH_COUNT_KEY = "push_count";

    // 租户简码
    public static final String ACCOUNT_SID_KEY = "account_sid";

    // 公司简码
    public static final String BRANCH_CODE_KEY = "branch_code";

    //订单信息
    public static final String ORDER_INFO_KEY = "order_info";

    //审核状态key
    public static final String AUTH_STATUS_KEY = "auth_status";

    //用户code
    public static final String USER_CODE_KEY = "user_code";

    public static final String PUSH_MESSAGE_KEY="push_message";
    //阿里支付宝公钥
    public static final String ALI_PUBLIC_KEY="ali_public_key";
    //阿里支付宝秘钥
    public static final String ALI_PRIVATE_KEY="ali_private_key";

    //微信秘钥
    public static final String WX_APP_KEY="wx_app_key";

}
