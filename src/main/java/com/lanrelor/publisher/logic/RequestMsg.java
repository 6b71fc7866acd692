/*
 * Builds a signed request envelope. Setters put the common fields into a key-sorted map, and
 * generateSign hashes those fields together with the funcMsg sign parameters, storing the result
 * as "sign" in the same map. toJsonObject and toByteData then serialize the map along with the
 * baseMsg and funcMsg objects. generateSign has to run after every setter and after
 * generateTimestamp, because changes made later are not reflected in the stored sign.
 */
package com.lanrelor.publisher.logic;

import com.lanrelor.publisher.logic.core.BaseMsg;
import com.lanrelor.publisher.logic.core.FuncMsg;
import com.lanrelor.publisher.utils.Md5Util;
import com.lanrelor.publisher.utils.PublishLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求信封：公共字段、设备信息 baseMsg、业务消息 funcMsg 与签名。
 * 签名为 MD5(按键排序的公共字段 & 按键排序的业务签名参数)，值为 null 的项不参与。
 */
public class RequestMsg {

    /**
     * TreeMap keeps the keys in ascending order, which fixes the order used both for signing and
     * for the JSON output.
     */
    private final Map<String, Object> params = new TreeMap<>();
    private FuncMsg funcMsg;
    private BaseMsg baseMsg;
    private int msgType;

    public FuncMsg getFuncMsg() {
        return funcMsg;
    }

    public void setFuncMsg(FuncMsg funcMsg) {
        this.funcMsg = funcMsg;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
        // msgType is kept both in the field, for getMsgType, and in params, so that it is signed.
        params.put("msgType", msgType);
    }

    public void setAppId(String appId) {
        params.put("appId", appId);
    }

    public void setChannelId(int channelId) {
        params.put("channelId", channelId);
    }

    public void setSecondaryChannelId(int secondaryChannelId) {
        params.put("secondaryChannelId", secondaryChannelId);
    }

    public void setAppVersion(String appVersion) {
        params.put("appVersion", appVersion);
    }

    public void setReunionSdkVersion(String reunionSdkVersion) {
        params.put("reunionSdkVersion", reunionSdkVersion);
    }

    public void setChannelSdkVersion(String channelSdkVersion) {
        params.put("channelSdkVersion", channelSdkVersion);
    }

    public void setPckName(String pckName) {
        params.put("pckName", pckName);
    }

    public void setOpenId(String openId) {
        params.put("openId", openId);
    }

    public void setOpenToken(String openToken) {
        params.put("openToken", openToken);
    }

    public void generateTimestamp() {
        params.put("timestamp", System.currentTimeMillis());
    }

    public void setSandboxFlag(int sandboxFlag) {
        params.put("sandboxFlag", sandboxFlag);
    }

    public void setBaseMsg(BaseMsg baseMsg) {
        this.baseMsg = baseMsg;
    }

    public void generateSign() {
        // Removing any earlier sign first keeps it out of the signed text, so calling generateSign
        // twice gives the same result when nothing else has changed.
        params.remove("sign");
        StringBuilder sb = new StringBuilder();
        appendSorted(sb, params);
        if (funcMsg != null) {
            // The funcMsg parameters are sorted on their own and appended after the common fields,
            // not merged with them. For example, params {appId=a, msgType=3} with sign params
            // {b=2, a=1} give "appId=a&msgType=3&a=1&b=2".
            appendSorted(sb, new TreeMap<>(funcMsg.getSignParams()));
        }
        params.put("sign", Md5Util.encrypt(sb.toString()));
    }

    private static void appendSorted(StringBuilder sb, Map<String, Object> map) {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // A null value is skipped together with its key; toJsonObject drops such entries too,
            // because JSONObject.put removes a key that is given null.
            if (entry.getValue() == null) {
                continue;
            }
            // The separator depends on the builder's length, so no leading '&' appears even when
            // the first group is empty.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            if (baseMsg != null) {
                jsonObject.put("baseMsg", baseMsg.toJsonObject());
            }
            if (funcMsg != null) {
                jsonObject.put("funcMsg", funcMsg.toJsonObject());
            }
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        return jsonObject;
    }

    public byte[] toByteData() {
        return toJsonObject().toString().getBytes(StandardCharsets.UTF_8);
    }
}
