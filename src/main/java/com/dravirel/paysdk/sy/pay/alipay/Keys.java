/*
 * Constant strings for the Alipay package, named partner, seller and public key; none of them is
 * computed or read at runtime.
 */
package com.dravirel.paysdk.sy.pay.alipay;

/**
 * 功能：用来保存partner和seller信息以及公钥
 */

public final class Keys {
	//商户PID
    public static final String DEFAULT_PARTNER = "";
    //商户收款账号 
    public static final String DEFAULT_SELLER = "";
    public static final String PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDMgNOI+jfFa3JhlCdVu9Vqdn5KxnkDB+Im038sk7kiwnb0XoiMd8ws8vYfnDXKs3n5mYTSGQGZ9ffFaZR/G8Bd51OAnjMCj3tMWJLTiaE/OVMVyj9tlm40gB7q5e1XR1ZhA6wPdqEz4TBhaug7Hs5MCWLJRu53ZustOu4ImgamRwIDAQAB";

}
