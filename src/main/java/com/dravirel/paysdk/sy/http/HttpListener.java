package com.dravirel.paysdk.sy.http;

import org.json.JSONObject;

/**
 *http网络响应基类，按需覆写各方法
 */
public class HttpListener {
	/**
	 * 请求开始时触发
	 */
	public void onStart() {
		
	}

	/**
	 * 请求数据响应成功
	 * @param data 返回数据
	 * @param msg 返回信息
	 */
	public void onSuccess(JSONObject data, String msg) {
		
	}

	/**
	 * 需要用户填写身份证
	 * @param msg 响应页面提示
	 */
	public void onIDCard(String msg) {
		
	}

	/**
	 * 响应失败
	 * @param ret 响应码
	 * @param msg 响应消息
	 */
	public void onFailure(String ret, String msg) {
		
	}

	/**
	 * 响应异常
	 * @param msg 异常消息
	 */
	public void onExcetion(String msg) {
		
	}
	/**
	 * 请求结束时触发
	 */
	public void onFinish() {
	
	}


}
