/*
 * The flag is only stored here, unlike the SDK, whose switch turns its logging on.
 */
package com.mobile.auth.gatewayauth;

/** Stand-in for the operator one-key login SDK (not served): the SDK's log switch. */
public class PnsReporter {

    private boolean loggerEnable;

    public void setLoggerEnable(boolean enable) {
        loggerEnable = enable;
    }
}
