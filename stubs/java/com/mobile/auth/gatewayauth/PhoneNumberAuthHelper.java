package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the operator one-key phone login SDK (not served). This host has no SIM card and no
 * operator network, so there is no carrier and every environment check, warm-up and token request
 * fails; results arrive on the main looper as the SDK's JSON, as the real SDK delivers them.
 */
public class PhoneNumberAuthHelper {

    private static final String NO_CARRIER = "{\"code\":\"-1\",\"msg\":\"no operator network on this device\"}";

    private static PhoneNumberAuthHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PnsReporter reporter = new PnsReporter();
    private final Map<String, AuthRegisterViewConfig> registerViews = new HashMap<>();
    private TokenResultListener tokenListener;
    private AuthUIControlClickListener uiClickListener;
    private AuthUIConfig authUIConfig;
    private String authSdkInfo;
    private boolean closeReturnBack;

    /** One instance per process; each call replaces the token listener. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.tokenListener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String secret) {
        authSdkInfo = secret;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void setAuthListener(TokenResultListener listener) {
        tokenListener = listener;
    }

    public void accelerateLoginPage(int timeout, final PreLoginResultListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTokenFailed(getCurrentCarrierName(), NO_CARRIER);
            }
        });
    }

    public void checkEnvAvailable(int serviceType) {
        failToken();
    }

    public void getLoginToken(Context context, int timeout) {
        failToken();
    }

    private void failToken() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tokenListener != null) {
                    tokenListener.onTokenFailed(NO_CARRIER);
                }
            }
        });
    }

    /** The auth page is never shown here, so there is nothing to close. */
    public void quitLoginPage() {
    }

    /** No SIM card: no carrier. */
    public String getCurrentCarrierName() {
        return "";
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
        registerViews.clear();
    }

    public void addAuthRegistViewConfig(String viewId, AuthRegisterViewConfig config) {
        registerViews.put(viewId, config);
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        authUIConfig = config;
    }

    public void closeAuthPageReturnBack(boolean returnBack) {
        closeReturnBack = returnBack;
    }
}
