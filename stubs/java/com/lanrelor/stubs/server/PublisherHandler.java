package com.lanrelor.stubs.server;

import com.lanrelor.publisher.account.core.constant.ResultCode;
import com.lanrelor.publisher.account.logic.AccountMsgType;
import com.lanrelor.publisher.utils.AesUtil;
import com.lanrelor.publisher.utils.Md5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the publisher's account service, the server LogicHelper posts every account
 * request to (a test and example fixture, not the real service). It reads the body
 * RequestMsg.toByteData() writes, answers by msgType with {ret, msg, data} and keeps its state in
 * memory: accounts by open id, user name, mobile and third-party identity (passwords as the MD5
 * the client sends), the game (CP) user a login or register binds, SMS codes per mobile and verify type (logged, and readable through
 * getSmsCode), open tokens issued at login, real-name records (answered AES-encrypted with the
 * settings' key), the deletion cool-down, the mobile-change request and the unread news count.
 * Package configs by apcId and the identities behind Alipay auth codes come from
 * publisher_data.json beside this class. A one-key login token must carry the phone's 11-digit
 * number; third-party codes and tokens key their identities as given.
 */
public final class PublisherHandler implements HttpHandler {

    private static final String DATA_FILE = "publisher_data.json";
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final Pattern ID_CARD = Pattern.compile("\\d{17}[\\dXx]|\\d{15}");
    private static final Pattern USER_NAME = Pattern.compile("[A-Za-z0-9]+");

    private static PublisherHandler instance;

    private final String aesKey;
    private final JSONObject packageConfigs;
    private final JSONObject alipayIdentities;
    private final Random random = new Random();
    private final Map<String, Account> byOpenId = new HashMap<>();
    private final Map<String, Account> byUserName = new HashMap<>();
    private final Map<String, Account> byMobile = new HashMap<>();
    private final Map<String, Account> byIdentity = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Account> authCodes = new HashMap<>();
    private int nextUserId = 10001;

    PublisherHandler(JSONObject settings) throws IOException {
        aesKey = settings.optString("aesKey");
        try (InputStream in = PublisherHandler.class.getResourceAsStream(DATA_FILE)) {
            JSONObject data = new JSONObject(new String(StandInServer.readAll(in), StandardCharsets.UTF_8));
            packageConfigs = data.getJSONObject("packageConfigs");
            alipayIdentities = data.getJSONObject("alipayIdentities");
        } catch (JSONException e) {
            throw new IOException(e);
        }
        instance = this;
    }

    /**
     * The last code "sent" to this mobile for this verify type and not yet used, or null.
     */
    public static String getSmsCode(String mobile, int verifyType) {
        synchronized (instance) {
            return instance.smsCodes.get(mobile + "#" + verifyType);
        }
    }

    /**
     * The game's (CP) user last bound to this account by a login or register that carried one
     * ({cpUserId, cpUserToken, expandData}), or null.
     */
    public static JSONObject getCpUser(String openId) {
        synchronized (instance) {
            Account account = instance.byOpenId.get(openId);
            return account == null ? null : account.cpUser;
        }
    }

    /**
     * The package configs by apcId, as loaded; a test may take one out (and put it back) to have
     * its apcId refused.
     */
    public static JSONObject getPackageConfigs() {
        return instance.packageConfigs;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().endsWith("/request")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        JSONObject reply;
        try {
            reply = answer(new JSONObject(new String(StandInServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            reply = error(ResultCode.PARAM_ERROR);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(JSONObject request) throws JSONException {
        int type = request.optInt("msgType");
        JSONObject funcMsg = request.optJSONObject("funcMsg");
        if (funcMsg == null) {
            funcMsg = new JSONObject();
        }
        try {
            Account me = AccountMsgType.needCheckLoginState(type) ? loggedIn(request) : null;
            Object data = dispatch(type, request, funcMsg, me);
            return new JSONObject().put("ret", ResultCode.SUCCESS.getCode()).put("msg", "")
                    .put("data", data == null ? new JSONObject() : data);
        } catch (Refused e) {
            return error(e.code);
        }
    }

    private static JSONObject error(ResultCode code) {
        try {
            return new JSONObject().put("ret", code.getCode()).put("msg", code.getMessage());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object dispatch(int type, JSONObject request, JSONObject funcMsg, Account me) throws Refused, JSONException {
        switch (type) {
            case AccountMsgType.SEND_NORMAL_V_CODE: { // 普通验证码：有手机号发到手机号，否则发到账号绑定的手机
                String mobile = funcMsg.optString("mobile");
                if (blank(mobile) && !blank(funcMsg.optString("userName"))) {
                    mobile = account(byUserName, funcMsg.optString("userName"), ResultCode.ACCOUNT_NOT_EXIST).mobile;
                }
                return sendCode(mobile, funcMsg.optInt("verifyType"));
            }
            case AccountMsgType.SEND_LOGIN_V_CODE: // 登录后验证码：未给手机号时发到当前账号的手机
                return sendCode(blank(funcMsg.optString("mobile")) ? me.mobile : funcMsg.optString("mobile"), funcMsg.optInt("verifyType"));
            case AccountMsgType.GET_VERIFY_KEY:
                checkCode(me.mobile, funcMsg.optString("verifyCode"));
                me.verifyKey = token();
                return new JSONObject().put("verifyKey", me.verifyKey);
            case AccountMsgType.RANDOM_LOGIN: {
                Account account = newAccount(6, funcMsg.optInt("apcId"));
                do {
                    account.userName = "yk" + (10000000 + random.nextInt(90000000));
                } while (byUserName.containsKey(account.userName));
                account.nickName = "游客" + account.userName.substring(2);
                account.randomPwd = randomPassword();
                account.password = Md5Util.encrypt(account.randomPwd);
                byUserName.put(account.userName, account);
                return login(account, request, true);
            }
            case AccountMsgType.LOGIN_MOBILE: {
                String mobile = checkMobile(funcMsg.optString("mobile"));
                checkCode(mobile, funcMsg.optString("verifyCode"));
                return mobileLogin(mobile, funcMsg, request);
            }
            case AccountMsgType.LOGIN_ACCOUNT:
                return login(checkPassword(account(byUserName, funcMsg.optString("userName"), ResultCode.ACCOUNT_NOT_EXIST), funcMsg.optString("password")), request, false);
            case AccountMsgType.REGISTER_ACCOUNT: {
                String userName = checkUserName(funcMsg.optString("userName"));
                Account account = newAccount(2, funcMsg.optInt("apcId"));
                account.userName = userName;
                account.password = funcMsg.optString("password");
                byUserName.put(userName, account);
                return login(account, request, true);
            }
            case AccountMsgType.WE_CHAT_AUTH:
                return thirdLogin("wx", funcMsg.optString("code"), 3, ResultCode.WE_CHAT_AUTH_CODE_IS_NULL, funcMsg, request);
            case AccountMsgType.BIND_MOBILE: {
                String mobile = checkMobile(funcMsg.optString("mobile"));
                checkCode(mobile, funcMsg.optString("verifyCode"));
                // 已绑定时须带换绑前校验得到的 verifyKey
                if (!blank(me.mobile) && (blank(funcMsg.optString("verifyKey")) || !funcMsg.optString("verifyKey").equals(me.verifyKey))) {
                    throw new Refused(ResultCode.ACCOUNT_HAS_BIND_MOBILE);
                }
                setMobile(me, mobile);
                me.verifyKey = null;
                return null;
            }
            case AccountMsgType.VERIFIED_CERTIFICATE:
            case AccountMsgType.COMMON_REAL_NAME_ORDINARY:
                return verify(me, AesUtil.decrypt(aesKey, funcMsg.optString("realName")), AesUtil.decrypt(aesKey, funcMsg.optString("idCard")), 1);
            case AccountMsgType.SET_PASSWORD:
                if (me.password != null) {
                    throw new Refused(ResultCode.ACCOUNT_HAS_SET_PWD);
                }
                me.password = checkNewPassword(funcMsg.optString("password"));
                return null;
            case AccountMsgType.MOBILE_ONE_KEY_AUTH: { // 一键登录：token 中含本机号码
                Matcher m = MOBILE.matcher(funcMsg.optString("token"));
                if (!m.find()) {
                    throw new Refused(ResultCode.TOKEN_GET_MOBILE_FAIL);
                }
                return mobileLogin(m.group(), funcMsg, request);
            }
            case AccountMsgType.RESET_PASSWORD: {
                Account account = account(byUserName, funcMsg.optString("userName"), ResultCode.ACCOUNT_NOT_EXIST);
                checkCode(account.mobile, funcMsg.optString("verifyCode"));
                account.password = checkNewPassword(funcMsg.optString("password"));
                return null;
            }
            case AccountMsgType.GET_NEXT_STEPS:
                return nextSteps(me, packageConfig(funcMsg.optInt("apcId")), funcMsg.optInt("behaveType"));
            case AccountMsgType.QQ_AUTH:
                if (blank(funcMsg.optString("openId"))) {
                    throw new Refused(ResultCode.QQ_AUTH_OPENID_IS_NULL);
                }
                return thirdLogin("qq", funcMsg.optString("accessToken"), 4, ResultCode.QQ_AUTH_ACCESS_TOKEN_IS_NULL, funcMsg, request);
            case AccountMsgType.EDIT_PASSWORD: {
                String newPassword = checkNewPassword(funcMsg.optString("newPassword"));
                if (!blank(funcMsg.optString("oldPassword"))) {
                    checkPassword(me, funcMsg.optString("oldPassword"));
                } else {
                    checkCode(me.mobile, funcMsg.optString("verifyCode"));
                }
                me.password = newPassword;
                return null;
            }
            case AccountMsgType.GET_NEWS_NUM:
                return new JSONObject().put("unreadNum", me.unreadNum);
            case AccountMsgType.SELECT_ACCOUNT:
                return new JSONObject().put("mobile", nonNull(account(byUserName, funcMsg.optString("userName"), ResultCode.ACCOUNT_NOT_EXIST).mobile));
            case AccountMsgType.RANDOM_REG_USER_PWD: { // 游客设置账号密码
                if (me.regType != 6) {
                    throw new Refused(ResultCode.PARAM_ERROR);
                }
                String userName = checkUserName(funcMsg.optString("userName"));
                me.password = checkNewPassword(funcMsg.optString("password"));
                byUserName.remove(me.userName);
                me.userName = userName;
                me.randomPwd = null;
                me.regType = 2;
                byUserName.put(userName, me);
                return new JSONObject().put("userId", me.userId);
            }
            case AccountMsgType.RANDOM_SET_MOBILE: {
                String mobile = checkMobile(funcMsg.optString("mobile"));
                checkCode(mobile, funcMsg.optString("verifyCode"));
                setMobile(me, mobile);
                return new JSONObject().put("userId", me.userId);
            }
            case AccountMsgType.RANDOM_LOGIN_USER_PWD: // 游客关联到已有账号
                return new JSONObject().put("userId",
                        checkPassword(account(byUserName, funcMsg.optString("userName"), ResultCode.ACCOUNT_NOT_EXIST), funcMsg.optString("password")).userId);
            case AccountMsgType.ALIPAY_VERIFY:
            case AccountMsgType.COMMON_REAL_NAME_ALI: {
                JSONObject identity = alipayIdentities.optJSONObject(funcMsg.optString("authCode"));
                if (identity == null) {
                    throw new Refused(ResultCode.ACCOUNT_CODE_INVALID);
                }
                return verify(me, identity.optString("realName"), identity.optString("idCard"), 2);
            }
            case AccountMsgType.GET_AUTH_APP_LIST: {
                JSONArray apps = new JSONArray();
                for (Map.Entry<String, String> app : me.apps.entrySet()) {
                    apps.put(new JSONObject().put("appId", app.getKey()).put("appName", appName(app.getKey()))
                            .put("lastLoginDate", app.getValue()));
                }
                return apps;
            }
            case AccountMsgType.DELETE_ACCOUNT:
                if (!blank(me.mobile)) {
                    checkCode(me.mobile, funcMsg.optString("verifyCode"));
                }
                checkIdentity(me, funcMsg.optString("realName"), funcMsg.optString("idCard"));
                me.deleteDate = now();
                return new JSONObject().put("operateDate", me.deleteDate);
            case AccountMsgType.TAP_VERIFY: { // TapTap 年龄段认证
                int ageRange = funcMsg.optInt("ageRange");
                if (ageRange <= 0) {
                    throw new Refused(ResultCode.PARAM_ERROR);
                }
                me.identityType = ageRange >= 18 ? 2 : 1;
                me.age = ageRange;
                me.realNameType = 6;
                return new JSONObject().put("identityType", me.identityType).put("age", ageRange).put("realNameType", 6);
            }
            case AccountMsgType.MOBILE_UPDATE_CHECK_OLD:
                checkCode(me.mobile, funcMsg.optString("verifyCode"));
                if (!blank(funcMsg.optString("realName")) && !blank(funcMsg.optString("idCard"))) {
                    checkIdentity(me, AesUtil.decrypt(aesKey, funcMsg.optString("realName")), AesUtil.decrypt(aesKey, funcMsg.optString("idCard")));
                }
                me.oldMobileChecked = true;
                return null;
            case AccountMsgType.MOBILE_UPDATE_SUBMIT: {
                if (!me.oldMobileChecked) {
                    throw new Refused(ResultCode.MOBILE_VERIFY_CODE_FAIL);
                }
                String mobile = checkMobile(funcMsg.optString("mobile"));
                checkCode(mobile, funcMsg.optString("verifyCode"));
                if (byMobile.containsKey(mobile)) {
                    throw new Refused(ResultCode.MOBILE_HAS_BIND_OTHER);
                }
                me.oldMobileChecked = false;
                me.pendingMobile = mobile;
                me.pendingDate = now();
                return new JSONObject().put("mobile", mobile).put("operateDate", me.pendingDate);
            }
            case AccountMsgType.MOBILE_UPDATE_CANCEL:
                me.pendingMobile = null;
                me.pendingDate = null;
                return null;
            case AccountMsgType.MOBILE_UPDATE_SELECT:
                return new JSONObject().put("mobile", nonNull(me.pendingMobile)).put("operateDate", nonNull(me.pendingDate));
            case AccountMsgType.LOGIN_MOBILE_PWD:
                return login(checkPassword(account(byMobile, funcMsg.optString("mobile"), ResultCode.MOBILE_NOT_REG), funcMsg.optString("password")), request, false);
            case AccountMsgType.TAP_TDS_AUTH:
            case AccountMsgType.TAPTAP_V4_AUTH:
                return thirdLogin("tap", funcMsg.optString("accessToken"), 8, ResultCode.USER_ACCESS_TOKEN_NULL, funcMsg, request);
            case AccountMsgType.QUICK_AUTH: {
                JSONObject data = new JSONObject().put("unreadNum", me.unreadNum).put("bindTapFlag", me.bindTapFlag);
                // 注销冷静期内：未确认取消时返回 userStatus 1，确认后撤销注销
                if (me.deleteDate != null && funcMsg.optInt("cancelCoolDown") != 1) {
                    return data.put("userStatus", 1);
                }
                me.deleteDate = null;
                // 授权结束本次登录：同一 token 的下次登录从那时缺的步骤算起
                noteLackedSteps(me);
                String authCode = token();
                authCodes.put(authCode, me);
                return data.put("userStatus", 0).put("authCode", authCode);
            }
            case AccountMsgType.CHECK_TAP_ACCOUNT: { // 该 TapTap 账号是否已绑定其他账号
                for (Account other : byOpenId.values()) {
                    if (other != me && funcMsg.optString("tapUserId").equals(other.tapUserId)) {
                        return new JSONObject().put("bindTapFlag", 1);
                    }
                }
                return new JSONObject().put("bindTapFlag", 0);
            }
            case AccountMsgType.REPORT_TAP_USER_INFO:
                if (blank(funcMsg.optString("tapUserId"))) {
                    throw new Refused(ResultCode.PARAM_ERROR);
                }
                me.tapUserId = funcMsg.optString("tapUserId");
                me.bindTapFlag = 1;
                return null;
            case AccountMsgType.DOUYIN_AUTH:
                return thirdLogin("dy", funcMsg.optString("dyCode"), 11, ResultCode.CHANNEL_AUTH_FAIL, funcMsg, request);
            case AccountMsgType.APC_ID:
                return packageConfig(funcMsg.optInt("apcId"));
            case AccountMsgType.CODE: { // 授权码换取用户信息，每个授权码只能用一次
                packageConfig(funcMsg.optInt("apcId"));
                Account account = authCodes.remove(funcMsg.optString("code"));
                if (account == null) {
                    throw new Refused(ResultCode.ACCOUNT_CODE_INVALID);
                }
                return accountData(account);
            }
            case AccountMsgType.DEVICE_SALE:
                packageConfig(funcMsg.optInt("apcId"));
                if (blank(funcMsg.optString("deviceId")) || funcMsg.optInt("orderAmount") <= 0) {
                    throw new Refused(ResultCode.PARAM_ERROR);
                }
                return null;
            case AccountMsgType.MEDIA:
                packageConfig(funcMsg.optInt("apcId"));
                if (funcMsg.optInt("mediaId") <= 0) {
                    throw new Refused(ResultCode.PARAM_ERROR);
                }
                return null;
            default:
                throw new Refused(ResultCode.CLIENT_MSG_TYPE_ERROR);
        }
    }

    private Account loggedIn(JSONObject request) throws Refused {
        Account account = byOpenId.get(request.optString("openId"));
        if (account == null || !request.optString("openToken").equals(account.openToken)) {
            throw new Refused(ResultCode.ACCOUNT_NEED_LOGIN);
        }
        return account;
    }

    private JSONObject packageConfig(int apcId) throws Refused {
        JSONObject config = packageConfigs.optJSONObject(String.valueOf(apcId));
        if (config == null) {
            throw new Refused(ResultCode.PCK_CONFIG_NOT_EXIST);
        }
        return config;
    }

    private String appName(String appId) {
        for (Iterator<String> it = packageConfigs.keys(); it.hasNext(); ) {
            JSONObject config = packageConfigs.optJSONObject(it.next());
            if (config.optString("appId").equals(appId)) {
                return config.optString("appName");
            }
        }
        return "";
    }

    private Account newAccount(int regType, int apcId) throws Refused {
        Account account = new Account();
        account.userId = nextUserId++;
        account.openId = token();
        account.regType = regType;
        account.unreadNum = packageConfig(apcId).optInt("unreadNewsNum");
        byOpenId.put(account.openId, account);
        return account;
    }

    private static Account account(Map<String, Account> index, String key, ResultCode missing) throws Refused {
        Account account = index.get(key);
        if (account == null) {
            throw new Refused(missing);
        }
        return account;
    }

    private static Account checkPassword(Account account, String password) throws Refused {
        if (account.password == null || !account.password.equals(password)) {
            throw new Refused(ResultCode.ACCOUNT_PWD_ERROR);
        }
        return account;
    }

    private static String checkNewPassword(String password) throws Refused {
        if (blank(password)) {
            throw new Refused(ResultCode.ACCOUNT_PWD_IS_NULL);
        }
        return password;
    }

    private String checkUserName(String userName) throws Refused {
        if (blank(userName)) {
            throw new Refused(ResultCode.USER_NAME_IS_NULL);
        } else if (userName.length() < 6) {
            throw new Refused(ResultCode.USER_NAME_TOO_SHORT);
        } else if (userName.length() > 14) {
            throw new Refused(ResultCode.USER_NAME_TOO_LONG);
        } else if (!Character.isLetter(userName.charAt(0))) {
            throw new Refused(ResultCode.USER_NAME_FIRST_LETTER);
        } else if (!USER_NAME.matcher(userName).matches()) {
            throw new Refused(ResultCode.USER_NAME_FORMAT_INFO);
        } else if (byUserName.containsKey(userName)) {
            throw new Refused(ResultCode.ACCOUNT_REGISTERED);
        }
        return userName;
    }

    private static String checkMobile(String mobile) throws Refused {
        if (blank(mobile)) {
            throw new Refused(ResultCode.MOBILE_IS_NULL);
        } else if (!MOBILE.matcher(mobile).matches()) {
            throw new Refused(ResultCode.MOBILE_FORMAT_ERROR);
        }
        return mobile;
    }

    private Object sendCode(String mobile, int verifyType) throws Refused {
        checkMobile(mobile);
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        smsCodes.put(mobile + "#" + verifyType, code);
        System.out.println(String.format("[publisher stand-in] SMS to %s, verifyType %d: %s", mobile, verifyType, code));
        return null;
    }

    /**
     * A code is good for the mobile it was sent to, whatever the verify type, and only once.
     */
    private void checkCode(String mobile, String code) throws Refused {
        if (blank(mobile)) {
            throw new Refused(ResultCode.MOBILE_IS_NULL);
        } else if (blank(code)) {
            throw new Refused(ResultCode.MOBILE_VALID_CODE_NULL);
        }
        for (Iterator<Map.Entry<String, String>> it = smsCodes.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            if (entry.getKey().startsWith(mobile + "#") && entry.getValue().equals(code)) {
                it.remove();
                return;
            }
        }
        throw new Refused(ResultCode.MOBILE_VALID_CODE_ERROR);
    }

    private void setMobile(Account me, String mobile) throws Refused {
        Account other = byMobile.get(mobile);
        if (other != null && other != me) {
            throw new Refused(ResultCode.MOBILE_HAS_BIND_OTHER);
        }
        if (me.mobile != null) {
            byMobile.remove(me.mobile);
        }
        me.mobile = mobile;
        byMobile.put(mobile, me);
    }

    private JSONObject mobileLogin(String mobile, JSONObject funcMsg, JSONObject request) throws Refused, JSONException {
        Account account = byMobile.get(mobile);
        boolean created = account == null;
        if (created) {
            account = newAccount(1, funcMsg.optInt("apcId"));
            setMobile(account, mobile);
        }
        return login(account, request, created);
    }

    private JSONObject thirdLogin(String kind, String key, int regType, ResultCode blankCode, JSONObject funcMsg,
                                  JSONObject request) throws Refused, JSONException {
        if (blank(key)) {
            throw new Refused(blankCode);
        }
        Account account = byIdentity.get(kind + ":" + key);
        boolean created = account == null;
        if (created) {
            account = newAccount(regType, funcMsg.optInt("apcId"));
            account.nickName = kind + "_" + account.userId;
            account.channelOpenId = Md5Util.encrypt(kind + ":" + key).substring(0, 16);
            account.channelUnionId = Md5Util.encrypt("union:" + key).substring(0, 16);
            byIdentity.put(kind + ":" + key, account);
        }
        return login(account, request, created);
    }

    /**
     * A new open token each login, noting the steps the account lacks now; behaveType 1 for an
     * account created now, 2 for an existing one.
     */
    private JSONObject login(Account account, JSONObject request, boolean created) throws JSONException {
        account.openToken = token();
        noteLackedSteps(account);
        JSONObject funcMsg = request.optJSONObject("funcMsg");
        if (funcMsg != null && funcMsg.optInt("cpUserId") > 0) {
            account.cpUser = new JSONObject().put("cpUserId", funcMsg.optInt("cpUserId"))
                    .put("cpUserToken", funcMsg.optString("cpUserToken")).put("expandData", funcMsg.optString("expandData"));
        }
        if (!blank(request.optString("appId"))) {
            account.apps.put(request.optString("appId"), now());
        }
        return accountData(account).put("openToken", account.openToken).put("behaveType", created ? 1 : 2);
    }

    private static JSONObject accountData(Account account) throws JSONException {
        return new JSONObject().put("userId", account.userId).put("openId", account.openId).put("userName", account.userName)
                .put("nickName", account.nickName).put("mobile", account.mobile).put("identityType", account.identityType)
                .put("age", account.age).put("pwdFlag", account.password == null ? 0 : 1).put("regType", account.regType)
                .put("randomPwd", account.randomPwd).put("realNameType", account.realNameType).put("bindTapFlag", account.bindTapFlag)
                .put("channelOpenId", account.channelOpenId).put("channelUnionId", account.channelUnionId);
    }

    /**
     * Checks the name and the id (15 or 18 characters with a valid birth date), works out the age
     * and, for a signed-in user, keeps the record. Name and id go back AES-encrypted.
     */
    private JSONObject verify(Account me, String realName, String idCard, int realNameType) throws Refused, JSONException {
        if (me != null && me.identityType != 0 && me.realNameType != 6) {
            throw new Refused(ResultCode.USER_HAS_AUTHEN);
        }
        if (blank(realName)) {
            throw new Refused(ResultCode.REAL_NAME_IS_NULL);
        } else if (blank(idCard)) {
            throw new Refused(ResultCode.ID_CARD_IS_NULL);
        } else if (!ID_CARD.matcher(idCard).matches()) {
            throw new Refused(ResultCode.ID_CARD_FORMAT_ERROR);
        }
        String birth = idCard.length() == 18 ? idCard.substring(6, 14) : "19" + idCard.substring(6, 12);
        Calendar born = Calendar.getInstance();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
            format.setLenient(false);
            born.setTime(format.parse(birth));
        } catch (ParseException e) {
            throw new Refused(ResultCode.PARSE_BIRTHDAY_FAIL);
        }
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) * 100 + today.get(Calendar.DAY_OF_MONTH)
                < born.get(Calendar.MONTH) * 100 + born.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        int identityType = age >= 18 ? 2 : 1;
        if (me != null) {
            me.identityType = identityType;
            me.age = age;
            me.realNameType = realNameType;
            me.realName = realName;
            me.idCard = idCard;
        }
        return new JSONObject().put("identityType", identityType).put("age", age)
                .put("realName", AesUtil.encrypt(aesKey, realName)).put("idCard", AesUtil.encrypt(aesKey, idCard))
                .put("realNameType", realNameType);
    }

    private static void checkIdentity(Account me, String realName, String idCard) throws Refused {
        if (me.realName != null && !(me.realName.equals(realName) && me.idCard.equalsIgnoreCase(idCard))) {
            throw new Refused(ResultCode.CHECK_IDENTITY_FAIL);
        }
    }

    /**
     * Steps (1 real name, 2 mobile, 3 password) in the package config's order: during a login
     * (behaveType 2) those the user lacked when the login's token was issued (or, on a token
     * already used, when it last authorised with 294), so the step just done
     * stays in the list and the client finds the one after it; before a payment (behaveType 3, the
     * config's infullNextSteps) those the user still lacks. A minor gets the config's minutes and
     * amount, anyone else no limit (-1).
     */
    private static JSONObject nextSteps(Account me, JSONObject config, int behaveType) throws JSONException {
        JSONArray steps = new JSONArray();
        JSONArray configured = config.optJSONArray(behaveType == 3 ? "infullNextSteps" : "nextSteps");
        for (int i = 0; configured != null && i < configured.length(); i++) {
            JSONObject step = configured.getJSONObject(i);
            int dialogType = step.optInt("dialogType");
            if (behaveType == 2 ? me.lackedAtLogin.contains(dialogType) : lacks(me, dialogType)) {
                steps.put(step);
            }
        }
        boolean minor = me.identityType == 1;
        return new JSONObject().put("nextStepList", steps)
                .put("allowOnlineMinute", minor ? config.optInt("minorOnlineMinute") : -1)
                .put("allowInfullAmount", minor ? config.optInt("minorInfullAmount") : -1);
    }

    private static void noteLackedSteps(Account account) {
        account.lackedAtLogin.clear();
        for (int step = 1; step <= 3; step++) {
            if (lacks(account, step)) {
                account.lackedAtLogin.add(step);
            }
        }
    }

    private static boolean lacks(Account me, int dialogType) {
        return (dialogType == 1 && me.identityType == 0) || (dialogType == 2 && blank(me.mobile))
                || (dialogType == 3 && me.password == null);
    }

    private String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private String randomPassword() {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static final class Account {
        int userId;
        String openId;
        String openToken;
        String userName;
        String nickName;
        String mobile;
        String password;
        String randomPwd;
        int regType;
        int identityType;
        int age;
        int realNameType;
        String realName;
        String idCard;
        int bindTapFlag;
        String tapUserId;
        String channelOpenId;
        String channelUnionId;
        int unreadNum;
        String verifyKey;
        String deleteDate;
        boolean oldMobileChecked;
        String pendingMobile;
        String pendingDate;
        JSONObject cpUser;
        final Map<String, String> apps = new LinkedHashMap<>();
        final Set<Integer> lackedAtLogin = new HashSet<>();
    }

    private static final class Refused extends Exception {
        final ResultCode code;

        Refused(ResultCode code) {
            super(code.getMessage());
            this.code = code;
        }
    }
}
