/*
 * Runs the account flows a host app can start: login, registration, random login, binding a cp
 * user, real-name verification, setting and resetting a password, binding a mobile, logout,
 * account exchange and account deletion. Most public methods first check user state through
 * UserAuthHelper and config through AppInfoHelper. They then store the caller's listener in a
 * field and start PublishLoginActivity with extras fromDialog 0 and a targetDialog number that
 * selects the screen. The stored listeners are the shared state: each flow keeps only its latest
 * listener and exposes it through a getter. Most flows catch exceptions thrown while starting and
 * report them through the listener's onFailed with the localized open-failed string.
 * setSwitchAccountListener also runs a repeating online check.
 */
package com.lanrelor.publisher.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.lanrelor.publisher.GaiaPublishManager;
import com.lanrelor.publisher.account.core.constant.DialogType;
import com.lanrelor.publisher.account.core.helper.BindCpUserHelper;
import com.lanrelor.publisher.account.core.helper.DelAccountHelper;
import com.lanrelor.publisher.account.core.helper.FloatViewHelper;
import com.lanrelor.publisher.account.core.helper.GaiaAddictHelper;
import com.lanrelor.publisher.account.core.helper.LoginHelper;
import com.lanrelor.publisher.account.core.helper.OrionEventHelper;
import com.lanrelor.publisher.account.core.helper.PrivacyHelper;
import com.lanrelor.publisher.account.core.helper.SpecialAppHelper;
import com.lanrelor.publisher.account.core.helper.UserAuthHelper;
import com.lanrelor.publisher.account.core.helper.VerifiedIdCardHelper;
import com.lanrelor.publisher.account.core.listener.BindCpUserListener;
import com.lanrelor.publisher.account.core.listener.CommonRequestListener;
import com.lanrelor.publisher.account.core.listener.FlagListener;
import com.lanrelor.publisher.account.core.listener.QuickLoginListener;
import com.lanrelor.publisher.account.view.login.PublishLoginActivity;
import com.lanrelor.publisher.core.bean.AppPckConfig;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.constant.AddictLimitType;
import com.lanrelor.publisher.core.constant.RealNameStartWay;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.PublishBindCpUserListener;
import com.lanrelor.publisher.core.listener.PublishBindMobileListener;
import com.lanrelor.publisher.core.listener.PublishExchangeAccountListener;
import com.lanrelor.publisher.core.listener.PublishLoginListener;
import com.lanrelor.publisher.core.listener.PublishLogoutListener;
import com.lanrelor.publisher.core.listener.PublishResetPwdListener;
import com.lanrelor.publisher.core.listener.PublishSetPwdListener;
import com.lanrelor.publisher.core.listener.PublishSwitchAccountListener;
import com.lanrelor.publisher.core.listener.PublishVerifyIdListener;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;
import com.lanrelor.publisher.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础账号服务管理器
 */
public class AccountManager {

    /**
     * Created on the first getInstance call and returned unchanged after that.
     */
    private static AccountManager manager;

    /**
     * Each of these fields holds the listener from the most recent call of its flow. A new call of
     * the same flow replaces the earlier one, and the getters below hand the current value to
     * other code.
     */
    private PublishVerifyIdListener mVerifyIdListener;
    private PublishSetPwdListener mSetPwdListener;
    private PublishResetPwdListener mResetPwdListener;
    private PublishBindMobileListener mBindMobileListener;
    private BindCpUserListener mBindCpUserListener;
    /**
     * Holds a wrapper built by initQuickLoginListener, not a caller's listener. register, login
     * and randomLogin share this one field.
     */
    private QuickLoginListener mQuickLoginListener;

    private PublishSwitchAccountListener switchAccountListener;

    /**
     * Kept so that a later setSwitchAccountListener can cancel the timer an earlier call
     * scheduled.
     */
    private Timer onlineCheckTimer;

    private AccountManager() {

    }

    public static AccountManager getInstance(){
        if(manager == null){
            manager = new AccountManager();
        }
        return manager;
    }

    public PublishSwitchAccountListener getSwitchAccountListener() {
        return switchAccountListener;
    }
    /**
     * Each call sets the listener and schedules a repeating online check in place of the one an
     * earlier call scheduled. The first check runs 30 s after the call and then every 30 s, on the
     * Timer's own thread rather than the UI thread.
     */
    public void setSwitchAccountListener(PublishSwitchAccountListener switchAccountListener) {
        this.switchAccountListener = switchAccountListener;
        if (onlineCheckTimer != null) {
            onlineCheckTimer.cancel();
        }
        onlineCheckTimer = new Timer();
        // 每 30s 检测一次是否允许在线
        onlineCheckTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The context is fetched from GaiaPublishManager on every tick rather than
                // captured when the task is scheduled.
                GaiaAddictHelper.checkAllowOnline(GaiaPublishManager.getInstance().getContext());
            }
        }, 30000, 30000);
    }

    /**
     * 事件处理 Callback
     */
    public void setEventCallback(Handler.Callback callback) {
        OrionEventHelper.setEventCallback(callback);
    }

    /**
     * 设置登录 cpUserId
     */
    public void setLoginCpUserId(int cpUserId) {
        // Reads the current session only. A cached user that has not yet been made current does
        // not count here.
        UserAuthInfo authInfo = UserAuthHelper.getCurrent();
        if(authInfo == null) {
            PublishLog.error("setLoginCpUserId fail, user has not login!");
            return;
        }
        // Changes the current UserAuthInfo object in place. When no user is current, nothing is
        // stored and the call is only logged.
        authInfo.setCpUserId(cpUserId);
    }

    /**
     * 绑定 cp 用户
     */
    public void bindCpUser(Activity activity, PublishBindCpUserListener bindCpUserListener, int cpUserId,
                           String cpUserToken, String cpExpandData) {
        try{
            // step 1: 检测是否开启绑定 cp 服务功能
            if(AppInfoHelper.getAppPckConfig().getBindCpUserFlag() == 0) {
                PublishLog.error("bindCpUser, this app has not start service of bindCpUser!");
                bindCpUserListener.onFailed("当前应用暂不支持绑定用户服务!");
                return;
            }

            // step 2: 初始化当前绑定 cp 用户信息, 用于后续验证回调等操作
            // 检查当前是否有正在绑定的 cp 用户，如果有，则中止本次绑定请求
            if(BindCpUserHelper.getCpUserInfo() != null) {
                PublishLog.error("Current has a binding cp user, can not bind repeat!");
                bindCpUserListener.onFailed("当前正在绑定用户，请勿重复绑定!");
                return;
            }
            // 初始化当前绑定 cp 用户数据
            BindCpUserHelper.initCpUserInfo(cpUserId, cpUserToken, cpExpandData, bindCpUserListener);
            // 初始化绑定 cp 用户处理监听器（每次按本次的 activity 刷新浮标）
            initBindCpUserListener(activity);
            // 打开绑定 cp 界面
            doBindCpUser(activity);
        } catch (Exception e){
            PublishLog.printStackTrace(e);
            bindCpUserListener.onFailed(activity.getResources().getString(RViewHelper.getStringIdByName("gpa_msg_error_open_failed")));
        }

    }

    /**
     * 获取绑定 cp 用户处理监听器
     */
    public BindCpUserListener getBindCpUserListener() {
        return mBindCpUserListener;
    }

    /**
     * 初始化绑定 cp 用户处理监听器
     */
    private void initBindCpUserListener(final Activity activity) {
        // Replaced on every bindCpUser call and captures that call's activity, so the float-view
        // refresh on success uses the activity that started this binding.
        mBindCpUserListener = new BindCpUserListener() {
            @Override
            public void onSuccess(UserAuthInfo userAuthInfo) {
                // 获取并重置当前绑定 cp 信息
                BindCpUserHelper.CpUserInfo currCpUserInfo = BindCpUserHelper.getAndResetCpUserInfo();
                // A callback that arrives with no pending binding is only logged, and no caller
                // listener is invoked.
                if(currCpUserInfo == null) {
                    PublishLog.error("Publish bind cpUser onSuccess fail, currCpUserInfo is null!");
                    return;
                }
                // 绑定结束，刷新浮标展示
                FloatViewHelper.refreshGaiaFloatView(activity);
                // 当前绑定 cp 用户监听回调
                currCpUserInfo.getCurrBindCpUserListener().onSuccess(userAuthInfo);
            }

            @Override
            public void onCancel() {
                // 获取并重置当前绑定 cp 信息
                BindCpUserHelper.CpUserInfo currCpUserInfo = BindCpUserHelper.getAndResetCpUserInfo();
                if(currCpUserInfo == null) {
                    PublishLog.error("Publish bind cpUser onCancel fail, currCpUserInfo is null!");
                    return;
                }
                // 当前绑定 cp 用户监听回调
                currCpUserInfo.getCurrBindCpUserListener().onCancel();
            }

            @Override
            public void onFailed(String errorMsg) {
                // 获取并重置当前绑定 cp 信息
                BindCpUserHelper.CpUserInfo currCpUserInfo = BindCpUserHelper.getAndResetCpUserInfo();
                if(currCpUserInfo == null) {
                    PublishLog.error("Publish bind cpUser onFailed fail, currCpUserInfo is null!");
                    return;
                }
                // 当前绑定 cp 用户监听回调
                currCpUserInfo.getCurrBindCpUserListener().onFailed(errorMsg);
            }
        };
    }


    /**
     * 执行绑定 cp 用户业务
     */
    private void doBindCpUser(final Activity activity) {
        // Starts dialog 31 and returns at once. The outcome is reported later through the
        // callbacks of mBindCpUserListener, not through this method.
        Intent it = new Intent(activity, PublishLoginActivity.class);
        it.putExtra("fromDialog", 0);
        it.putExtra("targetDialog", 31);
        startActivity(activity, it);
    }


    public QuickLoginListener getQuickLoginListener() {
        return mQuickLoginListener;
    }


    private void initQuickLoginListener(final Activity activity, final PublishLoginListener loginListener) {
        // Each call replaces the wrapper. Whichever of register, login or randomLogin ran last
        // decides which caller and which activity receive the results.
        mQuickLoginListener = new QuickLoginListener() {
            @Override
            public void onSuccess(String authCode, UserAuthInfo userAuthInfo, int unreadNum) {
                // 用户登陆时，刷新浮标
                FloatViewHelper.refreshGaiaFloatView(activity, unreadNum);
                // 回调登录监听
                loginListener.onSuccess(authCode, userAuthInfo);
            }

            @Override
            public void onCancel() {
                loginListener.onCancel();
            }

            @Override
            public void onAddictLimit(AddictLimitType limitType) {
                loginListener.onAddictLimit(limitType);
            }

            @Override
            public void onFailed(String errorMsg) {
                loginListener.onFailed(errorMsg);
            }
        };
    }

    /**
     * 注册
     */
    public void register(final Activity activity, final PublishLoginListener loginListener) {
        try{
            // step 1: 获取账号配置信息
            AppPckConfig pckConfig = AppInfoHelper.getAppPckConfig();
            // A missing config ends the call without calling any listener.
            if(pckConfig==null){
                return;
            }

            // step 2: 初始化登陆监听
            initQuickLoginListener(activity, loginListener);

            // step 3: 判断注册功能是否开启，未开启则提示注册已关闭
            if(1 == pckConfig.getAuthTypeFlag(2) && pckConfig.getRegAbilityControl()==1) {
                // 注册
                Intent it = new Intent(activity, PublishLoginActivity.class);
                it.putExtra("fromDialog", 0);
                // register always opens dialog 4 directly, unlike login, which picks its dialog in
                // doLogin.
                it.putExtra("targetDialog", 4);
                startActivity(activity, it);
            } else {
                ToastUtil.showShortToast(activity, RViewHelper.getStringIdByName("gpa_account_register_closed"));
            }
        } catch (Exception e){
            PublishLog.printStackTrace(e);
            loginListener.onFailed(activity.getResources().getString(RViewHelper.getStringIdByName("gpa_msg_error_open_failed")));
        }
    }

    /**
     * 账号登录流程
     */
    public void login(final Activity activity, final PublishLoginListener loginListener) {
        try{
            // step 1: 获取账号配置信息
            AppPckConfig pckConfig = AppInfoHelper.getAppPckConfig();
            if(pckConfig==null){
                return;
            }

            // step 2: 初始化快速登陆监听
            initQuickLoginListener(activity, loginListener);

            // step 3: 执行登陆
            doLogin(activity);
        } catch (Exception e){
            PublishLog.printStackTrace(e);
            loginListener.onFailed(activity.getResources().getString(RViewHelper.getStringIdByName("gpa_msg_error_open_failed")));
        }
    }


    /**
     * 执行登陆流程
     */
    private void doLogin(Activity activity){
        // step 1: 特殊子渠道，默认登陆 id 模式
        int targetDialog;
        // The special sub-channel check comes before any user state. It selects dialog 3 even when
        // a user is current or cached.
        if(SpecialAppHelper.ifSpecialSubChannel(activity)) {
            targetDialog = 3;
        }
        // step 2: 判断当前是否已有登录用户或缓存用户
        else if(UserAuthHelper.getCurrent()==null){
            if(UserAuthHelper.getCacheUser()==null) { // 无用户登录情况
                int currUserSize = UserAuthHelper.getHistorySize();
                // 存在历史用户，则弹出记录列表
                if(currUserSize > 0){
                    targetDialog = 9;
                } else{
                    // 优先判断是否支持一键登陆
                    if(LoginHelper.ifSupportMobileOneKeyLogin()){
                        targetDialog = 1;
                    } else {
                        targetDialog = 2;
                    }
                }
            }
            else {
                // 如果存在缓存用户数据，则为设置用户登录
                UserAuthHelper.refreshFirstAsCurrent();
                targetDialog = 16;
            }
        } else {
            // 如果已有用户登录，刷新首个用户为当前用户
           UserAuthHelper.refreshFirstAsCurrent();
            targetDialog = 16;
        }

        // step 3: 进入登陆界面
        Intent it = new Intent(activity, PublishLoginActivity.class);
        it.putExtra("fromDialog", 0);
        it.putExtra("targetDialog", targetDialog);
        startActivity(activity, it);
    }


    /**
     * 随机登录
     */
    public void randomLogin(final Activity activity, final PublishLoginListener loginListener) {
        try{
            // step 1: 不存在历史用户情况下重置隐私条款同意标记
            if(UserAuthHelper.getHistorySize()==0){
                PrivacyHelper.resetPrivacyFlag();
            }

            // step 2: 获取权限是否同意监听，根据用户同意情况回调
            FlagListener privacyListener=new FlagListener() {
                @Override
                public void onFinish(boolean flag) {
                    if (!flag){
                        loginListener.onCancel();
                        return;
                    }
                    PublishLog.i("accountManager randomLogin 1 .");
                    // 获取账号配置信息
                    AppPckConfig pckConfig = AppInfoHelper.getAppPckConfig();
                    if(pckConfig==null){
                        PublishLog.error("randomLogin fail, pckConfig is not exists !");
                        loginListener.onFailed("配置不存在，请联系客服！");
                        return ;
                    }
                    PublishLog.i("accountManager randomLogin 2 .");

                    // step 3: 初始化登陆监听
                    initQuickLoginListener(activity, loginListener);
                    PublishLog.i("accountManager randomLogin 3 .");

                    // step 4: 执行登陆
                    doRandomLogin(activity);
                    PublishLog.i("accountManager randomLogin 4 .");
                }
            };

            // step 3: 判断隐私条款信息是否已经同意/勾选
            PrivacyHelper.checkPrivacy(activity, privacyListener);

        } catch (Exception e){
            PublishLog.printStackTrace(e);
            loginListener.onFailed(activity.getResources().getString(RViewHelper.getStringIdByName("gpa_msg_error_open_failed")));
        }
    }

    private void doRandomLogin(final Activity activity){
        // step 1: 初始化页面跳转intent
        final Intent it = new Intent(activity, PublishLoginActivity.class);
        it.putExtra("fromDialog", 0);

        // step 2: 获取历史用户数，空判断逻辑
        int userHistorySize=UserAuthHelper.getHistorySize();
        if(userHistorySize == 0){
            PublishLog.i("accountManager doRandomLogin, no user history  .");
            // 无历史用户情况，随机登陆获取账号
            LoginHelper.randomLogin(new CommonRequestListener() {
                @Override
                public void onSuccess() {
                    PublishLog.i("accountManager doRandomLogin, no user history, onSuccess .");
                    // 跳转登陆转圈界面
                    it.putExtra("targetDialog", 16);
                    startActivity(activity, it);
                }

                @Override
                public void onFailed(String errorMsg) {
                    PublishLog.i("accountManager doRandomLogin, no user history, onFailed .");
                    // 跳转一键登陆界面
                    it.putExtra("targetDialog", 1);
                    startActivity(activity, it);
                }
            });
        } else {
            PublishLog.i("accountManager doRandomLogin, has user history  .");
            // 存在历史用户情况，刷新当前用户进行登陆
            UserAuthHelper.refreshFirstAsCurrent();
            // 跳转登陆转圈界面
            it.putExtra("targetDialog", 16);
            startActivity(activity, it);
        }
    }



    /**
     * 获取实名认证监听引用
     */
    public PublishVerifyIdListener getVerifyIdListener() {
        return mVerifyIdListener;
    }


    /**
     * 启动实名认证界面
     */
    public void startRealNameVerify(final Activity activity, PublishVerifyIdListener verifyIdListener, RealNameStartWay startWay, JSONObject extraInfo){
        try{
            // step 1: 判断是否需要去验证
            if(!needRealNameVerify(activity, verifyIdListener)) {
                return;
            }

            // step 2: 初始化实名注册监听
            mVerifyIdListener = verifyIdListener;
            int targetAction;
            // A null startWay makes the switch throw NullPointerException, which the catch below
            // turns into onFailed.
            switch (startWay) {
                case SELECT: // 选择模式，根据当前环境检测是否支持支付宝实名
                    // 默认实名注册选择页, 是否需要支付宝选项
                    targetAction = VerifiedIdCardHelper.ifSupportAliVerifyId(activity) ? 54 : 8;
                    startRealNameDialog(activity, verifyIdListener, targetAction);
                    break;
                case ID_INFO_CHECK: // 身份校验模式
                    if(extraInfo == null) {
                        verifyIdListener.onFailed("参数不正确，请输入实名信息！");
                        return;
                    }
                    // optString returns an empty string for a missing key, so absent fields reach
                    // realNameVerify as empty strings, not null.
                    String realName = extraInfo.optString("realName");
                    String idCardNo = extraInfo.optString("idCardNo");
                    // No screen is opened. VerifiedIdCardHelper receives verifyIdListener directly
                    // and reports to it.
                    VerifiedIdCardHelper.realNameVerify(realName, idCardNo, verifyIdListener);
                    break;
                case ALI_PAY: // 支付宝模式
                    // 支持支付宝实名时直接启动支付宝实名认证
                    targetAction = VerifiedIdCardHelper.ifSupportAliVerifyId(activity) ? DialogType.VERIFIED_ALI : 8;
                    startRealNameDialog(activity, verifyIdListener, targetAction);
                    break;
                default:
                    // Any other startWay falls back to dialog 8.
                    startRealNameDialog(activity, verifyIdListener, 8);
                    break;
            }
        } catch (Exception e){
            PublishLog.printStackTrace(e);
            verifyIdListener.onFailed(activity.getResources().getString(RViewHelper.getStringIdByName("gpa_msg_error_open_failed")));
        }
    }


    /**
     * 启动实名注册界面
     */
    public void startRealNameDialog(Activity activity, PublishVerifyIdListener verifyIdListener, int dialogType){
        try{
            // Only this value bypasses the login activity. Any other dialogType is passed
            // unchecked as targetDialog.
            if(DialogType.VERIFIED_ALI == dialogType) { // 支付宝实名制
                VerifiedIdCardHelper.startAliAuthRealName(activity, verifyIdListener);
                return;
            }

            // This method never assigns mVerifyIdListener. A caller using it directly relies on
            // whatever value an earlier startRealNameVerify stored.
            Intent it = new Intent(activity, PublishLoginActivity.class);
            it.putExtra("fromDialog", 0);
            it.putExtra("targetDialog", dialogType);
            startActivity(activity, it);
        } catch (Exception e){
            PublishLog.printStackTrace(e);
            verifyIdListener.onFailed(activity.getResources().getString(RViewHelper.getStringIdByName("gpa_msg_error_open_failed")));
        }
    }


    /**
     * 判断是否需要去实名认证
     */
    private boolean needRealNameVerify(Activity activity, PublishVerifyIdListener verifyIdListener){
        // step 1: 校验当前账号是否正常登陆
        UserAuthInfo authInfo = UserAuthHelper.getCurrent();
        // With no current user, true is returned with no further check, so verification proceeds
        // without a login here.
        if(authInfo==null) {
            return true;
        }
        // step 2: 判断账号是否已经认证过实名, 如果已认证则直接触发回调后结束逻辑
        if(1 == authInfo.getIdentityFlag()) {
            // The payload is built from the auth info already held in memory. Only adultFlag and
            // age are included, and no request is made.
            JSONObject identityInfo = new JSONObject();
            try {
                identityInfo.put("adultFlag", authInfo.getAdultFlag());
                identityInfo.put("age", authInfo.getAge());
            } catch (JSONException e) {
                PublishLog.printStackTrace(e);
            }
            verifyIdListener.onSuccess(identityInfo);

            return false;
        }
        return true;
    }





    /**
     * 获取设置密码监听引用
     */
    public PublishSetPwdListener getSetPwdListener() {
        return mSetPwdListener;
    }

    /**
     * 设置密码流程监听回调
     */
    public void setSetPwdListener(PublishSetPwdListener setPwdListener) {
        mSetPwdListener = setPwdListener;
    }

    /**
     * 设置密码
     */
    public void setPassword(final Activity activity, final PublishSetPwdListener setPwdListener) {
        try{
            // step 1: 判断当前账号是否已经登陆
            UserAuthInfo authInfo = UserAuthHelper.getCurrent();
            // Both early exits only show a toast. setPwdListener is neither stored nor called.
            if(authInfo==null) {
                ToastUtil.showShortToast(activity, RViewHelper.getStringIdByName("gpa_login_tips_need_login"));
                return;
            }

            // step 2: 判断当前账号的密码是否已经设置过
            if(1 == authInfo.getPwdFlag()) {
                ToastUtil.showShortToast(activity, RViewHelper.getStringIdByName("gpa_set_pwd_tips_has_set"));
                return;
            }

            // step 3: 初始化设置密码监听
            setSetPwdListener(setPwdListener);

            // step 4: 进入设置密码界面
            Intent it = new Intent(activity, PublishLoginActivity.class);
            it.putExtra("fromDialog", 0);
            it.putExtra("targetDialog", 5);
            startActivity(activity, it);
        } catch (Exception e){
            PublishLog.printStackTrace(e);
            setPwdListener.onFailed(activity.getResources().getString(RViewHelper.getStringIdByName("gpa_msg_error_open_failed")));
        }
    }


    /**
     * 获取当前重置密码监听
     */
    public PublishResetPwdListener getResetPwdListener() {
        return mResetPwdListener;
    }


    /**
     * 重置密码
     */
    public void resetPassword(Activity activity, final PublishResetPwdListener resetPwdListener) {
        try{
            // step 1: 初始化重置密码监听
            mResetPwdListener = resetPwdListener;

            // step 2: 打开重置密码界面
            Intent it = new Intent(activity, PublishLoginActivity.class);
            it.putExtra("fromDialog", 0);
            it.putExtra("targetDialog", 6);
            startActivity(activity, it);
        } catch (Exception e){
            PublishLog.printStackTrace(e);
            resetPwdListener.onFailed(activity.getResources().getString(RViewHelper.getStringIdByName("gpa_msg_error_open_failed")));
        }
    }

    /**
     * 获取绑定手机相关监听
     */
    public PublishBindMobileListener getBindMobileListener() {
        return mBindMobileListener;
    }

    /**
     * 设置绑定手机回调
     */
    public void setBindMobileListener(PublishBindMobileListener bindMobileListener) {
        mBindMobileListener = bindMobileListener;
    }


    /**
     * 绑定手机
     */
    public void bindMobile(Activity activity, final PublishBindMobileListener bindMobileListener) {
        try{
            // step 1: 判断当前账号是否已经登陆
            UserAuthInfo authInfo = UserAuthHelper.getCurrent();
            // When no user is current, only a toast is shown. bindMobileListener is neither stored
            // nor called.
            if(authInfo==null) {
                ToastUtil.showShortToast(activity, RViewHelper.getStringIdByName("gpa_login_tips_need_login"));
                return;
            }

            // step 2: 判断当前账号是否已经绑定手机号
            if(!CommonUtil.isBlank(authInfo.getMobile())) {
                ToastUtil.showShortToast(activity, RViewHelper.getStringIdByName("gpa_bind_mobile_tips_has_bind"));
                return;
            }

            // step 3: 初始化绑定手机监听
            setBindMobileListener(bindMobileListener);

            // step 4: 进入绑定手机界面
            Intent it = new Intent(activity, PublishLoginActivity.class);
            it.putExtra("fromDialog", 0);
            it.putExtra("targetDialog", 17);
            startActivity(activity, it);
        } catch (Exception e){
            PublishLog.printStackTrace(e);
            bindMobileListener.onFailed(activity.getResources().getString(RViewHelper.getStringIdByName("gpa_msg_error_open_failed")));
        }
    }

    /**
     * 注销
     */
    public void logout(Activity activity, PublishLogoutListener logoutListener, int clearTokenFlag) {
        try{
            // step 1: 判断当前账号是否已经登陆
            if(UserAuthHelper.getCurrent() ==null && UserAuthHelper.getCacheUser()==null) {
                PublishLog.i("logout fail, user has not login and firstCacheUser is not exists!");
                logoutListener.onSuccess();
                return;
            }
            // step 2: 移除当前账号
            UserAuthHelper.removeCurrent(clearTokenFlag);

            // step 3: 回调注销成功
            logoutListener.onSuccess();

        } catch (Exception e){
            PublishLog.printStackTrace(e);
            logoutListener.onFailed(activity.getResources().getString(RViewHelper.getStringIdByName("gpa_msg_error_open_failed")));
        }
    }

    /**
     * 切换账号
     */
    public void exchangeAccount(Activity activity, PublishExchangeAccountListener exchangeAccountListener) {
        try{
            // step 1: 使当前账号登出
            if(UserAuthHelper.getCurrent()!=null){
                // Uses a clearTokenFlag of 0, the same argument a logout with flag 0 would pass.
                UserAuthHelper.removeCurrent(0);
            }

            // step 2: 打开历史账号记录列表
            Intent it = new Intent(activity, PublishLoginActivity.class);
            it.putExtra("fromDialog", 0);
            it.putExtra("targetDialog", 9);
            startActivity(activity, it);

            // onSuccess fires right after the screen is started, before any account has been
            // picked. It does not report the outcome of the choice.
            exchangeAccountListener.onSuccess();

        } catch (Exception e){
            PublishLog.printStackTrace(e);
            exchangeAccountListener.onFailed(activity.getResources().getString(RViewHelper.getStringIdByName("gpa_msg_error_open_failed")));
        }
    }


    /**
     * 打开注销账号流程
     */
    public void openDelAccount(Activity activity) {
        try{
            // step 1: 判断当前账号是否已经登陆
            UserAuthInfo authInfo = UserAuthHelper.getCurrent();
            // When no user is current, this only logs, because this flow has no listener to report
            // to.
            if(authInfo==null) {
                PublishLog.error("openDelAccount fail, user has not login!");
                return;
            }

            // step 2: 打开注销账号界面
            Intent it = new Intent(activity, PublishLoginActivity.class);
            it.putExtra("fromDialog", 0);
            it.putExtra("targetDialog", 56);
            // Records fromDialog 0 in DelAccountHelper as well as in the Intent extra.
            DelAccountHelper.setFromDialog(0);
            startActivity(activity, it);
        } catch (Exception e){
            PublishLog.printStackTrace(e);
        }
    }



    /**
     * 退出应用，杀掉当前进程
     */
    private static void exitApp() {
        PublishLog.debug("exitApp!");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 进入一个 activity 页面
     */
    public void startActivity(Activity currActivity, Intent it){
        // overridePendingTransition has to follow startActivity immediately to apply the fade
        // animations to this launch. Calling it before startActivity would not affect this
        // transition.
        currActivity.startActivity(it);
        // 设置淡入淡出切换动画
        currActivity.overridePendingTransition(RViewHelper.getAnimIdByName("gpa_anim_fade_in"), RViewHelper.getAnimIdByName("gpa_anim_fade_out"));
    }



}
