/*
 * Holds a real-name verification result: identity type, age, name, ID card number and real-name
 * type. These are parsed from the response's data object and written back as top-level keys beside
 * the parent's. parseRealNameInfo turns the parsed fields into a RealNameInfo, so it belongs after
 * jsonToObject or the setters. On a fresh no-argument instance it would pass 0 for the numbers and
 * null for the strings.
 */
package com.lanrelor.publisher.account.logic.response;

import com.lanrelor.publisher.core.bean.RealNameInfo;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证响应
 */
public class VerifiedResponse extends IResponse {

    private int identityType;
    private int age;
    private String realName;
    private String idCard;
    private int realNameType;

    public VerifiedResponse() {
    }

    public VerifiedResponse(int identityType, int age, String realName, String idCard, int realNameType) {
        this.identityType = identityType;
        this.age = age;
        this.realName = realName;
        this.idCard = idCard;
        this.realNameType = realNameType;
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

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public int getRealNameType() {
        return realNameType;
    }

    public void setRealNameType(int realNameType) {
        this.realNameType = realNameType;
    }


    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = super.toJsonObject();
        try {
            jsonObject.put("identityType", identityType);
            jsonObject.put("age", age);
            // Null name or ID card strings drop those keys under org.json put rules.
            jsonObject.put("realName", realName);
            jsonObject.put("idCard", idCard);
            jsonObject.put("realNameType", realNameType);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        return jsonObject;
    }

    @Override
    public void jsonToObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        super.jsonToObject(jsonObject);
        try {
            // If data is missing, the exception is logged before any field is set, so all five
            // keep their earlier values. Absent keys inside data become 0 or an empty string.
            JSONObject data = jsonObject.getJSONObject("data");
            identityType = data.optInt("identityType");
            age = data.optInt("age");
            realName = data.optString("realName");
            idCard = data.optString("idCard");
            realNameType = data.optInt("realNameType");
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
    }

    public RealNameInfo parseRealNameInfo(){
        // Each call stamps its own current time, not the time the response arrived.
        return new RealNameInfo(identityType, age, realName, idCard, realNameType, new Date());
    }
}
