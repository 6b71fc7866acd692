package com.lanrelor.stubs.msa;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the MSA (移动安全联盟) OAID device-id service, which a device provides: it checks that
 * the app's certificate is PEM text and answers an OAID derived from the package name and the
 * Android id, so one app on one device always gets the same OAID.
 */
public final class MsaIdService {

    public static final int OK = 0;
    public static final int CERT_INVALID = 1;

    public interface Callback {
        void onResult(int code, String oaid);
    }

    private MsaIdService() {
    }

    public static void requestOaid(Context context, String certPem, Callback callback) {
        if (certPem == null || !certPem.contains("-----BEGIN CERTIFICATE-----")) {
            callback.onResult(CERT_INVALID, "");
            return;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Unlike a real OAID, shared by all apps on a device, this one varies per app by package
        // name.
        String seed = context.getPackageName() + "/" + androidId;
        callback.onResult(OK, UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString());
    }
}
