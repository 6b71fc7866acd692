package com.mobile.auth.gatewayauth;

/** Stand-in for the operator one-key login SDK (not served): token result callback. */
public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
