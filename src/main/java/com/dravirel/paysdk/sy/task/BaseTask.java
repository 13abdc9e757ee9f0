/*
 * One-method contract; IDCardTask and LoginTask each send their HTTP request from start().
 */
package com.dravirel.paysdk.sy.task;

public interface BaseTask {
	
	void start();

}
