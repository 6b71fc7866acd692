/*
 * Caches server-supplied step sequences per openId for two flows, login and top-up, and answers
 * which dialog comes next. checkLoginNextStep and checkInfullNextStep request the steps and parse
 * the returned JSON array into DialogInfo entries. They store those entries together with the
 * allowed online minutes or the allowed amount. The getters read only these caches, so they return
 * empty or -1 results until a check has succeeded for that openId. getCurrentStep turns a dialog
 * type into a step number, and the next step is the entry after the one whose type equals that
 * number.
 */
package com.lanrelor.publisher.account.core.helper;

import com.lanrelor.publisher.account.core.bean.DialogInfo;
import com.lanrelor.publisher.account.core.listener.CommonListener;
import com.lanrelor.publisher.account.logic.LogicHelper;
import com.lanrelor.publisher.account.logic.func.GetNextStepsMsg;
import com.lanrelor.publisher.account.logic.response.NextStepsResponse;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.logic.RequestMsg;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户实名认证相关逻辑辅助器
 *
 */
public class DialogHelper {

    /**
     * Login step list keyed by openId; a later save for the same openId replaces the earlier list.
     */
    private static Map<String, List<DialogInfo>> loginNextStepsMap = new HashMap<>();

    /**
     * Allowed online minutes keyed by openId, written together with loginNextStepsMap so both come
     * from the same response.
     */
    private static Map<String, Integer> allowOnlineTimeMap = new HashMap<>();

    /**
     * GaiaAccount 登录时的 nextStep 信息缓存
     */
    private static void saveLoginNextStepsMap(String openId, JSONArray nextStepList, int allowOnlineMinute) {
        // Entries with a zero or missing type or rate are dropped during parsing, so the cached
        // list can be shorter than the JSON array, or empty.
        List<DialogInfo> nextSteps = parseNextStepList(nextStepList);
        loginNextStepsMap.put(openId, nextSteps);
        allowOnlineTimeMap.put(openId, allowOnlineMinute);
    }

    /**
     * 检查流程信息, 发起请求来刷新
     */
    public static void checkLoginNextStep(String openId, RequestListener requestListener) {
        RequestMsg requestMsg = new RequestMsg();
        GetNextStepsMsg funcMsg = new GetNextStepsMsg(AppInfoHelper.getApcId(), 2);
        requestMsg.setFuncMsg(funcMsg);
        // 发起请求获取流程
        LogicHelper.handle(requestMsg, new RequestListener() {
            @Override
            public void onSuccess(IResponse response) {
                // The cast relies on LogicHelper answering a GetNextStepsMsg with a
                // NextStepsResponse. The cache is updated before the caller's onSuccess runs, so
                // the caller can call getLoginNextStep right away.
                NextStepsResponse nextStepsResponse = (NextStepsResponse) response;
                // 备份流程信息
                DialogHelper.saveLoginNextStepsMap(openId, nextStepsResponse.getNextStepList(),
                        nextStepsResponse.getAllowOnlineMinute());
                requestListener.onSuccess(response);
            }

            @Override
            public void onFail(int ret, String message) {
                // On failure the error is only logged and passed on; any list cached earlier for
                // this openId stays in place.
                String errMsg = String.format("[ret : %d, msg : %s]", ret, message);
                PublishLog.error(errMsg);
                requestListener.onFail(ret, message);
            }

            @Override
            public void onFinish() {
                // ignore
            }
        });
    }

    /**
     * 获取可登录的总时长
     */
    public static int getLoginAllowOnlineTime(String openId) {
        Integer allowOnlineTime = allowOnlineTimeMap.get(openId);
        // -1 means no login steps have been fetched for this openId, which keeps it apart from a
        // cached value of 0.
        if (allowOnlineTime == null) {
            return -1;
        }

        return allowOnlineTime.intValue();
    }

    /**
     * 获取登录的后续流程
     *
     */
    public static DialogInfo getLoginNextStep(String openId, int currentDialogType) {
        List<DialogInfo> nextSteps = loginNextStepsMap.get(openId);
        if (nextSteps == null || nextSteps.size() == 0) {
            // An empty DialogInfo from the default constructor marks the end of the flow. It is
            // also what callers get when nothing is cached.
            return new DialogInfo();
        }

        // Example: with cached types [1, 3] and a current dialog type of 8, getCurrentStep gives 1
        // and entry 0 matches, so entry 1 (type 3) is returned. With a current type of 5 the step
        // is 3, which matches the last entry, so an empty DialogInfo is returned.
        int currentStep = getCurrentStep(currentDialogType);
        // Any dialog type that getCurrentStep does not know yields 0, which is treated as the flow
        // not having started, so the first cached step applies.
        if (currentStep == 0) {
            // 不用再获取下一步了, 直接返回流程第一项
            return nextSteps.get(0);
        }

        int len = nextSteps.size();
        // Only the first entry whose type equals the step number counts. If no entry matches, the
        // flow is treated as finished.
        for (int i = 0; i < len; i++) {
            DialogInfo nextStep = nextSteps.get(i);

            if (nextStep.getDialogType() == currentStep) {
                if (i < len - 1) {
                    return nextSteps.get(i + 1);
                } else {
                    // 流程已经到头了
                    return new DialogInfo();
                }
            }
        }

        // 都没处理, 那就返回 流程结束
        return new DialogInfo();
    }

    /**
     * 获取当前步骤
     *
     */
    private static int getCurrentStep(int dialogType) {
        // Maps dialog types to step numbers: 8 and 54 both give 1, 17 gives 2, 5 gives 3, and
        // anything else gives 0. getTargetDialogType is the reverse map, except that step 1 maps
        // back only to 8.
        if (8 == dialogType
                || 54 == dialogType) {
            return 1;
        }

        if (17 == dialogType) {
            return 2;
        }

        if (5 == dialogType) {
            return 3;
        }

        return 0;
    }

    /**
     * 获取目标流程
     */
    public static int getTargetDialogType(int nextStep) {
        // Turns a step number taken from a cached DialogInfo into the dialog type to open; unknown
        // steps give 0.
        if (1 == nextStep) {
            return 8;
        }
        if (2 == nextStep) {
            return 17;
        }

        if (3 == nextStep) {
            return 5;
        }

        return 0;
    }


    /**
     * Top-up counterpart of loginNextStepsMap, filled only by checkInfullNextStep.
     */
    private static Map<String, List<DialogInfo>> infullNextStepsMap = new HashMap<>();

    /**
     * Allowed top-up amount keyed by openId, saved together with infullNextStepsMap.
     */
    private static Map<String, Integer> allowInfullAmountMap = new HashMap<>();

    /**
     * 充值相关的 nextStep 信息缓存
     */
    private static void saveInfullNextStepsMap(String openId, JSONArray nextStepList, int allowInfullAmount) {
        List<DialogInfo> nextSteps = parseNextStepList(nextStepList);
        infullNextStepsMap.put(openId, nextSteps);
        allowInfullAmountMap.put(openId, allowInfullAmount);
    }

    /**
     * 获取可充值金额
     */
    public static int getAllowInfullAmount(String openId) {
        // -1 means no top-up data has been cached for this openId.
        Integer allowInfullAmount = allowInfullAmountMap.get(openId);
        if (allowInfullAmount == null) {
            return -1;
        }

        return allowInfullAmount.intValue();
    }

    /**
     * 检查流程信息, 发起请求来刷新
     */
    public static void checkInfullNextStep(String openId, CommonListener commonListener) {
        RequestMsg requestMsg = new RequestMsg();
        GetNextStepsMsg funcMsg = new GetNextStepsMsg(AppInfoHelper.getApcId(), 3);
        requestMsg.setFuncMsg(funcMsg);
        // 发起请求获取流程
        LogicHelper.handle(requestMsg, new RequestListener() {
            @Override
            public void onSuccess(IResponse response) {
                NextStepsResponse nextStepsResponse = (NextStepsResponse) response;
                // 备份流程信息
                DialogHelper.saveInfullNextStepsMap(openId, nextStepsResponse.getNextStepList(),
                        nextStepsResponse.getAllowInfullAmount());
                // Success and failure both end with commonListener.onFinish, so the caller only
                // learns that the check ended. It must read the cache to see whether new data
                // arrived, and on failure the previous cache stays.
                commonListener.onFinish();
            }

            @Override
            public void onFail(int ret, String message) {
                // 失败也结束流程
                commonListener.onFinish();
            }

            @Override
            public void onFinish() {
                // ignore
            }
        });
    }

    /**
     * 获取充值的后续流程
     *
     */
    public static DialogInfo getInfullNextStep(String openId, int currentDialogType) {
        // Same lookup and end-of-flow rules as getLoginNextStep, but over the top-up cache.
        List<DialogInfo> nextSteps = infullNextStepsMap.get(openId);
        if (nextSteps == null || nextSteps.size() == 0) {
            return new DialogInfo();
        }

        int currentStep = getCurrentStep(currentDialogType);
        if (currentStep == 0) {
            // 不用再获取下一步了, 直接返回流程第一项
            return nextSteps.get(0);
        }

        int len = nextSteps.size();
        for (int i = 0; i < len; i++) {
            DialogInfo nextStep = nextSteps.get(i);

            // 找到下一步流程
            if (nextStep.getDialogType() == currentStep) {
                if (i < len - 1) {
                    return nextSteps.get(i + 1);
                } else {
                    // 流程已经到头了
                    return new DialogInfo();
                }
            }
        }
        return new DialogInfo();
    }


    /**
     * 解析流程 JSONArray
     */
    private static List<DialogInfo> parseNextStepList(JSONArray nextStepList) {
        List<DialogInfo> dialogInfoList = new ArrayList<>();
        // Null or empty input gives an empty list rather than null, so the callers' size checks
        // still work.
        if (nextStepList == null || nextStepList.length() == 0) {
            return dialogInfoList;
        }

        for (int index = 0; index < nextStepList.length(); index++) {
            // optJSONObject and optInt return null or 0 for missing or mistyped values instead of
            // throwing, so malformed items are skipped by the checks below.
            JSONObject nextStep = nextStepList.optJSONObject(index);
            if (nextStep != null) {
                int dialogType = nextStep.optInt("dialogType");
                int dialogRate = nextStep.optInt("dialogRate");
                if (dialogType == 0 || dialogRate == 0) {
                    continue;
                }
                DialogInfo dialogInfo = new DialogInfo(dialogType, dialogRate);
                dialogInfoList.add(dialogInfo);
            }
        }

        return dialogInfoList;
    }
}
