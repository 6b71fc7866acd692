/*
 * Serializable holder for three string identifiers (app id, open id and channel open id), filled
 * together by the three-argument constructor or one at a time through setters, with no null or
 * emptiness checks.
 */
package com.lanrelor.publisher.account.core.bean;

import java.io.Serializable;

/**
 * 转移用户信息类
 */
public class TransferUserInfo implements Serializable {
    private String transferAppId;  //待转移的AppId
    private String transferOpenId;  //待转移的OpenId
    private String transferChannelOpenId;  //待转移的渠道OpenId

    /**
     * All three fields stay null until a setter runs.
     */
    public TransferUserInfo() {
    }

    public TransferUserInfo(String transferAppId, String transferOpenId, String transferChannelOpenId) {
        this.transferAppId = transferAppId;
        this.transferOpenId = transferOpenId;
        this.transferChannelOpenId = transferChannelOpenId;
    }

    public String getTransferAppId() {
        return transferAppId;
    }

    public void setTransferAppId(String transferAppId) {
        this.transferAppId = transferAppId;
    }

    public String getTransferOpenId() {
        return transferOpenId;
    }

    public void setTransferOpenId(String transferOpenId) {
        this.transferOpenId = transferOpenId;
    }

    public String getTransferChannelOpenId() {
        return transferChannelOpenId;
    }

    public void setTransferChannelOpenId(String transferChannelOpenId) {
        this.transferChannelOpenId = transferChannelOpenId;
    }
}
