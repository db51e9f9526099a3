/*
 * Builds every endpoint address by appending a page name to BASE_URL, and prepares request
 * parameters for the HTTP client. putSaveParam adds the device model, app version, machine code
 * and user id to a parameter set, and creates a MyRequestParams when given null. MyRequestParams
 * turns int and long values into strings and sends each non-empty string through CodeUtils.encode,
 * while null or empty strings are left out; Object values bypass both steps. The endpoint
 * constants are built during class initialization from the compile-time constant BASE_URL.
 */
package com.calderix.tribe.url;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.calderix.tribe.TribeApplication;
import com.calderix.tribe.util.CodeUtils;

import java.util.Map;

/**
 * url处理
 * 
 */
public class Urls {

	/** url是否加密 */
	final static boolean IS_ENCODE = true;
	/** 接口url根地址 */
	public static final String BASE_URL = "http://api.service.example:3513/2.2/";

	/**
	 * Plain concatenation with no separator added; because BASE_URL already ends with a slash,
	 * addUrl must not begin with one, and "tribemember.aspx" is appended directly after it.
	 */
	public static String formatUrl(String addUrl) {
		return String.format("%s%s", BASE_URL, addUrl);
	}

	/**
	 * Returns its argument as is; encoding of values happens in MyRequestParams.put instead.
	 */
	public static RequestParams encodeRP(RequestParams obj) {
		return obj;
	}

	/**
	 * 为 RequestParams 自动添加通用 参数
	 */
	public static RequestParams putSaveParam(RequestParams requestParams) {
		// A caller-supplied plain RequestParams is filled as is, so its strings are not encoded
		// and empty values are not dropped; only the MyRequestParams created here applies those
		// rules.
		if (requestParams == null) {
			requestParams = new MyRequestParams();
		}
		// 手机型号
		requestParams.put("model", TribeApplication.model);
		// App版本号
		requestParams.put("version", TribeApplication.version);
		// 设备唯一码
		requestParams.put("machinecode", TribeApplication.machinecode);
		// 用户ID
		requestParams.put("userid", TribeApplication.uid);

		// Returns the same instance it filled, so callers can keep adding their own keys, as
		// loadData does with "tribeid".
		return requestParams;
	}

	/** 验证码 */
	public static final String SEND_VERIFICATION_CODE = formatUrl("sendVerificationcode.aspx");
	/** 绑定手机号 */
	public static final String USER_BIND_PHONE = formatUrl("UserBindPhone.aspx");
	/** 绑定手机号(填写验证码) */
	public static final String USER_BIND_PHONE_CODE = formatUrl("UserBindPhoneCode.aspx");
	/** 注册 */
	public static final String USER_REGISTER = formatUrl("UserRegister.aspx");
	/** 登录 */
	public static final String USER_LOGIN = formatUrl("UserLogin.aspx");
	/** 完善个人信息 */
	public static final String PERFECT_USER_INFO = formatUrl("PerfectUserInfo.aspx");
	/** 编辑个人信息 */
	public static final String UPDATE_USER_INFO = formatUrl("updateUserInfo.aspx");
	/** 重置密码 */
	public static final String USER_CHANGE_PWD = formatUrl("UserChangePWD.aspx");
	/** 个人部落列表 */
	public static final String MY_TRIBE = formatUrl("mytribe.aspx");
	/** 推荐部落 */
	public static final String SHOWLIST = formatUrl("showlist.aspx");
	/** 创建部落 */
	public static final String CREATE_TRIBE = formatUrl("createTribe.aspx");
	/** 编辑部落 */
	public static final String EDIT_TRIBE = formatUrl("EditTribe.aspx");
	/** 创建动态 */
	public static final String CREATE_DYNAMIC = formatUrl("CreateDynamic.aspx");
	/** 输入邀请码加入部落 */
	public static final String INVITECODE_JOIN_TRIBE = formatUrl("InviteCodeJoinTribe.aspx");
	/** 查找部落 */
	public static final String SEARCH_TRIBE = formatUrl("seachTribe.aspx");
	/** 申请部落 */
	public static final String USER_APPLY_TRIE = formatUrl("UserApplyTribe.aspx");
	/** 取消申请部落 */
	public static final String USER_APPLY_TRIE_CANCEL = formatUrl("UserApplyTribeCancel.aspx");
	/** 部落动态列表 */
	public static final String TRIBE_DYNAMIC = formatUrl("tribedynamic.aspx");
	/** 部落信息 */
	public static final String TRIBE_INFO = formatUrl("tribeinfo.aspx");
	/** 部落成员 */
	public static final String TRIBE_MEMBER = formatUrl("tribemember.aspx");
	/** 申请加入部落的成员 */
	public static final String TRIBE_APP_MEMBER = formatUrl("tribeAPPMember.aspx");
	/** 获取动态评论 */
	public static final String DYNAMIC_INFO = formatUrl("dynamicInfo.aspx");
	/** 活动列表 */
	public static final String ACTDYNAMIC_INFO = formatUrl("ActDynamicInfo.aspx");
	/** 报名活动 */
	public static final String ACTDYNAMIC_APPLY = formatUrl("ActDynamicApply.aspx");
	/** 取消报名活动 */
	public static final String ACTDYNAMIC_APPLY_NO = formatUrl("ActDynamicApplyNo.aspx");
	/** 发表评论 */
	public static final String POST_DYNAMIC_COMMENT = formatUrl("PostDynamicComment.aspx");
	/** 同意和反对 */
	public static final String DYNAMIC_ISGOOD = formatUrl("DynamicIsGood.aspx");
	/** 关注部落 */
	public static final String USER_ATTTRIBE = formatUrl("UserAttTribe.aspx");
	/** 取消关注部落 */
	public static final String USER_ATTTRIBE_CANCEL = formatUrl("UserAttTribeCancel.aspx");
	/** 发表部落 item 点击的 动态列表 */
	public static final String ACTDYNAMIC_LIST = formatUrl("ActDynamicList.aspx");
	/** 踢出部落 */
	public static final String USER_FORCED_OUT_TRIBE = formatUrl("UserForcedOutTribe.aspx");
	/** 同意的申请入部落 */
	public static final String USER_APPLY_TRIBE_JOIN = formatUrl("UserApplyTribeJoin.aspx");
	/** 拒绝申请入部落 */
	public static final String USER_APPLY_TRIBE_REFUSE = formatUrl("UserApplyTribeRefuse.aspx");
	/** 其他用户拥有权限或普通动态列表 */
	public static final String OTHER_USER_DYNAMIC = formatUrl("otherUserdynamic.aspx");
	/** 其他用户拥有部落列表 */
	public static final String OTHER_USER_INFO_TRIBE = formatUrl("otheruserInfoTribe.aspx");
	/** 个人消息信息 */
	public static final String SYS_NEWS = formatUrl("SysNews.aspx");
	/** 我的动态 */
	public static final String MY_DYNAMIC = formatUrl("mydynamic.aspx");
	/** 权限处理部落请求 */
	public static final String TRIBE_EXEC = formatUrl("tribeExec.aspx");
	/** 权限处理部落动态 */
	public static final String DYNAMIC_EXEC = formatUrl("dynamicExec.aspx");
	/** 未登录，获取系统消息 */
	public static final String SYS_INFO = formatUrl("sysinfo.aspx");
	/** 修改用户隐藏部落动态状态 */
	public static final String UPDATE_USER_SHOW_DYNC = formatUrl("updateUserShowDync.aspx");
	/** 用户获取反馈 */
	public static final String USER_GETFEEDBACK = formatUrl("UsergetFeedback.aspx");
	/** 用户反馈问题 */
	public static final String USER_FEEDBACK = formatUrl("UserFeedback.aspx");
	/** 首页引导图更新 */
	public static final String START_PAGE_IMG = formatUrl("StartPageImg.aspx");
	/** 我关注的部落 */
	public static final String MY_ATTTRIBE = formatUrl("MyAttTribe.aspx");
	/** 查询未读反馈消息数据 */
	public static final String USER_FKNEWS_NUM = formatUrl("UserFKNewsNum.aspx");
	/** 获取短连接地址 */
	public static final String USER_GET_TINY_URL = formatUrl("UserGetTinyurl.aspx");
	/** 判断这个是否是申请人的 */
	public static final String ACTDYN_IS_CREATE = formatUrl("ActDynIscreate.aspx");
	/** 方法名：删除部落 */
	public static final String TRIBE_DEL = formatUrl("tribedel.aspx");
	/** 第三方登录 */
	public static final String OAUTH_REG = formatUrl("ThirdLogin.aspx");
	/** 设置下部落权限 */
	public static final String USER_TRIBE_LEVEL_UP = formatUrl("UserTribelevelup.aspx");
	/** 方法名：我发布的活动 */
	public static final String MY_ACTDYNC = formatUrl("MyActDync.aspx");
	/** 新的评论列表 */
	public static final String NEW_COMMENT_LIST = formatUrl("newcommentlist.aspx");
	/** 方法名：我的课程表 */
	public static final String MY_COURSEVIEW = formatUrl("mycourseviewDT.aspx");
	/** 方法名：创建课程 */
	public static final String CREATE_COURSE = formatUrl("createCourse.aspx");
	/** 方法名：课程学生列表 */
	public static final String COURSE_STUEDENT_LIST = formatUrl("coursestudentlist.aspx");
	/** 方法名：删除课程学生 */
	public static final String COURSE_DEL_STUEDENT = formatUrl("coursedelstudent.aspx");
	/** 方法名：课程添加学生 */
	public static final String COURSE_ADD_STUEDENT = formatUrl("courseaddstudent.aspx");
	/** 方法名：课程信息 */
	public static final String COURSE_INFO = formatUrl("courseinfo.aspx");
	/** 方法名：编辑课程 */
	public static final String EDIT_COURSE = formatUrl("editCourse.aspx");

	/**
	 * Parameter set whose numeric puts are redirected to the String put, so numbers get the same
	 * encoding: put("page", 2) becomes put("page", "2") and then an encoded "2".
	 */
	public static class MyRequestParams extends RequestParams {
		public MyRequestParams() {
			super();
		}

		public MyRequestParams(Map<String, String> source) {
			super(source);
		}

		@Override
		public void put(String key, int value) {
			put(key, String.valueOf(value));
		}

		@Override
		public void put(String key, long value) {
			put(key, String.valueOf(value));
		}

		/**
		 * Object values, including a String whose static type is Object, go straight to the base
		 * class without encoding or filtering, because Java picks the overload by static type.
		 */
		@Override
		public void put(String key, Object value) {
			super.put(key, value);

		}

		@Override
		public void put(String key, String value) {
			// Empty or null strings add nothing, so the key is left out rather than sent blank;
			// e.g. a null tribeid leaves "tribeid" out of the request.
			if (!TextUtils.isEmpty(value))// 不能为null
				super.put(key, CodeUtils.encode(value));
		}

	}
}
