/*
 * Immutable real-name result with a JSON round trip. jsonToObject and toJsonObject use the same
 * keys and store createDate as epoch milliseconds. The encrypted name and ID number are kept as
 * stored. getDecRealName and getDecIdCard decrypt them with the SDK AES key.
 */
package com.lanrelor.publisher.core.bean;

import com.lanrelor.publisher.core.config.SDKConfig;
import com.lanrelor.publisher.utils.AesUtil;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * 实名认证结果，姓名与身份证号为 AES 密文
 */
public class RealNameInfo {

    private final int identityType;
    private final int age;
    private final String realName;
    private final String idCard;
    private final int realNameType;
    private final Date createDate;

    public RealNameInfo(int identityType, int age, String realName, String idCard, int realNameType, Date createDate) {
        this.identityType = identityType;
        this.age = age;
        this.realName = realName;
        this.idCard = idCard;
        this.realNameType = realNameType;
        this.createDate = createDate;
    }

    public RealNameInfo(RealNameInfo other) {
        // Copies field by field. The createDate object is shared with the source, not cloned.
        this(other.identityType, other.age, other.realName, other.idCard, other.realNameType, other.createDate);
    }

    public static RealNameInfo jsonToObject(JSONObject o) {
        // Missing text keys become empty strings and missing numbers 0. A missing createDate stays
        // null rather than becoming the epoch.
        return new RealNameInfo(o.optInt("identityType"), o.optInt("age"), o.optString("realName"),
                o.optString("idCard"), o.optInt("realNameType"),
                o.has("createDate") ? new Date(o.optLong("createDate")) : null);
    }

    public JSONObject toJsonObject() {
        JSONObject o = new JSONObject();
        try {
            o.put("identityType", identityType);
            o.put("age", age);
            o.put("realName", realName);
            o.put("idCard", idCard);
            o.put("realNameType", realNameType);
            // org.json removes the key when the value is null, so a null date is left out and
            // jsonToObject reads it back as null.
            o.put("createDate", createDate == null ? null : createDate.getTime());
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        return o;
    }

    /**
     * 姓名、身份证号与认证时间齐全才有效
     */
    public boolean checkParams() {
        return CommonUtil.isNoneBlank(realName, idCard) && createDate != null;
    }

    public int getAge() {
        return age;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public int getRealNameType() {
        return realNameType;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public String getDecRealName() {
        // Decrypts on every call. Nothing is cached, so each call repeats the AES work.
        return AesUtil.decrypt(SDKConfig.getAesKey(), realName);
    }

    public String getDecIdCard() {
        return AesUtil.decrypt(SDKConfig.getAesKey(), idCard);
    }
}
