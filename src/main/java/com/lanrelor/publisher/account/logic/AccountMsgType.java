/*
 * Registers the numeric message types used by account requests. For each type it records the
 * IResponse class that a server reply is parsed into, and it also records the types that may only
 * be sent while a user is signed in. Both tables are filled once in the static initializer and are
 * only read after that. LogicHelper calls needCheckLoginState before it sends a request and
 * getResponseType when a reply arrives, then creates the returned class by reflection. The numbers
 * are not declared in ascending order, and several types share one response class.
 */
package com.lanrelor.publisher.account.logic;

import com.lanrelor.publisher.account.logic.response.BindMobileResponse;
import com.lanrelor.publisher.account.logic.response.CheckTapAccountResponse;
import com.lanrelor.publisher.account.logic.response.CommonResponse;
import com.lanrelor.publisher.account.logic.response.DelAccountResponse;
import com.lanrelor.publisher.account.logic.response.GetAuthAppListResponse;
import com.lanrelor.publisher.account.logic.response.GetNewsNumResponse;
import com.lanrelor.publisher.account.logic.response.GetVerifyKeyResponse;
import com.lanrelor.publisher.account.logic.response.LoginAccountResponse;
import com.lanrelor.publisher.account.logic.response.MobileUpdateResponse;
import com.lanrelor.publisher.account.logic.response.NextStepsResponse;
import com.lanrelor.publisher.account.logic.response.QuickAuthResponse;
import com.lanrelor.publisher.account.logic.response.RandomUpgradeResponse;
import com.lanrelor.publisher.account.logic.response.SelectAccountResponse;
import com.lanrelor.publisher.account.logic.response.SendLoginVCodeResponse;
import com.lanrelor.publisher.account.logic.response.SendNormalVCodeResponse;
import com.lanrelor.publisher.account.logic.response.SetPasswordResponse;
import com.lanrelor.publisher.account.logic.response.VerifiedResponse;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.message.ApcIdResponse;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AccountMsgType {
    /**
     * Message type ids must stay unique, because both the map and the set are keyed by them. A
     * duplicate id would make the later put overwrite the earlier response class and merge the two
     * types in the login-state set.
     */
    public static final int SEND_NORMAL_V_CODE = 2;
    public static final int SEND_LOGIN_V_CODE = 6;
    public static final int GET_VERIFY_KEY = 7;

    /**
     * Login-flow ids start at 256, but QUICK_AUTH (294) and TAP_TDS_AUTH (293) are declared among
     * lower ids. Scan the whole list for a free number before adding a type.
     */
    public static final int RANDOM_LOGIN = 256;
    public static final int LOGIN_MOBILE = 257;
    public static final int LOGIN_ACCOUNT = 258;
    public static final int REGISTER_ACCOUNT = 259;
    public static final int WE_CHAT_AUTH = 260;
    public static final int QUICK_AUTH = 294;
    public static final int BIND_MOBILE = 262;
    public static final int VERIFIED_CERTIFICATE = 263;
    public static final int SET_PASSWORD = 264;
    public static final int MOBILE_ONE_KEY_AUTH = 265;
    public static final int RESET_PASSWORD = 267;
    public static final int GET_NEXT_STEPS = 268;
    public static final int QQ_AUTH = 269;
    public static final int EDIT_PASSWORD = 271;
    public static final int GET_NEWS_NUM = 272;
    public static final int SELECT_ACCOUNT = 276;
    public static final int RANDOM_REG_USER_PWD = 277;
    public static final int RANDOM_SET_MOBILE = 278;
    public static final int RANDOM_LOGIN_USER_PWD = 279;
    public static final int ALIPAY_VERIFY = 280;
    public static final int GET_AUTH_APP_LIST = 283;
    public static final int DELETE_ACCOUNT = 284;
    public static final int TAP_TDS_AUTH = 293;
    public static final int TAP_VERIFY = 286;
    public static final int MOBILE_UPDATE_CHECK_OLD = 287;
    public static final int MOBILE_UPDATE_SUBMIT = 288;
    public static final int MOBILE_UPDATE_CANCEL = 289;
    public static final int MOBILE_UPDATE_SELECT = 290;
    public static final int LOGIN_MOBILE_PWD = 291;
    public static final int CHECK_TAP_ACCOUNT = 295;
    public static final int REPORT_TAP_USER_INFO = 296;
    public static final int COMMON_REAL_NAME_ORDINARY = 309;
    public static final int COMMON_REAL_NAME_ALI = 310;
    public static final int DOUYIN_AUTH = 315;
    public static final int TAPTAP_V4_AUTH = 319;
    // publisher/message 下的消息
    public static final int MEDIA = 1;
    public static final int APC_ID = 304;
    public static final int CODE = 308;
    public static final int DEVICE_SALE = 317;


    /**
     * Maps a message type to the class that parses its reply, and every constant declared above
     * has an entry. Each class must have an accessible no-argument constructor, because
     * LogicHelper creates it with newInstance.
     */
    private static Map<Integer, Class<? extends IResponse>> responseMap = new HashMap<>();
    /**
     * LogicHelper rejects these types with ACCOUNT_NEED_LOGIN when no user is signed in. Types not
     * in this set, such as the login and register calls, are sent whether or not a session exists.
     */
    private static Set<Integer> loginStateCheckSet = new HashSet<>();

    static {
        responseMap.put(SEND_NORMAL_V_CODE, SendNormalVCodeResponse.class);
        responseMap.put(SEND_LOGIN_V_CODE, SendLoginVCodeResponse.class);
        responseMap.put(GET_VERIFY_KEY, GetVerifyKeyResponse.class);

        // The sign-in routes here, and the third-party auths below, all share
        // LoginAccountResponse, so a change to that class affects every one of them.
        responseMap.put(RANDOM_LOGIN, LoginAccountResponse.class);
        responseMap.put(LOGIN_MOBILE, LoginAccountResponse.class);
        responseMap.put(LOGIN_ACCOUNT, LoginAccountResponse.class);
        responseMap.put(REGISTER_ACCOUNT, LoginAccountResponse.class);
        responseMap.put(WE_CHAT_AUTH, LoginAccountResponse.class);
        // QUICK_AUTH has its own response class, unlike the other auth types, and it is also in
        // the login-state set below.
        responseMap.put(QUICK_AUTH, QuickAuthResponse.class);
        responseMap.put(BIND_MOBILE, BindMobileResponse.class);
        responseMap.put(VERIFIED_CERTIFICATE, VerifiedResponse.class);
        responseMap.put(SET_PASSWORD, SetPasswordResponse.class);
        responseMap.put(MOBILE_ONE_KEY_AUTH, LoginAccountResponse.class);
        responseMap.put(RESET_PASSWORD, CommonResponse.class);
        responseMap.put(GET_NEXT_STEPS, NextStepsResponse.class);
        responseMap.put(QQ_AUTH, LoginAccountResponse.class);
        responseMap.put(EDIT_PASSWORD, CommonResponse.class);
        responseMap.put(GET_NEWS_NUM, GetNewsNumResponse.class);
        responseMap.put(SELECT_ACCOUNT, SelectAccountResponse.class);
        // The three RANDOM_* upgrade calls share RandomUpgradeResponse, and all three are also in
        // the login-state set, so each needs an existing session.
        responseMap.put(RANDOM_REG_USER_PWD, RandomUpgradeResponse.class);
        responseMap.put(RANDOM_SET_MOBILE, RandomUpgradeResponse.class);
        responseMap.put(RANDOM_LOGIN_USER_PWD, RandomUpgradeResponse.class);
        // ALIPAY_VERIFY, TAP_VERIFY, VERIFIED_CERTIFICATE and the two COMMON_REAL_NAME types share
        // VerifiedResponse. Of these five, only the two COMMON_REAL_NAME types are left out of the
        // login-state set.
        responseMap.put(ALIPAY_VERIFY, VerifiedResponse.class);
        responseMap.put(GET_AUTH_APP_LIST, GetAuthAppListResponse.class);
        responseMap.put(DELETE_ACCOUNT, DelAccountResponse.class);
        responseMap.put(TAP_TDS_AUTH, LoginAccountResponse.class);
        responseMap.put(TAP_VERIFY, VerifiedResponse.class);
        responseMap.put(MOBILE_UPDATE_CHECK_OLD, CommonResponse.class);
        responseMap.put(MOBILE_UPDATE_SUBMIT, MobileUpdateResponse.class);
        responseMap.put(MOBILE_UPDATE_CANCEL, CommonResponse.class);
        responseMap.put(MOBILE_UPDATE_SELECT, MobileUpdateResponse.class);
        responseMap.put(LOGIN_MOBILE_PWD, LoginAccountResponse.class);
        responseMap.put(CHECK_TAP_ACCOUNT, CheckTapAccountResponse.class);
        responseMap.put(REPORT_TAP_USER_INFO, CommonResponse.class);
        responseMap.put(COMMON_REAL_NAME_ORDINARY, VerifiedResponse.class);
        responseMap.put(COMMON_REAL_NAME_ALI, VerifiedResponse.class);
        responseMap.put(DOUYIN_AUTH, LoginAccountResponse.class);
        responseMap.put(TAPTAP_V4_AUTH, LoginAccountResponse.class);
        // MEDIA, APC_ID, CODE and DEVICE_SALE belong to the publisher message group but are
        // registered in the same table, so they take the same request and parsing path.
        responseMap.put(MEDIA, CommonResponse.class);
        responseMap.put(APC_ID, ApcIdResponse.class);
        // 308 以授权码 code 换取用户信息
        responseMap.put(CODE, LoginAccountResponse.class);
        responseMap.put(DEVICE_SALE, CommonResponse.class);

        // Adding a type here makes LogicHelper.handle fail it locally, before any network call,
        // whenever UserAuthHelper has no current user.
        loginStateCheckSet.add(SEND_LOGIN_V_CODE);
        loginStateCheckSet.add(GET_VERIFY_KEY);
        loginStateCheckSet.add(BIND_MOBILE);
        loginStateCheckSet.add(VERIFIED_CERTIFICATE);
        loginStateCheckSet.add(SET_PASSWORD);
        loginStateCheckSet.add(GET_NEXT_STEPS);
        loginStateCheckSet.add(QUICK_AUTH);
        loginStateCheckSet.add(EDIT_PASSWORD);
        loginStateCheckSet.add(GET_NEWS_NUM);
        loginStateCheckSet.add(RANDOM_REG_USER_PWD);
        loginStateCheckSet.add(RANDOM_SET_MOBILE);
        loginStateCheckSet.add(ALIPAY_VERIFY);
        loginStateCheckSet.add(RANDOM_LOGIN_USER_PWD);
        loginStateCheckSet.add(GET_AUTH_APP_LIST);
        loginStateCheckSet.add(DELETE_ACCOUNT);
        loginStateCheckSet.add(TAP_VERIFY);
        loginStateCheckSet.add(MOBILE_UPDATE_CHECK_OLD);
        loginStateCheckSet.add(MOBILE_UPDATE_SUBMIT);
        loginStateCheckSet.add(MOBILE_UPDATE_CANCEL);
        loginStateCheckSet.add(MOBILE_UPDATE_SELECT);
        loginStateCheckSet.add(CHECK_TAP_ACCOUNT);
        loginStateCheckSet.add(REPORT_TAP_USER_INFO);
    }

    /**
     * Returns the live map rather than a copy, so any change a caller makes affects the lookups
     * for every later reply.
     */
    public static Map<Integer, Class<? extends IResponse>> getResponseMap() {
        return responseMap;
    }

    /**
     * Returns the live set rather than a copy, so a caller's change alters which types need a
     * signed-in user.
     */
    public static Set<Integer> getLoginStateCheckSet() {
        return loginStateCheckSet;
    }

    /**
     * For example, 258 yields LoginAccountResponse.class. An id with no entry, such as 3, yields
     * null, which LogicHelper turns into an OPERATE_ERROR failure.
     */
    public static Class<? extends IResponse> getResponseType(int msgType) {
        if (responseMap.containsKey(msgType)) {
            return responseMap.get(msgType);
        }
        return null;
    }

    /**
     * For example, GET_NEWS_NUM (272) returns true and LOGIN_ACCOUNT (258) returns false.
     */
    public static boolean needCheckLoginState(int msgType) {
        return loginStateCheckSet.contains(msgType);
    }
}
