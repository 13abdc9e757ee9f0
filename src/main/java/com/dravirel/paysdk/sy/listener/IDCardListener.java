/*
 * No-op defaults; IDCardTask calls onSuccess after saving, otherwise onFailure.
 */
package com.dravirel.paysdk.sy.listener;

import com.dravirel.paysdk.sy.bean.UserBean;

public class IDCardListener {
	
	public void onSuccess(UserBean user){}
	
	public void onFailure(){}
	
	public void onCancel(){}

}
