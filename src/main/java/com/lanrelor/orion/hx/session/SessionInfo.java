/*
 * Holds the current user's session state in static fields shared by the whole process. Setters for
 * user name, login type and cp user id reject bad input with SdkRuntimeException and leave the old
 * value in place. The session key and token store and return the string "-500" whenever
 * StringHelper.isRealEmpty reports them as empty, so their getters never return null.
 */
package com.lanrelor.orion.hx.session;

import com.lanrelor.orion.hx.exception.SdkRuntimeException;
import com.lanrelor.sdk.core.utils.StringHelper;

import java.util.Locale;

public class SessionInfo {

    /**
     * user session key
     */
    private static String sessionKey;
    /**
     * user session token
     */
    private static String sessionToken;
    /**
     * cp user id
     */
    private static volatile int cpUserId;
    /**
     * login type
     */
    private static int loginType;
    /**
     * cp user name
     */
    private static String userName;


    public static void checkUserName(String userName) throws SdkRuntimeException {
        // The message embeds the rejected value, so a null name appears as "null" in the text.
        if (StringHelper.isRealEmpty(userName)) {
            String msg = String.format(Locale.getDefault(), "[can't use invalid 'userName' %s]", userName);
            throw new SdkRuntimeException(msg);
        }
    }

    public static void setUserName(String userName) throws SdkRuntimeException {
        // The check runs before the assignment, so a rejected name keeps the previous one.
        checkUserName(userName);
        SessionInfo.userName = userName;
    }

    public static String getUserName() {
        return userName;
    }

    public static void checkSessionKey(String sessionKey) {
        StringHelper.isRealEmpty(sessionKey);
    }


    public static int getCpUserId() {
        return cpUserId;
    }

    public static int getLoginType() {
        return loginType;
    }

    // 空实现
    public static void placeholder(int placeholder) {
    }

    /**
     * Stores any value, including zero or negatives that setCpUserId would reject.
     */
    public static void setCpUserIdUnchecked(int cpUserId) {
        SessionInfo.cpUserId = cpUserId;
    }

    public static void setSessionKey(String sessionKey) {

        SessionInfo.sessionKey = StringHelper.isRealEmpty(sessionKey) ? String.valueOf(-500) : sessionKey;
    }

    public static String getSessionKey() {
        // The fallback is applied again on read, so a key that was never set, and is still null,
        // also reads as "-500".
        return StringHelper.isRealEmpty(sessionKey) ? String.valueOf(-500) : sessionKey;
    }


    public static void setLoginType(int loginType) throws SdkRuntimeException {
        // Zero is accepted; only negative types throw.
        if (loginType < 0) {
            String msg = String.format(Locale.getDefault(), "[can't use invalid loginType: %d.]", loginType);
            throw new SdkRuntimeException(msg);
        }
        SessionInfo.loginType = loginType;
    }

    public static void setSessionToken(String sessionToken) {

        SessionInfo.sessionToken = StringHelper.isRealEmpty(sessionToken) ? String.valueOf(-500) : sessionToken;
    }

    public static String getSessionToken() {
        return StringHelper.isRealEmpty(sessionToken) ? String.valueOf(-500) : sessionToken;
    }

    public static void setCpUserId(int cpUserId) throws SdkRuntimeException {
        // Ids must be at least 1; for example, 0 throws with the message "[can't use invalid
        // 'cpUserId' 0]".
        if (cpUserId < 1) {
            String msg = String.format(Locale.getDefault(), "[can't use invalid 'cpUserId' %d]", cpUserId);
            throw new SdkRuntimeException(msg);
        }
        SessionInfo.cpUserId = cpUserId;
    }
}
