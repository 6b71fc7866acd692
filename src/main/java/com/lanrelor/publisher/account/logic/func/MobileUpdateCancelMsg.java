/*
 * Request to cancel a pending mobile number change. FuncMsgType gives its message type, and it
 * contributes no own parameters, so getSignParams returns an empty sorted map.
 */
package com.lanrelor.publisher.account.logic.func;

import com.lanrelor.publisher.account.logic.AccountMsgType;
import com.lanrelor.publisher.core.annotation.FuncMsgType;
import com.lanrelor.publisher.logic.core.FuncMsg;

import java.util.Map;
import java.util.TreeMap;

/** 取消换绑手机申请 */
@FuncMsgType(msgType = AccountMsgType.MOBILE_UPDATE_CANCEL)
public class MobileUpdateCancelMsg extends FuncMsg {

    @Override
    public Map<String, Object> getSignParams() {
        // 无业务参数，用户由请求的 openId/openToken 确定
        return new TreeMap<>();
    }
}
