/*
 * Message registered under AccountMsgType.DEVICE_SALE that carries an apcId, a device id and type,
 * an order amount and a sale type. All five values are sent both as sign parameters and as JSON
 * fields on top of FuncMsg's object.
 */
package com.lanrelor.publisher.message;

import com.lanrelor.publisher.account.logic.AccountMsgType;
import com.lanrelor.publisher.core.annotation.FuncMsgType;
import com.lanrelor.publisher.logic.core.FuncMsg;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

@FuncMsgType(msgType = AccountMsgType.DEVICE_SALE)
public class DeviceSaleMsg extends FuncMsg {

    private int apcId;
    private String deviceId;
    private String deviceType;
    private int orderAmount;
    private int saleType;

    public DeviceSaleMsg(int apcId, String deviceId, String deviceType, int orderAmount, int saleType) {
        this.apcId = apcId;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.orderAmount = orderAmount;
        this.saleType = saleType;
    }

    @Override
    public Map<String, Object> getSignParams() {
        Map<String, Object> map = new TreeMap<>();
        // TreeMap orders the five keys alphabetically as apcId, deviceId, deviceType, orderAmount,
        // saleType, which here matches the insertion order.
        map.put("apcId", apcId);
        map.put("deviceId", deviceId);
        map.put("deviceType", deviceType);
        map.put("orderAmount", orderAmount);
        map.put("saleType", saleType);
        return map;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = super.toJsonObject();
        try {
            // Fields are added in sequence. A JSONException stops the remaining puts, logs the
            // trace and still returns the partly filled object.
            jsonObject.put("apcId", apcId);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("deviceType", deviceType);
            jsonObject.put("orderAmount", orderAmount);
            jsonObject.put("saleType", saleType);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        return jsonObject;
    }
}
