package com.dravirel.paysdk.sy.util;

import java.util.regex.Pattern;

/**
 * The checks that the forms make before a request; null is never valid.
 */
public class FormVerifyUtils {
	private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
	// Two or more Chinese characters, a middle dot allowed between them.
	private static final Pattern REAL_NAME = Pattern.compile("[\\u4e00-\\u9fa5](\\u00b7?[\\u4e00-\\u9fa5])+");
	private static final Pattern ID_CARD = Pattern.compile("\\d{17}[\\dX]|\\d{15}");

	public static boolean checkUserName(String userName) {
		return userName != null && userName.length() >= 6 && userName.length() <= 15;
	}

	public static boolean checkPassword(String password) {
		return password != null && password.length() >= 6 && password.length() <= 30;
	}

	public static boolean checkMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static boolean isRealName(String name) {
		return name != null && REAL_NAME.matcher(name).matches();
	}

	public static boolean isIDCard(String idCard) {
		return idCard != null && ID_CARD.matcher(idCard).matches();
	}
}
