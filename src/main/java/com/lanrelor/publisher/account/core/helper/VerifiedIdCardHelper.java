/*
 * Handles real-name identity verification: it checks the name and ID number locally, submits
 * manual, Alipay-code or age-range requests through LogicHelper, and passes results to a
 * PublishVerifyIdListener. A verified RealNameInfo is cached in memory and in shared preferences,
 * so it can be applied to an account that logs in later, and it can expire by age. Before the
 * login dialog opens, it decides whether a verification dialog is needed and which dialog value to
 * use, depending on app config, the verification state of the account and whether Alipay is
 * available. The request type depends on whether UserAuthHelper has a current user. Successful
 * submissions update the current account through UserAuthHelper.updateIdentityFlag.
 */
package com.lanrelor.publisher.account.core.helper;

import android.app.Activity;
import android.content.Context;

import com.lanrelor.publisher.GaiaPublishManager;
import com.lanrelor.publisher.account.AccountManager;
import com.lanrelor.publisher.account.core.constant.Constants;
import com.lanrelor.publisher.account.core.constant.Event;
import com.lanrelor.publisher.account.core.constant.ResultCode;
import com.lanrelor.publisher.account.core.util.DateUtil;
import com.lanrelor.publisher.account.logic.LogicHelper;
import com.lanrelor.publisher.account.logic.func.AlipayVerifiedMsg;
import com.lanrelor.publisher.account.logic.func.CommonAlipayVerifiedMsg;
import com.lanrelor.publisher.account.logic.func.CommonVerifiedMsg;
import com.lanrelor.publisher.account.logic.func.TaptapVerifiedMsg;
import com.lanrelor.publisher.account.logic.func.VerifiedMsg;
import com.lanrelor.publisher.account.logic.response.VerifiedResponse;
import com.lanrelor.publisher.core.bean.AppPckConfig;
import com.lanrelor.publisher.core.bean.RealNameInfo;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.config.SDKConfig;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.PublishVerifyIdListener;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.core.listener.alipay.PublishAliPayAuthListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.logic.RequestMsg;
import com.lanrelor.publisher.logic.core.FuncMsg;
import com.lanrelor.publisher.thirdparty.apiadapter.IAliPayAdapter;
import com.lanrelor.publisher.utils.AesUtil;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;
import com.lanrelor.publisher.utils.SPUtil;
import com.lanrelor.publisher.utils.ToastUtil;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifiedIdCardHelper {
    private static RealNameInfo mRealNameInfo;
    /**
     * Lives only in memory and starts empty at each class load, so a user is skipped by
     * getVerifyTargetDialog only within the same process.
     */
    private static Set<String> hasVerifyCheckUserSet;


    static {
        initCacheRealNameInfo();
        hasVerifyCheckUserSet = new HashSet<>();
    }

    private static void initCacheRealNameInfo() {
        String realNameInfoStr = SPUtil.getString("keyRealNameInfo", null);
        if (CommonUtil.isBlank(realNameInfoStr)) {
            return;
        }

        try {
            JSONObject realNameObj = new JSONObject(realNameInfoStr);
            RealNameInfo realNameInfo = RealNameInfo.jsonToObject(realNameObj);
            // Cached data that fails its own parameter check is ignored and not loaded.
            if (!realNameInfo.checkParams()) {
                PublishLog.error("initCacheRealNameInfo fail, realNameInfo is invalid !");
                return;
            }

            mRealNameInfo = realNameInfo;
        } catch (Exception e) {
            PublishLog.printStackTrace(e);
        }

    }

    public static void clearCacheRealNameInfo() {
        mRealNameInfo = null;
        SPUtil.remove("keyRealNameInfo");
    }

    public static RealNameInfo checkCacheRealNameInfo() {
        if (mRealNameInfo == null || !mRealNameInfo.checkParams()) {
            PublishLog.warn("checkCacheRealNameInfo, mRealNameInfo is not exists .");
            return null;
        }

        // cached real name info expires after 720 hours
        if (SDKConfig.isStartTimeLimitCacheRealName()
                && mRealNameInfo.getCreateDate() != null
                && 720 <= DateUtil.getDiffHours(mRealNameInfo.getCreateDate(), new Date())) {
            PublishLog.error(String.format("checkCacheRealNameInfo fail, cacheRealNameInfo has out of date, createDate is : %s",
                    CommonUtil.dateToString(mRealNameInfo.getCreateDate(), "yyyy-MM-dd HH:mm:ss")));
            clearCacheRealNameInfo();
            return null;
        }
        // Returns a copy, so callers cannot change the cached instance.
        return new RealNameInfo(mRealNameInfo);
    }

    public static void refreshRealNameInfo(RealNameInfo realNameInfo) {
        // Stores a copy, so later changes to the caller's object do not change the cache or its
        // stored JSON.
        mRealNameInfo = new RealNameInfo(realNameInfo);
        SPUtil.put("keyRealNameInfo", mRealNameInfo.toJsonObject().toString());
    }

    public static void addVerifyCheckUser(String openId) {
        hasVerifyCheckUserSet.add(openId);
    }

    public static int getVerifyTargetDialog(UserAuthInfo authInfo, Context context) {
        // Returns 0, meaning no dialog, when login-time checking is off or this openId was already
        // checked in this process.
        if (!(AppInfoHelper.checkVerifyIdAtLogin()
                && !hasVerifyCheckUserSet.contains(authInfo.getOpenId()))) {
            return 0;
        }

        AppPckConfig pckConfig = AppInfoHelper.getAppPckConfig();
        if (100025 == pckConfig.getSecondaryChannelId()) {
        }

        // A nonzero identity flag counts as verified unless the real-name type is 6, which still
        // gets a dialog.
        if (authInfo.getIdentityFlag() != 0
                && 6 != authInfo.getRealNameType()) {
            //已经实名认证过
            return 0;
        }

        // Returns 54 when Alipay verification is possible and 8 otherwise.
        return getVerifyTargetDialog(context, pckConfig.getAliRealNameAuthFlag());
    }

    private static int getVerifyTargetDialog(Context context, int aliRealNameAuthFlag) {
        // Needs the flag to be exactly 1, while ifSupportAliVerifyId accepts any nonzero flag.
        // With flag 2, this returns 8, but ifSupportAliVerifyId returns true.
        if (1 == aliRealNameAuthFlag
                && AliPayHelper.checkAppInstalled(context)
                && GaiaPublishManager.getAliPayAdapter() != null) {
            return 54;
        } else {
            return 8;
        }
    }

    public static boolean ifSupportAliVerifyId(Context context) {
        int aliRealNameAuthFlag = AppInfoHelper.getAppPckConfig().getAliRealNameAuthFlag();
        if (aliRealNameAuthFlag == 0) {
            return false;
        }

        if (!AliPayHelper.checkAppInstalled(context)) {
            return false;
        }

        if (GaiaPublishManager.getAliPayAdapter() == null) {
            return false;
        }

        return true;
    }

    private static boolean checkRealName(String realName) {
        if (CommonUtil.isBlank(realName)) {
            return false;
        }
        // The length limits apply to the trimmed name, but the pattern below runs on the untrimmed
        // string, so leading or trailing spaces fail the match.
        int realNameLen = realName.trim().length();
        if (realNameLen < Constants.REAL_NAME_MIN_LEN) {
            return false;
        }

        if (realNameLen > Constants.REAL_NAME_MAX_LEN) {
            return false;
        }

        //通过Pattern.compile方式判断姓名是否合法
        Pattern pattern = Pattern.compile("^[\\u4e00-\\u9fff\\u3400-\\u4DBF\\uF900-\\uFAD9\\·•]{2,}$");
        return pattern.matcher(realName).matches();
    }

    private static boolean checkIdCardNo(String idCardNo) {
        if (CommonUtil.isBlank(idCardNo)) {
            return false;
        }

        int noLength = idCardNo.trim().length();
        // Only the trimmed length is checked, for either of the two allowed lengths. Characters
        // and check digits are not validated.
        if (!(noLength == Constants.ID_CARD_LEN_15 || noLength == Constants.ID_CARD_LEN_18)) {
            return false;
        }

        return true;
    }

    public static void realNameVerify(final String realName, final String idCard, final PublishVerifyIdListener verifyIdListener) {
        // Both fields are checked locally, so a badly formatted entry fails without a network
        // request.
        if (!checkRealName(realName)) {
            verifyIdListener.onFailed("姓名格式不正确，请重新输入！");
            return;
        }

        if (!checkIdCardNo(idCard)) {
            verifyIdListener.onFailed("身份证号格式不正确，请重新输入！");
            return;
        }

        submit(realName, idCard, new RequestListener() {
            @Override
            public void onSuccess(IResponse response) {
                //用户进行实名认证，刷新本地realNameInfo
                VerifiedResponse verifiedResponse = (VerifiedResponse) response;
                // Updates the current account, or caches the info when nobody is logged in.
                UserAuthHelper.updateIdentityFlag(verifiedResponse.parseRealNameInfo());

                ReportHelper.reportEvent("IdentityRealNameCommitSuccess");
                // Here adulthood comes from identity type (2 gives 1, anything else 0), not from
                // age as in UserAuthHelper.updateIdentityFlag.
                int adultFlag = (2 == verifiedResponse.getIdentityType()) ? 1 : 0;
                OrionEventHelper.reportEventIdentity(realName, idCard, verifiedResponse.getAge(), adultFlag, verifiedResponse.getIdentityType());
                JSONObject identityInfo = new JSONObject();
                try {
                    identityInfo.put("adultFlag", adultFlag);
                    identityInfo.put("age", verifiedResponse.getAge());
                } catch (JSONException e) {
                    PublishLog.printStackTrace(e);
                }

                verifyIdListener.onSuccess(identityInfo);
            }

            @Override
            public void onFail(int ret, String message) {
                // Appends the result code to the message, so "error" with code 5 becomes
                // "error[5]".
                String errMsg = String.format("%s[%d]", message, ret);
                PublishLog.error(String.format("realNameVerify submit onFail, errMsg : %s", errMsg));
                ReportHelper.reportCommitFail("IdentityRealNameCommitFail",
                        Event.FailReasonType.OTHER, errMsg);
                verifyIdListener.onFailed(errMsg);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Sends the name and ID as they are, unencrypted, and always as a logged-in request.
     */
    public static void submit(RealNameInfo realNameInfo, RequestListener requestListener) {
        RequestMsg requestMsg = new RequestMsg();
        FuncMsg verifiedMsg = new VerifiedMsg(realNameInfo.getRealName(), realNameInfo.getIdCard(), AppInfoHelper.getApcId());
        requestMsg.setFuncMsg(verifiedMsg);

        LogicHelper.handle(requestMsg, requestListener);
    }

    //实名认证提交
    public static void submit(String realName, String idCard, RequestListener requestListener){
        String realNameEncrypt = AesUtil.encrypt(SDKConfig.getAesKey(), realName);
        String idCardEncrypt = AesUtil.encrypt(SDKConfig.getAesKey(), idCard);
        RequestMsg requestMsg = new RequestMsg();

        FuncMsg verifiedMsg;
        // Without a current user the request uses the common variant, and the logged-in variant
        // otherwise. Both carry AES-encrypted values.
        if (UserAuthHelper.getCurrent() == null) {
            verifiedMsg = new CommonVerifiedMsg(realNameEncrypt, idCardEncrypt, AppInfoHelper.getApcId());
        } else {
            verifiedMsg = new VerifiedMsg(realNameEncrypt, idCardEncrypt, AppInfoHelper.getApcId());
        }

        requestMsg.setFuncMsg(verifiedMsg);

        LogicHelper.handle(requestMsg, requestListener);
    }

    public static void submit(String authCode, RequestListener requestListener) {
        RequestMsg requestMsg = new RequestMsg();

        FuncMsg alipayVerifiedMsg;
        // Chooses the Alipay request type in the same way, based on whether a user is logged in,
        // and adds the Alipay app id from package config.
        if (UserAuthHelper.getCurrent() == null) {
            alipayVerifiedMsg = new CommonAlipayVerifiedMsg(authCode, AppInfoHelper.getApcId(), AppInfoHelper.getAppPckConfig().getAliPayAppId());
        } else {
            alipayVerifiedMsg = new AlipayVerifiedMsg(authCode, AppInfoHelper.getApcId(), AppInfoHelper.getAppPckConfig().getAliPayAppId());
        }
        requestMsg.setFuncMsg(alipayVerifiedMsg);
        LogicHelper.handle(requestMsg, requestListener);
    }

    public static void startAliAuthRealName(final Activity mActivity, final PublishVerifyIdListener verifyIdListener) {
        // The adapter is used without a null check, so callers need ifSupportAliVerifyId or
        // getVerifyTargetDialog to have confirmed it exists.
        IAliPayAdapter aliPayAdapter = GaiaPublishManager.getAliPayAdapter();
        aliPayAdapter.openAliAuthScheme(mActivity, new PublishAliPayAuthListener() {
            @Override
            public void onSuccess(String authCode) {
                ReportHelper.reportEvent("IdentityAliPayAuthSuccess");
                commitAliVerified(mActivity, authCode, verifyIdListener);
            }

            @Override
            public void onFail(boolean ifUserCancel, String authFailMsg) {
                // Cancelling and other failures show different toasts. Both then fall back to the
                // real-name dialog with value 8, the value returned when Alipay is unavailable.
                String toastMsgName = ifUserCancel ? "gpa_verify_id_tips_ali_verify_cancel" : "gpa_verify_id_tips_verify_error";
                ToastUtil.showShortToast(mActivity, RViewHelper.getStringIdByName(toastMsgName));

                ReportHelper.reportCommitFail("IdentityAliPayAuthFail",
                        Event.FailReasonType.OTHER, authFailMsg);
                AccountManager.getInstance().startRealNameDialog(mActivity, verifyIdListener, 8);
            }
        });
    }

    private static void commitAliVerified(final Activity mActivity, String authCode,
                                          final PublishVerifyIdListener verifyIdListener) {
        submit(authCode, new RequestListener() {
            @Override
            public void onSuccess(IResponse response) {
                ReportHelper.reportEvent("IdentityAliPayCommitSuccess");
                VerifiedResponse verifiedResponse = (VerifiedResponse) response;
                UserAuthHelper.updateIdentityFlag(verifiedResponse.parseRealNameInfo());
                ToastUtil.showShortToast(mActivity, RViewHelper.getStringIdByName("gpa_verify_id_tips_success"));
                int adultFlag = (2 == verifiedResponse.getIdentityType()) ? 1 : 0;
                // The response fields come back encrypted and are decrypted with the SDK AES key.
                // The identity event is reported only when both fields are present.
                if (CommonUtil.isNoneBlank(verifiedResponse.getRealName(), verifiedResponse.getIdCard())) {
                    String realName = AesUtil.decrypt(SDKConfig.getAesKey(), verifiedResponse.getRealName());
                    String idCard = AesUtil.decrypt(SDKConfig.getAesKey(), verifiedResponse.getIdCard());
                    OrionEventHelper.reportEventIdentity(realName, idCard, verifiedResponse.getAge(), adultFlag, verifiedResponse.getIdentityType());
                }

                VerifiedIdCardHelper.handleVerifyCallBack(verifyIdListener, true
                        , verifiedResponse.getAge(), adultFlag, null);
            }

            @Override
            public void onFail(int ret, String message) {
                String errMsg = String.format("ret : %d, message : %s", ret, message);
                ReportHelper.reportCommitFail("IdentityAliPayCommitFail",
                        Event.FailReasonType.OTHER, errMsg);
                // A need-login result goes to the listener as a failure. Any other error shows a
                // toast and reopens dialog 8 without calling the listener.
                if (ret == ResultCode.ACCOUNT_NEED_LOGIN.getCode()) {
                    VerifiedIdCardHelper.handleVerifyCallBack(verifyIdListener, false,
                            0, 0, ResultCode.ACCOUNT_NEED_LOGIN.getMessage());
                } else {
                    ToastUtil.showShortToast(mActivity, String.format("%s[%d]", message, ret));
                    AccountManager.getInstance().startRealNameDialog(mActivity
                            , verifyIdListener, 8);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }



    /**
     * Sends only an age range, with no name or ID data.
     */
    public static void submit(int ageRange, RequestListener requestListener){
        RequestMsg requestMsg = new RequestMsg();
        TaptapVerifiedMsg taptapVerifiedMsg = new TaptapVerifiedMsg(ageRange);
        requestMsg.setFuncMsg(taptapVerifiedMsg);

        LogicHelper.handle(requestMsg, requestListener);
    }


    public static void handleVerifyCallBack(boolean verifySuccess, int age, int adultFlag, String errorMsg) {
        // Uses the listener stored on AccountManager, for callers that do not hold one themselves.
        PublishVerifyIdListener verifyIdListener = AccountManager.getInstance().getVerifyIdListener();
        handleVerifyCallBack(verifyIdListener, verifySuccess, age, adultFlag, errorMsg);
    }

    private static void handleVerifyCallBack(PublishVerifyIdListener verifyIdListener, boolean verifySuccess
            , int age, int adultFlag, String errorMsg) {
        // With no listener the result is logged and dropped.
        if (verifyIdListener == null) {
            PublishLog.error("handleVerifyCallBack fail, verifyIdListener is null !");
            return;
        }

        if (!verifySuccess) {
            verifyIdListener.onFailed(errorMsg);
            return;
        }

        // On success the listener gets a JSON object with the keys age and adultFlag. A JSON error
        // is only logged, and onSuccess is still called.
        JSONObject identityInfo = new JSONObject();
        try {
            identityInfo.put("age", age);
            identityInfo.put("adultFlag", adultFlag);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        verifyIdListener.onSuccess(identityInfo);
    }

}
