/*
 * No-op callbacks without arguments; subclasses override only the outcomes they handle.
 */
package com.dravirel.paysdk.sy.listener;

public class PayListener {
	
	public void onSuccess(){}
	
	public void onFailure(){}
	
	public void onCancel(){}

}
