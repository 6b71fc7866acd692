/*
 * Sends two integer options, loginType and cancelCoolDown, as the QUICK_AUTH message. Both are
 * plain ints that default to 0 with the empty constructor. Both are boxed into the sign map and
 * added to the JSON built by the base class.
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

@SuppressWarnings("unused")
@FuncMsgType(msgType = AccountMsgType.QUICK_AUTH)
public class QuickAuthMsg extends FuncMsg {

    private int loginType;
    private int cancelCoolDown;

    public QuickAuthMsg() {}

    public QuickAuthMsg(int loginType, int cancelCoolDown) {
        this.loginType = loginType;
        this.cancelCoolDown = cancelCoolDown;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getCancelCoolDown() {
        return cancelCoolDown;
    }

    public void setCancelCoolDown(int cancelCoolDown) {
        this.cancelCoolDown = cancelCoolDown;
    }

    @Override
    public Map<String, Object> getSignParams() {
        // TreeMap places "cancelCoolDown" before "loginType" because 'c' < 'l', the reverse of
        // insertion order. Code that iterates this map sees cancelCoolDown first.
        Map<String, Object> map = new TreeMap<>();
        map.put("loginType", loginType);
        map.put("cancelCoolDown", cancelCoolDown);
        return map;
    }

    @Override
    public JSONObject toJsonObject() {
        // Adds both ints to the base object; a JSONException is logged and not rethrown.
        JSONObject jsonObject = super.toJsonObject();
        try {
            jsonObject.put("loginType", loginType);
            jsonObject.put("cancelCoolDown", cancelCoolDown);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        return jsonObject;
    }
}
