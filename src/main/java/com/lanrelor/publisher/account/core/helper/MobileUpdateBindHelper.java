/*
 * Sends the requests of a mobile-number change flow through LogicHelper.handle, one message per
 * step. It keeps the operate date and new mobile in static fields that are shared across steps and
 * across all callers in the process. checkOld also encrypts identity fields before sending. The
 * stored values stay until setOperateInfo is called again.
 */
package com.lanrelor.publisher.account.core.helper;

import com.lanrelor.publisher.account.logic.LogicHelper;
import com.lanrelor.publisher.account.logic.func.GetAuthAppListMsg;
import com.lanrelor.publisher.account.logic.func.MobileUpdateCancelMsg;
import com.lanrelor.publisher.account.logic.func.MobileUpdateCheckOldMsg;
import com.lanrelor.publisher.account.logic.func.MobileUpdateSelectMsg;
import com.lanrelor.publisher.account.logic.func.MobileUpdateSubmitMsg;
import com.lanrelor.publisher.core.config.SDKConfig;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.RequestMsg;
import com.lanrelor.publisher.utils.AesUtil;
import com.lanrelor.publisher.utils.CommonUtil;

public class MobileUpdateBindHelper {

    /**
     * Both fields are null until setOperateInfo is first called, and each call overwrites both
     * together.
     */
    private static String operateDate;

    private static String newMobile;

    public static void setOperateInfo(String operateDate, String newMobile){
        MobileUpdateBindHelper.operateDate = operateDate;
        MobileUpdateBindHelper.newMobile = newMobile;
    }

    public static String getOperateDate(){
        return operateDate;
    }

    public static String getNewMobile() {
        return newMobile;
    }

    public static void getAuthAppList(RequestListener requestListener){
        RequestMsg requestMsg = new RequestMsg();
        GetAuthAppListMsg getAuthAppListMsg = new GetAuthAppListMsg();
        requestMsg.setFuncMsg(getAuthAppListMsg);
        LogicHelper.handle(requestMsg, requestListener);
    }

    /**
     * realName and idCard are AES-encrypted with SDKConfig's key only when both are non-blank. If
     * either one is blank, both are sent exactly as passed; for example, a code-only check with
     * empty strings sends them unencrypted.
     */
    public static void checkOld(String verifyCode, String realName, String idCard, RequestListener requestListener){
        if(CommonUtil.isNoneBlank(realName, idCard)){
            realName = AesUtil.encrypt(SDKConfig.getAesKey(), realName);
            idCard = AesUtil.encrypt(SDKConfig.getAesKey(), idCard);
        }
        RequestMsg requestMsg = new RequestMsg();
        MobileUpdateCheckOldMsg checkSecurityMsg = new MobileUpdateCheckOldMsg(AppInfoHelper.getApcId(), verifyCode, realName, idCard);
        requestMsg.setFuncMsg(checkSecurityMsg);
        LogicHelper.handle(requestMsg, requestListener);
    }

    /**
     * Sends the new mobile, its verification code and the apc id.
     */
    public static void submit(String mobile, String verifyCode, RequestListener requestListener){
        RequestMsg requestMsg = new RequestMsg();
        MobileUpdateSubmitMsg submitMsg = new MobileUpdateSubmitMsg(AppInfoHelper.getApcId(), mobile, verifyCode);
        requestMsg.setFuncMsg(submitMsg);
        LogicHelper.handle(requestMsg, requestListener);
    }

    /**
     * select and cancel send messages built with no arguments, unlike checkOld and submit, which
     * carry the apc id.
     */
    public static void select(RequestListener requestListener){
        RequestMsg requestMsg = new RequestMsg();
        MobileUpdateSelectMsg selectMsg = new MobileUpdateSelectMsg();
        requestMsg.setFuncMsg(selectMsg);
        LogicHelper.handle(requestMsg, requestListener);
    }

    public static void cancel(RequestListener requestListener){
        RequestMsg requestMsg = new RequestMsg();
        MobileUpdateCancelMsg cancelMsg = new MobileUpdateCancelMsg();
        requestMsg.setFuncMsg(cancelMsg);
        LogicHelper.handle(requestMsg, requestListener);
    }

}
