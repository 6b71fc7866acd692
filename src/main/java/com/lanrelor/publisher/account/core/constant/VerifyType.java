/*
 * Names the purpose of an SMS verification by a numeric type and pairs each type with an SMS
 * message type, 2 or 6 here. A static map keyed by type backs both lookups.
 */
package com.lanrelor.publisher.account.core.constant;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public enum VerifyType {
    //登录
    LOGIN(1, 2),
    //重置密码
    RESET_PASSWORD(2, 2),
    //绑定cp用户
    BIND_CP_USER(7, 2),
    //绑定手机
    BIND_MOBILE(3, 6),
    //解除手机绑定
    REMOVE_BIND_MOBILE(4, 6),
    //修改密码
    UPDATE_PWD(5, 6),
    //随机安全设置手机号
    RANDOM_SET_MOBILE(6, 6),
    //注销账号手机校验
    DEL_ACCOUNT_MOBILE_CHECK(9, 6),
    //修改绑定手机：未绑定手机
    UPDATE_MOBILE_UNBOUND(10, 6),

    //修改绑定手机：已绑定手机
    UPDATE_MOBILE_BIND(11, 6);

    private int type;

    //短信验证码消息类型
    private int msgType;

    VerifyType(int type, int msgType) {
        this.type = type;
        this.msgType = msgType;
    }

    public int getType() {
        return type;
    }

    public int getMsgType() {
        return msgType;
    }

    private static Map<Integer, VerifyType> verifyTypeMap = new HashMap<>();

    static {
        for (VerifyType verifyType : VerifyType.values()) {
            verifyTypeMap.put(verifyType.getType(), verifyType);
        }
    }

    /**
     * Returns the map's live key set, so removing an entry from it would also remove that type
     * from typeOf lookups.
     */
    public static Set<Integer> getVerifyTypes() {
        return verifyTypeMap.keySet();
    }

    /**
     * Returns null for a type with no constant, such as 8.
     */
    public static VerifyType typeOf(int type) {
        return verifyTypeMap.get(type);
    }

}
