package com.mobile.auth.gatewayauth;

import android.content.Context;

/** Stand-in for the operator one-key login SDK (not served): click on a view added to the auth page. */
public interface CustomInterface {
    void onClick(Context context);
}
