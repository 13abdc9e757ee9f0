/*
 * Single callback that Zhifubao invokes when Alipay returns status 9000.
 */
package com.dravirel.paysdk.sy.interfac;

public interface PaySuccessInterface {

	public void PaySuccessCallBack();
	
}
