/*
 * Central network constants: the server root address that AppARequest prefixes to every relative
 * path, two status-code enums, and the RelativePath endpoint table. SMSErrorCode pairs the numeric
 * codes of SMS verification with fixed messages. ErrorCode pairs the app server's result codes 0
 * to 10 with string resource ids, so the text is resolved through a Context later. Both enums
 * offer a linear getErrorCode lookup that returns null for unknown codes. Every RelativePath value
 * starts with a slash and is appended to a root address that has none.
 */
package com.dordedex.luson.breo.network;

import com.dordedex.luson.breo.R;

/**
 * 描述:网络请求配置
 *
 */
public class NetConfig {
	/** 请求路径根地址 */
	public final static String HTTP_ROOT_ADDR = "http://server.example:8080/front";// 正式
	public final static String TEST_ROOT_ADDR = "http://192.168.0.243:8080/front";//测试
	public final static String IMAGE_ROOT_ADDR = "http://server.example:8080/front";//图片


	/** 短信验证错误码 */
	public enum SMSErrorCode {
		/**
		 * Each constant stores its numeric code and a message; the codes are unique, so
		 * getErrorCode(int) finds at most one match.
		 */
		SMS_ERROR_CODE_SUCCESS(200, "\u9a8c\u8bc1\u6210\u529f"),
		SMS_ERROR_CODE_KEY_NULL(405, "AppKey\u4e3a\u7a7a"),
		SMS_ERROR_CODE_KEY_INVALID(406, "AppKey\u65e0\u6548"),
		SMS_ERROR_CODE_COUNTRY_CODE_OR_PHONE_NUMBER_NULL(456,
				"\u56fd\u5bb6\u4ee3\u7801\u6216\u624b\u673a\u53f7\u7801\u4e3a\u7a7a"),
		SMS_ERROR_CODE_PHONE_NUMBER_FORMAT_ERROR(457, "\u624b\u673a\u53f7\u7801\u683c\u5f0f\u9519\u8bef"),
		SMS_ERROR_CODE_VERIFICATION_CODE_NULL(466, "\u8bf7\u6c42\u6821\u9a8c\u7684\u9a8c\u8bc1\u7801\u4e3a\u7a7a"),
		SMS_ERROR_CODE_request_frequently(467, "\u8bf7\u6c42\u6821\u9a8c\u9a8c\u8bc1\u7801\u9891\u7e41"),
		SMS_ERROR_CODE_VERIFICATION_CODE_INCORRECT(468, "\u9a8c\u8bc1\u7801\u9519\u8bef"),
		SMS_ERROR_CODE_SERVER_ERROR(474, "\u6ca1\u6709\u6253\u5f00\u670d\u52a1\u7aef\u9a8c\u8bc1\u5f00\u5173");

		/** int值 */
		private final int errorCode;
		/** 描述 */
		private final String errorMsg;

		/**
		 * The fields are final and set only here, so each constant's code and message never
		 * change.
		 */
		private SMSErrorCode(int errorCode, String errorMsg) {
			this.errorCode = errorCode;
			this.errorMsg = errorMsg;
		}
		/** 通过Int类型获取枚举类类型 */
		public static SMSErrorCode getErrorCode(int value) {
			// Scans values() in declaration order; for example, getErrorCode(468) returns
			// SMS_ERROR_CODE_VERIFICATION_CODE_INCORRECT after checking the seven constants before
			// it.
			for (SMSErrorCode e : SMSErrorCode.values()) {
				if (value == e.errorCode) {
					return e;
				}
			}

			// Callers must handle null, which means the code is not in this table, e.g. 500.
			return null;
		}
		/**
		 * This instance getter shares the name getErrorCode with the static lookup; the two differ
		 * only by the int parameter.
		 */
		public int getErrorCode() {
			return errorCode;
		}

		public String getErrorMsg() {
			return errorMsg;
		}

	}

	/** 数据请求失败原因 */
	public enum ErrorCode {
		/** 失败 0 */
		ERROR_CODE_FAILURE(0, R.string.error_msg_failure),
		/** 成功 1 */
		ERROR_CODE_SUCCESS(1, R.string.error_msg_success),
		/** 用户未注册 2 */
		ERROR_CODE_USER_NOT_EXIST(2, R.string.error_msg_user_not_exist),
		/** 用户已经注册 3 */
		ERROR_CODE_USER_EXIST(3, R.string.error_msg_user_exist),
		/** 密码错误 4 */
		ERROR_CODE_PASSWORD_ERROR(4, R.string.error_msg_password_error),
		/** 账号被锁 5 */
		ERROR_CODE_USER_LOCK(5, R.string.error_msg_user_locked),
		/** 没权限 6 */
		ERROR_CODE_NO_AUTH(6, R.string.error_msg_no_auth),
		/** 发现新版本 7 */
		ERROR_CODE_NEW_VERSION(7, R.string.error_msg_new_version),
		/** 没有检测到版本信息 8 */
		ERROR_CODE_NO_VERSION(8, R.string.error_msg_no_version),
		/** 参数为空 9 */
		ERROR_CODE_NO_PARAMETER(9, R.string.error_msg_no_parameter),
		/** 旧密码错误*/
		ERROR_CODE_EXPASSWORD_ERROR(10, R.string.error_msg_expassword_error);

		/** int值 */
		private final int code;
		/** 描述 */
		private final int descripe;

		/**
		 * descripe holds an Android string resource id, not text; pass it to Context.getString to
		 * get the message.
		 */
		private ErrorCode(int code, int descripe) {
			this.code = code;
			this.descripe = descripe;
		}
		/** 通过Int类型获取枚举类类型 */
		public static ErrorCode getErrorCode(int value) {
			// Linear search on code: getErrorCode(4) yields ERROR_CODE_PASSWORD_ERROR, and any
			// value outside 0 to 10 yields null.
			for (ErrorCode e : ErrorCode.values()) {
				if (value == e.getCode()) {
					return e;
				}
			}

			// Null signals a code this table does not know, so callers must check it before
			// calling getDescripe.
			return null;
		}
		public int getCode() {
			return code;
		}

		public int getDescripe() {
			return descripe;
		}

	}

	/**
	 * 相关请求的相对路径，拼接在根地址之后使用
	 */
	public class RelativePath{
		/** 注册 */
		public final static String REGISTER = "/app/register/registerOtherPlatform";
		/** 验证Id */
		public final static String CHECKID = "/app/register/checkId";
		/** 登录 */
		public final static String LOGIN = "/app/login";

		/** 步数上传 */
		public final static String SAVESTEP = "/app/step/saveStep";
		/** 睡眠上传 */
		public final static String SAVESLEEP = "/app/sleep/saveSleep";

		/** 氧气上传 */
		public final static String SAVEOXY = "/app/oxy/saveOxy";
		/** 电池电量上传 */
		public final static String SAVEELEC = "/app/elec/saveElec";


		/** 获取月步数*/
		public final static String FINDSTEPBYMONTH = "/app/step/findStepByMonth";
		/*** 附近的好友列表*/
		public final static String SEARCHFRIENDLIST = "/app/friend/searchFriendList";
		/** 获取月睡眠  **/
		public final static String FINDSLEEPBYMONTH = "/app/sleep/findSleepByMonth";

		/** 获取月血氧 */
		public final static String FINDOXYBYMONTH = "/app/oxy/findOxyByMonth";

		/** 获取月电池电量 */
		public final static String FINDELECBYMONTH = "/app/elec/findElecByMonth";



		/** 大头贴上传 */
		public final static String UPLOADHEAD = "/app/uploadhead";
		/** 大头贴ios上传 */
		public final static String IOSUPLOADHEAD = "/app/iosuploadhead";
		/** 修改用户信息 */
		public final static String SAVEINFO = "/app/friend/saveInfo";

		/**验证码找回密码*/
		public final static String FORGETPWD = "/app/updatePassword/forgetPwd";

		/**绑定设备**/
		public final static String BINDDEVICE = "/app/friend/bindDevice";

		/**刷新TOKEN*/
		public final static String REFLASHTOKEN = "/app/friend/reflashToken";
		/** 查找好友列表*/
		public final static String QUERYFRIENDLIST = "/app/friend/queryFriendList";
		/** 通过用户名搜索好友 */
		public final static String QUERYFRIENDINFOBYUSERNAME = "/app/friend/queryFriendInfoByUserName";
		/** 通过id搜索好友 */
		public final static String QUERYFRIENDINFOBYID = "/app/friend/queryFriendInfoById";
		/** 通过imId搜索好友 */
		public final static String QUERYFRIENDINFOBYIMID = "/app/friend/queryFriendInfoByImId";

		/** 分页查找好友*/
		public final static String QUERYFRIENDSBYPAGE = "/app/friend/queryFriendsByPage";
		/** 查询好友的的步数排名*/
		public final static String QUERYFRIENDSRANKING = "/app/friend/queryFriendsRanking";
		/** 历史排行榜列表*/
		public final static String QUERYRANKINGLIST = "/app/friend/queryRankingList";

		/** 添加好友*/
		public final static String ADDFRIEND = "/app/friend/addFriend";
		/** 通过Id添加好友*/
		public final static String ADDFRIENDBYID= "/app/friend/addFriendById";
		/** 删除好友*/
		public final static String DELFRIEND = "/app/friend/delFriend";
		/** 授权*/
		public final static String AUTH = "/app/friend/auth";
		/** 获取回复授权列表数量*/
		public final static String STATISTICSREQUESTNUM= "/app/friend/statisticsRequestNum";
		/** 修改授权状态**/
		public final static String UPDATEAUTH= "/app/friend/updateAuth";
		/** 查询是否为好友**/
		public final static String ISFRIEDN= "/app/friend/isFriend";
		/** 获取广告*/
		public final static String ADVERTISEMENT= "/app/advertisement";
		/**是否同意显示健康信息*/
 		public final static String ISAGREETOSHOWHEALTHINFO= "/app/friend/isAgreeToShowHealthInfo";
		/**是否同意添加该好友*/
		public final static String ISAGREEADDFRIEND= "/app/friend/isAgreeAddFriend";
		/**提交反馈信息*/
		public final static String FEEDBACKSAVEORUPDATE = "/app/feedback/saveOrUpdate";
		/**查看反馈信息*/
		public final static String FEEDBACKVIEW = "/app/feedback/view";


		//蓝牙
		/** 通过蓝牙获取设备列表，然后请求添加好友**/
		public final static String BLUEREQUESTFRIEND= "/app/friend/blueRequestFriend";
		/**一键申请添加好友或者显示健康页*/
		public final static String REQUESTADDFRIENDORSHOWHEALTH = "/app/friend/requestAddFriendOrShowHealth";
		/** 目前设备版本号获取**/
		public static final String GETVERSION = "/app/device/getVersion";
	}
}
