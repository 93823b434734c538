/*
 * Shape of the login reply: resp carries returnCode and message plus obj, the user record, and obj
 * nests branch with the branch's settings. LoginActivity reads message from resp, code and
 * branchCode from obj, and the Alipay and WeChat fields from branch.
 */
package com.sollaro.faqi_shipper.home.my.login_register;

import java.io.Serializable;

public class LoginBean implements Serializable {

	public RespBean resp;

	public static class RespBean {

		public String returnCode;
		public String message;
		/**
		 * success reads obj and obj.branch without null checks, so a successful reply must carry
		 * both.
		 */
		public ObjBean obj;

		public static class ObjBean {

			public String address;
			/**
			 * The user code is stored as UrlContent.USER_CODE, used as the JPush alias and turned
			 * into ACCOUNT_SID through Md5Utils.getBase64.
			 */
			public String code;
			public String name;
			public String nickName;
			public String userRole;
			public String phone;
			public String password;
			public String workCompany;
			public String status;
			public String headImg;
			public String sex;
			/**
			 * LoginActivity stores alipayPrivateKey, alipayPid, webchatAppid and webchatSecret
			 * from this object, and registers WeChat with webchatAppid.
			 */
			public BranchBean branch;
			public String createTime;
			public String createCode;
			public String updateTime;
			public String remark;
			public String jpushAlias;
			public String jpushTag;
			public String isShipment;
			public String mail;
			public String fax;
			/**
			 * Becomes UrlContent.BRANCH_CODE and the single JPush tag after login. ForgetActivity
			 * later sends it with SMS requests.
			 */
			public String branchCode;
			public String recommendedMan;
			public String weiboToken;
			public String qqToken;
			public String weChatToken;
			public String driverType;
			public String imToken;
			public String updateCode;
			public String id;

			public static class BranchBean {
				/**
				 * id is the only int field in BranchBean. Every other field is a String.
				 */
				public int id;
				public String code;
				public String name;
				public String unifiedCode;
				public String senderCode;
				public String misUrl;
				public String appName;
				public String phone;
				public String appIcoName;
				public String address;
				public String city;
				public String proportion;
				public String businessId;
				public String resourceId;
				public String password;
				public String clientSecret;
				public String expirationTime;
				public String expireTime;
				public String webchat;
				public String webchatAppid;
				public String webchatSecret;
				public String alipayAccount;
				public String alipayPid;
				public String alipayPrivateKey;
				public String alipayRsa;
				public String alipayPublicKey;
				public String createTime;
				public String createCode;
				public String updateTime;
				public String updateCode;
				public String delFlag;
				public String orderId;
				public String intervalLength;
				public String misType;
				public String identity;
				public String softVersion;
				public String isTransfer;
				public String chiefDriver;
				public String isLogink;
				public String latitude;
				public String longitude;
				public String permitNumber;
				public String pushModel;

			}
		}
	}
}
