/*
 * Carries a dyCode and the platform apcId for the message type AccountMsgType.DOUYIN_AUTH. The
 * two-argument constructor is the only way to create one, so both values are given up front, and
 * the setters can replace them later. getSignParams and toJsonObject expose the same two keys.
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

/**
 * @Describe dylogin
 */
@FuncMsgType(msgType = AccountMsgType.DOUYIN_AUTH)
public class LoginDyMsg extends FuncMsg {


    /**
     * No no-argument constructor is declared, so Java generates none and every instance starts
     * from these two arguments.
     */
    public LoginDyMsg(String dyCode, int apcId) {
        this.dyCode = dyCode;
        this.apcId = apcId;
    }

    //抖音获取的code
    private String dyCode;

    //平台提供的唯一标识
    private int apcId;


    public String getDyCode() {
        return dyCode;
    }

    public void setDyCode(String dyCode) {
        this.dyCode = dyCode;
    }

    public int getApcId() {
        return apcId;
    }

    public void setApcId(int apcId) {
        this.apcId = apcId;
    }

    @Override
    public Map<String, Object> getSignParams() {
        // The sorted order is apcId, then dyCode.
        Map<String, Object> signParams = new TreeMap<String, Object>();
        signParams.put("dyCode", this.dyCode);
        signParams.put("apcId", this.apcId);
        return signParams;
    }

    @Override
    public JSONObject toJsonObject() {
        // A null dyCode yields no dyCode key here, while the sign map keeps it as a null entry.
        JSONObject jsonObject = super.toJsonObject();
        try {
            jsonObject.put("dyCode", this.dyCode);
            jsonObject.put("apcId", this.apcId);
        } catch (JSONException e) {
            // The error is logged only, and the object built so far is returned.
            PublishLog.printStackTrace(e);
        }
        return jsonObject;
    }


}
