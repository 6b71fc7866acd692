/*
 * Holds the inputs of a password change: the platform apcId, a verification code, the old password
 * and the new password. Values set through the constructor or setters come out unchanged in two
 * forms, a sorted map from getSignParams and extra keys on the base FuncMsg JSON. Both forms carry
 * all four names. The annotation ties the class to AccountMsgType.EDIT_PASSWORD.
 */
package com.lanrelor.publisher.account.logic.func;

import com.lanrelor.publisher.account.logic.AccountMsgType;
import com.lanrelor.publisher.core.annotation.FuncMsgType;
import com.lanrelor.publisher.logic.core.FuncMsg;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

@FuncMsgType(msgType = AccountMsgType.EDIT_PASSWORD)
public class EditPasswordMsg extends FuncMsg {

    private int apcId;
    private String verifyCode;
    private String oldPassword;
    private String newPassword;

    /**
     * apcId starts at 0 and the strings at null until they are set.
     */
    public EditPasswordMsg() {
    }

    /**
     * The argument order is apcId, verifyCode, oldPassword, newPassword. Swapping the two password
     * strings still compiles but reverses their meaning in both outputs.
     */
    public EditPasswordMsg(int apcId, String verifyCode, String oldPassword, String newPassword) {
        this.apcId = apcId;
        this.verifyCode = verifyCode;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    public int getApcId() {
        return apcId;
    }

    public void setApcId(int apcId) {
        this.apcId = apcId;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    @Override
    public Map<String, Object> getSignParams() {
        // The sorted order puts newPassword before oldPassword, giving apcId, newPassword,
        // oldPassword, verifyCode.
        Map<String, Object> signParams = new TreeMap<String, Object>();
        signParams.put("apcId", this.apcId);
        signParams.put("verifyCode", this.verifyCode);
        signParams.put("oldPassword", this.oldPassword);
        signParams.put("newPassword", this.newPassword);
        return signParams;
    }

    @Override
    public JSONObject toJsonObject() {
        // Adds to the base JSON. put removes a key rather than storing null, so an unset password
        // has no key.
        JSONObject jsonObject = super.toJsonObject();
        try {
            jsonObject.put("apcId", this.apcId);
            jsonObject.put("verifyCode", this.verifyCode);
            jsonObject.put("oldPassword", this.oldPassword);
            jsonObject.put("newPassword", this.newPassword);
        } catch (JSONException e) {
            // The error is logged only, and the caller receives the object with the keys written
            // so far.
            PublishLog.printStackTrace(e);
        }
        return jsonObject;
    }
}
