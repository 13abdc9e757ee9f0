/*
 * Holds four base URLs as public, non-final static strings that any code may read or reassign at
 * runtime; the first starts empty.
 */
package com.dravirel.paysdk.sy;

public class SyConfig {
   
    /*云广平台请求URL*/
    public static String draviRelRequestUrl = "";
    /*支付请求URL*/
    public static String requestUrl = "http://pay.sdkhost.example/";
	/*支付请求URL*/
	public static String requestBackUrl="http://payback.sdkhost.example/";
	/*统计请求Url*/
	public static String TrackUrl="http://track.sdkhost.example/";
    
}
