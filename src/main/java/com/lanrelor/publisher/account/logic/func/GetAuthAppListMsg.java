/*
 * Request for the apps this account has signed in to. The FuncMsgType annotation supplies its
 * message type, and it adds no parameters of its own, so its sign map is empty.
 */
package com.lanrelor.publisher.account.logic.func;

import com.lanrelor.publisher.account.logic.AccountMsgType;
import com.lanrelor.publisher.core.annotation.FuncMsgType;
import com.lanrelor.publisher.logic.core.FuncMsg;

import java.util.Map;
import java.util.TreeMap;

/** 获取账号登录过的应用 */
@FuncMsgType(msgType = AccountMsgType.GET_AUTH_APP_LIST)
public class GetAuthAppListMsg extends FuncMsg {

    @Override
    public Map<String, Object> getSignParams() {
        // 无业务参数，用户由请求的 openId/openToken 确定
        return new TreeMap<>();
    }
}
