package com.lanrelor.publisher.thirdparty.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lanrelor.publisher.GaiaPublishManager;
import com.lanrelor.publisher.core.bean.TDSUser;
import com.lanrelor.publisher.core.bean.TapAchievementBean;
import com.lanrelor.publisher.core.constant.taptap.TdsAuthType;
import com.lanrelor.publisher.core.listener.taptap.TDSLoginListener;
import com.lanrelor.publisher.core.listener.taptap.TapTapV4LoginListener;
import com.lanrelor.publisher.thirdparty.apiadapter.ITapTapAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the TapTap SDK (TapTap authorization, the TDS user service with achievements, and
 * the V4 login) behind ITapTapAdapter, loaded by GaiaPublishManager under this class name (a test
 * and example fixture, not TapTap). Answers come on the main looper. The TapTap user (user)
 * authorizes; with no user the player cancels; TapTap not installed is an error (code 1). The
 * TapTap auth data ({openid, unionid, access_token}) and the TDS session token are derived from the
 * TapTap account, so the publisher stand-in finds the same account again. The TDS keeps one user
 * per TapTap account: tdsThirdLogin (the publisher SDK's login with an account's TapTap data)
 * marks that user with the SDK's auth data, createNewTdsUser replaces it with a fresh one. The
 * achievements are the game's (achievements: id to the steps that reach it, as set up on TapTap)
 * and each TapTap account's progress, loaded for the TDS user by initAchieveData.
 */
public class TapTapAdapter implements ITapTapAdapter {

    /** Whether TapTap is installed on this device. */
    public boolean installed = true;
    /** The TapTap user who authorizes; null: the player cancels. */
    public String user;
    /** The game's achievements: display id to the steps that reach it. */
    public final Map<String, Integer> achievements = new LinkedHashMap<>();
    /** How many times the achievement page was asked for (this stand-in draws none). */
    public int achievementPagesShown;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, TDSUser> tdsUsers = new HashMap<>();
    private final Map<String, Map<String, Integer>> progress = new HashMap<>();
    private JSONObject lastAuthorization;
    private TDSUser current;
    private String achieveOpenId;
    private boolean achieveToast;

    private static String id(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private static TDSUser tdsUser(JSONObject tapAuthData, JSONObject gaiaAuthData) {
        return new TDSUser(id("tds-session:" + tapAuthData.optString("openid")), gaiaAuthData, tapAuthData);
    }

    @Override
    public void tapAppAuth(Activity activity, final TDSLoginListener listener) {
        final String answer = user;
        final boolean present = installed;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!present) {
                    listener.onError(1, "未安装TapTap");
                    return;
                } else if (answer == null) {
                    listener.onCancel();
                    return;
                }
                try {
                    lastAuthorization = new JSONObject().put("openid", id("tap-openid:" + answer))
                            .put("unionid", id("tap-unionid:" + answer)).put("access_token", id("tap-token:" + answer));
                } catch (JSONException e) {
                    listener.onError(2, e.getMessage());
                    return;
                }
                String openId = lastAuthorization.optString("openid");
                if (!tdsUsers.containsKey(openId)) {
                    tdsUsers.put(openId, tdsUser(lastAuthorization, null));
                }
                current = tdsUsers.get(openId);
                listener.onSuccess(current);
            }
        });
    }

    @Override
    public void createNewTdsUser(TdsAuthType authType, final TDSLoginListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (lastAuthorization == null) {
                    listener.onError(3, "TapTap 未授权");
                    return;
                }
                current = tdsUser(lastAuthorization, null);
                tdsUsers.put(lastAuthorization.optString("openid"), current);
                listener.onSuccess(current);
            }
        });
    }

    @Override
    public TDSUser getTdsCurrentUser() {
        return current;
    }

    @Override
    public void tdsThirdLogin(final String tapAuthData, final TDSLoginListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data = new JSONObject(tapAuthData);
                    String openId = data.getString("openid");
                    current = tdsUser(data, new JSONObject().put("openid", openId));
                    tdsUsers.put(openId, current);
                } catch (JSONException e) {
                    if (listener != null) {
                        listener.onError(2, e.getMessage());
                    }
                    return;
                }
                if (listener != null) {
                    listener.onSuccess(current);
                }
            }
        });
    }

    @Override
    public void tdsLogout() {
        current = null;
        achieveOpenId = null;
    }

    @Override
    public void initAchieveData() {
        achieveOpenId = current == null ? null : current.generateTapAuthData().optString("openid");
    }

    @Override
    public void showAchievementPage() {
        achievementPagesShown++;
    }

    @Override
    public void reachAchieve(String achievementDisplayId) {
        Integer needed = achievements.get(achievementDisplayId);
        if (needed != null) {
            setSteps(achievementDisplayId, needed);
        }
    }

    @Override
    public void growSteps(String achievementDisplayId, int growSteps) {
        Map<String, Integer> mine = mine();
        if (mine != null) {
            Integer steps = mine.get(achievementDisplayId);
            setSteps(achievementDisplayId, (steps == null ? 0 : steps) + growSteps);
        }
    }

    @Override
    public void makeSteps(String achievementDisplayId, int steps) {
        Map<String, Integer> mine = mine();
        if (mine != null) {
            Integer now = mine.get(achievementDisplayId);
            setSteps(achievementDisplayId, Math.max(now == null ? 0 : now, steps));
        }
    }

    @Override
    public void setAchieveToast(boolean enable) {
        achieveToast = enable;
    }

    @Override
    public List<TapAchievementBean> getLocalAllAchievementList() {
        List<TapAchievementBean> all = new ArrayList<>();
        Map<String, Integer> mine = mine();
        for (Map.Entry<String, Integer> achievement : achievements.entrySet()) {
            Integer steps = mine == null ? null : mine.get(achievement.getKey());
            all.add(new TapAchievementBean(achievement.getKey(), achievement.getValue(), steps != null && steps >= achievement.getValue()));
        }
        return all;
    }

    @Override
    public List<TapAchievementBean> getLocalUserAchievementList() {
        List<TapAchievementBean> list = new ArrayList<>();
        Map<String, Integer> mine = mine();
        if (mine != null) {
            for (Map.Entry<String, Integer> entry : mine.entrySet()) {
                list.add(new TapAchievementBean(entry.getKey(), entry.getValue(), entry.getValue() >= achievements.get(entry.getKey())));
            }
        }
        return list;
    }

    @Override
    public void v4Login(final TapTapV4LoginListener listener) {
        final String answer = user;
        final boolean present = installed;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!present) {
                    listener.onError("未安装TapTap");
                } else if (answer == null) {
                    listener.onCancel();
                } else {
                    listener.onSuccess(id("tap-v4-token:" + answer));
                }
            }
        });
    }

    /** The loaded user's progress, or null before initAchieveData (or after logout). */
    private Map<String, Integer> mine() {
        if (achieveOpenId == null) {
            return null;
        }
        if (!progress.containsKey(achieveOpenId)) {
            progress.put(achieveOpenId, new LinkedHashMap<String, Integer>());
        }
        return progress.get(achieveOpenId);
    }

    /** Records the steps of a known achievement (at most what reaches it); toasts when it is reached now. */
    private void setSteps(String achievementDisplayId, int steps) {
        Map<String, Integer> mine = mine();
        Integer needed = achievements.get(achievementDisplayId);
        if (mine == null || needed == null) {
            return;
        }
        Integer before = mine.get(achievementDisplayId);
        mine.put(achievementDisplayId, Math.min(steps, needed));
        if (achieveToast && steps >= needed && (before == null || before < needed)) {
            Toast.makeText(GaiaPublishManager.getInstance().getContext(), "成就达成：" + achievementDisplayId, Toast.LENGTH_SHORT).show();
        }
    }
}
