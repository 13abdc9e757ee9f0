/*
 * Bridges the game engine to the payment SDK. The engine calls callMethodCallback with a method
 * name and a JSON string, and the delegate maps it to SYSDK initialization, login, role reporting
 * or payment. SDK initialization runs at once on the calling thread; login, role reporting and
 * payment are posted to the activity's UI thread. Only a successful login reports back to the
 * engine, through EngineCallback as "SDKPlatform"/"LoginRequest"; cancels, failures and payment
 * results are only logged. The lifecycle hooks do nothing, and the Call*Func queries only return
 * fixed defaults.
 */
package com.dravirel.bfqst;

import Common.EngineActivity;
import Common.EngineCallback;
import Common.PlatformBase;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.dravirel.paysdk.sy.SyPayparam;
import com.dravirel.paysdk.sy.api.SYSDK;
import com.dravirel.paysdk.sy.bean.UserBean;
import com.dravirel.paysdk.sy.listener.LoginListener;
import com.dravirel.paysdk.sy.listener.PayListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKDelegate extends PlatformBase {
    private static final String TAG = "SDKDelegate";

    /**
     * Calls super.Init before dispatching SDKInit, which hands mActivity to SYSDK.initialize.
     */
    public void Init( EngineActivity activity)
    {
        Log.i(TAG, "SDKDelegate Init");
        super.Init(activity);
        callMethodCallback("SDKInit","");
    }

    /**
     * Reads seven role fields before uploading. If any key is missing, getString throws, the
     * partly filled SyPayparam is dropped and nothing is uploaded. Used for role creation (type
     * 102) and level-up (type 104).
     */
    private void sySubmitRoleData(JSONObject jsonObj) {
        SyPayparam syPayparam = new SyPayparam();
        try {
            syPayparam.setAccname(jsonObj.getString("user_id"));
            syPayparam.setRoleId(jsonObj.getString("role_id"));
            syPayparam.setRoleName(jsonObj.getString("role_name"));
            syPayparam.setServerId(jsonObj.getString("real_server"));
            syPayparam.setServerName(jsonObj.getString("server_name"));
            syPayparam.setLevel(jsonObj.getString("role_level"));
            syPayparam.setRegTime(jsonObj.getString("reg_time"));
            SYSDK.roleDataUpload(syPayparam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the exact method name, and a name that matches no branch does nothing. The
     * outer empty catch swallows anything thrown while dispatching, such as the exception from a
     * null method_name.
     */
    public void callMethodCallback(String method_name,final String method_param)
    {
         Log.i(TAG, "callMethodCallback:"+method_name);
        try {
            if(method_name.equals("LoginRequest"))
            {
                Log.i(TAG, "LoginRequest Start!");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SYSDK.doLogin(new LoginListener() {
                                // Cancel and failure only log, so the engine hears nothing back
                                // when login does not succeed.
                                @Override
                                public void onCancel() {
                                    super.onCancel();
                                    Log.i("SYSDK", "Login onCancel");
                                }

                                @Override
                                public void onFailure() {
                                    super.onFailure();
                                    Log.i("SYSDK", "Login onFailure");
                                }

                                @Override
                                public void onSuccess(UserBean userBean) {
                                    super.onSuccess(userBean);
                                    Log.i("SYSDK", "Login onSucceed");
                                    //登陆成功之后
                                    final JSONObject jsonObj = new JSONObject();
                                    try {
                                        jsonObj.put("token", userBean.getToken());
                                        jsonObj.put("uid", userBean.getUid());
                                        jsonObj.put("ret", 0);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                    Log.i("SYSDK", "MainDialog onSuccess UserBeanonFailure"+userBean.getUid()+ userBean.getUserName());
                                    EngineCallback.Do("SDKPlatform", "LoginRequest", jsonObj.toString());


                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i(TAG, "LoginRequest:error"+e);
                        }
                    }
                });

            }
            else
            if(method_name.equals("SubmitExtendData"))
            {
                // method_param is parsed inside the posted task, so malformed JSON fails there and
                // is swallowed by the inner empty catch.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final  JSONObject jsonObj = new JSONObject(method_param);
                            int type = jsonObj.getInt("type");
                            // Both type and user_id are read before branching. A payload missing
                            // either one throws into the empty catch, and no type is acted on; a
                            // type outside 101 to 105 also does nothing.
                            final String user_id = jsonObj.getString("user_id");
                            if (type==101) {
                                Log.i("SYSDK", "choose");

                            } else if (type == 102) {
                                Log.i("SYSDK", "create");
                                sySubmitRoleData(jsonObj);
                            } else if (type == 103) {
                                // This code is already on the UI thread, so runOnUiThread runs
                                // loginTrack at once instead of queuing it.
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i("SYSDK", "user_id:enter" + user_id);
                                        SYSDK.loginTrack(user_id);
                                    }
                                });
                            } else if (type == 104) {
                                //上报角色等级更新
                                Log.i("SYSDK", "level up");
                                sySubmitRoleData(jsonObj);

                            } else if (type == 105) {
                                Log.i(TAG, "SDKExit Start!");
                            }
                        } catch (Exception e) {

                        }
                    }
                });
            }
            else
            if (method_name.equals("SDKInit"))
            {
                // Runs directly on the caller's thread, unlike the other branches, using the
                // static values from SyConfig.
                SYSDK.initialize(mActivity, SyConfig.dravirelAppkey,SyConfig.dravirelChannelId,SyConfig.dravirelTrackKey);
                Log.i(TAG, "SDKInit Start!");
            } else
            if (method_name.equals("PayRequest"))
            {
                Log.i(TAG, "PayRequest Start!");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObj = new JSONObject(method_param);
                            // pay_money is divided by 10 with long integer division and sent as a
                            // decimal string, so 60 gives "6" and 65 also gives "6".
                            long money = jsonObj.getLong("pay_money")/10;
                            String moneystr  = money+"";
                            // Every key read here must be present. The first missing one throws,
                            // only a stack trace is printed, and SYSDK.pay is never called.
                            String role_id = jsonObj.getString("role_id");
                            String role_name = jsonObj.getString("role_name");
                            String role_level = jsonObj.getString("role_level");
                            String user_id = jsonObj.getString("user_id");
                            String notify_url = jsonObj.getString("pay_dravirel_notify_url");
                            String product_id = jsonObj.getString("product_id");
                            String product_name = jsonObj.getString("product_name");
                            String real_server = jsonObj.getString("real_server");
                            String serverName= jsonObj.getString("server_name");
                            String order_num = jsonObj.getString("order_num");
                            SyPayparam syPayparam = new SyPayparam();
                            syPayparam.setAccname(user_id);
                            // The engine's order number travels to the SDK as the extra info
                            // field.
                            syPayparam.setExtraInfo(order_num);
                            syPayparam.setLevel(role_level);
                            syPayparam.setMoney(moneystr);
                            syPayparam.setNotifyUrl(notify_url);
                            syPayparam.setProductId(product_id);
                            syPayparam.setProductName(product_name);
                            syPayparam.setRoleId(role_id);
                            syPayparam.setRoleName(role_name);
                            syPayparam.setServerId(real_server);
                            syPayparam.setServerName(serverName);
                            // The pay listener only logs its outcome; the engine is not told
                            // whether payment succeeded, failed or was cancelled.
                            SYSDK.pay(syPayparam, new PayListener() {
                                @Override
                                public void onCancel() {
                                    super.onCancel();
                                    Log.i("SYSDK", "pay onCancel");
                                }

                                @Override
                                public void onFailure() {
                                    super.onFailure();
                                    Log.i("SYSDK", "pay onFailure" );
                                }

                                @Override
                                public void onSuccess() {
                                    super.onSuccess();
                                    Log.i("SYSDK", "pay onSuccess UserBeanonFailure" );
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {

        }

    }

    public void GDTTrack_submit(String conversionType)
    {


    }

    /**
     * All the lifecycle and activity hooks below are empty.
     */
    public void onStart() {

    }

    public void onRestart() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onDestroy(){

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * The synchronous query methods ignore their arguments and return fixed values: an empty
     * string, false and 0.
     */
    public String CallStringFunc(String method_name, String method_param)
    {

        return "";
    }

    public Boolean CallBoolFunc(String method_name, String method_param)
    {

        return false;
    }


    public int CallIntFunc(String method_name, String method_param)
    {
        return 0;
    }

}
