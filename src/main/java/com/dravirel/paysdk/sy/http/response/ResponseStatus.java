/*
 * Integer status codes for HTTP responses: 1 means success, negative values are login, password,
 * session and SMS errors, and 101 and 201 are further specific cases.
 */
package com.dravirel.paysdk.sy.http.response;

public class ResponseStatus {
	
	public static final int SUCCESS = 1;//成功

	public static final int FAILURE =  -1;//错误
	
	public static final int PASSWORD_ERROR =  -2;//密码错误
	
	public static final int ACCOUNT_DISABLED =  -3;//帐号被冻结
	
	public static final int USER_NOT_EXISTS =  -4;//用户不存在
	
	public static final int SESSION_OVER_DURE =  -5;//会话过期
	
	public static final int SMS_V_CODE_ERROR =  -6;//短信验证码错误
	
	public static final int DUPLICATE_USERNAME =  101;//昵称重复
	
	public static final int EMAIL_NOT_EXISTS =  201;//邮箱账户不存在
	
}
