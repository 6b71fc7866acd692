/*
 * Holds the login reply: user identity, open credentials, profile, minor-protection settings,
 * pending follow-up steps and optional migration data. jsonToObject lets IResponse read the common
 * reply fields, then copies each value out of the nested "data" object. toJsonObject writes the
 * same nineteen values back as flat top-level keys beside the parent's, so its output has no
 * "data" wrapper and differs in shape from the input it reads. The setters allow building or
 * adjusting an instance directly.
 */
package com.lanrelor.publisher.account.logic.response;

import com.lanrelor.publisher.account.core.bean.TransferUserInfo;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.utils.PublishLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc ： 登录账号响应消息
 */
public class LoginAccountResponse extends IResponse {

    // 用户ID
    private int userId;

    // OpenID
    private String openId;

    // OpenToken
    private String openToken;

    // 用户账号
    private String userName;

    // 用户昵称
    private String nickName;

    // 手机号
    private String mobile;

    // 用户身份[0-成年 1-未成年]
    private int identityType;

    // 用户年龄
    private int age;

    // 密码标志[0-密码为空 1-密码已设置]
    private int pwdFlag;

    // 注册类型（0-默认注册 1-游客注册 2-手机注册）
    private int regType;

    // 需要补充的行为（0-设密码 1-实名 2-绑定手机号）
    private int behaveType;

    // 下一补充行为的结构
    private JSONArray nextStepList;

    // 每日游戏总时长（分钟）
    private int allowOnlineMinute;

    // 随机密码
    private String randomPwd;

    // 实名认证类型[1-已实名 0-未实名]
    private int realNameType;

    // Tap绑定标志
    private int bindTapFlag;

    // 第三方OpenID
    private String channelOpenId;

    // 第三方UnionId
    private String channelUnionId;

    // 迁移用户信息
    private TransferUserInfo transferUserInfo;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getIdentityType() {
        return identityType;
    }

    public void setIdentityType(int identityType) {
        this.identityType = identityType;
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

    public int getBehaveType() {
        return behaveType;
    }

    public void setBehaveType(int behaveType) {
        this.behaveType = behaveType;
    }

    /**
     * Returns the stored array itself, so a caller's edits change this response's step list.
     */
    public JSONArray getNextStepList() {
        return nextStepList;
    }

    public void setNextStepList(JSONArray nextStepList) {
        this.nextStepList = nextStepList;
    }

    public int getAllowOnlineMinute() {
        return allowOnlineMinute;
    }

    public void setAllowOnlineMinute(int allowOnlineMinute) {
        this.allowOnlineMinute = allowOnlineMinute;
    }

    public String getRandomPwd() {
        return randomPwd;
    }

    public void setRandomPwd(String randomPwd) {
        this.randomPwd = randomPwd;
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

    public String getChannelOpenId() {
        return channelOpenId;
    }

    public void setChannelOpenId(String channelOpenId) {
        this.channelOpenId = channelOpenId;
    }

    public String getChannelUnionId() {
        return channelUnionId;
    }

    public void setChannelUnionId(String channelUnionId) {
        this.channelUnionId = channelUnionId;
    }

    /**
     * Stays null unless a parsed reply carried a transferUserInfo object or the setter was called.
     */
    public TransferUserInfo getTransferUserInfo() {
        return transferUserInfo;
    }

    public void setTransferUserInfo(TransferUserInfo transferUserInfo) {
        this.transferUserInfo = transferUserInfo;
    }

    @Override
    public JSONObject toJsonObject() {
        // Null strings, a null nextStepList and a null transferUserInfo are dropped rather than
        // written, because org.json's put removes a key for a null value. The int fields always
        // appear, as 0 when unset.
        JSONObject jsonObject = super.toJsonObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("openId", openId);
            jsonObject.put("openToken", openToken);
            jsonObject.put("userName", userName);
            jsonObject.put("nickName", nickName);
            jsonObject.put("mobile", mobile);
            jsonObject.put("identityType", identityType);
            jsonObject.put("age", age);
            jsonObject.put("pwdFlag", pwdFlag);
            jsonObject.put("regType", regType);
            jsonObject.put("behaveType", behaveType);
            jsonObject.put("nextStepList", nextStepList);
            jsonObject.put("allowOnlineMinute", allowOnlineMinute);
            jsonObject.put("randomPwd", randomPwd);
            jsonObject.put("realNameType", realNameType);
            jsonObject.put("bindTapFlag", bindTapFlag);
            jsonObject.put("channelOpenId", channelOpenId);
            jsonObject.put("channelUnionId", channelUnionId);
            // Stores the TransferUserInfo bean itself, not a JSONObject built from its three
            // fields.
            jsonObject.put("transferUserInfo", transferUserInfo);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        return jsonObject;
    }

    @Override
    public void jsonToObject(JSONObject jsonObject) {
        if(jsonObject == null) {
            return;
        }
        super.jsonToObject(jsonObject);
        try {
            // A missing or null "data" ends parsing with every field untouched. A reply without
            // data therefore leaves the defaults: 0 for the ints, and null for the strings,
            // nextStepList and transferUserInfo.
            if(jsonObject.isNull("data")) {
                return;
            }
            JSONObject data = jsonObject.getJSONObject("data");
            // Absent ints read as 0 and absent strings as "". For example, a data object lacking
            // identityType, pwdFlag and realNameType reads all three as 0, which by the field
            // notes means adult, no password set and not real-name verified.
            userId = data.optInt("userId");
            openId = data.optString("openId");
            openToken = data.optString("openToken");
            userName = data.optString("userName");
            nickName = data.optString("nickName");
            mobile = data.optString("mobile");
            identityType = data.optInt("identityType");
            age = data.optInt("age");
            pwdFlag = data.optInt("pwdFlag");
            regType = data.optInt("regType");
            // A missing behaveType also reads as 0, which the field note lists as setting a
            // password.
            behaveType = data.optInt("behaveType");
            // optJSONArray returns null when nextStepList is missing or is not an array, so this
            // can be null even after a successful parse.
            nextStepList = data.optJSONArray("nextStepList");
            allowOnlineMinute = data.optInt("allowOnlineMinute");
            randomPwd = data.optString("randomPwd");
            realNameType = data.optInt("realNameType");
            bindTapFlag = data.optInt("bindTapFlag");
            channelOpenId = data.optString("channelOpenId");
            channelUnionId = data.optString("channelUnionId");
            // transferUserInfo is assigned only when the reply carries that object. Parsing a new
            // reply into a reused instance therefore keeps the earlier value when the new reply
            // omits it.
            JSONObject transferUserObj = data.optJSONObject("transferUserInfo");
            if(transferUserObj != null) {
                // Each of the three transfer values defaults to "" when its key is absent inside
                // the object.
                transferUserInfo = new TransferUserInfo(transferUserObj.optString("transferAppId"),
                        transferUserObj.optString("transferOpenId"),
                        transferUserObj.optString("transferChannelOpenId"));
            }
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
    }
}
