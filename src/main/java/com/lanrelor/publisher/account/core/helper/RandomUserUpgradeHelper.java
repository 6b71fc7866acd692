/*
 * Holds static flags for prompting reg-type-6 accounts to upgrade, plus the set of open ids
 * already shown the tip in this process. needShowUpgradeTip combines these with the registration
 * and last-auth dates. resetUpgradeFlag clears both flags and removes the float view's upgrade
 * badge.
 */
package com.lanrelor.publisher.account.core.helper;

import com.lanrelor.publisher.account.view.floatpop.GaiaFloatView;
import com.lanrelor.publisher.core.bean.UserAuthInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class RandomUserUpgradeHelper {

    private static boolean upgradeFlag;

    private static boolean upgradeFlagAtLogin;

    /**
     * Lasts for the process; this class never removes entries.
     */
    private static Set<String> hasShowUpgradeTip = new HashSet<>();

    public static void initUpgradeFlag(){
        upgradeFlag = true;
    }

    public static boolean checkUpgradeFlag(){
        return upgradeFlag;
    }

    public static void resetUpgradeFlag(){
        upgradeFlag = false;
        upgradeFlagAtLogin = false;
        GaiaFloatView floatView = FloatViewHelper.getGaiaFloatView();
        if(floatView != null){
            floatView.removeUpgradeNewsNum();
        }
    }

    public static void initUpgradeAtLogin(){
        upgradeFlagAtLogin = true;
    }

    public static boolean checkUpgradeAtLogin(){
        return upgradeFlagAtLogin;
    }

    /**
     * Returns false when the open id was already present.
     */
    public static boolean addHasShowUpgradeTip(String openId){
        return hasShowUpgradeTip.add(openId);
    }

    /**
     * Shows the tip only for reg type 6 with a nonzero identity flag, not yet shown, and neither
     * registered nor last authorized today. For example, an account from LoginHelper.randomLogin
     * has regDate set to now, so it is skipped until the next calendar day.
     */
    public static boolean needShowUpgradeTip(UserAuthInfo authInfo){
        if(6 != authInfo.getRegType()){
            return false;
        }
        if(0 == authInfo.getIdentityFlag()){
            return false;
        }
        if (hasShowUpgradeTip.contains(authInfo.getOpenId())){
            return false;
        }

        if(isToday(authInfo.getRegDate())){
            return false;
        }

        if(isToday(authInfo.getLastAuthDate())){
            return false;
        }

        return true;
    }

    /**
     * Compares yyyy-MM-dd strings in the default time zone, so 23:59 and 00:01 the next day count
     * as different days; a null date counts as not today.
     */
    private static boolean isToday(Date date){
        if(date == null){
            return false;
        }

        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        if(fmt.format(date).equals(fmt.format(new Date()))){
            return true;
        }

        return false;
    }

}
