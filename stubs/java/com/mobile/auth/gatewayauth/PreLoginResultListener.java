package com.mobile.auth.gatewayauth;

/** Stand-in for the operator one-key login SDK (not served): pre-login (page warm-up) callback. */
public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String msg);
}
