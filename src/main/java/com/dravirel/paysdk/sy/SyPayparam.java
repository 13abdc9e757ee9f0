/*
 * Holds the values for one payment or role report as a plain serializable bean. Every field is a
 * String except paytype, and each setter stores its argument with no check, so unset strings stay
 * null and an unset pay type stays 0. In this document SYSDK.pay hands the whole object to
 * PayDialog, and SYSDK.roleDataUpload reads only the account, role, server, level and
 * registration-time fields. The accessor names are camel case while the fields keep underscores,
 * so code that maps values to request keys goes through the getters.
 */
package com.dravirel.paysdk.sy;

import java.io.Serializable;

/**
 * Implements Serializable so an instance can be passed whole where Java serialization is used; no
 * field is transient, so every value set here, including the alipay ones, is part of the
 * serialized form.
 */
public class SyPayparam implements Serializable{
	/**
	 * 用户名
	 */
	private String accname;

	/**
	 * 用户ID(角色ID或角色在游戏中的ID)
	 */
	private String role_id;
	
	/**
	 * 角色姓名(或角色在游戏中的昵称)
	 */
	private String role_name;
	
	/**
	 * 等级
	 */
	private String level;
	
	/** 
	 * 商品id(CP自己调用充值接口内传入)
	 */
	private String product_id;
	
	/**
	 * 商品名称(CP自己调用充值接口内传入)
	 */
    private String product_name;
    
	/**
	 *   充值金额
	 */
	private String money;
    
    /**
	 * 设备唯一标识(系统获取)
	 */
	private String device_id;
	
    /**
     * 区服id
     */
    private String server_id;
    
    /**
     * 区服名
     */
    private String server_name;
    
	/**
	 * 注册时间(如:2016/07/02 12:00:00)
	 */
	private String regtime;
	
	/**
	 * 订单号
	 */
	private String order_id;
   
	/**
	 * AppKey(SDK初始化传入)
	 */
	private String appkey;
	
	/**
	 * gsc_id(CP提供)
	 */
	private String gsc_id;
	
	/**
	 * 扩展信息(若服务器需要可传一个参数，则额外加一个参数，支付成功返回原样返回给CP)
	 */
	private String extra_info;
	
	/**
	 * (服务器返回通知地址,如需参数,在后面加上CP参数)
	 */
	private String notify_url;
	
	/**
	 * (服务器返回通知地址,如需参数,在后面加上CP参数)
	 */
	private String pay_notify_url;
	
	/**
	 * 支付类型
	 */
	private int paytype;
	
	/**
	 * alipay_partner
	 */
	private String alipay_partner;
	
	/**
	 * alipay_seller
	 */
	private String alipay_seller;
	
	/**
	 * alipay_rsa_private
	 */
	private String alipay_rsa_private;
	
	/**
	 * alipay_rsa_result
	 */
	private String alipay_rsa_result;
	
	/**
	 * The order id accessors are named setOrderId/getOrderId while the field is order_id; nothing
	 * in this class fills it, so it stays null until a caller sets it.
	 */
	public void setOrderId(String oid){
		this.order_id = oid;
	}
	
	public String getOrderId(){
		return this.order_id;
	}
	
	
	public void setAccname(String accname) {
		this.accname = accname;
	}

	public String getAccname() {
		return accname;
	}
	
	public void setRoleId(String roleid) {
		this.role_id = roleid;
	}

	public String getRoleId() {
		return role_id;
	}
	
	public void setRoleName(String rolename) {
		this.role_name = rolename;
	}

	public String getRoleName() {
		return role_name;
	}
	
	/**
	 * roleDataUpload sends this value under the request key role_lv, not level.
	 */
	public void setLevel(String level) {
		this.level = level;
	}

	public String getLevel() {
		return level;
	}
	
	/**
	 * The amount is kept as text, so its number format is whatever the caller passed; nothing here
	 * parses it.
	 */
	public void setMoney(String money) {
		this.money = money;
	}

	public String getMoney() {
		return money;
	}
	
	public void setDeviceId(String deviceid) {
		this.device_id = deviceid;
	}

	public String getDeviceId() {
		return device_id;
	}
	
	public void setProductId(String productid) {
		this.product_id = productid;
	}

	public String getProductId() {
		return product_id;
	}
	
	public void setProductName(String productname) {
		this.product_name = productname;
	}

	public String getProductName() {
		return product_name;
	}
	
	
	public void setServerId(String serverid) {
		this.server_id = serverid;
	}

	public String getServerId() {
		return server_id;
	}
	
	public void setServerName(String severname) {
		this.server_name = severname;
	}

	public String getServerName() {
		return server_name;
	}
	
	/**
	 * Stored exactly as given; the field's own comment shows the date-time layout callers are
	 * expected to use, and roleDataUpload sends it as reg_time.
	 */
	public void setRegTime(String regtime) {
		this.regtime = regtime;
	}

	public String getRegTime() {
		return regtime;
	}
	
	public void setAppKey(String appkey) {
		this.appkey = appkey;
	}

	public String getAppKey() {
		return appkey;
	}
	
	public void setGscId(String gscid) {
		this.gsc_id = gscid;
	}

	public String getGscId() {
		return gsc_id;
	}
	
	public void setExtraInfo(String extra) {
		this.extra_info = extra;
	}

	public String getExtraInfo() {
		return extra_info;
	}
	
	public void setNotifyUrl(String notifyurl) {
		this.notify_url = notifyurl;
	}

	public String getNotifyUrl() {
		return notify_url;
	}
	
	public void setPayNotifyUrl(String notifyurl) {
		this.pay_notify_url = notifyurl;
	}
	

	public String getPayNotifyUrl() {
		return pay_notify_url;
	}
	
	public void setPayType(int paytype) {
		this.paytype = paytype;
	}

	public int getPayType() {
		return paytype;
	}
	
	
	public void setAlipayPartner(String alipay_partner) {
		this.alipay_partner = alipay_partner;
	}

	public String getAlipayPartner() {
		return alipay_partner;
	}
	
	public void setAlipaySeller(String alipay_seller) {
		this.alipay_seller = alipay_seller;
	}

	public String getAlipaySeller() {
		return alipay_seller;
	}
	
	/**
	 * The accessor pair for alipay_rsa_private is spelled
	 * setAlipayRsaPrivater/getAlipayRsaPrivater, and callers must use these exact names.
	 */
	public void setAlipayRsaPrivater(String alipay_rsa_private) {
		this.alipay_rsa_private = alipay_rsa_private;
	}

	public String getAlipayRsaPrivater() {
		return alipay_rsa_private;
	}
	
	/**
	 * The pair for alipay_rsa_result leaves Rsa out of its names: setAlipayResult/getAlipayResult.
	 */
	public void setAlipayResult(String alipay_rsa_result) {
		this.alipay_rsa_result = alipay_rsa_result;
	}

	public String getAlipayResult() {
		return alipay_rsa_result;
	}
}
