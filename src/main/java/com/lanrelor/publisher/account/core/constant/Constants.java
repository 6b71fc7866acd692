/*
 * Collects string key names and int length limits and defaults as compile-time constants. Java
 * inlines such values into the classes that read them, so a changed value reaches another class
 * only after that class is recompiled.
 */
package com.lanrelor.publisher.account.core.constant;

public class Constants {
    /**
     * These four keys use mixed styles: INFULL_TYPE is "infullType", while
     * Event.CommonParam.INFULL_TYPE is "InfullType", so the two cannot stand in for each other.
     */
    public static final String INFULL_TYPE = "infullType"; //信息完善ID的key
    public static final String FROM_TYPE = "fromDialog"; //来源类型的key
    public static final String TARGET_TYPE = "targetDialog"; //目标类型的key
    /**
     * DIALOG_RATE ("mDialogRate") and KEY_DIALOG_RATE ("dialogRate") are different strings, so a
     * value stored under one is not found under the other.
     */
    public static final String DIALOG_RATE = "mDialogRate"; //弹窗频率的key

    public static final String KEY_ADULT_FLAG = "adultFlag"; //成人标识

    public static final String KEY_CD = "verifyCd";// 图形防刷凭证

    public static final String KEY_USER_NAME = "userName";// 用户名

    public static final String KEY_VERIFY_KEY = "verifyKey";// 验证标识

    public static final String KEY_MOBILE = "mobile";// 手机号码

    public static final String KEY_REG_TYPE = "regType";// 注册类型

    public static final String KEY_VERIFY_TYPE = "verifyType";// 登录验证方式

    public static final String KEY_THIRD_LOGIN_TYPE = "thirdLoginMsgType";// 第三方登录方式

    public static final String KEY_NEED_LOGIN_FLAG = "needLoginFlag";// 是否需要登录的标识

    public static final String KEY_AGE = "age"; //年龄

    public static final String KEY_REAL_NAME = "realName"; //真实姓名

    public static final String KEY_ID_CARD_NO = "idCardNo"; //身份证号码

    public static final String KEY_APP_IDS = "appIds"; //app的标识集合

    public static final String KEY_SHOW_NAME = "showName"; //登录呈现的名字

    public static final String KEY_DIALOG_TYPE = "dialogType"; //弹框类型

    public static final String KEY_DIALOG_RATE = "dialogRate"; //弹框频次

    public static final String KEY_BEHAVE_TYPE = "behaveType"; //行为

    public static final String KEY_CP_USER_ID = "cpUserId"; //cp用户ID

    public static final String WEB_VIEW_ENABLE_JS = "webViewEnableJs"; //启用js标识

    public static final String WEB_VIEW_URL = "webViewUrl"; //网页链接

    public static final String INTENT_EXTRA_ENFORCE = "enforce";   // 强制弹框

    public static final String GAIA_POP_COORDINATE = "gaiaPopCoordinate";  // 悬浮框坐标

    public static final String KEY_SPECIAL_APP_FILE = "specialStyle"; //特殊项目文件名的key

    public static final String KEY_SPECIAL_SUB_CHANNEL = "specialSubChannel"; //特殊项目所在渠道

    public static final String GAIA_CACHE_KEY_REAL_NAME_INFO = "keyRealNameInfo"; // 当前登录用户实名信息


    public static final String GAIA_CACHE_KEY_HISTORY_USER_AUTH = "historyUserAuth"; // 历史账号登录成功时认证信息
    /**
     * The default limit for changing a mobile number is split into a year part of 3 and a month
     * part of 1.
     */
    public static final int DEFAULT_UPDATE_MOBILE_LIMIT_YEAR = 3;// 更换手机号默认年限
    public static final int DEFAULT_UPDATE_MOBILE_LIMIT_MONTH = 1;// 更换手机号默认月限
    /**
     * Two accepted ID-card lengths, 18 and 15, kept as separate constants rather than as a range.
     */
    public static final int ID_CARD_LEN_18 = 18; //身份证18位长度

    public static final int ID_CARD_LEN_15 = 15; //身份证15位长度

    /**
     * Passwords are bounded by 6 and 16; for example, a 5-character password is below PWD_MIN_LEN.
     */
    public static final int PWD_MIN_LEN = 6; //密码最少长度

    public static final int PWD_MAX_LEN = 16; //密码最大长度

    /**
     * User names have a tighter upper bound (14) than passwords (16), although both share the
     * minimum of 6.
     */
    public static final int ACCOUNT_MIN_LEN = 6; //用户名最少长度

    public static final int ACCOUNT_MAX_LEN = 14; //用户名最大长度

    public static final int REAL_NAME_MIN_LEN = 2; //姓名最少长度

    public static final int REAL_NAME_MAX_LEN = 16; //姓名最大长度

    /**
     * Mobile numbers have a single exact length of 11, unlike the min/max pairs above.
     */
    public static final int MOBILE_LEN = 11; //手机号码长度

    public static final int VERIFY_CODE_LEN = 4; //验证码长度

    /**
     * The unit is seconds, per the comment.
     */
    public static final int SEND_MESSAGE_WAIT = 60; //60秒
}
