/*
 * Keeps the logged-in account and a most-recent-first list of past accounts, persisted as a JSON
 * array of per-user JSON strings in shared preferences. The history is loaded once when the class
 * is first used, and the first stored entry is kept as a cached user until something is saved or
 * the user logs out. Every save moves the account to the front of the list, rewrites storage and
 * makes it the current user. Logout clears the in-memory state and reports the change through the
 * float view, event channel and TapTap helpers. It also holds a one-shot login type and a one-shot
 * random-registration openId.
 */
package com.lanrelor.publisher.account.core.helper;

import com.lanrelor.publisher.core.bean.RealNameInfo;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;
import com.lanrelor.publisher.utils.SPUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class UserAuthHelper {
    /**
     * Ordered newest first: index 0 is the most recently saved account, and save, remove and
     * getFirstUserInfo all rely on that order.
     */
    private static List<UserAuthInfo> historyAuthInfos;
    private static UserAuthInfo currentAuthInfo;
    /**
     * Set only from storage at startup, and cleared by any save or logout, so it is non-null only
     * before the first save in a process.
     */
    private static UserAuthInfo firstCacheUser;
    /**
     * 0 means unset; it is reset on logout, on removing the head entry and on
     * getAndResetLoginType.
     */
    private static int loginType;
    private static String mCacheRegRandomOpenId;


    static {
        initHistory();
    }

    private static void initHistory() {
        historyAuthInfos = new ArrayList<UserAuthInfo>();
        String historyUserJson = SPUtil.getString("historyUserAuth", null);
        // A missing or blank value leaves an empty history and a null firstCacheUser.
        if(CommonUtil.isBlank(historyUserJson)){
            return;
        }

        try {
            JSONArray array = new JSONArray(historyUserJson);
            if(array.length() == 0){
                return;
            }
            for(int i = 0; i < array.length(); i ++){
                String info = array.getString(i);
                UserAuthInfo authInfo = UserAuthInfo.jsonToObject(info);
                // Entries without an openId are dropped, so every entry that save later compares
                // has a non-null openId.
                if (authInfo == null || CommonUtil.isBlank(authInfo.getOpenId())) {
                    continue;
                }
                historyAuthInfos.add(authInfo);
            }
        } catch (Exception e) {
            PublishLog.printStackTrace(e);
        }

        firstCacheUser = historyAuthInfos.isEmpty() ? null : historyAuthInfos.get(0);
    }

    private static void cacheHistory(){
        // An empty history removes the key instead of storing an empty array.
        if(historyAuthInfos == null || historyAuthInfos.size() == 0){
            SPUtil.remove("historyUserAuth");
            return;
        }

        JSONArray array = new JSONArray();
        for(UserAuthInfo authInfo : historyAuthInfos){
            array.put(authInfo.toJosnString());
        }
        SPUtil.put("historyUserAuth", array.toString());
    }

    /**
     * A null authInfo is ignored here, and loginType is not changed in that case.
     */
    public static void save(UserAuthInfo authInfo, int currentLoginType){
        if(authInfo == null){
            return;
        }

        loginType = currentLoginType;
        save(authInfo);
    }

    private static void save(UserAuthInfo authInfo){
        for(UserAuthInfo temp : historyAuthInfos){
            if(temp.getOpenId().equals(authInfo.getOpenId())){
                // Removing while iterating is only allowed because the loop breaks at once, so the
                // iterator is never advanced after the change. This de-duplicates by openId:
                // saving B into [A, B, C] gives [B, A, C].
                historyAuthInfos.remove(temp);
                break;
            }
        }

        historyAuthInfos.add(0, authInfo);
        cacheHistory();
        currentAuthInfo = authInfo;
        // After any save the startup cached user is dropped, so refreshFirstAsCurrent falls back
        // to the history head.
        if(firstCacheUser != null) {
            firstCacheUser = null;
        }
    }

    /**
     * 获取登陆方式
     */
    public static int getAndResetLoginType(){
        // One-shot read: later calls return 0 until save(authInfo, currentLoginType) runs again.
        int currLoginType = loginType;
        resetLoginType();
        return currLoginType;
    }

    public static int getLoginType(){
        return loginType;
    }

    private static void resetLoginType(){
        loginType = 0;
    }


    public static UserAuthInfo getCurrent(){
        return currentAuthInfo;
    }

    public static UserAuthInfo getCacheUser() {
        return firstCacheUser;
    }

    @Deprecated
    public static void removeCurrent(){
        removeCurrent(0);
    }

    /**
     * With flag 1 the token is cleared and the entry is re-saved, so the account stays in history
     * without a token. Any other value logs out and leaves the stored entry as it is.
     */
    public static void removeCurrent(int clearTokenFlag){
        if(currentAuthInfo != null && 1 == clearTokenFlag){
            currentAuthInfo.setOpenToken(null);
            save(currentAuthInfo);
        }
        logout();
    }

    public static void removeCurrentHistory(){
        if(currentAuthInfo != null){
            // Removes the head entry, which is the current user whenever the current user came
            // from save.
            remove(0);
        }
        logout();
    }

    private static void logout() {
        firstCacheUser = null;
        currentAuthInfo = null;
        resetLoginType();
        FloatViewHelper.resetGaiaFloatView();
        refreshEventChannelLoginState(false);
        TapTapHelper.tdsLogout();
    }

    public static void remove(int index){
        // Out-of-range indexes are ignored. A negative index is not checked and is passed straight
        // to the list.
        if(index >= historyAuthInfos.size()){
            return;
        }

        historyAuthInfos.remove(index);
        cacheHistory();
        if(index == 0){
            // Dropping the head promotes the next entry: removing index 0 from [A, B] leaves [B]
            // with B current, and from [A] leaves no current user.
            currentAuthInfo = (historyAuthInfos.size() > 0) ? historyAuthInfos.get(0) : null;
            resetLoginType();
        }
    }

    public static List<UserAuthInfo> getHistory(){
        // Returns a copy, so callers cannot reorder or shrink the stored list.
        return new ArrayList<UserAuthInfo>(historyAuthInfos);
    }

    public static int getHistorySize(){
        return historyAuthInfos == null ? 0 : historyAuthInfos.size();
    }


    public static void updateIdentityFlag(RealNameInfo realNameInfo){
        if(currentAuthInfo == null){
            // With nobody logged in, the info is cached by VerifiedIdCardHelper instead of being
            // stored on an account.
            VerifiedIdCardHelper.refreshRealNameInfo(realNameInfo);
            PublishLog.i("updateIdentityFlag, current user has not login, cache realNameInfo !");
            return;
        }

        currentAuthInfo.setIdentityFlag(1);
        // Adulthood is taken from age: 17 gives 0, and 18 or more gives 1.
        int adultFlag = (realNameInfo.getAge() < 18) ? 0 : 1;
        currentAuthInfo.setAdultFlag(adultFlag);
        currentAuthInfo.setAge(realNameInfo.getAge());
        currentAuthInfo.setRealNameType(realNameInfo.getRealNameType());
        save(currentAuthInfo);
        //设置该标识用于判断用户在首次登陆时是否进行实名认证，若未进行，则需要跳转实名认证界面【后续流程】
        currentAuthInfo.setFirstIdentity(1);
    }


    public static void updateMobile(String mobile){
        if(currentAuthInfo == null || CommonUtil.isBlank(mobile)){
            return ;
        }

        currentAuthInfo.setMobile(mobile);
        save(currentAuthInfo);
    }

    public static void updatePwdFlag(){
        // Skips the write when the flag is already 1.
        if(currentAuthInfo == null || 1 == currentAuthInfo.getPwdFlag()){
            return ;
        }

        currentAuthInfo.setPwdFlag(1);
        save(currentAuthInfo);
    }

    public static void updateBindTapFlag(String tapAuthData){
        if(currentAuthInfo == null){
            return ;
        }

        currentAuthInfo.setBindTapFlag(1);
        currentAuthInfo.setTapAuthData(tapAuthData);
        save(currentAuthInfo);
    }

    public static void clearBindTapFlag(){
        if(currentAuthInfo == null){
            return ;
        }

        // Skips the write when there is no Tap binding left to clear.
        if(currentAuthInfo.getBindTapFlag() == 0
                && CommonUtil.isBlank(currentAuthInfo.getTapAuthData())){
            return;
        }

        currentAuthInfo.setBindTapFlag(0);
        currentAuthInfo.setTapAuthData(null);
        save(currentAuthInfo);
    }

    public static void refreshLastLoginTime() {
        if(currentAuthInfo == null){
            return ;
        }

        currentAuthInfo.setLastAuthDate(new Date());
        save(currentAuthInfo);
    }

    public static void refreshFirstAsCurrent() {
        if (getHistorySize() == 0) {
            return;
        }
        // Does nothing if a user is already current. Otherwise it restores the startup cached
        // user, or the history head, and reports a login.
        if (currentAuthInfo != null) {
            return;
        }

        if (firstCacheUser != null) {
            currentAuthInfo = firstCacheUser;
        } else {
            currentAuthInfo = getHistory().get(0);
        }
        refreshEventChannelLoginState(true);
    }

    public static UserAuthInfo getFirstUserInfo() {
        if (getHistorySize() == 0) {
            return null;
        }
        return historyAuthInfos.get(0);
    }

    private static void refreshEventChannelLoginState(boolean loginFlag) {
        if (loginFlag) {
            OrionEventHelper.reportEventChannelLogin();
        } else {
            OrionEventHelper.reportEventChannelLogout();
        }
    }

    private static String getAndResetCacheRegRandomOpenId() {
        String randomOpenId = mCacheRegRandomOpenId;
        mCacheRegRandomOpenId = null;
        return randomOpenId;
    }

    public static boolean ifRegRandomUser(String userOpenId) {
        // A blank argument or an empty cache clears the cache and returns false.
        if (CommonUtil.isAnyBlank(userOpenId, mCacheRegRandomOpenId)) {
            mCacheRegRandomOpenId = null;
            return false;
        }

        // The cached id is used up whether or not it matches: after init with "x",
        // ifRegRandomUser("x") is true once and then false.
        return getAndResetCacheRegRandomOpenId().equals(userOpenId);
    }

    public static void initCacheRegRandomOpenId(String cacheRegRandomOpenId) {
        mCacheRegRandomOpenId = cacheRegRandomOpenId;
    }
}
