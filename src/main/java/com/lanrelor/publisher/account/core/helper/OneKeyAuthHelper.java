/*
 * Wraps PhoneNumberAuthHelper for one-key mobile login. sdkInit creates the helper with a token
 * listener and sets the secret from the package config; accelerateLoginPage asks for a pre-login,
 * and checkEnvAvailable reports through a FlagListener whether the environment supports one-key
 * login. Both public entry points first require LoginHelper.ifSupportMobileOneKeyLogin. The helper
 * and the pending listener are static, so a second checkEnvAvailable made before the first one
 * finishes replaces the listener.
 */
package com.lanrelor.publisher.account.core.helper;

import android.app.Activity;

import com.lanrelor.publisher.account.core.listener.FlagListener;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.utils.PublishLog;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;

public class OneKeyAuthHelper {

    /**
     * Replaced by a new getInstance result on every sdkInit call.
     */
    private static PhoneNumberAuthHelper mPhoneNumberAuthHelper;

    private static FlagListener mFlagListener;

    /**
     * Initializes the helper, then asks for a pre-login with a 4 * 1000 = 4000 ms limit. Its
     * callbacks only log the elapsed time and never reach handleResult.
     */
    public static void accelerateLoginPage(Activity mActivity) {
        if (!LoginHelper.ifSupportMobileOneKeyLogin()) {
            PublishLog.warn("accelerateLoginPage fail, not support MobileOneKeyLogin !");
            return;
        }
        sdkInit(mActivity, AppInfoHelper.getAppPckConfig().getMobileOneKeyAuthSecret());
        final long startTime = System.currentTimeMillis();
        mPhoneNumberAuthHelper.accelerateLoginPage(4 * 1000, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                PublishLog.debug(String.format("OneKeyAuthHelper accelerateLoginPage onTokenSuccess cost time(ms) : %d, ret : %s",
                        System.currentTimeMillis() - startTime, ret));
            }

            @Override
            public void onTokenFailed(String ret, String msg) {
                PublishLog.warn(String.format("OneKeyAuthHelper accelerateLoginPage onTokenFailed cost time(ms) : %d, ret : %s, msg : %s",
                        System.currentTimeMillis() - startTime, ret, msg));
            }
        });
    }

    /**
     * The listener is stored before the support check so that handleResult(false) can reach it on
     * the unsupported path.
     */
    public static void checkEnvAvailable(Activity mActivity, FlagListener flagListener){
        mFlagListener = flagListener;
        if (!LoginHelper.ifSupportMobileOneKeyLogin()) {
            handleResult(false);
            return;
        }
        sdkInit(mActivity, AppInfoHelper.getAppPckConfig().getMobileOneKeyAuthSecret());
        // result arrives through the TokenResultListener set in sdkInit
        mPhoneNumberAuthHelper.checkEnvAvailable(2);
    }

    /**
     * Delivers at most once per stored listener: after onFinish the field is nulled, so a later
     * token callback with nothing pending only logs an error.
     */
    private static void handleResult(boolean resultFlag){
        if(null == mFlagListener){
            PublishLog.error(String.format("checkEnvAvailable handleResult fail, mFlagListener is null, resultFlag : %b", resultFlag));
            return;
        }
        mFlagListener.onFinish(resultFlag);
        PublishLog.debug(String.format("checkEnvAvailable handleResult finish, resultFlag : %b", resultFlag));
        mFlagListener = null;
    }

    /**
     * Each call passes a fresh token listener to getInstance. The secret must be set before the
     * helper is used, which is why both entry points call this first.
     */
    public static void sdkInit(Activity mActivity, String secretInfo) {
        final long startTime = System.currentTimeMillis();
        TokenResultListener tokenResultListener = generateTokenResultListener();
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(mActivity, tokenResultListener );
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);
        mPhoneNumberAuthHelper.setAuthSDKInfo(secretInfo);
        PublishLog.debug("OneKeyAuthHelper init cost time(ms) : " + (System.currentTimeMillis() - startTime));
    }

    /**
     * A token success maps to true and a token failure to false; the ret strings are only logged.
     */
    private static TokenResultListener generateTokenResultListener() {
        return  new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                PublishLog.debug("oneKeyAuth onTokenSuccess, ret : " + ret);
                handleResult(true);
            }

            @Override
            public void onTokenFailed(String ret) {
                PublishLog.error("oneKeyAuth onTokenFailed, ret : " + ret);
                handleResult(false);
            }
        };
    }

}
