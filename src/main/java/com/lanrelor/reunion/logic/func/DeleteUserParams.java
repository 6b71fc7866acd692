/*
 * Request for the deleteUser call; the body carries only apcId, and the account deleted is the one
 * whose openId and openToken ApiClient adds.
 */
package com.lanrelor.reunion.logic.func;

import com.lanrelor.reunion.g.ApiParams;
import com.lanrelor.reunion.g.ApiResponse;
import com.lanrelor.reunion.j.DeleteUserResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注销当前登录账号（账号取自请求的 openId / openToken）
 */
public class DeleteUserParams implements ApiParams {

    /**
     * Stays 0 unless setApcId is called before the request is sent.
     */
    private int apcId;

    public void setApcId(int apcId) {
        this.apcId = apcId;
    }

    @Override
    public String getApi() {
        return "deleteUser";
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("apcId", apcId);
    }

    @Override
    public ApiResponse newResponse() {
        return new DeleteUserResponse();
    }
}
