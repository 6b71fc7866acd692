/*
 * Reports whether the device has an activity able to open the fixed deep-link URI, by asking the
 * package manager to resolve a view intent; a null component means no handler, so the result is
 * false.
 */
package com.lanrelor.publisher.account.core.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 支付宝辅助器
 *
 */
public class AliPayHelper {

    public static boolean checkAppInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }
}
