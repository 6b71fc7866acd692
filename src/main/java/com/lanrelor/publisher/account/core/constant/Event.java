/*
 * Groups the string names of reported events and their parameters, one nested class per screen or
 * flow, plus one set of int failure-reason codes. Most event values start with a prefix taken from
 * their group, such as "OneKeyLogin" or "ResetPwd". That prefix keeps same-named constants in
 * different groups, like CLICK_OTHER, distinct. The nested classes are inner rather than static;
 * this compiles only because every field is a compile-time constant, so adding a non-constant
 * static field would break older Java rules.
 */
package com.lanrelor.publisher.account.core.constant;

import androidx.annotation.Keep;

/**
 * 事件上报的事件名与参数名
 */
public class Event {
    /**
     * Lowercase snake_case, unlike every other string value here, and declared on the outer class
     * rather than in a group.
     */
    public static final String KEY_REFRESH_DIALOG = "key_refresh_dialog"; //刷新弹框信息

    /**
     * 通用参数
     */
    public class CommonParam {
        /**
         * Parameter keys shared across events, written in PascalCase. ChannelLogin.Params uses
         * camelCase instead, so keys from the two groups are not interchangeable.
         */
        public static final String CURRENT_PAGE = "CurrentPage"; //当前页面
        public static final String PRE_PAGE = "PrePage"; //前一个页面
        public static final String IS_FIRST = "IsFirst"; //是否首次
        public static final String IS_SUCCESS = "IsSuccess"; //是否成功
        public static final String FAIL_REASON = "FailReason"; //失败原因
        public static final String IS_AGREE = "IsAgree"; //是否同意
        public static final String LOGIN_TYPE = "LoginType"; //登录类型
        public static final String CLOSE_TYPE = "CloseType"; //关闭类型
        public static final String HAS_MOBILE = "HasMobile"; //是否存在手机
        public static final String IS_CHECKED = "IsChecked"; //是否勾选
        public static final String INFULL_TYPE = "InfullType"; //信息完善类型
        public static final String REG_TYPE = "RegType"; //注册类型
        public static final String AUTH_TYPE = "AuthType"; //认证类型
        /**
         * Named to pair with the int codes in FailReasonType, while FAIL_REASON is a separate key.
         */
        public static final String FAIL_REASON_TYPE = "FailReasonType"; //失败原因类型
    }

    /**
     * 通用事件
     */
    public class CommonLogin {
        /**
         * The only event group whose values carry no group prefix, e.g. "LoginClick". The
         * GAME_LOGIN_* events are separate from the plain LOGIN_* ones.
         */
        public static final String LOGIN_CLICK = "LoginClick";   //点击登录按钮
        public static final String LOGIN_SUCCESS = "LoginSuccess";   //登录成功
        public static final String LOGIN_FAIL = "LoginFail";   //登录失败
        public static final String GAME_LOGIN_SUCCESS = "GameLoginSuccess";   //游戏登录成功
        public static final String GAME_LOGIN_FAIL = "GameLoginFail";   //游戏登录失败
        public static final String LOGOUT = "Logout";   //登出
    }

    /**
     * 失败原因类型
     */
    public class FailReasonType {
        /**
         * Int codes rather than strings. They run from 0 through 10 with no gaps or repeats, so a
         * new code needs an unused number. OTHER is 0, the same value an unset int field holds.
         */
        public static final int OTHER = 0;   //其他原因
        public static final int NETWORK_ERROR = 1;   //网络异常
        public static final int MOBILE_FORMAT_ERROR = 2; // 手机号码格式错误
        public static final int SEND_MESSAGE_FAIL = 3; // 发送短信失败
        public static final int VCODE_FORMAT_ERROR = 4; // 验证码格式不正确
        public static final int PWD_FORMAT_ERROR = 5; // 密码格式不正确
        public static final int CONFIRM_PWD_ERROR = 6; // 确认密码不一致
        public static final int IDENTITY_INFO_FORMAT_ERROR = 7; // 身份证件号码不正确
        public static final int USER_CANCEL = 8; // 用户取消
        public static final int ACCOUNT_FORMAT_ERROR = 9; // 用户名格式错误
        public static final int REFUSE_PRIVACY = 10; // 拒绝用户隐私协议
    }

    /**
     * 一键登录
     */
    public class OneKeyLogin {
        /**
         * CALL_SDK_SUCCESS and CALL_SDK_FAIL form a result pair. CLICK_OTHER shares its name with
         * CacheLogin and GameLogin, but each group has its own value.
         */
        public static final String CLICK_OTHER = "OneKeyLoginClickOther";   //点击其他登录方式
        public static final String CALL_SDK_SUCCESS = "OneKeyLoginCallSdkSuccess";   //调SDK成功
        public static final String CALL_SDK_FAIL = "OneKeyLoginCallSdkFail";   //调SDK失败
    }

    /**
     * 缓存登录
     */
    public class CacheLogin {
        /**
         * REMOVE_ACCOUNT is the only event here that is not a navigation click.
         */
        public static final String CLICK_OTHER = "CacheLoginClickOther";   //点击其他登录方式
        public static final String REMOVE_ACCOUNT = "CacheLoginRemoveAccount";   //删除本地账号
    }

    /**
     * 游戏登录
     */
    public class GameLogin {
        /**
         * Its value starts with "GameLogin", and so do CommonLogin's "GameLoginSuccess" and
         * "GameLoginFail". The prefix alone therefore does not tell these two groups apart.
         */
        public static final String CLICK_OTHER = "GameLoginClickOther";   //游戏登录页点击其他登录方式
    }

    /**
     * 渠道登录
     */
    @Keep
    public class ChannelLogin {
        public static final String CHANNEL_LOGIN_SUCCESS = "ChannelLoginSuccess";    //渠道登录成功
        public static final String CALL_SDK = "ChannelLoginCallSdk";   //调用SDK
        public static final String CHANNEL_LOGOUT = "ChannelLogout";   //渠道登出

        @Keep
        public class Params {
            /**
             * camelCase keys. CP_USER_ID has the same value as Constants.KEY_CP_USER_ID, so either
             * constant yields the key "cpUserId".
             */
            public static final String PLATFORM_USER_ID = "platformUserId";   //平台标识
            public static final String OPEN_ID = "openId";   //openId
            public static final String CP_USER_ID = "cpUserId";   //cp用户ID
        }
    }

    /**
     * 手机号+验证码登录
     */
    public class MobileLogin {
        /**
         * Sending a code has a SUCCESS/FAIL pair and the image captcha has a SHOW/CLOSE pair.
         * NEXT_FAIL has no matching success event in this group.
         */
        public static final String GET_VCODE_CLICK_APPEAL = "MobileLoginGetVcodeClickAppeal";   //【验证码登录】发送验证码：点击客服申诉链接
        public static final String GET_VCODE_CLICK_LOGIN_PWD = "MobileLoginGetVcodeClickLoginPwd";   //【验证码登录】发送验证码：点击密码登录链接
        public static final String GET_VCODE_SUCCESS = "MobileLoginGetVcodeSuccess";   //【验证码登录】发送验证码：成功
        public static final String GET_VCODE_FAIL = "MobileLoginGetVcodeFail";   //【验证码登录】发送验证码：失败
        public static final String VCODE_SHOW = "MobileLoginVcodeShow";   //【验证码登录】展示图片验证码
        public static final String VCODE_CLOSE = "MobileLoginVcodeClose";   //【验证码登录】关闭图片验证码
        public static final String CLICK_REG_ACCOUNT = "MobileLoginClickRegAccount";   //【验证码登录】点击注册账号链接
        public static final String CLICK_ACCOUNT = "MobileLoginClickAccount";   //【验证码登录】点击账号登录链接
        public static final String CLICK_RANDOM = "MobileLoginClickRandom";   //【验证码登录】点击试试手气链接
        public static final String NEXT_FAIL = "MobileLoginNextFail";   //【验证码登录】点击下一步失败
    }

    /**
     * 手机号+密码登录
     */
    public class MobilePwdLogin {
        /**
         * Only link clicks are named here; this group has no success or failure event.
         */
        public static final String CLICK_VCODE_LOGIN = "MobilePwdLoginClickVcodeLogin";   //【密码登录】：点击验证码登录链接
        public static final String CLICK_APPEAL = "MobilePwdLoginClickAppeal";   //【密码登录】：点击客服申诉链接
    }

    /**
     * 账号密码登录
     */
    public class AccountLogin {
        public static final String CLICK_FORGET = "AccountLoginClickForget";   //【账号登录】：点击忘记密码链接
        public static final String CLICK_REG = "AccountLoginClickReg";   //【账号登录】：点击注册链接
    }

    /**
     * 补充个人信息
     */
    public class Infull {
        /**
         * A single confirm event with no success or failure split.
         */
        public static final String CONFIRM = "InfullConfirm";   //【信息补充】点击确定
    }

    /**
     * 身份认证
     */
    public class Identity {
        /**
         * Two routes with their own results. Real-name submission has the REAL_NAME_COMMIT_* pair.
         * The Alipay route has both an auth-callback pair and a commit pair.
         */
        public static final String REAL_NAME_COMMIT_SUCCESS = "IdentityRealNameCommitSuccess";   //实名认证结果回调：成功
        public static final String REAL_NAME_COMMIT_FAIL = "IdentityRealNameCommitFail";   //实名认证结果回调：失败
        public static final String CLICK_ALI_PAY = "IdentityClickAliPay";   //点击支付宝认证链接
        public static final String ALI_PAY_AUTH_SUCCESS = "IdentityAliPayAuthSuccess";   //支付宝认证结果回调：成功
        public static final String ALI_PAY_AUTH_FAIL = "IdentityAliPayAuthFail";   //支付宝认证结果回调：失败
        public static final String ALI_PAY_COMMIT_SUCCESS = "IdentityAliPayCommitSuccess";   //点击确定按钮：成功
        public static final String ALI_PAY_COMMIT_FAIL = "IdentityAliPayCommitFail";   //点击确定按钮：失败
        public static final String CLICK_REAL_NAME = "IdentityClickRealName";   //点击实名认证链接
    }

    /**
     * 手机绑定
     */
    public class BindMobile {
        /**
         * Each request has a SUCCESS/FAIL pair and the image captcha has SHOW/CLOSE, the same
         * shape as MobileLogin's code events.
         */
        public static final String GET_VCODE_SUCCESS = "BindMobileGetVcodeSuccess";   //请求发送验证码：成功
        public static final String GET_VCODE_FAIL = "BindMobileGetVcodeFail";   //请求发送验证码：失败
        public static final String VCODE_SHOW = "BindMobileVcodeShow";   //展示图片验证码
        public static final String VCODE_CLOSE = "BindMobileVcodeClose";   //关闭图片验证码
        public static final String COMMIT_SUCCESS = "BindMobileCommitSuccess";   //请求绑定：成功
        public static final String COMMIT_FAIL = "BindMobileCommitFail";   //请求绑定：失败
    }

    /**
     * 手机号码换绑
     */
    public class UpdateMobile {
        /**
         * Three requests, each split into SUCCESS and FAIL: old-number code, its check (NEXT_*)
         * and new-number code, followed by a commit. MobileUpdate further down names a similar
         * flow under another prefix, so the values of the two groups never collide.
         */
        public static final String GET_OLD_VCODE_SUCCESS = "UpdateMobileGetOldVcodeSuccess";   //请求发送原手机验证码：成功
        public static final String GET_OLD_VCODE_FAIL = "UpdateMobileGetOldVcodeFail";   //请求发送原手机验证码：失败
        public static final String NEXT_SUCCESS = "UpdateMobileNextSuccess";   //请求校验原手机验证码：成功
        public static final String NEXT_FAIL = "UpdateMobileNextFail";   //请求校验原手机验证码：失败
        public static final String GET_NEW_VCODE_SUCCESS = "UpdateMobileGetNewVcodeSuccess";   //请求发送新手机验证码：成功
        public static final String GET_NEW_VCODE_FAIL = "UpdateMobileGetNewVcodeFail";   //请求发送新手机验证码：失败
        public static final String COMMIT_SUCCESS = "UpdateMobileCommitSuccess";   //请求更新手机号码：成功
        public static final String COMMIT_FAIL = "UpdateMobileCommitFail";   //请求更新手机号码：失败
    }

    /**
     * 重置密码
     */
    public class ResetPwd {
        /**
         * Send code, check code (NEXT_*), then commit, each with its own SUCCESS/FAIL pair.
         */
        public static final String GET_VCODE_SUCCESS = "ResetPwdGetVcodeSuccess";   //请求发送手机验证码：成功
        public static final String GET_VCODE_FAIL = "ResetPwdGetVcodeFail";   //请求发送手机验证码：失败
        public static final String NEXT_SUCCESS = "ResetPwdNextSuccess";   //请求校验手机验证码：成功
        public static final String NEXT_FAIL = "ResetPwdNextFail";   //请求校验手机验证码：失败
        public static final String COMMIT_SUCCESS = "ResetPwdCommitSuccess";   //请求重置密码：成功
        public static final String COMMIT_FAIL = "ResetPwdCommitFail";   //请求重置密码：失败
    }

    /**
     * 通过手机验证码修改密码
     */
    public class UpdatePwdByMobile {
        /**
         * Unlike ResetPwd there is no separate check step; by the comments, COMMIT_* is the result
         * of the next-step button.
         */
        public static final String GET_VCODE_SUCCESS = "UpdatePwdByMobileGetVcodeSuccess";   //【获取验证码】：成功
        public static final String GET_VCODE_FAIL = "UpdatePwdByMobileGetVcodeFail";   //【获取验证码】：失败
        public static final String COMMIT_SUCCESS = "UpdatePwdByMobileCommitSuccess";   //【下一步】：成功
        public static final String COMMIT_FAIL = "UpdatePwdByMobileCommitFail";   //【下一步】：失败
    }

    /**
     * 通过原密码修改密码
     */
    public class UpdatePwdByPwd {
        /**
         * Only the commit pair; no code is sent in this route.
         */
        public static final String COMMIT_SUCCESS = "UpdatePwdByPwdCommitSuccess";   //【下一步】：成功
        public static final String COMMIT_FAIL = "UpdatePwdByPwdCommitFail";   //【下一步】：失败
    }

    /**
     * 悬浮框点击
     */
    public class FloatView {
        public static final String CLICK = "FloatViewClick";   //点击悬浮框
    }

    /**
     * 个人中心
     */
    public class PersonalCenter {
        /**
         * Shares most constant names with AccountManage, each with its own value, e.g.
         * CLICK_PRIVACY is "PersonalCenterClickPrivacy" here and "AccountManageClickPrivacy"
         * there. CLICK_AGGREMENT is spelled that way only in its name; the value reads
         * "Agreement".
         */
        public static final String CLICK_ACCOUNT_MANAGE = "PersonalCenterClickAccountManage";   //点击账号管理
        public static final String CLICK_UPGRADE = "PersonalCenterClickUpgrade";   //点击升级链接
        public static final String SWITCH_ACCOUNT = "PersonalCenterSwitchAccount";   //切换账号
        /**
         * The name splits FEED_BACK, but the value ends in "ClickFeedback".
         */
        public static final String CLICK_FEED_BACK = "PersonalCenterClickFeedback";   //点击意见反馈
        public static final String CLICK_DEL_ACCOUNT = "PersonalCenterClickDelAccount";   //点击注销账号
        public static final String CLICK_AGGREMENT = "PersonalCenterClickAgreement";   //点击用户协议
        public static final String CLICK_PRIVACY = "PersonalCenterClickPrivacy";   //点击隐私政策
        public static final String CLICK_CHILD_PROTECT = "PersonalCenterClickChildProtect";   //点击儿童保护
        public static final String CLICK_SHARE_SDK = "PersonalCenterClickShareSDK";   //第三方SDK列表
        public static final String CLICK_USER_DATA_COLLECT = "PersonalCenterClickUserDataCollect";   //用户信息收集与使用
    }

    /**
     * 账号管理
     */
    public class AccountManage {
        /**
         * The last five click constants repeat PersonalCenter's names and the Privacy group's link
         * clicks, each with this group's prefix.
         */
        public static final String CLICK_BIND_MOBILE = "AccountManageClickBindMobile";   //点击绑定手机号
        public static final String CLICK_UPDATE_MOBILE = "AccountManageClickUpdateMobile";   //点击换绑手机号
        public static final String CLICK_UPDATE_PWD = "AccountManageClickUpdatePwd";   //点击修改密码
        public static final String SWITCH_ACCOUNT = "AccountManageSwitchAccount";   //切换账号
        public static final String CLICK_DEL_ACCOUNT = "AccountManageClickDelAccount";   //点击注销账号
        public static final String CLICK_AGGREMENT = "AccountManageClickAgreement";   //点击用户协议
        public static final String CLICK_PRIVACY = "AccountManageClickPrivacy";   //点击隐私政策
        public static final String CLICK_CHILD_PROTECT = "AccountManageClickChildProtect";   //点击儿童保护
        public static final String CLICK_SHARE_SDK = "AccountManageClickShareSDK";   //第三方SDK列表
        public static final String CLICK_USER_DATA_COLLECT = "AccountManageClickUserDataCollect";   //用户信息收集与使用
    }

    /**
     * 隐私政策弹框
     */
    public class Privacy {
        /**
         * REFUSE and AGREE are two distinct event names. The five link-click constants match those
         * in PersonalCenter and AccountManage by name only.
         */
        public static final String REFUSE = "PrivacyRefuse";   //取消
        public static final String AGREE = "PrivacyAgree";   //同意
        public static final String CLICK_AGGREMENT = "PrivacyClickAgreement";   //点击用户协议
        public static final String CLICK_PRIVACY = "PrivacyClickPrivacy";   //点击隐私政策
        public static final String CLICK_CHILD_PROTECT = "PrivacyClickChildProtect";   //点击儿童保护
        public static final String CLICK_SHARE_SDK = "PrivacyClickShareSDK";   //第三方SDK列表
        public static final String CLICK_USER_DATA_COLLECT = "PrivacyClickUserDataCollect";   //用户信息收集与使用
    }

    /**
     * 隐私政策勾选框
     */
    public class PrivacyCheck {
        public static final String CLICK = "PrivacyCheckClick";   //点击选项框
    }

    /**
     * 创建随机用户
     */
    public class CreateRandomUser {
        /**
         * One result pair for the request that creates a user.
         */
        public static final String SUCCESS = "CreateRandomUserSuccess";   //请求系统创建用户：成功
        public static final String FAIL = "CreateRandomUserFail";   //请求系统创建用户：失败
    }

    /**
     * 弹框随机用户升级
     */
    public class RandomUserUpgrade {
        /**
         * The constant names match BindCpUser's PWD_REG, DIRECT_BIND and MOBILE, but the values
         * differ by prefix.
         */
        public static final String PWD_REG = "RandomUserUpgradePwdReg";   //【注册】：点击账号注册
        public static final String DIRECT_BIND = "RandomUserUpgradeDirectBind";   //【直接绑定】：点击绑定
        public static final String MOBILE = "RandomUserUpgradeMobile";   //【手机绑定】：点击提交
    }

    /**
     * CP弹框：绑定CP平台用户
     */
    public class BindCpUser {
        public static final String PWD_REG = "BindCpUserPwdReg";   //【账号注册】：点击【注册】
        public static final String DIRECT_BIND = "BindCpUserDirectBind";   //【直接绑定】：点击【直接绑定】
        public static final String MOBILE = "BindCpUserMobile";   //【手机绑定】：点击【提交】
    }

    /**
     * CP弹框：绑定CP平台用户
     */
    public class BindCpUserPwdLogin {
        /**
         * The four BindCpUser* groups share one Javadoc; only the class name and the value prefix
         * tell them apart.
         */
        public static final String SUCCESS = "BindCpUserPwdLoginSuccess";   //请求登录：成功
        public static final String FAIL = "BindCpUserPwdLoginFail";   //请求登录：失败
        public static final String CLICK_REG = "BindCpUserPwdLoginClickReg";   //点击立即注册链接
        public static final String CLICK_FORGET = "BindCpUserPwdLoginClickForget";   //点击忘记密码链接
    }

    /**
     * CP弹框：绑定CP平台用户
     */
    public class BindCpUserPwdReg {
        public static final String SUCCESS = "BindCpUserPwdRegSuccess";   //请求注册：成功
        public static final String FAIL = "BindCpUserPwdRegFail";   //请求注册：失败
    }

    /**
     * CP弹框：绑定CP平台用户
     */
    public class BindCpUserMobile {
        /**
         * Same five names as UpgradeMobile; only the prefix separates the values.
         */
        public static final String GET_VCODE_SUCCESS = "BindCpUserMobileGetVcodeSuccess";   //请求发送验证码：成功
        public static final String GET_VCODE_FAIL = "BindCpUserMobileGetVcodeFail";   //请求发送验证码：失败
        public static final String COMMIT_SUCCESS = "BindCpUserMobileCommitSuccess";   //请求新手机短信的绑定和更新：成功
        public static final String COMMIT_FAIL = "BindCpUserMobileCommitFail";   //请求新手机短信的绑定和更新：失败
        public static final String CLICK_BIND_OTHER = "BindCpUserMobileClickBindOther";   //点击【绑定已有手机号】链接
    }

    /**
     * 能力弹框：用户升级
     */
    public class UpgradeUserPwdReg {
        /**
         * Mirrors BindCpUserPwdReg under the "UpgradeUserPwdReg" prefix.
         */
        public static final String SUCCESS = "UpgradeUserPwdRegSuccess";   //请求注册：成功
        public static final String FAIL = "UpgradeUserPwdRegFail";   //请求注册：失败
    }

    /**
     * 能力弹框：用户升级
     */
    public class UpgradeUserPwdLogin {
        /**
         * Same four events as BindCpUserPwdLogin, in a different declaration order.
         */
        public static final String CLICK_REG = "UpgradeUserPwdLoginClickReg";   //点击立即注册链接
        public static final String CLICK_FORGET = "UpgradeUserPwdLoginClickForget";   //点击忘记密码链接
        public static final String SUCCESS = "UpgradeUserPwdLoginSuccess";   //请求登录：成功
        public static final String FAIL = "UpgradeUserPwdLoginFail";   //请求登录：失败
    }

    /**
     * 能力弹框：用户升级
     */
    public class UpgradeMobile {
        public static final String GET_VCODE_SUCCESS = "UpgradeMobileGetVcodeSuccess";   //请求发送验证码：成功
        public static final String GET_VCODE_FAIL = "UpgradeMobileGetVcodeFail";   //请求发送验证码：失败
        public static final String COMMIT_SUCCESS = "UpgradeMobileCommitSuccess";   //请求绑定手机号码：成功
        public static final String COMMIT_FAIL = "UpgradeMobileCommitFail";   //请求绑定手机号码：失败
        public static final String CLICK_BIND_OTHER = "UpgradeMobileClickBindOther";   //点击绑定已有手机号链接
    }

    /**
     * 注销账号
     */
    public class DelAccount {
        /**
         * The constants follow the screens in order: notice, security check (submit result or
         * customer-service click), then finish. The value of SECURITY_CHECK_CLICK_CUST_SERVICE
         * ends in "Cust", shorter than its name.
         */
        public static final String NOTICE_CLICK_NEXT = "DelAccountNoticeClickNext";   //【提示】界面点击【下一步】
        public static final String SECURITY_CHECK_SUBMIT_SUCCESS = "DelAccountSecurityCheckSubmitSuccess";   //【安全校验】界面点击【确认注销】：成功
        public static final String SECURITY_CHECK_SUBMIT_FAIL = "DelAccountSecurityCheckSubmitFail";   //【安全校验】界面点击【确认注销】：失败
        public static final String SECURITY_CHECK_CLICK_CUST_SERVICE = "DelAccountSecurityCheckClickCust";   //【安全校验】界面点击【客服申诉】
        public static final String FINISH_CLICK_FINISH = "DelAccountFinishClickFinish";   //【完成】界面点击【完成注销】
    }

    /**
     * 手机号码换绑
     */
    public class MobileUpdate {
        /**
         * Declared in screen order: info confirm, old-number code and submit, new-number code and
         * submit, no-anomaly confirm, and finish. The CANCEL_* pair stands apart from that
         * sequence.
         */
        public static final String INFO_CONFIRM_CLICK_NEXT = "MobileUpdateInfoConfirmClickNext";   //【个人信息确认】界面点击【下一步】
        public static final String CHECK_OLD_GET_VCODE_SUCCESS = "MobileUpdateCheckOldGetVcodeSuccess";   //【原手机短信验证】界面：获取短信验证码成功
        public static final String CHECK_OLD_GET_VCODE_FAIL = "MobileUpdateCheckOldGetVcodeFail";   //【原手机短信验证】界面：获取短信验证码失败
        public static final String CHECK_OLD_SUBMIT_SUCCESS = "MobileUpdateCheckOldSubmitSuccess";   //【原手机短信验证】界面点击【提交】：成功
        public static final String CHECK_OLD_SUBMIT_FAIL = "MobileUpdateCheckOldSubmitFail";   //【原手机短信验证】界面点击【提交】：失败
        public static final String CHECK_OLD_CLICK_APPEAL = "MobileUpdateCheckOldClickAppeal";   //【原手机短信验证】界面点击【客服申诉】
        public static final String CHECK_NEW_GET_VCODE_SUCCESS = "MobileUpdateCheckNewGetVcodeSuccess";   //【新手机短信验证】界面：获取验证码成功
        public static final String CHECK_NEW_GET_VCODE_FAIL = "MobileUpdateCheckNewGetVcodeFail";   //【新手机短信验证】界面：获取短信验证码失败
        public static final String CHECK_NEW_SUBMIT_SUCCESS = "MobileUpdateCheckNewSubmitSuccess";   //【新手机短信验证】界面点击【提交】：成功
        public static final String CHECK_NEW_SUBMIT_FAIL = "MobileUpdateCheckNewSubmitFail";   //【新手机短信验证】界面点击【提交】：失败
        public static final String CONFIRM_NO_CLICK_NEXT = "MobileUpdateConfirmNoClickNext";   //【确认无异常】界面点击【下一步】
        public static final String FINISH_CLICK_FINISH = "MobileUpdateFinishClickFinish";   //【完成】界面点击【完成】
        public static final String CANCEL_SUCCESS = "MobileUpdateCancelSuccess";   //点击【取消】：成功
        public static final String CANCEL_FAIL = "MobileUpdateCancelFail";   //点击【取消】：失败
    }
}
