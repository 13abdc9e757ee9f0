/*
 * Shows a payment picker dialog for one SyPayparam: the header shows its product name and amount,
 * and one tappable row is built for each entry of the parallel payId, iconId and nameId arrays.
 * Each row's view id is set to its pay type, so the shared click listener reads the tapped type
 * straight from the view and passes it to doPay. doPay records that type on the SyPayparam, adds
 * the stored idcard and reg_time values to a form map and hands the map to a PayTask that posts to
 * the current base URL plus sdkpay/pay. The back key is swallowed, so the close button is the only
 * way out, and it reports onCancel.
 */
package com.dravirel.paysdk.sy.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravirel.paysdk.sy.SyConfig;
import com.dravirel.paysdk.sy.SyPayparam;
import com.dravirel.paysdk.sy.bean.UserBean;
import com.dravirel.paysdk.sy.listener.PayListener;
import com.dravirel.paysdk.sy.task.PayTask;
import com.dravirel.paysdk.sy.util.ResourceUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class PayDialog extends BaseDialog implements Serializable {
	private static final String TAG = "SYSDK";
	/**
	 * Pay type codes: the value is sent as the paytype parameter and is also used as a row's view
	 * id, so any code offered in payId must be positive and distinct from the others.
	 */
	public static final int ZHI_FU_BAO = 1;// "支付宝"
	public static final int YIN_LIAN = 2;// "银行卡"
	public static final int XIN_YONG_KA = 3;// "信用卡"
	public static final int CAI_FU_TONG_YI_DONG = 4;// "财付通移动"
	public static final int CAI_FU_TONG_LIAN_TONG = 5;// "财付通联通"
	public static final int CAI_FU_TONG_DIAN_XIN = 6;// "财付通电信"
	public static final int GOOGLE_PAY= 7;// "GOOGLE_PAY"
	public static final int WEIXIN= 8;// "微信"

	public static final int YIN_LIAN_REQUEST_CODE = 10;// "银联支付"
	public static final int DEPOSITS_REQUEST = 10014;
	public static final int FINISH_RESULT = 10015;
	private ImageButton mBtnClose;
	private UserBean mUserinfo;
	private SyPayparam payinfo;
	private TextView tv_sdk_deposits_user;
	private TextView tv_sdk_deposits_money;

	/**
	 * Pay types offered, in display order. initView loops up to iconId.length, so payId and nameId
	 * need at least that many entries.
	 */
	private int[] payId;
	// 支付方式、图标、名称三个数组按下标一一对应，注意顺序
	private int[] iconId;
	private int[] nameId;

	private PayListener mPayListener;

	/**
	 * Dismisses before notifying, and onCancel is skipped when no listener was passed to the
	 * constructor; the toast is shown either way.
	 */
	private View.OnClickListener mBtnCloseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PayDialog.this.dismiss();
			if (mPayListener != null) {
				mPayListener.onCancel();
			}
			Toast.makeText(mContext, "返回游戏", Toast.LENGTH_SHORT).show();
		}
	};


	private View.OnClickListener mPayClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			Log.i(TAG, "onClick ID"+id);
			// Rows carry their pay type as their id, and every type offered is positive. A view
			// whose id was never set reports View.NO_ID (-1) and is only logged.
			if (id > 0){
				doPay(id);
			}else{
				Log.i(TAG, "onClickelse ID"+id);
			}
		}
	};


	/**
	 * The order of steps matters: the layout must be set before initView looks up views, and
	 * payinfo must be assigned before initView reads its product name and amount.
	 */
	public PayDialog(Context context, SyPayparam info, PayListener listener) {
		super(context);
		setContentView(ResourceUtils.getLayoutId(mContext,
				"dravirel_sdk_activity_pay"));
		mPayListener = listener;
		payinfo = info;

		setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes the back key, so the dialog cannot be backed out of;
				// other keys get default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}
			}
		});

		initView();
	}

	private void initView() {
		// Example: row 0 is pay type 5 with the type1 icon and name, row 1 is type 4 with type2,
		// and row 2 is type 3 with type3.
		payId = new int[] { CAI_FU_TONG_LIAN_TONG, CAI_FU_TONG_YI_DONG,XIN_YONG_KA};
		iconId = new int[] {
				ResourceUtils.getDrawableId(mContext,"dravirel_sdk_botton_deposit_type1") ,
				ResourceUtils.getDrawableId(mContext, "dravirel_sdk_botton_deposit_type2"),
		ResourceUtils.getDrawableId(mContext, "dravirel_sdk_botton_deposit_type3")};
		nameId = new int[] {
				ResourceUtils.getStringId(mContext, "dravirel_sdk_deposit_type1"),
				ResourceUtils.getStringId(mContext, "dravirel_sdk_deposit_type2"),
				ResourceUtils.getStringId(mContext, "dravirel_sdk_deposit_type3")};



		mBtnClose = (ImageButton) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_title_close"));
		mBtnClose.setOnClickListener(mBtnCloseListener);

		tv_sdk_deposits_user = (TextView) findViewById(ResourceUtils.getId(
				mContext, "tv_sdk_deposits_user"));
		tv_sdk_deposits_money = (TextView) findViewById(ResourceUtils.getId(
				mContext, "tv_sdk_deposits_money"));

		// The upper text shows the product name, not a user name, and the lower one shows the
		// amount string taken from the SyPayparam.
		tv_sdk_deposits_user.setText(payinfo.getProductName());
		tv_sdk_deposits_money.setText(payinfo.getMoney());

		TextView view = (TextView) findViewById(ResourceUtils.getId(
				mContext, "tv_deposit_customer_service"));

		//列表布局
		LinearLayout ll_deposit_type_root = (LinearLayout) findViewById(ResourceUtils.getId(
				mContext, "ll_deposit_type_root"));
		LinearLayout ll_deposit_type_parent_root = (LinearLayout) findViewById(ResourceUtils.getId(
				mContext, "ll_deposit_type_parent_root"));

		for(int i=0;i<iconId.length;i++) {
			ll_deposit_type_root.addView(getChildView(ll_deposit_type_parent_root, payId[i], iconId[i], nameId[i]));
		}

	}

	private View getChildView(LinearLayout ll_deposit_type_parent_root, int id, int iconId, int textId){
		// The row is inflated against the outer container so its layout params resolve, but it is
		// not attached there; initView adds it to the inner list instead.
		LinearLayout deposit_type_Layout = (LinearLayout) getLayoutInflater().inflate(ResourceUtils.getLayoutId(mContext, "dravirel_sdk_layout_deposit_type"), ll_deposit_type_parent_root, false);
		// The click listener reads this id back as the pay type, so the first row gets id 5 and a
		// tap on it calls doPay(5).
		deposit_type_Layout.setId(id);

		ImageView icon = (ImageView) deposit_type_Layout.findViewById(ResourceUtils.getId(
				mContext, "dravirel_deposit_type_icon"));
		icon.setImageResource(iconId);

		TextView name = (TextView)deposit_type_Layout.findViewById(ResourceUtils.getId(
				mContext, "dravirel_deposit_type_name"));
		name.setText(textId);

		deposit_type_Layout.setOnClickListener(mPayClickListener);
		return deposit_type_Layout;
	}

	public void show(boolean autoLogin) {
		super.show();
	}

	private void doPay(int id) {

		SharedPreferences mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);

		// Missing keys default to "0", so both parameters are still present in the request before
		// those values have ever been stored.
		String idcard = mSharedPreferences.getString("idcard", "0");
		String reg_time = mSharedPreferences.getString("reg_time", "0");

		// Writes the chosen type into the SyPayparam passed to the constructor, so a later tap on
		// another row overwrites it. paytype is read back from it, e.g. 5 becomes "5".
		payinfo.setPayType(id);
		Map<String, String> params = new HashMap<String, String>();
		params.put("paytype", payinfo.getPayType() + "");
		params.put("money", payinfo.getMoney());
		params.put("accname", payinfo.getAccname());
		params.put("role_id", payinfo.getRoleId());
		params.put("role_name", payinfo.getRoleName());
		params.put("level", payinfo.getLevel());
		params.put("product_id", payinfo.getProductId());
		params.put("product_name", payinfo.getProductName());
		params.put("reg_time", reg_time);
		params.put("idcard", idcard);
		params.put("type", "1");
		params.put("server_id", payinfo.getServerId());
		params.put("server_name", payinfo.getServerName());
		params.put("extra_info", payinfo.getExtraInfo());
		params.put("notify_url", payinfo.getNotifyUrl());
		// draviRelRequestUrl is read at each tap. A primary/backup switch made by HttpTask.reStartSDK
		// applies from the next payment.
		String apiUrl = SyConfig.draviRelRequestUrl + "sdkpay/pay";
		PayTask task = new PayTask(mContext, apiUrl, params, payinfo,
				mPayListener, this);
		task.start();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
