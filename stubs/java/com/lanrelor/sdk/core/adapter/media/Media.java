package com.lanrelor.sdk.core.adapter.media;

import android.app.Activity;
import android.content.Context;

import com.lanrelor.orion.sdk.core.adapter.media.IMedia;
import com.lanrelor.orion.sdk.core.adapter.newmedia.IMediaCallbackResult;
import com.lanrelor.orion.sdk.core.adapter.newmedia.INewMedia;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad/attribution media SDK adapter that MediaHelper loads by this class name: it
 * records every call (shared by all instances, MediaHelper makes two) and answers each callback
 * with success; failNext(code, message) makes the next callback fail.
 */
public class Media implements IMedia, INewMedia {

    private static final List<String> calls = new ArrayList<>();
    private static Integer failCode;
    private static String failMessage;

    /** The calls so far, each "method" or "method argument". */
    public static synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    /** The arguments of the calls to that method, in order. */
    public static synchronized List<String> calls(String method) {
        List<String> found = new ArrayList<>();
        for (String call : calls) {
            if (call.equals(method) || call.startsWith(method + " ")) {
                found.add(call.substring(Math.min(call.length(), method.length() + 1)));
            }
        }
        return found;
    }

    public static synchronized void failNext(int code, String message) {
        failCode = code;
        failMessage = message;
    }

    private static synchronized void record(String method, Object argument) {
        calls.add(argument == null ? method : method + " " + argument);
    }

    @Override
    public void onApplicationCreate(Context context) {
        record("onApplicationCreate", null);
    }

    @Override
    public void onPause(Activity activity) {
        record("onPause", activity.getClass().getSimpleName());
    }

    @Override
    public void onResume(Activity activity) {
        record("onResume", activity.getClass().getSimpleName());
    }

    @Override
    public void reportRegisterEvent(JSONObject regMsg) {
        record("reportRegisterEvent", regMsg);
    }

    @Override
    public void reportInfullEvent(JSONObject infullMsg) {
        record("reportInfullEvent", infullMsg);
    }

    @Override
    public void reportGameAddiction(JSONObject addictionMsg) {
        record("reportGameAddiction", addictionMsg);
    }

    @Override
    public void reportCustomEvent(JSONObject eventMsg) {
        record("reportCustomEvent", eventMsg);
    }

    @Override
    public void callbackEventName(String eventName, JSONObject params, IMediaCallbackResult callback) {
        record("callbackEventName", eventName + " " + params);
        Integer code;
        String message;
        synchronized (Media.class) {
            code = failCode;
            message = failMessage;
            failCode = null;
        }
        if (code == null) {
            callback.onSuccess();
        } else {
            callback.onFailure(code, message);
        }
    }
}
