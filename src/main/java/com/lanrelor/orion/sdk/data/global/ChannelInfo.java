/*
 * Static channel ids that ContextHolder.getEventContext copies into every event context, plus the
 * SDK version constant that ContextHolder.initSdkProperties adds to the default properties.
 */
package com.lanrelor.orion.sdk.data.global;

public class ChannelInfo {

    private static final String SDK_VERSION = "2.23.1";

    /**
     * Each id reads 0 until its setter runs. ContextHolder.initAppInfo sets only channelId, so the
     * other two stay 0 unless they are set elsewhere.
     */
    private static int channelId;
    private static int subChannelId;
    private static int mediaChannelId;

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static int getChannelId() {
        return channelId;
    }

    public static void setChannelId(int channelId) {
        ChannelInfo.channelId = channelId;
    }

    public static int getSubChannelId() {
        return subChannelId;
    }

    public static void setSubChannelId(int subChannelId) {
        ChannelInfo.subChannelId = subChannelId;
    }

    public static int getMediaChannelId() {
        return mediaChannelId;
    }

    public static void setMediaChannelId(int mediaChannelId) {
        ChannelInfo.mediaChannelId = mediaChannelId;
    }
}
