/*
 * Sends verification codes through LogicHelper and tracks when each code was last sent, so callers
 * can show a resend countdown. sendMessage maps verifyType to a message type and issues either the
 * normal or the login request. On success, the request callback stores the account, the current
 * time and verifyType in a static map, then notifies the listener. getCountdown reads that record
 * to compute the seconds left, and resetCountdown removes it so a new send is allowed at once.
 * Records are written only on success, so a failed send starts no countdown. The map lives in
 * static memory, so countdowns last for the life of the process but not across restarts.
 */
package com.lanrelor.publisher.account.core.helper;

import com.lanrelor.publisher.account.core.constant.Constants;
import com.lanrelor.publisher.account.core.constant.VerifyType;
import com.lanrelor.publisher.account.core.listener.SendMessageListener;
import com.lanrelor.publisher.account.logic.AccountMsgType;
import com.lanrelor.publisher.account.logic.LogicHelper;
import com.lanrelor.publisher.account.logic.func.SendLoginVCodeMsg;
import com.lanrelor.publisher.account.logic.func.SendNormalVCodeMsg;
import com.lanrelor.publisher.core.bean.AppPckConfig;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.logic.RequestMsg;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SendMessageHelper {
    /**
     * Keyed by getMsgInfoKey. It holds one record per account and verifyType pair, replaced on
     * each successful send.
     */
    private static Map<String, MessageInfo> currentMsgInfoMap = new HashMap<>();

    public static int getCountdown(String sendAccount, int verifyType) {
        String msgInfoKey = getMsgInfoKey(sendAccount, verifyType);
        MessageInfo lastSendMsgInfo = currentMsgInfoMap.get(msgInfoKey);
        // With no record, the method returns 0, meaning a code may be sent now.
        if (lastSendMsgInfo == null) {
            return 0;
        }

        // Records from initMsgInfo always carry a date, but the setters could clear fields; any
        // incomplete record counts as no countdown.
        if (CommonUtil.isBlank(lastSendMsgInfo.getLastSendAccount())
                || lastSendMsgInfo.getLastSendDate() == null
                || lastSendMsgInfo.getLastVerifyType() == 0) {
            return 0;
        }

        // The stored account and type are compared again after the key lookup; a mismatch also
        // yields 0.
        if (!lastSendMsgInfo.getLastSendAccount().equals(sendAccount)) {
            return 0;
        }

        if (lastSendMsgInfo.getLastVerifyType() != verifyType) {
            return 0;
        }

        // 60 second resend countdown, in whole elapsed seconds
        int diff = Constants.SEND_MESSAGE_WAIT - (int) ((new Date().getTime() - lastSendMsgInfo.getLastSendDate().getTime()) / 1000L);
        // Elapsed milliseconds are truncated to whole seconds. For example, with a wait of 60 and
        // 12.7 s elapsed, the result is 60 - 12 = 48. Once more time has passed than the wait,
        // diff turns negative and is clamped to 0.
        if (diff < 0) {
            return 0;
        }

        return diff;
    }

    /**
     * Runs the same checks as getCountdown and removes the record only when all of them pass, so a
     * later getCountdown returns 0.
     */
    public static void resetCountdown(String sendAccount, int verifyType) {
        String msgInfoKey = getMsgInfoKey(sendAccount, verifyType);
        MessageInfo lastSendMsgInfo = currentMsgInfoMap.get(msgInfoKey);
        if (lastSendMsgInfo == null) {
            return;
        }

        if (CommonUtil.isBlank(lastSendMsgInfo.getLastSendAccount())
                || lastSendMsgInfo.getLastSendDate() == null
                || lastSendMsgInfo.getLastVerifyType() == 0) {
            return;
        }

        if (!lastSendMsgInfo.getLastSendAccount().equals(sendAccount)) {
            return;
        }

        if (lastSendMsgInfo.getLastVerifyType() != verifyType) {
            return;
        }

        currentMsgInfoMap.remove(msgInfoKey);
    }

    /**
     * If the mapped type matches neither branch, no request is sent and the listener gets no
     * callback.
     */
    public static void sendMessage(final int verifyType, final String sendMobile, final String userName, final SendMessageListener listener) {
        int msgType = VerifyType.typeOf(verifyType).getMsgType();
        // 2: normal verification code, 6: login verification code
        if (AccountMsgType.SEND_NORMAL_V_CODE == msgType) {
            sendNormalVCode(verifyType, sendMobile, userName, listener);
        } else if (AccountMsgType.SEND_LOGIN_V_CODE == msgType) {
            sendLoginVCode(verifyType, sendMobile, listener);
        }
    }

    private static void sendNormalVCode(final int verifyType, final String sendMobile, final String userName, final SendMessageListener sendMessageListener) {
        RequestMsg requestMsg = new RequestMsg();
        // The apcId comes from the loaded package config, or is 0 when none is loaded.
        SendNormalVCodeMsg sendNormalVCodeMsg = new SendNormalVCodeMsg(verifyType, sendMobile, userName, getApcId());
        requestMsg.setFuncMsg(sendNormalVCodeMsg);
        LogicHelper.handle(requestMsg, new RequestListener() {
            @Override
            public void onSuccess(IResponse response) {
                // The countdown is keyed by the mobile number when one is given, otherwise by the
                // username. getCountdown must be called with the same identifier.
                if (!CommonUtil.isBlank(sendMobile)) {
                    initMsgInfo(sendMobile, verifyType);
                } else {
                    initMsgInfo(userName, verifyType);
                }
                // The record is stored before the listener runs, so a getCountdown call inside
                // onSuccess already sees the new countdown.
                sendMessageListener.onSuccess();
            }

            @Override
            public void onFail(int ret, String errMessage) {
                // Only the message is forwarded; the ret code is dropped and no record is written.
                sendMessageListener.onFail(errMessage);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private static void sendLoginVCode(final int verifyType, final String sendMobile, final SendMessageListener sendMessageListener) {
        RequestMsg requestMsg = new RequestMsg();
        SendLoginVCodeMsg sendLoginVCodeMsg = new SendLoginVCodeMsg(verifyType, sendMobile, getApcId());
        requestMsg.setFuncMsg(sendLoginVCodeMsg);
        LogicHelper.handle(requestMsg, new RequestListener() {
            @Override
            public void onSuccess(IResponse response) {
                // Login codes are always keyed by the mobile number.
                initMsgInfo(sendMobile, verifyType);
                sendMessageListener.onSuccess();
            }

            @Override
            public void onFail(int ret, String errMessage) {
                sendMessageListener.onFail(errMessage);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Replaces any earlier record for the same key, which restarts the countdown from now.
     */
    private static void initMsgInfo(String sendAccount, int verifyType) {
        MessageInfo msgInfo = new MessageInfo(sendAccount, new Date(), verifyType);
        String msgInfoKey = getMsgInfoKey(sendAccount, verifyType);
        currentMsgInfoMap.put(msgInfoKey, msgInfo);
    }

    /**
     * Attaches extra JSON to an existing record only. It never creates one, and it logs and
     * returns when extraInfo is null or no record exists.
     */
    @Deprecated
    private static void initMsgExtraInfo(String sendAccount, int verifyType, JSONObject extraInfo) {
        if (extraInfo == null) {
            String errMsg = String.format("initMsgExtraInfo fail, extraInfo can not be null, mobile : %s, verifyType : %d", sendAccount, verifyType);
            PublishLog.error(errMsg);
            return;
        }

        String msgInfoKey = getMsgInfoKey(sendAccount, verifyType);
        MessageInfo msgInfo = currentMsgInfoMap.get(msgInfoKey);
        if (msgInfo == null) {
            String errMsg = String.format("initMsgExtraInfo fail, msgInfo is not exists, mobile : %s, verifyType : %d, extraInfo : %s", sendAccount, verifyType, extraInfo.toString());
            PublishLog.error(errMsg);
            return;
        }

        msgInfo.setExtraInfo(extraInfo);
    }

    /**
     * Returns null when there is no record or nothing was attached. Removing a record in
     * resetCountdown also discards its extra info.
     */
    @Deprecated
    public static JSONObject getMsgExtraInfo(String sendAccount, int verifyType) {
        String msgInfoKey = getMsgInfoKey(sendAccount, verifyType);
        MessageInfo msgInfo = currentMsgInfoMap.get(msgInfoKey);

        if (msgInfo == null) {
            return null;
        }

        return msgInfo.getExtraInfo();
    }

    /**
     * Plain concatenation, for example "alice" and 3 give "alice3". String.format turns a null
     * account into "null3".
     */
    private static String getMsgInfoKey(String sendAccount, int verifyType) {
        return String.format("%s%d", sendAccount, verifyType);
    }

    private static int getApcId() {
        AppPckConfig appPckConfig = AppInfoHelper.getAppPckConfig();
        // Falls back to 0 when no package config has been loaded.
        return appPckConfig == null ? 0 : appPckConfig.getApcId();
    }

    /**
     * Snapshot of the last successful send for one key. extraInfo stays null unless set.
     */
    private static class MessageInfo {
        private String lastSendAccount;
        private Date lastSendDate;
        private int lastVerifyType;
        private JSONObject extraInfo;

        public MessageInfo(String lastSendAccount, Date lastSendDate, int lastVerifyType) {
            this.lastSendAccount = lastSendAccount;
            this.lastSendDate = lastSendDate;
            this.lastVerifyType = lastVerifyType;
        }

        public String getLastSendAccount() {
            return lastSendAccount;
        }

        public void setLastSendAccount(String lastSendAccount) {
            this.lastSendAccount = lastSendAccount;
        }

        public Date getLastSendDate() {
            return lastSendDate;
        }

        public void setLastSendDate(Date lastSendDate) {
            this.lastSendDate = lastSendDate;
        }

        public int getLastVerifyType() {
            return lastVerifyType;
        }

        public void setLastVerifyType(int lastVerifyType) {
            this.lastVerifyType = lastVerifyType;
        }

        public JSONObject getExtraInfo() {
            return extraInfo;
        }

        public void setExtraInfo(JSONObject extraInfo) {
            this.extraInfo = extraInfo;
        }
    }
}
