/*
 * Keeps two static values for the account-deletion flow: the dialog it was entered from and an
 * operate date string. It also sends the deletion request. delAccount packs the app's apcId, the
 * verification code, the real name and the ID card number into a DelAccountMsg. It hands that
 * message to LogicHelper, which reports the outcome through the caller's listener.
 */
package com.lanrelor.publisher.account.core.helper;

import com.lanrelor.publisher.account.logic.LogicHelper;
import com.lanrelor.publisher.account.logic.func.DelAccountMsg;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.RequestMsg;

/**
 * 账户注销流程辅助器
 *
 */
public class DelAccountHelper {

    private static int fromDialog;

    private static String operateDate;

    public static int getFromDialog() {
        return fromDialog;
    }

    public static void setFromDialog(int fromDialog) {
        DelAccountHelper.fromDialog = fromDialog;
    }

    public static String getOperateDate() {
        return operateDate;
    }

    public static void setOperateDate(String operateDate) {
        DelAccountHelper.operateDate = operateDate;
    }

    /**
     * 注销账号
     */
    public static void delAccount(String verifyCode, String realName, String idCard, RequestListener requestListener) {
        RequestMsg requestMsg = new RequestMsg();
        DelAccountMsg delAccountMsg = new DelAccountMsg(AppInfoHelper.getApcId(), verifyCode, realName, idCard);
        requestMsg.setFuncMsg(delAccountMsg);

        // 发起请求
        LogicHelper.handle(requestMsg, requestListener);
    }

}
