/*
 * Builds account requests for login, registration, random-account and mobile-binding flows, and
 * hands each one to LogicHelper.handle with the caller's listener, so results come back through
 * RequestListener callbacks. Each request method wraps one message object in a fresh RequestMsg,
 * and most of them add the apc id from AppInfoHelper. The public randomLogin does more: on success
 * it builds and saves a UserAuthInfo, fires the channel-login and report events, and then signals
 * a CommonRequestListener. checkLoginType and ifSupportMobileOneKeyLogin read the app package
 * config to decide which flows may be offered.
 */
package com.lanrelor.publisher.account.core.helper;

import com.lanrelor.publisher.account.core.constant.Event;
import com.lanrelor.publisher.account.core.listener.CommonRequestListener;
import com.lanrelor.publisher.account.logic.LogicHelper;
import com.lanrelor.publisher.account.logic.func.LoginAccountMsg;
import com.lanrelor.publisher.account.logic.func.LoginMobileMsg;
import com.lanrelor.publisher.account.logic.func.LoginMobilePwdMsg;
import com.lanrelor.publisher.account.logic.func.MobileOneKeyAuthMsg;
import com.lanrelor.publisher.account.logic.func.RandomLoginMsg;
import com.lanrelor.publisher.account.logic.func.RandomLoginUserPwdMsg;
import com.lanrelor.publisher.account.logic.func.RandomRegUserPwdMsg;
import com.lanrelor.publisher.account.logic.func.RegisterAccountMsg;
import com.lanrelor.publisher.account.logic.func.SetMobileMsg;
import com.lanrelor.publisher.account.logic.response.LoginAccountResponse;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.logic.RequestMsg;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;
import com.lanrelor.reunion.ReunionSDK;

import java.util.Date;
import java.util.List;

public class LoginHelper {

    /**
     * Types 1 and 6 are accepted without reading the config. Any other type passes only if the
     * package config's auth type list contains it; for example, type 3 is accepted only when 3 is
     * in that list.
     */
    public static boolean checkLoginType(int type){
        if(type == 1 || type == 6)
            return true;
        List<Integer> loginTypeList = AppInfoHelper.getAppPckConfig().getAuthTypeList();
        return loginTypeList.contains(type);
    }

    /**
     * Verification-code login by mobile number; the cp user id, cp user token and expand data go
     * unchanged into LoginMobileMsg along with the apc id.
     */
    public static void loginMobile(String mobile, String verifyCode, int cpUserId, String cpUserToken,
                                   String expandData, RequestListener requestListener) {

        RequestMsg requestMsg = new RequestMsg();
        LoginMobileMsg loginMobileMsg = new LoginMobileMsg(mobile, verifyCode, AppInfoHelper.getApcId(),cpUserId, cpUserToken,expandData);
        requestMsg.setFuncMsg(loginMobileMsg);
        LogicHelper.handle(requestMsg, requestListener);
    }

    /**
     * Sends the given token with the apc id; unlike loginMobile, it carries no cp user fields.
     */
    public static void mobileOneKeyLogin(String token, RequestListener requestListener) {
        RequestMsg requestMsg = new RequestMsg();
        MobileOneKeyAuthMsg oneKeyAuthMsg = new MobileOneKeyAuthMsg(token, AppInfoHelper.getApcId());
        requestMsg.setFuncMsg(oneKeyAuthMsg);
        LogicHelper.handle(requestMsg, requestListener);
    }

    /**
     * Password login by mobile number, with no cp user fields.
     */
    public static void loginMobilePwd(String mobile, String password, RequestListener requestListener) {
        RequestMsg requestMsg = new RequestMsg();
        LoginMobilePwdMsg loginMobilePwdMsg = new LoginMobilePwdMsg(mobile, password, AppInfoHelper.getApcId());
        requestMsg.setFuncMsg(loginMobilePwdMsg);
        LogicHelper.handle(requestMsg, requestListener);
    }

    /**
     * Username/password login that forwards the same cp user fields as loginMobile.
     */
    public static void loginAccount(String userName, String password, int cpUserId, String cpUserToken,
                                    String expandData, RequestListener requestListener){
        RequestMsg requestMsg = new RequestMsg();
        LoginAccountMsg loginAccountMsg = new LoginAccountMsg(userName, password, AppInfoHelper.getApcId(), cpUserId, cpUserToken,expandData);
        requestMsg.setFuncMsg(loginAccountMsg);
        LogicHelper.handle(requestMsg, requestListener);
    }

    /**
     * Takes the same arguments as loginAccount and differs only in the message type it sends.
     */
    public static void registerAccount(String userName, String password, int cpUserId,
                                       String cpUserToken, String expandData, RequestListener requestListener){
        RequestMsg requestMsg = new RequestMsg();
        RegisterAccountMsg registerAccountMsg = new RegisterAccountMsg(userName, password, AppInfoHelper.getApcId(),cpUserId, cpUserToken, expandData);
        requestMsg.setFuncMsg(registerAccountMsg);
        LogicHelper.handle(requestMsg, requestListener);
    }

    /**
     * Creates a random account. The success response is cast to LoginAccountResponse, so the
     * handler must deliver that type for a RandomLoginMsg.
     */
    public static void randomLogin(final CommonRequestListener commonRequestListener){
        RequestMsg requestMsg = new RequestMsg();
        RandomLoginMsg randomLoginMsg = new RandomLoginMsg(AppInfoHelper.getApcId());
        requestMsg.setFuncMsg(randomLoginMsg);
        PublishLog.i("LoginHelper randomLogin, start .");
        LogicHelper.handle(requestMsg, new RequestListener() {
            @Override
            public void onSuccess(IResponse response) {
                PublishLog.i("LoginHelper randomLogin, onSuccess .");
                LoginAccountResponse loginResponse = (LoginAccountResponse) response;
                // The positional constants stay on this object; reportLoginSuccess below reads the
                // login and reg type back from authInfo instead of repeating the numbers.
                UserAuthInfo authInfo = new UserAuthInfo(loginResponse.getUserId(), loginResponse.getOpenId(),
                        loginResponse.getOpenToken(), loginResponse.getUserName(), loginResponse.getNickName(), null, 0, 0, 0, 0,
                        6, 6, new Date(), 1,
                        loginResponse.getRealNameType(), loginResponse.getBindTapFlag());
                // The server's random password is kept on the auth info. The registration date is
                // set to now, so RandomUserUpgradeHelper.needShowUpgradeTip skips this account for
                // the rest of the calendar day.
                authInfo.setRandomPwd(loginResponse.getRandomPwd());
                authInfo.setRegDate(new Date());
                // Saving comes before reportEventChannelLogin because that event is built from
                // UserAuthHelper.getCurrent(), which must already hold a user.
                UserAuthHelper.save(authInfo, 6);
                OrionEventHelper.reportEventChannelLogin();
                ReportHelper.reportLoginSuccess(authInfo.getLoginType(), authInfo.getRegType(), 1, 0, 0);
                ReportHelper.reportEvent("CreateRandomUserSuccess");
                UserAuthHelper.initCacheRegRandomOpenId(authInfo.getOpenId());
                // The caller is notified only after saving, the events and the open id caching are
                // all done.
                commonRequestListener.onSuccess();
            }

            @Override
            public void onFail(int ret, String message) {
                // ret and message are joined for the log and the commit-fail report; for example,
                // ret 1001 with "timeout" gives "ret : 1001, message : timeout". The listener gets
                // only the message.
                String errMsg = String.format("ret : %d, message : %s", ret, message);
                PublishLog.error(String.format("LoginHelper randomLogin, onFail, errMsg : %s", errMsg));
                ReportHelper.reportCommitFail("CreateRandomUserFail", Event.FailReasonType.OTHER, errMsg);
                commonRequestListener.onFailed(message);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Private overload taking a plain RequestListener; it sends the same message but does no
     * saving or reporting.
     */
    private static void randomLogin(RequestListener requestListener){
        RequestMsg requestMsg = new RequestMsg();
        RandomLoginMsg randomLoginMsg = new RandomLoginMsg(AppInfoHelper.getApcId());
        requestMsg.setFuncMsg(randomLoginMsg);
        LogicHelper.handle(requestMsg, requestListener);
    }

    /**
     * randomRegUserPwd and randomLoginUserPwd send only the username and password, without the apc
     * id.
     */
    public static void randomRegUserPwd(String userName, String password, RequestListener requestListener){
        RequestMsg requestMsg = new RequestMsg();
        RandomRegUserPwdMsg randomRegUserPwdMsg = new RandomRegUserPwdMsg(userName, password);
        requestMsg.setFuncMsg(randomRegUserPwdMsg);
        LogicHelper.handle(requestMsg, requestListener);
    }

    public static void randomLoginUserPwd(String userName, String password, RequestListener requestListener){
        RequestMsg requestMsg = new RequestMsg();
        RandomLoginUserPwdMsg randomLoginUserPwdMsg = new RandomLoginUserPwdMsg(userName, password);
        requestMsg.setFuncMsg(randomLoginUserPwdMsg);
        LogicHelper.handle(requestMsg, requestListener);
    }

    public static void randomSetMobile(String mobile, String verifyCode, RequestListener requestListener){
        RequestMsg requestMsg = new RequestMsg();
        // The apc id is the first argument here, ahead of the mobile and the verification code.
        SetMobileMsg setMobileMsg = new SetMobileMsg(AppInfoHelper.getApcId(), mobile, verifyCode);
        requestMsg.setFuncMsg(setMobileMsg);
        LogicHelper.handle(requestMsg, requestListener);
    }

    /**
     * Returns false at the first failing check and logs why: a missing package config, auth type
     * flag 12 equal to 0, a blank one-key secret, or a ReunionSDK.getEmulator() value above 0. It
     * returns true only when all four checks pass. OneKeyAuthHelper calls this before reading the
     * secret.
     */
    public static boolean ifSupportMobileOneKeyLogin() {
        // The null check comes first so that the later getAppPckConfig() calls never dereference a
        // missing config.
        if(AppInfoHelper.getAppPckConfig() == null){
            PublishLog.i("not support mobile one key login, AppPckConfig is not exists !");
            return false;
        }
        if (AppInfoHelper.getAppPckConfig().getAuthTypeFlag(12) == 0) {
            PublishLog.i("not support mobile one key login, MobileOneKeyAuthFlag is 0 !");
            return false;
        }
        if (CommonUtil.isBlank(AppInfoHelper.getAppPckConfig().getMobileOneKeyAuthSecret())) {
            PublishLog.i("not support mobile one key login, MobileOneKeyAuthSecret is null !");
            return false;
        }
        if (ReunionSDK.getEmulator() > 0) {
            PublishLog.i(String.format("not support mobile one key login, emulator is %d !", ReunionSDK.getEmulator()));
            return false;
        }
        return true;
    }

}
