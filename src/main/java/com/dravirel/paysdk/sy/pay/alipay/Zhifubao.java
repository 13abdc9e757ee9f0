/*
 * Runs an Alipay payment for an order string supplied Base64-encoded through
 * SyPayparam.getAlipayResult(). pay() decodes it, then calls the blocking PayTask.pay on a new
 * thread and posts the raw result back through mHandler, tagged SDK_PAY_FLAG. handleMessage parses
 * the result with PayResult; status 9000 calls the PaySuccessInterface given to the constructor,
 * and other statuses only show a toast on the stored activity.
 */
package com.dravirel.paysdk.sy.pay.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dravirel.paysdk.sy.SyPayparam;
import com.dravirel.paysdk.sy.interfac.PaySuccessInterface;

/**
 * 支付宝支付
 */
 
public class Zhifubao {

    // 商户私钥，PKCS8格式 去掉头和尾标识
    public static final String RSA_PRIVATE = "";
    /**
     * Message.what tag that handleMessage matches to recognise a payment result.
     */
    private static final int SDK_PAY_FLAG = 1;  
    public static final String TAG = "alipay-sdk";
    private Activity activity;
    PaySuccessInterface mSuccessInterface;
    public Zhifubao(Activity activity,PaySuccessInterface mSuccessInterface) {
    	this.activity=activity;
    	this.mSuccessInterface=mSuccessInterface;
	}
   
    public void pay(SyPayparam payparam){
    	// The decoded bytes become a String in the platform default charset; it is final so that
    	// the Runnable can capture it.
    	final String payInfo =new String( Base64.decode(payparam.getAlipayResult()));
   	   Runnable payRunnable = new Runnable() {  
   		   @Override 
           public void run() {  
               PayTask alipay = new PayTask(activity);  
               // Blocks until the Alipay flow ends, which is why it runs on payThread rather than
               // on the caller's thread.
               String result = alipay.pay(payInfo, true);  
                 
               Message msg = new Message();  
               msg.what = SDK_PAY_FLAG;  
               msg.obj = result;  
               // Hands the result to mHandler's thread, where the toast and the success callback
               // run.
               mHandler.sendMessage(msg);  
           }  
       };  
       Thread payThread = new Thread(payRunnable);  
       payThread.start();  	
    }

   /**
    * Created during construction, so it binds to the Looper of the thread that builds Zhifubao;
    * that thread must have a Looper, and handleMessage runs on it.
    */
   @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {  
           @Override 
           public void handleMessage(Message msg) {  
               switch (msg.what) {  
                   case SDK_PAY_FLAG: {  
                       PayResult payResult = new PayResult((String) msg.obj);  
                         
                       /** 
                        * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。 
                        */  
                       String resultInfo = payResult.getResult();// 同步返回需要验证的信息  
                       // Only the exact string 9000 reaches PaySuccessCallBack; 8000 and every
                       // other value end in a toast.
                       String resultStatus = payResult.getResultStatus();  
                         
                       // 判断resultStatus 为9000则代表支付成功  
                       if (TextUtils.equals(resultStatus, "9000")) {  
                           //该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    	   mSuccessInterface.PaySuccessCallBack();
                       } else {  
                           // 判断resultStatus 为非9000则代表可能支付失败  
                           // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）  
                           if (TextUtils.equals(resultStatus, "8000")) {  
                               Toast.makeText(activity, "\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d", Toast.LENGTH_SHORT).show();  	  
                           } else {
                               Toast.makeText(activity, "\u652f\u4ed8\u5931\u8d25", Toast.LENGTH_SHORT).show();                              
                           }
                       }  
                       break;  
                   }  
                   default:  
                       break;  
               }  
           };  
      }; 
    
}
