/*
 * Builds the SDK's account dialog, which switches among a landing panel, a login panel, a
 * registration panel and a change-password panel by toggling the visibility of separate layouts,
 * with a menu bar of two radio tabs above the login and registration panels. The constructor
 * inflates the layout, installs a back-key handler and calls initView, which looks up the views by
 * resource name, wires the click listeners, prefills saved credentials and then calls initData to
 * load the account history list. The login, registration and change-password submit handlers
 * validate their form with FormVerifyUtils, store the user name in Consts.LOGIN_USERNAME and hand
 * a parameter map to a LoginTask together with the caller's LoginListener and this dialog.
 */
package com.dravirel.paysdk.sy.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravirel.paysdk.sy.Consts;
import com.dravirel.paysdk.sy.H5WebViewActivity;
import com.dravirel.paysdk.sy.SyConfig;
import com.dravirel.paysdk.sy.api.SYSDK;
import com.dravirel.paysdk.sy.listener.LoginListener;
import com.dravirel.paysdk.sy.task.LoginTask;
import com.dravirel.paysdk.sy.util.FormVerifyUtils;
import com.dravirel.paysdk.sy.util.ResourceUtils;
import com.dravirel.paysdk.sy.util.StringUtils;
import com.dravirel.paysdk.sy.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dialog holding the account screens; it keeps the LoginListener passed in so that the back key
 * and the title close button can report onCancel, and passes itself to each LoginTask it starts.
 */
public class MainDialog extends BaseDialog implements Serializable {

	private static final String TAG = "SYSDK";

	private ImageView mTitleIcon;
	private TextView mTitleText;
	private ImageButton mTitleClose;

	/**
	 * Tabs of the menu bar shown above the login and registration panels; several handlers call
	 * setChecked so the checked tab matches a panel opened from the landing screen.
	 */
	private RadioButton mLoginButton;
	private RadioButton mRegistButton;
	
	private Button mMainRegistButton;
	private Button mMainOneKeyButton;
	private TextView mMainLoginText;

	private LinearLayout mTitleContent;

	/**
	 * The panels of the dialog; the navigation handlers set each panel's visibility explicitly
	 * rather than relying on which screen was showing before.
	 */
	private RelativeLayout mMainLayout;
	private RelativeLayout mMenuLayout;
	private RelativeLayout mLoginLayout;
	private RelativeLayout mRegistLayout;
	private RelativeLayout mMotifyLayout;

	private EditText mLoginUserName;
	private EditText mLoginPassword;
	private EditText mFindPhone;
	private EditText mFindAuthcode;
	private Button mFindCheckPhone;
	private CheckBox mLoginRemeber;
	private ListView mLoginHistory;
	private EditText mRegistUserName;
	private EditText mRegistPassword;
	private EditText mRegistRePassword;
	private CheckBox mRegistAgreenment;
	private TextView mRegistProtect;
	private Button mRegistOnkey;
	private Button mRegistEntry;
	private EditText mModAccount;
	private EditText mModPwd;
	private Button mMotifyEntry;
	private Button mModBack;

	/**
	 * Read when the change-password form is submitted; mMotifyOriginalPassword is looked up with
	 * the same id as mModPwd, so both fields refer to one view.
	 */
	private EditText mMotifyOriginalPassword;
	private EditText mMotifyPassword;
	private EditText mMotifyRepassword;

	private ImageView mLoginExpand;
	private ImageView mRegRefresh;
	private TextView mLoginEntry;
	private TextView mLoginMod;
	/**
	 * Saved accounts read from shared info under the key "userlist"; entries are maps read by the
	 * keys "username" and "pwd".
	 */
	private List<Map<String, String>> mHistoryUserNameList;

	/**
	 * Display strings for the history ListView, built in initData from the "username" value of
	 * each history map in the same order, so list positions line up with mHistoryUserNameList.
	 */
	private List<String> mUserListData;
	private ArrayAdapter<String> mHistoryUserNameAdapter;
	/**
	 * Callback supplied by the caller; it may be null, so each onCancel call is guarded.
	 */
	private LoginListener mLoginListener;

	/**
	 * setContentView must run before initView, because every findViewById there resolves against
	 * this layout; the listener is stored first so handlers and tasks created later see it.
	 */
	public MainDialog(Context context, LoginListener listener) {
		super(context);
		setContentView(ResourceUtils.getLayoutId(mContext,
				"dravirel_sdk_dialog_main"));
		mLoginListener = listener;
		this.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back closes the dialog and reports cancel; returning true consumes the event so
				// the default back handling does not also run, while other keys return false and
				// pass through.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					MainDialog.this.dismiss();
					if (mLoginListener != null)
						mLoginListener.onCancel();
					return true;
				}
				return false;
			}
		});
		initView();
	}

	/**
	 * Same effect as the back key: dismiss, then onCancel when a listener exists.
	 */
	private View.OnClickListener mTitleCloseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MainDialog.this.dismiss();
			if (mLoginListener != null)
				mLoginListener.onCancel();
		}
	};

	/**
	 * Login tab: hides the landing panel and shows the menu bar with the login panel. It is also
	 * reached through performClick in initView's delayed task when a saved user name exists.
	 */
	private View.OnClickListener mLoginButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mMainLayout.setVisibility(View.GONE);
			mMenuLayout.setVisibility(View.VISIBLE);
			mLoginLayout.setVisibility(View.VISIBLE);
			mMotifyLayout.setVisibility(View.GONE);
			mRegistLayout.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Register tab: shows the registration panel and refills it with a fresh random account on
	 * each click, replacing whatever was typed.
	 */
	private View.OnClickListener mRegistButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mMainLayout.setVisibility(View.GONE);
			mMenuLayout.setVisibility(View.VISIBLE);
			mLoginLayout.setVisibility(View.GONE);
			mMotifyLayout.setVisibility(View.GONE);
			mRegistLayout.setVisibility(View.VISIBLE);
			setRegRandom();
		}
	};
	
	/**
	 * Landing register button: opens registration and checks the register tab so the menu bar
	 * matches, but unlike the tab and the one-key button it leaves the form fields as they are.
	 */
	private View.OnClickListener mMainRegistListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mMainLayout.setVisibility(View.GONE);
			mMenuLayout.setVisibility(View.VISIBLE);
			mLoginLayout.setVisibility(View.GONE);
			mMotifyLayout.setVisibility(View.GONE);
			mRegistLayout.setVisibility(View.VISIBLE);
			mRegistButton.setChecked(true);
		}
	};
	
	/**
	 * Landing login link: opens the login panel and checks the login tab so the menu bar matches.
	 */
	private View.OnClickListener mMainLoginListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mMainLayout.setVisibility(View.GONE);
			mMenuLayout.setVisibility(View.VISIBLE);
			mLoginLayout.setVisibility(View.VISIBLE);
			mMotifyLayout.setVisibility(View.GONE);
			mRegistLayout.setVisibility(View.GONE);
			mLoginButton.setChecked(true);
		}
	};
	
	/**
	 * Landing one-key button: same as the register button, then fills in a generated account and
	 * password so the user only has to submit.
	 */
	private View.OnClickListener mMainOneKeyListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mMainLayout.setVisibility(View.GONE);
			mMenuLayout.setVisibility(View.VISIBLE);
			mLoginLayout.setVisibility(View.GONE);
			mMotifyLayout.setVisibility(View.GONE);
			mRegistLayout.setVisibility(View.VISIBLE);
			mRegistButton.setChecked(true);
			setRegRandom();
		}
	};
	
	// 登录
	private View.OnClickListener mLoginEntryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Unlike the registration and change-password forms, these fields are read without
			// trim, so surrounding spaces reach the validators and the request.
			String username = mLoginUserName.getText().toString();
			String password = mLoginPassword.getText().toString();
			// Checks run in order and stop at the first failure with one toast; only when both
			// pass is the global user name set and the request sent.
			if (!FormVerifyUtils.checkUserName(username)) {
				Toast.makeText(mContext, "请输入6-15位用户名", Toast.LENGTH_SHORT)
						.show();
			} else if (!FormVerifyUtils.checkPassword(password)) {
				Toast.makeText(mContext, "请输入6-30位密码", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Set before the request starts, so it holds the attempted name whatever the
				// outcome of the login.
				Consts.LOGIN_USERNAME = username;
				doLogin(username, password);
			}
		}
	};

	// 修改密码文本
	private View.OnClickListener mLoginModListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the change-password panel with the menu bar hidden and copies the trimmed
			// login fields across; because mModPwd shares its id with mMotifyOriginalPassword, the
			// login password prefills the original-password field read at submit.
			Log.i("SDKDelegate", "点击修改密码文本");
			mMainLayout.setVisibility(View.GONE);
			mLoginLayout.setVisibility(View.GONE);
			mMotifyLayout.setVisibility(View.VISIBLE);
			mRegistLayout.setVisibility(View.GONE);
			mMenuLayout.setVisibility(View.GONE);
			mModAccount.setText(mLoginUserName.getText().toString().trim());
			mModPwd.setText(mLoginPassword.getText().toString().trim());
		}
	};

	// 确认修改密码
	private View.OnClickListener mMotifyEntryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.i("SDKDelegate", "点击确认修改密码按钮");
			String username = mModAccount.getText().toString().trim();

			// Validation order: user name rule, then the length rule for all three passwords, then
			// equality of the new and repeated password; the first failure shows a toast and
			// stops.
			if (!FormVerifyUtils.checkUserName(username)) {
				Toast.makeText(mContext, "请输入6-15位用户名", Toast.LENGTH_SHORT)
						.show();
			} else {
				String originalPasswd = mMotifyOriginalPassword.getText()
						.toString().trim();
				String newPasswd = mMotifyPassword.getText().toString().trim();
				String newRepasswd = mMotifyRepassword.getText().toString()
						.trim();
				if (!FormVerifyUtils.checkPassword(originalPasswd)
						|| !FormVerifyUtils.checkPassword(newPasswd)
						|| !FormVerifyUtils.checkPassword(newRepasswd)) {
					Toast.makeText(mContext, "请输入6-30位密码",
							Toast.LENGTH_SHORT).show();
				} else {
					if (!TextUtils.equals(newPasswd, newRepasswd)) {
						Toast.makeText(mContext, "两次输入的密码不一致",
								Toast.LENGTH_SHORT).show();
					} else {
						Consts.LOGIN_USERNAME = username;
						// Only the original and the new password are sent; the repeated password
						// serves the local comparison alone.
						doMod(username, originalPasswd, newPasswd);
					}
				}
			}
		}
	};

	// 修改密码界面点击返回
	private View.OnClickListener mMotifyBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Returns to the login panel with the menu bar; the typed change-password fields are
			// left in place and the tab state is not changed.
			Log.i("SDKDelegate", "修改密码界面点击返回");
			mMainLayout.setVisibility(View.GONE);
			mLoginLayout.setVisibility(View.VISIBLE);
			mMotifyLayout.setVisibility(View.GONE);
			mRegistLayout.setVisibility(View.GONE);
			mMenuLayout.setVisibility(View.VISIBLE);
		}
	};

	// 注册重生

	private void setRegRandom() {
		// Uses Utils.getRandom with "string" and "int" to build the name and password; the same
		// password goes into both password fields so the confirm check in mRegistEntryListener
		// passes without user input.
		String accname = Utils.getRandom("string", 1)
				+ Utils.getRandom("int", 10);
		String pwd = Utils.getRandom("int", 6);
		mRegistUserName.setText(accname);
		mRegistPassword.setText(pwd);
		mRegistRePassword.setText(pwd);
	}

	// 注册刷新
	private View.OnClickListener mRegRefreshListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setRegRandom();
		}
	};

	private View.OnClickListener mLoginExpandListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Toggles the history list; the icon shows the expand image while the list is hidden
			// and the collapse image while it is shown, kept in step here and in
			// mLoginItemListener.
			if (mLoginHistory.getVisibility() == View.VISIBLE) {
				mLoginHistory.setVisibility(View.GONE);
				mLoginExpand
						.setImageResource(ResourceUtils.getDrawableId(mContext,
								"dravirel_expand_large_holo_light"));
			} else {
				mLoginExpand.setImageResource(ResourceUtils.getDrawableId(
						mContext, "dravirel_collapse_large_holo_light"));
				mLoginHistory.setVisibility(View.VISIBLE);
			}
		}
	};

	// 用户列表
	private AdapterView.OnItemClickListener mLoginItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter holds user name strings, so the item at a position is the name shown in
			// that row.
			String userName = (String) parent.getItemAtPosition(position);
			// pwd stays empty when the loop finds no history entry for the name, so that selection
			// clears the password field.
			String pwd = "";
			for (int i = 0; i < mHistoryUserNameList.size(); i++) {
				if (userName == mHistoryUserNameList.get(i).get("username")) {
					pwd = mHistoryUserNameList.get(i).get("pwd");
					break;
				}
			}
			Log.i(TAG, "OnItemClickListener" + userName);
			// Setting the user name fires the TextWatcher from initData, which clears the password
			// only when the name is empty, so the password set on the next line is kept.
			mLoginUserName.setText(userName);
			mLoginPassword.setText(pwd);
			// 隐藏用户列表
			mLoginHistory.setVisibility(View.GONE);
			mLoginExpand
					.setImageResource(ResourceUtils.getDrawableId(mContext,
							"dravirel_expand_large_holo_light"));

		}
	};

	// 找回密码
	private View.OnClickListener mFindCheckPhoneListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mMainLayout.setVisibility(View.GONE);
			mLoginLayout.setVisibility(View.GONE);
			mMotifyLayout.setVisibility(View.GONE);
			mRegistLayout.setVisibility(View.GONE);
		}
	};

	// 获取验证码
	private View.OnClickListener mFindGetCodeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String phone = mFindPhone.getText().toString().trim();
			if (!FormVerifyUtils.checkMobile(phone)) {
				Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * Button on the registration panel that switches to the login panel and checks the login tab
	 * without sending anything.
	 */
	private View.OnClickListener mRegistOnkeyListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mMainLayout.setVisibility(View.GONE);
			mMenuLayout.setVisibility(View.VISIBLE);
			mLoginLayout.setVisibility(View.VISIBLE);
			mMotifyLayout.setVisibility(View.GONE);
			mRegistLayout.setVisibility(View.GONE);
			mLoginButton.setChecked(true);
		}
	};

	// 注册
	private View.OnClickListener mRegistEntryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Fields are trimmed first. Checks run in order: user name length rule, letters and
			// digits only, password length rule, letters and digits only, confirm equality,
			// agreement box; the first failure shows its toast and stops.
			String username = mRegistUserName.getText().toString().trim();
			String password = mRegistPassword.getText().toString().trim();
			String cfmPwd = mRegistRePassword.getText().toString().trim();
			if (!FormVerifyUtils.checkUserName(username)) {
				Toast.makeText(mContext, "请输入6-15位用户名", Toast.LENGTH_SHORT)
						.show();
			} else {
					// matches() requires the whole string to fit the pattern, so for example
					// "abc123" passes while "abc_123" or a name with an inner space fails.
					Pattern p = Pattern.compile("[A-Za-z0-9]+");
					Matcher m = p.matcher(username);
					if (!m.matches()) {
						Toast.makeText(mContext, "账号只能由数字或字母组成",
								Toast.LENGTH_SHORT).show();
					} else {
						if (!FormVerifyUtils.checkPassword(password)) {
							Toast.makeText(mContext, "请输入6-30位密码",
									Toast.LENGTH_SHORT).show();
						} else {
							Pattern p1 = Pattern.compile("[A-Za-z0-9]+");
							Matcher m1 = p1.matcher(password);
							if (!m1.matches()) {
								Toast.makeText(mContext, "密码只能由数字或字母组成",
										Toast.LENGTH_SHORT).show();
							} else {
								if (!TextUtils.equals(cfmPwd, password)) {
									Toast.makeText(mContext, "两次输入的密码不一致",
											Toast.LENGTH_SHORT).show();
								} else {
									if (!mRegistAgreenment.isChecked()) {
										Toast.makeText(mContext, "必须接受用户协议",
												Toast.LENGTH_SHORT).show();
									} else {
										Consts.LOGIN_USERNAME = username;
										// false marks a normal registration, sent as isquicklogin
										// "0".
										doReg(username, password, false);
									}
								}
							}
						}
					}
			}

		}
	};

	private View.OnClickListener mRegistProtectListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the agreement page in H5WebViewActivity at the configured base URL plus
			// protect/index.html; FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from
			// a context that is not an Activity.
			Intent intent = new Intent(mContext, H5WebViewActivity.class);
			intent.putExtra("url", SyConfig.draviRelRequestUrl + "protect/index.html");
			intent.putExtra("params", "?");
			intent.putExtra("url_type", 5);
			intent.putExtra("title", "用户协议");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);

		}
	};

	/**
	 * Views are looked up before their listeners are set, and the panel layouts must all be
	 * assigned before the delayed task below runs, since the handlers toggle them.
	 */
	private void initView() {
		mTitleIcon = (ImageView) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_title_icon"));

		mTitleText = (TextView) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_title_text"));

		mTitleClose = (ImageButton) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_title_close"));
		
		mLoginButton = (RadioButton) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_title_login"));
		
		mRegistButton = (RadioButton) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_title_regist"));
		
		mMainRegistButton = (Button) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_register"));
		mMainOneKeyButton = (Button) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_onekey"));
		mMainLoginText = (TextView) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_login_text")); 

		mTitleClose.setOnClickListener(mTitleCloseListener);
		mLoginButton.setOnClickListener(mLoginButtonListener);
		mRegistButton.setOnClickListener(mRegistButtonListener);
		

		mLoginLayout = (RelativeLayout) findViewById(ResourceUtils.getId(
				mContext, "dravirel_main_login_layout"));

		mMenuLayout = (RelativeLayout) findViewById(ResourceUtils.getId(
				mContext, "dravirel_main_menu"));

		mLoginUserName = (EditText) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_login_username"));
		
		mLoginExpand = (ImageView) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_login_expand"));

		mRegRefresh = (ImageView) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_reg_refresh"));

		mLoginPassword = (EditText) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_login_password"));
		mLoginEntry = (TextView) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_login_entry"));
		mLoginMod = (TextView) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_login_mod"));
		mLoginRemeber = (CheckBox) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_login_remember"));

		mLoginHistory = (ListView) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_login_userlist"));

		mModAccount = (EditText) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_motify_account"));
		mModPwd = (EditText) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_original_password"));
		mMotifyOriginalPassword = (EditText) findViewById(ResourceUtils.getId(
				mContext, "dravirel_main_original_password"));
		mMotifyPassword = (EditText) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_new_password"));
		mMotifyRepassword = (EditText) findViewById(ResourceUtils.getId(
				mContext, "dravirel_main_new_repassword"));

		mLoginHistory = (ListView) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_login_userlist"));

		mLoginEntry.setOnClickListener(mLoginEntryListener);
		mLoginMod.setOnClickListener(mLoginModListener);
		mLoginExpand.setOnClickListener(mLoginExpandListener);
		mLoginHistory.setOnItemClickListener(mLoginItemListener);
		mRegRefresh.setOnClickListener(mRegRefreshListener);
		mMainRegistButton.setOnClickListener(mMainRegistListener);
		mMainOneKeyButton.setOnClickListener(mMainOneKeyListener);
		mMainLoginText.setOnClickListener(mMainLoginListener);

		mFindPhone = (EditText) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_find_phone"));
		mFindAuthcode = (EditText) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_find_authcode"));
		mFindCheckPhone = (Button) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_find_check"));

		mRegistLayout = (RelativeLayout) findViewById(ResourceUtils.getId(
				mContext, "dravirel_main_regist_layout"));
		mRegistUserName = (EditText) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_regist_username"));
		mRegistPassword = (EditText) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_regist_password"));
		mRegistRePassword = (EditText) findViewById(ResourceUtils.getId(
				mContext, "dravirel_main_regist_repassword"));
		mRegistAgreenment = (CheckBox) findViewById(ResourceUtils.getId(
				mContext, "dravirel_main_regist_agreement"));
		mRegistProtect = (TextView) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_regist_protect"));
		mRegistOnkey = (Button) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_regist_onekey"));
		mRegistEntry = (Button) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_regist_entry"));

		// "0" is the not-saved marker for both values, so a stored user name or password of
		// exactly "0" is treated as absent.
		final String UserName = SYSDK.getShareInfo().getStringData("UserName",
				"0");
		final String Password = SYSDK.getShareInfo().getStringData("Password",
				"0");
		if (!UserName.equals("0")) {
			mLoginUserName.setText(UserName);
		}
		if (!Password.equals("0")) {
			mLoginPassword.setText(Password);
		}

		mMainLayout = (RelativeLayout) findViewById(ResourceUtils.getId(
				mContext, "dravirel_main_layout"));

		
		mMotifyEntry = (Button) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_modify_entry"));
		mModBack = (Button) findViewById(ResourceUtils.getId(mContext,
				"dravirel_main_mod_back"));

		mModBack.setOnClickListener(mMotifyBackListener);
		mMotifyLayout = (RelativeLayout) findViewById(ResourceUtils.getId(
				mContext, "dravirel_main_motify_layout"));

		mRegistOnkey.setOnClickListener(mRegistOnkeyListener);
		mRegistEntry.setOnClickListener(mRegistEntryListener);
		mRegistProtect.setOnClickListener(mRegistProtectListener);
		mMotifyEntry.setOnClickListener(mMotifyEntryListener);

		// Posted with a 50 ms delay, so it runs after the constructor has returned; with no saved
		// name the landing panel is shown, otherwise clicking the login tab opens the login panel
		// and checks that tab.
		mLoginButton.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (UserName.equals("0")) {
					mMainLayout.setVisibility(View.VISIBLE);
					mMenuLayout.setVisibility(View.GONE);
					mLoginLayout.setVisibility(View.GONE);
					mMotifyLayout.setVisibility(View.GONE);
					mRegistLayout.setVisibility(View.GONE);
				} else {
					mLoginButton.performClick();
				}
			}
		}, 50);

		// Runs last because it configures mLoginUserName, mLoginPassword, mLoginExpand and
		// mLoginHistory, which must already be assigned.
		initData();

	}

	private void initData() {
		// The display list is rebuilt from scratch on each call from the shared info key
		// "userlist".
		mUserListData = new ArrayList<String>();

		mHistoryUserNameList = SYSDK.getShareInfo().getListData("userlist",
				"0");
		// With no history the expand arrow is hidden so the list cannot be opened, and neither the
		// adapter nor the text watcher is installed.
		if (mHistoryUserNameList.size() > 0) {
			mLoginExpand.setVisibility(View.VISIBLE);
			for (int i = 0; i < mHistoryUserNameList.size(); i++) {
				Log.i(TAG, mHistoryUserNameList.get(i).get("username"));
				mUserListData.add(mHistoryUserNameList.get(i).get("username"));
			}
			Log.i(TAG, mUserListData.toString());

			mHistoryUserNameAdapter = new ArrayAdapter<String>(mContext,
					ResourceUtils.getLayoutId(mContext,
							"dravirel_adapter_account_choose_item"),
					mUserListData);
			// Clearing the user name also clears the password, so a password filled from history
			// or saved preferences does not stay after the name is erased.
			mLoginUserName.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence,
						int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence charSequence,
						int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable editable) {
					Log.i(TAG, "afterTextChanged" + editable.toString());
					if (StringUtils.isEmpty(editable.toString())) {
						mLoginPassword.setText("");
					}

				}
			});

			mLoginHistory.setAdapter(mHistoryUserNameAdapter);
		} else {
			mLoginExpand.setVisibility(View.GONE);
		}

	}

	public void show(boolean autoLogin) {
		super.show();
	}

	/**
	 * Sends a registration request with the given name, the literal password "bindAccount" and the
	 * quick-login flag set, without showing or validating any form field.
	 */
	public void bindAccount(String userName){
		doReg(userName, "bindAccount", true);
	}
	
	/**
	 * isQuickLogin is sent as "1" or "0" under isquicklogin and is also passed to LoginTask; each
	 * call builds a fresh parameter map and task against the base URL plus sdklogin with
	 * method=reg.
	 */
	private void doReg(String username, String password, boolean isQuickLogin) {
		String quicklogin = "0";
		if (isQuickLogin) {
			quicklogin = "1";
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("pwd", password);
		params.put("isquicklogin", quicklogin);
		String apiUrl = SyConfig.draviRelRequestUrl + "sdklogin/?method=reg";

		LoginTask task = new LoginTask(mContext, isQuickLogin, apiUrl, params,
				mLoginListener, this);
		task.start();
	}

	/**
	 * Login passes false as the LoginTask flag and sends only the username and pwd keys.
	 */
	private void doLogin(String username, String password) {
		Map<String, String> params = new HashMap<String, String>();
		String apiUrl = SyConfig.draviRelRequestUrl + "sdklogin/?method=login";
		params.put("username", username);
		params.put("pwd", password);

		LoginTask task = new LoginTask(mContext, false, apiUrl, params,
				mLoginListener, this);
		task.start();
	}

	/**
	 * Uses LoginTask with the same listener and dialog as login, with method=editpwd and the keys
	 * oldpwd and newpwd.
	 */
	private void doMod(String username, String password, String newPasswd) {
		Map<String, String> params = new HashMap<String, String>();
		String apiUrl = SyConfig.draviRelRequestUrl + "sdklogin/?method=editpwd";
		params.put("username", username);
		params.put("oldpwd", password);
		params.put("newpwd", newPasswd);
		LoginTask task = new LoginTask(mContext, false, apiUrl, params,
				mLoginListener, this);
		task.start();
	}

	/**
	 * Empties only the login password field; the user name and the history list are left
	 * unchanged.
	 */
	public void cleanPassword() {
		if (mLoginPassword != null)
			mLoginPassword.setText("");
	}
	
	/**
	 * Only closes the dialog; unlike the back key and close button it does not call onCancel.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
	}
}
