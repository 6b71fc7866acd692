package com.mobile.auth.gatewayauth;

import android.content.Context;

/** Stand-in for the operator one-key login SDK (not served): clicks on the SDK's own auth page. */
public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonObj);
}
