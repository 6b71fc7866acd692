/*
 * Codes that BaseUIConfig.init uses to pick the portrait or landscape dialog config.
 */
package com.lanrelor.publisher.account.view.third.onekeylogin;

public class Constant {
    public final static int DIALOG_PORT = 2;
    public final static int DIALOG_LAND = 3;
}
