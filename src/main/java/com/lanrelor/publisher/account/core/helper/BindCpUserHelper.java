/*
 * Keeps one pending CP user record in a process-wide static slot. initCpUserInfo stores it,
 * getCpUserInfo reads it in place, and getAndResetCpUserInfo hands out a copy and empties the
 * slot, so each record can be taken only once. A later initCpUserInfo overwrites any record that
 * has not been taken yet.
 */
package com.lanrelor.publisher.account.core.helper;

import com.lanrelor.publisher.core.listener.PublishBindCpUserListener;

/**
 * 修改CP用户信息
 *
 */
public class BindCpUserHelper {

    /**
     * Null until initCpUserInfo runs, and null again after getAndResetCpUserInfo; both getters
     * return null in that state.
     */
    private static CpUserInfo currentCpUserInfo;


    public static void initCpUserInfo(int cpUserId, String cpUserToken, String cpExpandData,
                                      PublishBindCpUserListener bindCpUserListener) {
        currentCpUserInfo = new CpUserInfo(cpUserId, cpUserToken, cpExpandData, bindCpUserListener);
    }

    public static CpUserInfo getCpUserInfo() {
        return currentCpUserInfo;
    }

    private static void resetCpUserInfo() {
        currentCpUserInfo = null;
    }

    /**
     * 返回CP用户信息, 并重置
     */
    public static CpUserInfo getAndResetCpUserInfo() {
        if (currentCpUserInfo == null) {
            return null;
        }
        // The returned object is a new instance with the same field values and the same listener
        // reference. The slot is cleared right after, so a second call returns null.
        CpUserInfo tempCpUserInfo = new CpUserInfo(currentCpUserInfo.getCurrCpUserId(), currentCpUserInfo.getCurrCpUserToken(),
                currentCpUserInfo.getCurrCpExpandData(), currentCpUserInfo.getCurrBindCpUserListener());
        resetCpUserInfo();
        return tempCpUserInfo;
    }

    /**
     * Mutable holder for the id, token, expand data and bind listener. getCpUserInfo returns the
     * stored instance itself, so calling setters on that instance changes the pending record.
     */
    public static class CpUserInfo {

        private int currCpUserId;

        private String currCpUserToken;

        private String currCpExpandData;

        private PublishBindCpUserListener currBindCpUserListener;

        public CpUserInfo(int currCpUserId, String currCpUserToken, String currCpExpandData,
                          PublishBindCpUserListener currBindCpUserListener) {
            this.currCpUserId = currCpUserId;
            this.currCpUserToken = currCpUserToken;
            this.currCpExpandData = currCpExpandData;
            this.currBindCpUserListener = currBindCpUserListener;
        }

        public int getCurrCpUserId() {
            return currCpUserId;
        }

        public void setCurrCpUserId(int currCpUserId) {
            this.currCpUserId = currCpUserId;
        }

        public String getCurrCpUserToken() {
            return currCpUserToken;
        }

        public void setCurrCpUserToken(String currCpUserToken) {
            this.currCpUserToken = currCpUserToken;
        }

        public String getCurrCpExpandData() {
            return currCpExpandData;
        }

        public void setCurrCpExpandData(String currCpExpandData) {
            this.currCpExpandData = currCpExpandData;
        }

        public PublishBindCpUserListener getCurrBindCpUserListener() {
            return currBindCpUserListener;
        }

        public void setCurrBindCpUserListener(PublishBindCpUserListener currBindCpUserListener) {
            this.currBindCpUserListener = currBindCpUserListener;
        }
    }

}
