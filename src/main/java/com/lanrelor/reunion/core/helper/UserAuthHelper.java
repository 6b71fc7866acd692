/*
 * Login state is read on every call from the publisher's current user; checkLogin is true whenever
 * that user is non-null, with no token or expiry check here.
 */
package com.lanrelor.reunion.core.helper;

import com.lanrelor.publisher.core.bean.UserAuthInfo;

/**
 * 聚合层的登录态：当前渠道账号（发行侧保存的当前用户）
 */
public class UserAuthHelper {

    public static boolean checkLogin() {
        return getUserAuthInfo() != null;
    }

    public static UserAuthInfo getUserAuthInfo() {
        return com.lanrelor.publisher.account.core.helper.UserAuthHelper.getCurrent();
    }
}
