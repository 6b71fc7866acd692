/*
 * Reads device identifiers: some through ContextHolder, the MAC address from the wlan0 interface,
 * and ANDROID_ID from secure settings.
 */
package com.lanrelor.orion.sdk.core.utils;

import android.provider.Settings;

import com.lanrelor.orion.sdk.main.ContextHolder;

import java.net.NetworkInterface;
import java.net.SocketException;

public class OrionDeviceHelper {

    /**
     * MSA服务给出的OAID（initMsaByCertInfo之后才有），否则为空串
     */
    public static String getMsaIdInfoSync() {
        return ContextHolder.getOaid();
    }

    /**
     * wlan0 的MAC地址，取不到时为空串
     */
    public static String getMac() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            StringBuilder mac = new StringBuilder();
            // The null check in the loop condition gives empty text when there is no wlan0 or no
            // hardware address.
            for (int i = 0; address != null && i < address.length; i++) {
                // Each byte prints as two lowercase hex digits, joined by colons; bytes 0x0A and
                // -1 give "0a:ff", because %02x prints a negative byte as unsigned.
                mac.append(i == 0 ? "" : ":").append(String.format("%02x", address[i]));
            }
            return mac.toString();
        } catch (SocketException e) {
            return "";
        }
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(ContextHolder.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * SDK生成并保存的客户端Id
     */
    public static String getClientId() {
        return ContextHolder.getClientId();
    }
}
