/*
 * Holds int code constants grouped by numeric range, plus one home page string, for use across the
 * app. The values are not unique. The RESULT_ series from 10000 to 10033 overlaps REQ_PUBLIC_LIST,
 * REQ_LOGIN, REQ_PUBLIC_DETAIL and REQ_GET_INFO, and REQ_TRIBE_APPMEMBER repeats
 * REQ_CANCEL_JOIN_TRIBE. Colliding constants therefore cannot be separate case labels in one
 * switch.
 */
package com.calderix.tribe.util;

/**
 * Has only static constants and no methods or state. Every field is a compile-time constant, so a
 * changed value reaches a reading class only when that class is recompiled.
 */
public class SystemContact {

    /**
     * 注册发验证码
     */
    public static final int REQ_SEND_CODE = 10501;


    /**
     * Sits between REQ_SEND_CODE and REQ_UPDATE_INFO in the consecutive 10501 to 10505 run.
     */
    public static final int REQ_CHECK_CODE = 10502;
    /**
     * 注册/重置-上传头像
     */
    public static final int REQ_UPDATE_INFO = 10503;
    /**
     * 注册接口
     */
    public static final int REQ_REG = 10504;
    /**
     * 重置密码
     */
    public static final int REQ_RESET_PSD = 10505;

    /**
     * 登录
     */
    public static final int REQ_LOGIN = 10001;

    /**
     * 获取用户基础信息
     */
    public static final int REQ_GET_INFO = 10002;

    /**
     * 修改用户信息
     * key 【nickname、 location、residence、mobile、motherlan、sex、constellation】
     */
    public static final int RESULT_EDIT_NICKNAME = 10000;
    /**
     * Has the same value as REQ_LOGIN and REQ_PUBLIC_DETAIL, so code that receives 10001 cannot
     * tell these three apart by value alone.
     */
    public static final int RESULT_CHOOSE_COUNTRY = 10001;
    /**
     * Has the same value as REQ_GET_INFO.
     */
    public static final int RESULT_CHOOSE_MOTHERTONGUE = 10002;
    /**
     * From 10003 up to 10033, no REQ_ constant here shares a value.
     */
    public static final int RESULT_CHOOSE_GENDER = 10003;
    public static final int RESULT_CHOOSE_CONSTELLATION = 10004;
    public static final int RESULT_CHOOSE_SITE = 10005;
    public static final int RESULT_CHOOSE_SITE_COUNTRY = 10006;
    public static final int RESULT_CHOOSE_SITE_SHI = 10007;
    /**
     * The values rise by one per line from 10000, with no gaps up to 10033.
     */
    public static final int RESULT_EDIT_CODE = 10008;
    public static final int RESULT_CHOOSE_STUDY = 10009;
    public static final int RESULT_ADD_IMAGES_REQUEST = 10010;
    public static final int RESULT_REMOVE_IMAGE_REQUEST = 10011;
    public static final int RESULT_REG_UPDATEINFO = 10012;
    public static final int RESULT_CHOOSE_CAN_SAY = 10013;
    public static final int RESULT_CHOOSE_INTEREST = 10014;
    public static final int RESULT_EDIT_DESC = 10015;
    public static final int RESULT_CHANGE_MOBILE = 10016;
    public static final int RESULT_UPDATE_INFO = 10017;
    public static final int RESULT_SEARCH_TRIBE = 10018;
    /**
     * The RESULT_ and REQ_ names for the same action do not share values: RESULT_CREATE_TRIBE is
     * 10019, while REQ_CREATE_TRIBE is 10801.
     */
    public static final int RESULT_CREATE_TRIBE = 10019;
    public static final int RESULT_EDIT_HUODONG_NAME = 10020;
    public static final int RESULT_EDIT_HUODONG_PAY = 10021;
    public static final int RESULT_EDIT_HUODONG_SITE = 10022;
    public static final int RESULT_EDIT_HUODONG_MEMBER = 10023;
    public static final int RESULT_CREATE_TRIBE_DONGTAI = 10024;
    public static final int RESULT_TRIBE_MEMBER = 10025;
    public static final int RESULT_DYNAMIC_DETAIL = 10026;
    public static final int RESULT_ACTDYNAMIC_DETAIL = 10027;
    public static final int RESULT_CHANGE_PSD = 10028;
    public static final int RESULT_CHOOSE_LEVEL = 10029;
    public static final int RESULT_CURR_TITLE = 10030;
    public static final int RESULT_CURR_AREA = 10031;//编辑职务
    public static final int RESULT_CURR_CHOOSE_MEMBER = 10032;//选择成员
    /**
     * This is the last value of the consecutive run. The next value, 10034, is used by no constant
     * here.
     */
    public static final int RESULT_CURR_CHOOSE_TYPE = 10033;


    /**
     * 获取公告列表
     */
    public static final int REQ_PUBLIC_LIST = 10000;
    /**
     * 公告详情
     */

    public static final int REQ_PUBLIC_DETAIL = 10001;

    /**
     * 热门关键字
     */
    public static final int REQ_HOT_KEYWORD = 10301;

    /**
     * 活动报名
     */
    public static final int REQ_EVENT_JOIN = 10401;

    /**
     * 付款状态更新
     */
    public static final int REQ_EVENT_PAY = 10402;

    /**
     * 创建活动
     */
    public static final int REQ_CREATE_EVENT = 10902;

    /**
     * 删除活动
     */
    public static final int REQ_DELETE_EVENT = 10601;

    /**
     * 已读消息
     */
    public static final int REQ_READ_MSG = 10602;

    /**
     * 更改显示动态
     */
    public static final int REQ_CHANGE_SHOWDYNC = 10901;

    /*
    * 创建部落
    * */
    public static final int REQ_CREATE_TRIBE = 10801;

    /*
    * 加入部落
    * */
    public static final int REQ_JOIN_TRIBE = 10802;

    /*
    * 创建部落动态
    * */
    public static final int REQ_CREATE_TRIBE_DONGTAI = 10803;

    /*
    * 退出部落,解散部落
    * */
    public static final int REQ_CANCEL_JOIN_TRIBE = 10804;

    /**
     * Shares 10804 with REQ_CANCEL_JOIN_TRIBE, so wherever the value is compared the two names are
     * interchangeable, and both cannot be case labels in one switch.
     */
    public static final int REQ_TRIBE_APPMEMBER = 10804;

    /*
    * 报名活动已阅动态
    * */
    public static final int REQ_APPLY_HUODONG = 10805;

    /*
  * 评论
  * */
    public static final int REQ_POST_COMMENT = 10806;

    /*
* 点赞
* */
    public static final int REQ_POST_ZAN = 10807;

    /*
* 关注
*/
    public static final int REQ_POST_CARE = 10808;

    /*
* 取消关注
* */
    public static final int REQ_POST_UNCARE = 10809;

    /*
* 冻结用户/踢出用户
* */
    public static final int REQ_POST_DELMEMBER = 10810;

    /*
    * 申请部落成员
    * */
    public static final int REQ_APPLY_MEMBER = 10811;

    /*
    * 拒绝申请
    * */
    public static final int REQ_FAIL_MEMBER = 10812;

    /*
    * 申请成员列表,已有成员列表
    * */
    public static final int REQ_EXEC_TRIBE = 10813;

    /*
    * 活动报名已读列表
    * */
    public static final int REQ_EXEC_DONGTAI = 10814;

    /*
    * 活动已阅未阅人员列表
    * */
    public static final int REQ_EXEC_DONGTAI_REPORT = 10815;

    /*
* 分享地址
* */
    public static final int REQ_GET_SHAREURL = 10816;

    /*
* 审核,提高权限,降低权限
* */
    public static final int REQ_POST_UPDOWNMEMBER = 10817;

    /**
     * 创建职务
     */
    public static final int REQ_CURR_ADD = 11002;

    /**
     * 删除职务
     */
    public static final int REQ_CURR_DEL = 11001;


    /**
     * 主页
     */

    public static final String HOME_PAGE = "http://www.homepage.example/";


}
