/*
 * Holds one converted player's identity as an immutable value: the source mini-game app id, the
 * open id and union id, and the game's numeric user id. TransCallbackParams copies these four
 * fields into the transUserInfo object of a queryTransCallback request.
 */
package com.lanrelor.reunion.core.bean;

/**
 * 转端游戏用户：来源小游戏 appId、抖音 openId / unionId 与游戏用户 id
 */
public class GameTransUserInfo {

    private final String transSourceAppId;
    private final String dyOpenId;
    private final String dyUnionId;
    private final int cpUserId;

    public GameTransUserInfo(String transSourceAppId, String dyOpenId, String dyUnionId, int cpUserId) {
        this.transSourceAppId = transSourceAppId;
        this.dyOpenId = dyOpenId;
        this.dyUnionId = dyUnionId;
        this.cpUserId = cpUserId;
    }

    public String getTransSourceAppId() {
        return transSourceAppId;
    }

    public String getDyOpenId() {
        return dyOpenId;
    }

    public String getDyUnionId() {
        return dyUnionId;
    }

    public int getCpUserId() {
        return cpUserId;
    }

    @Override
    public String toString() {
        // Used for log lines; a null id prints as the text null rather than failing.
        return String.format("{transSourceAppId=%s, dyOpenId=%s, dyUnionId=%s, cpUserId=%d}",
                transSourceAppId, dyOpenId, dyUnionId, cpUserId);
    }
}
