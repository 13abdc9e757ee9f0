/*
 * Single-method callback with no arguments that implementers use to react to logout.
 */
package com.dravirel.paysdk.sy.listener;

public interface LogoutListener {
	
	public void onLogout();

}
