/*
 * Tracks privacy consent in static flags. When consent is missing, it opens PublishLoginActivity
 * at a privacy dialog and holds back the caller's FlagListener until that screen reports back
 * through getPrivacyListener. startCheckPrivacy is true while the dialog is pending, and the
 * wrapper listener clears it before passing the flag on. Refusals are counted until an agreement
 * resets the count.
 */
package com.lanrelor.publisher.account.core.helper;

import android.app.Activity;
import android.content.Intent;

import com.lanrelor.publisher.account.core.listener.FlagListener;
import com.lanrelor.publisher.account.view.login.PublishLoginActivity;
import com.lanrelor.publisher.core.helper.RViewHelper;

public class PrivacyHelper {

    /**
     * Starts true, so checkPrivacy answers at once until resetPrivacyFlag or refusePrivacyFlag
     * clears it.
     */
    private static boolean privacyFlag = true;

    private static boolean startCheckPrivacy = false;

    private static int refusePrivacyCount = 0;

    /**
     * With a limit of 2, isRefusePrivacyLimit turns true on the second refusal with no agreement
     * in between. resetPrivacyFlag leaves the count unchanged.
     */
    private static final int REFUSE_PRIVACY_LIMIT = 2;

    private static FlagListener privacyListener;

    public static void agreePrivacyFlag(){
        privacyFlag = true;
        refusePrivacyCount = 0;
    }

    public static void refusePrivacyFlag(){
        privacyFlag = false;
        refusePrivacyCount++;
    }

    public static void resetPrivacyFlag(){
        privacyFlag = false;
    }

    public static boolean checkPrivacyFlag(){
        return privacyFlag;
    }

    public static boolean isRefusePrivacyLimit(){
        return REFUSE_PRIVACY_LIMIT <= refusePrivacyCount;
    }

    public static boolean isStartCheckPrivacy(){
        return startCheckPrivacy;
    }

    private static void startCheckPrivacy(){
        startCheckPrivacy = true;
    }

    private static void closeCheckPrivacy(){
        startCheckPrivacy = false;
    }

    public static FlagListener getPrivacyListener(){
        return privacyListener;
    }

    public static void checkPrivacy(Activity activity, final FlagListener flagListener){
        if(checkPrivacyFlag()){
            flagListener.onFinish(privacyFlag);
            return;
        }

        startCheckPrivacy();

        // The dialog side must call this wrapper's onFinish. It lives in a static field and is
        // replaced by the next checkPrivacy call.
        privacyListener = new FlagListener() {
            @Override
            public void onFinish(boolean flag) {
                closeCheckPrivacy();
                flagListener.onFinish(flag);
            }
        };

        startPrivacyDialog(activity);
    }

    public static void startPrivacyDialog(Activity activity){
        Intent it = new Intent(activity, PublishLoginActivity.class);
        // fromDialog 0 and targetDialog 20 are extras for PublishLoginActivity to read.
        it.putExtra("fromDialog", 0);
        it.putExtra("targetDialog", 20);
        activity.startActivity(it);
        activity.overridePendingTransition(RViewHelper.getAnimIdByName("gpa_anim_fade_in"), RViewHelper.getAnimIdByName("gpa_anim_fade_out"));
    }

}
