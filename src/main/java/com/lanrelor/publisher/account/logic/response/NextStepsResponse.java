/*
 * Carries the follow-up actions the account still needs, the daily play-time allowance and the
 * allowInfullAmount value. jsonToObject takes all three from the nested "data" object after
 * IResponse reads the common fields. toJsonObject writes them back as top-level keys beside the
 * parent's.
 */
package com.lanrelor.publisher.account.logic.response;

import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.utils.PublishLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc ： 下一补充行为响应消息
 */
public class NextStepsResponse extends IResponse {

    // 下一补充行为的结构
    private JSONArray nextStepList;

    // 每日游戏总时长（分钟）
    private int allowOnlineMinute;

    // 免充限额
    private int allowInfullAmount;

    public NextStepsResponse() {
    }

    public NextStepsResponse(JSONArray nextStepList, int allowOnlineMinute, int allowInfullAmount) {
        this.nextStepList = nextStepList;
        this.allowOnlineMinute = allowOnlineMinute;
        this.allowInfullAmount = allowInfullAmount;
    }

    /**
     * Returns the stored array itself, so a caller's edits change this response's list.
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

    public int getAllowInfullAmount() {
        return allowInfullAmount;
    }

    public void setAllowInfullAmount(int allowInfullAmount) {
        this.allowInfullAmount = allowInfullAmount;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = super.toJsonObject();
        try {
            // A null nextStepList removes the key instead of writing null; the two ints are always
            // written.
            jsonObject.put("nextStepList", nextStepList);
            jsonObject.put("allowOnlineMinute", allowOnlineMinute);
            jsonObject.put("allowInfullAmount", allowInfullAmount);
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
            // Without an isNull guard, a missing or null "data" throws. The exception is logged
            // and all three fields keep their prior values.
            JSONObject data = jsonObject.getJSONObject("data");
            // nextStepList is null when the key is absent or is not an array, and the two ints
            // read as 0 when absent. For example, a data object holding only nextStepList gives
            // allowOnlineMinute 0 and allowInfullAmount 0.
            nextStepList = data.optJSONArray("nextStepList");
            allowOnlineMinute = data.optInt("allowOnlineMinute");
            allowInfullAmount = data.optInt("allowInfullAmount");
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
    }
}
