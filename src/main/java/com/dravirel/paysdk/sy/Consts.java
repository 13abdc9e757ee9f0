package com.dravirel.paysdk.sy;

/**
 * Shared state of the SDK's screens: the name being logged in, the real name being bound, and
 * the user who is logged in.
 */
public class Consts {
	public static String LOGIN_USERNAME;

	public static String REALNAME;

	public static String CUR_USERNAME;

	public static String CUR_UID;

	public static boolean IS_THIRD_PART;
}
