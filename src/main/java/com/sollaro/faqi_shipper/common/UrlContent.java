package com.sollaro.faqi_shipper.common;

/**
 * Endpoint table plus in-memory session state. BASE_URL is read once, when this class loads, from the
 * system property faqi.base_url (default https://api.freight.example/api/v1/); BaseModelImpl sends
 * every request to BASE_URL plus the part of the caller's URL after /api/v1/. BRANCH, BRANCH_CODE, USER_CODE,
 * ACCOUNT_SID, AUTH_STATUS, USER_NAME and USER_PHONE are non-final statics that any code may
 * reassign. They hold only their initial values after a process restart: BRANCH and BRANCH_CODE
 * begin equal, AUTH_STATUS begins as the string "0", and the others begin empty.
 */
public class UrlContent {

    public static final String BASE_URL = System.getProperty("faqi.base_url", "https://api.freight.example/api/v1/");

    /**
     * Host root without the api/v1/ prefix; none of the endpoint constants build on it.
     */
    public static final String WEB_URL = "https://api.freight.example/";
    //主要网点
    public static String BRANCH = "1f012e0d7f954949ab71336d70ae6fb9";
    //主要网点
    public static String BRANCH_CODE = "1f012e0d7f954949ab71336d70ae6fb9";

    //用户code
    public static String USER_CODE = "";

    //租户简码
    public static String ACCOUNT_SID = "";

    //用户认证状态
    public static String AUTH_STATUS = "0";

    //用户名
    public static String USER_NAME = "";

    //用户手机号
    public static String USER_PHONE = "";

    /**
     * 公共业务类型
     */
    public static final int COMPANY_TYPE = 0;

    //请求验证码
    public static final String SEND_MESSAGE_URL = BASE_URL + "sms/verifyCodeSend";
    //登录
    public static final String LOGIN_URL = BASE_URL + "user/login";
    //注册
    public static final String REGISTER_URL = BASE_URL + "user/register";
    //用户协议
    public static final String PRIVACY_AGREEMENT_URL=BASE_URL+"uc/privacyPolicy";
    //获取网点
    public static final String BRANCH_LIST_URL = BASE_URL + "branch/list";
//获取车型
    public static final String VEHICLE_TYPE_URL=BASE_URL+"common/vehicleType";

    //上传图片
    public static final String UPLOAD_PIC_URL = BASE_URL + "imgUpload";

    //退出
    public static final String LOG_OUT_URL=BASE_URL +"uc/cancellationUser";

    // 司机签发
    public static final String DRIVER_SIGN_LIST_URL = BASE_URL + "driver/driverSignList";

    //司机列表
    public static final String SEARCH_DRIVER_URL = BASE_URL + "driver/driverList";

    // 添加司机
    public static final String SAVE_DRIVER_URL = BASE_URL + "driver/save";

    // 删除司机
    public static final String DELETE_DRIVER_URL = BASE_URL + "driver/delete";

    // 计算重单距离价格
    public static final String CALCULATE_DISTANCE_URL = BASE_URL + "priceStructure/calMainPriceByDistance";

    // 计算零担距离价格
    public static final String LESS_DISTANCE_FREIGHT_URL = BASE_URL + "priceStructure/calDetailPriceByDistance";

    // 零担计算距离和体积
    public static final String ALL_DISTANCE_URL = BASE_URL + "order/allDistance";

    // 零担下单
    public static final String PLACE_ORDER_LESS_URL = BASE_URL + "order/saveOrderAndDetailAndCargo";

    // 重单下单
    public static final String PLACE_ORDER_URL = BASE_URL + "order/saveOrderAndDetailAndCargoTotal";

    // 收货地址列表
    public static final String COMMON_SITE_URL = BASE_URL + "order/commonArriveList";

    // 添加收货地址
    public static final String ADD_SITE_URL = BASE_URL + "order/saveArriveInfo";

    // 删除收货地址
    public static final String DELETE_SITE_URL = BASE_URL + "order/deleteArriveInfo";

    // 发货地址列表
    public static final String COMMON_SEND_SITE_URL = BASE_URL + "order/commonSendList";

    // 发货地址
    public static final String ADD_SEND_SITE_URL = BASE_URL + "order/saveSendInfo";

    // 删除发货地址
    public static final String DELETE_SEND_SITE_URL = BASE_URL + "order/deleteSendInfo";

    // 其他费用查询
    public static final String OTHER_FEE_URL = BASE_URL + "order/otherFee";

    //修改用户密码根据用户code
    public static final String MODIFY_PASSWORD_URL = BASE_URL + "uc/updatePwdByCode";

    //修改上传用户头像
    public static final String UPLOAD_HEADER_URL = BASE_URL + "uc/updateImageByCode";

    //查询主要跟踪信息
    public static final String MAIN_LOGISTICS_URL = BASE_URL +"order/orderTrace";

    //线路列表
    public static final String ROUTE_LIST_URL = BASE_URL + "commonRountelineInfo/selectRoutelineList";

    // 编辑零担线路
    public static final String COMPILE_ROUTE_URL = BASE_URL + "commonRountelineInfo/edit";

    // 添加零担线路
    public static final String ADD_ROUTE_URL = BASE_URL + "commonRountelineInfo/save";

    // 删除零担线路
    public static final String DELETE_ROUTE_URL = BASE_URL + "commonRountelineInfo/delete";

    // 我的银行卡
    public static final String BANK_LIST_URL = BASE_URL + "commonBankCardInfo";

    // 添加银行卡
    public static final String ADD_BANK_URL = BASE_URL + "commonBankCardInfo/save";

    // 删除银行卡
    public static final String DELETE_BANK_URL = BASE_URL + "commonBankCardInfo/delete";

    // 零担指定物流公司
    public static final String SPECIFY_LOGISTICS_URL = BASE_URL + "commonLogisticsInfo";

    // 零担添加物流公司
    public static final String ADD_LOGISTICS_URL = BASE_URL + "commonLogisticsInfo/save";

    // 零担删除物流公司
    public static final String DELETE_LOGISTICS_URL = BASE_URL + "commonLogisticsInfo/delete";

    // 到站网点
    public static final String ARRIVE_STATION_URL = BASE_URL + "commonLogisticsInfo/trunkLogisticsList";

    //查询订单列表
    public static final String ORDER_LIST_URL = BASE_URL +"order/orderList";

    //查询订单明细列表
    public static final String ORDER_DETAIL_URL=BASE_URL+"order/orderDetailList";

    //取消订单
    public static final String CANCEL_ORDER_URL=BASE_URL+"order/cancelOrder";

    //点击未付款订单
    public static final String PAY_TYPE_URL= BASE_URL + "order/detail/shipperPayOnline";

    //微信充值
    public static final String WX_TOP_UP_URL=BASE_URL+"branch/chongzhi/wechat/pay";

    //支付宝充值
    public static final String ALI_TOP_UP_URL=BASE_URL+"branch/chongzhi/alipay/payed";

    // 微信支付
    public static final String WEIXIN_PAY_URL = BASE_URL + "branch/wechat/pay";

    //支付宝立即付款
    public static final String ALI_PAY_URL=BASE_URL +"branch/alipay/payed";

    //查询订单零担明细
    public static final String ORDER_CARGO_DETAIL_URL = BASE_URL +"order/orderCargoDetailList";

    //查询用户明细信息
    public static final String PAID_RECORD_URL = BASE_URL + "uc/paidRecord";

    //查询在线支付接口
    public static final String TOP_UP_URL = BASE_URL +"uc/rechargeOnline";

    //查询驾驶员详情
    public static final String DRIVER_INFO_URL= BASE_URL +"order/driverInfo";

    //信息获取
    public static final String ORDER_MESSAGE_URL = BASE_URL + "order/getOrderMessage";

    //根据Code查询客户信息
    public static final String USER_INFO_URL = BASE_URL + "uc/shipmentInfo";

    //信息获取
    public static final String GAIN_INFO_URL = BASE_URL +"uc/getShipmentMessage";

    //修改上传认证信息
    public static final String UPLOAD_INFO_URL = BASE_URL +"uc/shipment/info/update";

    // 启用即时支付
    public static final String PAY_ONLINE_URL = BASE_URL + "order/main/payOnline";

    //异常跟踪信息
    public static final String ORDER_ABNORMAL_URL = BASE_URL + "order/orderAbnormalList";

    //异常跟踪总数
    public static final String ABNORMAL_MESSAGE_URL =  BASE_URL + "order/orderAbnormalListTotal";

    //修改用户名根据用户code
    public static final String MODIFY_NAME_URL = BASE_URL + "uc/updateNameByCode";

    //物流信息
    public static final String LOGISTICS_URL = BASE_URL + "order/orderDetailTrace";

    //司机评论回复
    public static final String COMMENT_LIST_URL = BASE_URL + "uc/driver/searchDriverComment";

    //订单跟踪
    public static final String ORDER_TRACE_URL = BASE_URL + "order/orderTraceList";
    //订单评论
    public static final String ORDER_COMMENT_URL = BASE_URL + "order/comment";
    //忘记密码
    public static final String RETRIEVE_PASSWORD = BASE_URL + "user/retrievePassword";

    //意见反馈
    public static final String FEEDBACK_URL = BASE_URL + "uc/feedback";

    //有客户地址用户协议
    public static final String USER_AGREEMENT_URL = BASE_URL + "branch/branchSite";

}
