/*
 * Mutable record of a logged-in account that round-trips through JSON. toJosnString writes every
 * field under its own name and jsonToObject rebuilds an instance from that text, so the two must
 * list the same keys. The constructor fills the core login fields. Tap auth data, random password,
 * registration date, cp user id, first-identity flag and the channel and transfer ids are set
 * afterwards through setters, initChannelUserInfo or initTransferUserInfo. Dates travel in JSON as
 * epoch milliseconds, and getShowAccount and getShowName build display strings from userName,
 * mobile and nickName through CommonUtil.
 */
package com.lanrelor.publisher.core.bean;

import com.lanrelor.publisher.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * 已登录的发行账号，保存在账号历史中并交给游戏
 */
public class UserAuthInfo {

    private int userId;
    private String openId;
    private String openToken;
    private String userName;
    private String nickName;
    private String mobile;
    private int identityFlag;
    private int adultFlag;
    private int age;
    private int pwdFlag;
    private int regType;
    private int loginType;
    /**
     * Written to JSON as getTime() milliseconds and read back with new Date(millis); a null date
     * is kept as an absent key.
     */
    private Date lastAuthDate;
    private int authType;
    private int realNameType;
    private int bindTapFlag;
    private String tapAuthData;
    private String randomPwd;
    private Date regDate;
    private int cpUserId;
    private int firstIdentity;
    private String channelOpenId;
    private String channelUnionId;
    private String transferAppId;
    private String transferOpenId;
    private String transferChannelOpenId;

    /**
     * Covers only the first sixteen fields; every other field stays null or 0 until jsonToObject,
     * a setter or an init method assigns it.
     */
    public UserAuthInfo(int userId, String openId, String openToken, String userName, String nickName,
                        String mobile, int identityFlag, int adultFlag, int age, int pwdFlag, int regType,
                        int loginType, Date lastAuthDate, int authType, int realNameType, int bindTapFlag) {
        this.userId = userId;
        this.openId = openId;
        this.openToken = openToken;
        this.userName = userName;
        this.nickName = nickName;
        this.mobile = mobile;
        this.identityFlag = identityFlag;
        this.adultFlag = adultFlag;
        this.age = age;
        this.pwdFlag = pwdFlag;
        this.regType = regType;
        this.loginType = loginType;
        this.lastAuthDate = lastAuthDate;
        this.authType = authType;
        this.realNameType = realNameType;
        this.bindTapFlag = bindTapFlag;
    }

    /**
     * @return 解析失败时为 null
     */
    public static UserAuthInfo jsonToObject(String json) {
        // Missing int keys read as 0 through optInt, and missing or JSON-null string keys read as
        // null through optString below. So a partial object such as {"userId":5} still yields an
        // instance with userId 5 and every other field empty, and only text that does not parse as
        // a JSON object reaches the catch.
        try {
            JSONObject o = new JSONObject(json);
            UserAuthInfo info = new UserAuthInfo(o.optInt("userId"), optString(o, "openId"),
                    optString(o, "openToken"), optString(o, "userName"), optString(o, "nickName"),
                    optString(o, "mobile"), o.optInt("identityFlag"), o.optInt("adultFlag"), o.optInt("age"),
                    o.optInt("pwdFlag"), o.optInt("regType"), o.optInt("loginType"), optDate(o, "lastAuthDate"),
                    o.optInt("authType"), o.optInt("realNameType"), o.optInt("bindTapFlag"));
            // Fields outside the constructor are assigned directly after construction, in the same
            // order that toJosnString writes them.
            info.tapAuthData = optString(o, "tapAuthData");
            info.randomPwd = optString(o, "randomPwd");
            info.regDate = optDate(o, "regDate");
            info.cpUserId = o.optInt("cpUserId");
            info.firstIdentity = o.optInt("firstIdentity");
            info.channelOpenId = optString(o, "channelOpenId");
            info.channelUnionId = optString(o, "channelUnionId");
            info.transferAppId = optString(o, "transferAppId");
            info.transferOpenId = optString(o, "transferOpenId");
            info.transferChannelOpenId = optString(o, "transferChannelOpenId");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Maps both an absent key and an explicit JSON null to Java null, where optString alone would
     * turn them into text.
     */
    private static String optString(JSONObject o, String key) {
        return o.isNull(key) ? null : o.optString(key);
    }

    /**
     * Uses has rather than isNull, so any present key is read through optLong as epoch
     * milliseconds; a key absent from the JSON gives null.
     */
    private static Date optDate(JSONObject o, String key) {
        return o.has(key) ? new Date(o.optLong(key)) : null;
    }

    /**
     * Null strings and null dates are passed to put, which drops the key, so the isNull and has
     * checks in jsonToObject turn them back into null. Ints are always written, so a 0 value comes
     * back as 0. If any put throws, the method returns null rather than partial text.
     */
    public String toJosnString() {
        JSONObject o = new JSONObject();
        try {
            o.put("userId", userId);
            o.put("openId", openId);
            o.put("openToken", openToken);
            o.put("userName", userName);
            o.put("nickName", nickName);
            o.put("mobile", mobile);
            o.put("identityFlag", identityFlag);
            o.put("adultFlag", adultFlag);
            o.put("age", age);
            o.put("pwdFlag", pwdFlag);
            o.put("regType", regType);
            o.put("loginType", loginType);
            o.put("lastAuthDate", lastAuthDate == null ? null : lastAuthDate.getTime());
            o.put("authType", authType);
            o.put("realNameType", realNameType);
            o.put("bindTapFlag", bindTapFlag);
            o.put("tapAuthData", tapAuthData);
            o.put("randomPwd", randomPwd);
            o.put("regDate", regDate == null ? null : regDate.getTime());
            o.put("cpUserId", cpUserId);
            o.put("firstIdentity", firstIdentity);
            o.put("channelOpenId", channelOpenId);
            o.put("channelUnionId", channelUnionId);
            o.put("transferAppId", transferAppId);
            o.put("transferOpenId", transferOpenId);
            o.put("transferChannelOpenId", transferChannelOpenId);
        } catch (JSONException e) {
            return null;
        }
        return o.toString();
    }

    /**
     * Sets both channel ids together; either argument may be null and is then left out of the JSON
     * form.
     */
    public void initChannelUserInfo(String channelOpenId, String channelUnionId) {
        this.channelOpenId = channelOpenId;
        this.channelUnionId = channelUnionId;
    }

    /**
     * Sets all three transfer ids together, overwriting any values jsonToObject read earlier.
     */
    public void initTransferUserInfo(String transferAppId, String transferOpenId, String transferChannelOpenId) {
        this.transferAppId = transferAppId;
        this.transferOpenId = transferOpenId;
        this.transferChannelOpenId = transferChannelOpenId;
    }

    public String getChannelUnionId() {
        return channelUnionId;
    }

    public String getTransferAppId() {
        return transferAppId;
    }

    public String getTransferChannelOpenId() {
        return transferChannelOpenId;
    }

    /**
     * 1：本次登录中首次完成实名认证（新用户）
     */
    public int getFirstIdentity() {
        return firstIdentity;
    }

    /**
     * 账号名：用户名，无用户名时为打码的手机号
     */
    public String getShowAccount() {
        // CommonUtil.isNotBlank decides whether the user name counts, so a name of only spaces is
        // treated as missing. For example, userName null with a mobile set returns
        // CommonUtil.getShowMobile(mobile).
        return CommonUtil.isNotBlank(userName) ? userName : CommonUtil.getShowMobile(mobile);
    }

    /**
     * 展示名：账号名，都没有时（第三方账号）为昵称
     */
    public String getShowName() {
        // Falls through two levels: the account string first, then nickName when CommonUtil
        // reports the account blank. nickName is returned as it is and may be null.
        String account = getShowAccount();
        return CommonUtil.isNotBlank(account) ? account : nickName;
    }

    /**
     * Returns the masked mobile even when a userName exists, unlike getShowAccount.
     */
    public String getBlurryMobile() {
        return CommonUtil.getShowMobile(mobile);
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Setters change only this instance; a JSON string produced earlier by toJosnString keeps the
     * old values until it is generated again.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOpenToken() {
        return openToken;
    }

    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getIdentityFlag() {
        return identityFlag;
    }

    public void setIdentityFlag(int identityFlag) {
        this.identityFlag = identityFlag;
    }

    public int getAdultFlag() {
        return adultFlag;
    }

    public void setAdultFlag(int adultFlag) {
        this.adultFlag = adultFlag;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getPwdFlag() {
        return pwdFlag;
    }

    public void setPwdFlag(int pwdFlag) {
        this.pwdFlag = pwdFlag;
    }

    public int getRegType() {
        return regType;
    }

    public void setRegType(int regType) {
        this.regType = regType;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public Date getLastAuthDate() {
        return lastAuthDate;
    }

    public void setLastAuthDate(Date lastAuthDate) {
        this.lastAuthDate = lastAuthDate;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public int getRealNameType() {
        return realNameType;
    }

    public void setRealNameType(int realNameType) {
        this.realNameType = realNameType;
    }

    public int getBindTapFlag() {
        return bindTapFlag;
    }

    public void setBindTapFlag(int bindTapFlag) {
        this.bindTapFlag = bindTapFlag;
    }

    public String getTapAuthData() {
        return tapAuthData;
    }

    public void setTapAuthData(String tapAuthData) {
        this.tapAuthData = tapAuthData;
    }

    public String getRandomPwd() {
        return randomPwd;
    }

    public void setRandomPwd(String randomPwd) {
        this.randomPwd = randomPwd;
    }

    public Date getRegDate() {
        return regDate;
    }

    public void setRegDate(Date regDate) {
        this.regDate = regDate;
    }

    public int getCpUserId() {
        return cpUserId;
    }

    public void setCpUserId(int cpUserId) {
        this.cpUserId = cpUserId;
    }

    public void setFirstIdentity(int firstIdentity) {
        this.firstIdentity = firstIdentity;
    }
}
