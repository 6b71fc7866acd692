/*
 * Result of the deleteUser call.
 */
package com.lanrelor.reunion.j;

import com.lanrelor.reunion.g.ApiResponse;

import org.json.JSONObject;

/**
 * 注销账号应答：被注销的用户 id
 */
public class DeleteUserResponse extends ApiResponse {

    private String userId;

    @Override
    protected void parse(JSONObject data) {
        // optString never gives null, so after parse the getter returns a non-null id even when
        // the reply lacks userId.
        userId = data.optString("userId");
    }

    public String getUserId() {
        return userId;
    }
}
