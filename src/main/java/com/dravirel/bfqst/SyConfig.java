/*
 * Static keys and channel id that SDKDelegate passes to SYSDK.initialize when handling SDKInit.
 */
package com.dravirel.bfqst;

public class SyConfig {
    /**
     * 游戏appkey
     */
    public static String dravirelAppkey = "YOUR_APP_KEY";
    /**
     * 游戏渠道号
     */
    public static String dravirelChannelId = "";
    /**
     * 埋点配置
     */
    public static String dravirelTrackKey = "YOUR_TRACK_KEY";
}
