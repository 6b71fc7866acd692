/*
 * Mobile number and password login request. The constructor stores three fields, and both the sign
 * map and the JSON body carry them under the same keys.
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

/** 手机号+密码登录，password 为 MD5 */
@FuncMsgType(msgType = AccountMsgType.LOGIN_MOBILE_PWD)
public class LoginMobilePwdMsg extends FuncMsg {

    private String mobile;
    private String password;
    private int apcId;

    public LoginMobilePwdMsg(String mobile, String password, int apcId) {
        this.mobile = mobile;
        this.password = password;
        this.apcId = apcId;
    }

    @Override
    public Map<String, Object> getSignParams() {
        // TreeMap keeps the keys in natural string order, here apcId, mobile, password, whatever
        // order they are put in.
        Map<String, Object> map = new TreeMap<>();
        map.put("mobile", mobile);
        map.put("password", password);
        map.put("apcId", apcId);
        return map;
    }

    @Override
    public JSONObject toJsonObject() {
        // Starts from the base message JSON and adds the same three fields. If a put throws, the
        // exception goes to PublishLog.printStackTrace and the object is returned without the
        // remaining keys.
        JSONObject jsonObject = super.toJsonObject();
        try {
            jsonObject.put("mobile", mobile);
            jsonObject.put("password", password);
            jsonObject.put("apcId", apcId);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        return jsonObject;
    }
}
