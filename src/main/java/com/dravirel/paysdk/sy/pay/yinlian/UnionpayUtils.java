/*
 * Starts a UnionPay payment for transaction number tn; mode is production "00" or test "01".
 */
package com.dravirel.paysdk.sy.pay.yinlian;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;

public class UnionpayUtils {

	// 正式
	public static final String MODE_PRODUCT = "00";
	
	// 测试
	public static final String MODE_TEST = "01";

	public static void pay(Activity activity, String tn, String mode) {
		UPPayAssistEx.startPay(activity, null, null, tn, mode);
	}

}
