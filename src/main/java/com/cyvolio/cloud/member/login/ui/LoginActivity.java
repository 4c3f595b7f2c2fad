/*
 * Login screen that validates the typed account and password and hands them to the shared
 * LoginManager, while the UserSession singleton keeps credentials and the last error code between
 * visits. onCreate registers a network listener and a state listener with LoginManager, which
 * onDestroy removes, and it starts a login config fetch through the handler when the shared
 * union-login list is empty and not loading. onResume rebuilds the form from saved credentials,
 * the session and network state, replays a stored error, and closes the screen through finishLogin
 * once logged in. The static helpers take the activity as a parameter and work on its
 * package-visible fields.
 */
package com.cyvolio.cloud.member.login.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.AnimationDot;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.device.DensityUtil;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.frame.MainTabActivity;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.NetworkListener;
import com.cyvolio.cloud.member.login.StateListener;
import com.cyvolio.cloud.member.login.UserSession;
import com.cyvolio.cloud.member.login.net.UnionLoginInfo;
import com.cyvolio.cloud.member.login.net.UnionLoginXmlParser;
import com.cyvolio.cloud.member.register.ui.RegisterActivity;
import com.cyvolio.cloud.model.protocol.ProtocolClient;
import com.cyvolio.cloud.util.AsyncLoader;
import com.cyvolio.cloud.util.system.SystemInfoUtil;

import java.util.List;

public class LoginActivity extends BaseActivity {
	/**
	 * Handler message codes; they equal the session error codes 2 and 3 that onResume maps to them.
	 */
	private static final int INPUT_ERROR_TIME = 2;
	private static final int INPUT_ERROR_TWICE = 3;
	BaseAdapter accountAdapter;
	private GridView accountGrid;
	/**
	 * Window position of the account tip; null until the first showAccountPopup computes it, then
	 * reused.
	 */
	int[] accountPopupOffset = null;
	private StateListener accountListener;
	EditText accountInput;
	Button clearAccountButton;
	Button clearPasswordButton;
	AnimationDot loadingDot;
	private ImageView backButton;
	private TextView titleText;
	TextView historyHint;
	private TextView moreAccountsLink;
	LinearLayout historyLayout;
	private NetworkListener loginStateListener;
	LoginManager loginManager;
	UserSession loginState;
	/**
	 * The one popup shared by both tip methods; each shows a tip only after dismissPopup, so at
	 * most one tip is on screen.
	 */
	PopupWindow accountPopup = null;
	/**
	 * Cached like accountPopupOffset, but half the input area's height lower.
	 */
	int[] passwordPopupOffset = null;
	EditText passwordInput;
	private View submitArea;
	private TextView statusText;
	TextView errorText;
	TextView helpText;
	private TextView hintText;
	/**
	 * Set by both error hint methods. refreshInputHints clears it only when the network is
	 * connected, and submitLogin reads it while offline to choose between posting message 1 and
	 * showing the second hint.
	 */
	boolean autoLoginPending;
	/**
	 * True when onResume found a saved password and put the mask in the field; submitLogin then
	 * logs in with the saved account and ignores the typed text.
	 */
	boolean passwordFromStore;

	private final String forgotPasswordUrl = "http://account.example/password_index.html?";
	/**
	 * Replaced by the "login_type" extra in onCreate; it picks the title and decides whether
	 * finishLogin shows the success toast.
	 */
	private int loginType = 1;

	/**
	 * A version code below 700 selects the medium image, otherwise the big one. The result is the
	 * key for icon requests in loadAccountIcons.
	 */
	public static String pickAccountIconUrl(UnionLoginInfo info) {
		int versionCode = SystemInfoUtil.getVersionCode(BrothersApplication.instance);

		if (versionCode < 700)
			return info.imageMedium;

		return info.imageBig;
	}

	final String tag = LoginActivity.class.getSimpleName();
	/**
	 * Receives the delayed message codes 1, 2 and 3 posted here, the icon loads from
	 * loadAccountIcons and the login config fetch.
	 */
	Handler handler = new LoginHandler(this);
	/**
	 * Set in onResume when the session holds a hashed credential; submitLogin checks it before
	 * passwordFromStore.
	 */
	boolean usingSavedPassword;

	/**
	 * Restores grey hints and 35 dp right padding on both fields after closing any tip. It clears
	 * the pending error hint only when one is pending and the network is up.
	 */
	final void refreshInputHints() {
		dismissPopup();
		accountInput.setHintTextColor(Color.parseColor("#888888"));
		accountInput.setHint(R.string.input_account_hint_join);
		accountInput.setPadding(0, 0, DensityUtil.dip2px(this, 35.0F), 0);
		passwordInput.setHintTextColor(Color.parseColor("#888888"));
		passwordInput.setHint("密码");
		passwordInput.setPadding(0, 0, DensityUtil.dip2px(this, 35.0F), 0);
		if ((!autoLoginPending)
				|| (!NetworkUtil.isNetworkConnected(LoginActivity.this))) {
			return;
		}
		autoLoginPending = false;
		clearErrorHint();
	}

	/**
	 * Flips the soft keyboard between shown and hidden without naming a view.
	 */
	static void toggleKeyboard(LoginActivity activity) {
		((InputMethodManager) activity.getSystemService("input_method"))
				.toggleSoftInput(0, 2);
	}

	/**
	 * With SHOW_FORCED the keyboard stays open until it is hidden explicitly.
	 */
	static void showKeyboard(LoginActivity activity, View view) {
		((InputMethodManager) activity.getSystemService("input_method"))
				.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Window location of the account input area moved up by 12 dp. At density 2 a top of y=300
	 * gives y=300-24=276.
	 */
	final int[] getAnchorLocation() {
		int[] arrayOfInt = new int[2];
		int j = -DensityUtil.dip2px(this, 12.0F);
		((LinearLayout) findViewById(R.id.account_input_area))
				.getLocationInWindow(arrayOfInt);
		j += arrayOfInt[1];
		arrayOfInt[1] = j;
		return arrayOfInt;
	}

	/**
	 * Both error hints set autoLoginPending, so the next refreshInputHints with a connection can
	 * clear them.
	 */
	final void showFirstErrorHint() {
		autoLoginPending = true;
		errorText.setText(R.string.error_username_original);
		errorText.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.ic_forbidden_small, 0, 0, 0);
	}

	final void showSecondErrorHint() {
		autoLoginPending = true;
		errorText.setText(R.string.error_username_previous);
		errorText.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.ic_forbidden_small, 0, 0, 0);
	}

	final void clearErrorHint() {
		errorText.setText("");
		errorText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}

	/**
	 * Hides the keyboard for each field's window token, because either field may hold focus.
	 */
	final void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService("input_method");
		inputManager.hideSoftInputFromWindow(
				accountInput.getWindowToken(), 0);
		inputManager.hideSoftInputFromWindow(
				passwordInput.getWindowToken(), 0);
	}

	/**
	 * Requests one icon per union-login entry. The entry's type and list index go with the request
	 * so the handler can match each result to its entry. A null or empty list requests nothing.
	 */
	static void loadAccountIcons(LoginActivity activity) {
		List<UnionLoginInfo> infos = UnionLoginXmlParser.loginInfos;
		if (infos != null && infos.size() != 0) {
			for (int i = 0; i < infos.size(); i++) {
				UnionLoginInfo info = infos.get(i);
				String iconUrl = pickAccountIconUrl(info);
				AsyncLoader.getInstance().request(iconUrl, activity.handler,
						info.type, i);
			}
		}
	}

	/**
	 * If dismissing throws, the exception is printed and the field keeps its old reference.
	 */
	final void dismissPopup() {
		if (accountPopup != null)
			try {
				if (accountPopup.isShowing())
					accountPopup.dismiss();
				accountPopup = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	static void openRegister(LoginActivity activity) {
		activity.startActivityForResult(new Intent(activity,
				RegisterActivity.class), 64285);
	}

	/**
	 * The flow runs in this order: reset the hints; when offline, either retry or show the second
	 * hint; when online, reject an empty account, then an empty password (one field flagged at a
	 * time); otherwise take one of three login paths and lock the form.
	 */
	static void submitLogin(LoginActivity activity) {
		activity.refreshInputHints();
		if (!NetworkUtil.isNetworkConnected(activity)) {
			// With an error hint pending, it clears the hint and posts message 1 after 500 ms
			// instead of showing the hint again.
			if (activity.autoLoginPending) {
				activity.errorText.setText("");
				activity.errorText.setCompoundDrawablesWithIntrinsicBounds(0,
						0, 0, 0);
				activity.handler.sendEmptyMessageDelayed(1, 500L);
			} else {
				activity.showSecondErrorHint();
			}
		} else {
			activity.clearErrorHint();
			String account = activity.accountInput.getText().toString().trim();
			String password = activity.passwordInput.getText().toString()
					.trim();
			// Trimmed text is tested, so an input made only of spaces counts as empty and is wiped
			// before the red hint is set.
			if (TextUtils.isEmpty(account)) {
				activity.accountInput.setText("");
				activity.accountInput.setHintTextColor(Color
						.parseColor("#e36767"));
				activity.accountInput.setHint(R.string.login_account_empty);
				activity.accountInput.requestFocus();
			} else if (TextUtils.isEmpty(password)) {
				activity.passwordInput.setText("");
				activity.passwordInput.setHintTextColor(Color
						.parseColor("#e36767"));
				activity.passwordInput.setHint(R.string.login_password_empty);
				activity.passwordInput.requestFocus();
			} else {
				activity.hideKeyboard();
				// A hashed session credential comes first, then the stored password, then the
				// typed text.
				if (activity.usingSavedPassword) {
					activity.loginManager.loginWithHashedPassword(
							activity.loginState.uID,
							activity.loginState.uPassword);
				} else if (activity.passwordFromStore) {
					// Copies the stored credentials into the session and marks them hashed, so a
					// later onResume takes the usingSavedPassword path.
					activity.loginState.uID = activity.loginManager
							.getSavedUserName();
					activity.loginState.uPassword = activity.loginManager
							.getSavedPassword();
					activity.loginState.bUseHashCred = true;
					activity.loginManager.loginWithSavedAccount();
				} else {
					// Typed credentials are kept in plain form so onResume can refill the password
					// field after a failed attempt.
					activity.loginState.uID = account;
					activity.loginState.uPassword = password;
					activity.loginState.bUseHashCred = false;
					activity.loginManager.login(account, password);
				}
				// The form stays locked until a later setLoadingState call with loading false
				// unlocks it.
				activity.setLoadingState(true, false, false);
			}
		}
	}

	/**
	 * Clears the flag and always returns false; resetUsingSavedPassword below does the same for
	 * its own flag.
	 */
	static boolean resetPasswordFromStore(LoginActivity activity) {
		activity.passwordFromStore = false;
		return false;
	}

	static boolean resetUsingSavedPassword(LoginActivity activity) {
		activity.usingSavedPassword = false;
		return false;
	}

	static void stopLoadingDot(LoginActivity activity) {
		activity.loadingDot.stopDots();
	}

	/**
	 * Shows the account tip at the cached offset, then widens the account field's right padding to
	 * 40 dp and shows only the account clear button.
	 */
	static void showAccountPopup(LoginActivity activity) {
		activity.dismissPopup();
		View view = LayoutInflater.from(activity).inflate(R.layout.member_login_popup_tip, null);
		((TextView) view.findViewById(R.id.tip)).setText(R.string.login_account_tip);
		if (activity.accountPopupOffset == null) {
			activity.accountPopupOffset = activity.getAnchorLocation();
		}
		// -2 is WRAP_CONTENT for both sides. The popup is not focusable, and the background
		// drawable lets an outside touch close it. Gravity 51 is TOP | LEFT, so the offset is
		// measured from the window's top-left corner.
		activity.accountPopup = new PopupWindow(view, -2, -2, false);
		activity.accountPopup.setOutsideTouchable(true);
		activity.accountPopup.setBackgroundDrawable(new BitmapDrawable());
		activity.accountPopup.showAtLocation(activity.accountInput, 51,
				activity.accountPopupOffset[0], activity.accountPopupOffset[1]);
		activity.accountInput.setPadding(0, 0,
				DensityUtil.dip2px(activity, 40.0F), 0);
		activity.clearAccountButton.setVisibility(View.VISIBLE);
		activity.clearPasswordButton.setVisibility(View.INVISIBLE);
	}

	static void showPasswordPopup(LoginActivity activity) {
		activity.dismissPopup();
		View view = LayoutInflater.from(activity).inflate(R.layout.member_login_popup_tip, null);
		((TextView) view.findViewById(R.id.tip)).setText(R.string.login_password_tip);
		if (activity.passwordPopupOffset == null) {
			LinearLayout layout = (LinearLayout) activity
					.findViewById(R.id.account_input_area);
			int[] location = activity.getAnchorLocation();
			int top = location[1];
			// For an anchor at y=276 and an area 200 px high, the tip sits at y=376.
			location[1] = layout.getHeight() / 2 + top;
			activity.passwordPopupOffset = location;
		}
		activity.accountPopup = new PopupWindow(view, -2, -2, false);
		activity.accountPopup.setOutsideTouchable(true);
		activity.accountPopup.setBackgroundDrawable(new BitmapDrawable());
		activity.accountPopup.showAtLocation(activity.passwordInput, 51,
				activity.passwordPopupOffset[0],
				activity.passwordPopupOffset[1]);
		activity.passwordInput.setPadding(0, 0,
				DensityUtil.dip2px(activity, 40.0F), 0);
	}

	/**
	 * loading ignores the other flags. logged without loading changes only the adapter.
	 */
	public final void setLoadingState(boolean loading, boolean logged,
			boolean failed) {
		if (loading) {
			clearPasswordButton.setVisibility(View.INVISIBLE);
			clearAccountButton.setVisibility(View.INVISIBLE);
			submitArea.setClickable(false);
			statusText.setText(R.string.login_logging_in);
			loadingDot.startDots();
			accountInput.setTextColor(Color.GRAY);
			accountInput.setFocusable(false);
			accountInput.setEnabled(false);
			passwordInput.setTextColor(Color.GRAY);
			passwordInput.setFocusable(false);
			passwordInput.setEnabled(false);
		} else if (!logged) {
			submitArea.setClickable(true);
			int textId = failed ? R.string.login_retry : R.string.login_submit;
			statusText.setText(textId);
			accountInput.setTextColor(Color.BLACK);
			accountInput.setEnabled(true);
			accountInput.setFocusableInTouchMode(true);
			accountInput.setPadding(0, 0, DensityUtil.dip2px(this, 40.0F), 0);
			passwordInput.setTextColor(Color.BLACK);
			passwordInput.setEnabled(true);
			passwordInput.setFocusableInTouchMode(true);
			passwordInput.setPadding(0, 0, DensityUtil.dip2px(this, 40.0F), 0);
		}
		// Runs on every path, so the account grid redraws even when logged is true and nothing
		// else changes.
		accountAdapter.notifyDataSetChanged();
	}

	/**
	 * 监听手机的返回键,为 两种情况
	 */
	public void onBackPressed() {
		// The session is kept while a login is in progress so that the attempt still has its
		// credentials.
		if (!this.loginManager.isLoggingIn()) {
			this.loginState.reset();
		}
		hideKeyboard();
		dismissPopup();
		Bundle extras = getIntent().getExtras();
		boolean notification = extras != null && extras.getBoolean(
				"bundle_key_is_from_notification", false);
		// From a notification, back starts the main tab screen, and this activity is not finished
		// on that path.
		if (notification) {
			MainTabActivity.start(this);
		} else {
			new StringBuilder("finish: Logged = ").append(LoginManager
					.getInstance().isLoggedIn());
			finish();
		}
	}

	/**
	 * activity里面的生命周期函数
	 * 
	 * @param savedInstanceState
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.loginManager = LoginManager.getInstance();
		this.loginState = UserSession.getInstance();
		new StringBuilder("setListener:login===").append(LoginManager
				.getInstance().isLoggedIn());
		// Both listeners are held in fields so onDestroy can remove the same instances.
		this.loginStateListener = new LoginStateListenerImpl(this);
		this.loginManager.addNetworkListener(this.loginStateListener);
		new StringBuilder("=").append(this.loginStateListener);
		this.accountListener = new LoginEventListenerImpl(this);
		this.loginManager.addStateListener(this.accountListener);
		setContentView(R.layout.member_login_activity);
		this.titleText = ((TextView) findViewById(R.id.activity_title));
		this.backButton = ((ImageView) findViewById(R.id.back_button));
		this.backButton.setOnClickListener(new BackClickListener(this));
		this.hintText = ((TextView) findViewById(R.id.title_hint));
		this.hintText.setText(R.string.input_account_hint_red);
		this.helpText = ((TextView) findViewById(R.id.FlashTitle));
		this.helpText.setTextAppearance(this, R.style.titlebar_btn);
		this.helpText.setText(R.string.login_desc);
		this.helpText.setTextColor(getResources().getColor(R.color.httppop));
		this.helpText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_15));
		this.helpText.setGravity(Gravity.CENTER);
		this.helpText.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.margin_55);
		this.helpText.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.margin_24);
		this.helpText.setVisibility(View.VISIBLE);
		this.helpText.setOnClickListener(new HelpClickListener(this));
		this.accountInput = ((EditText) findViewById(R.id.edit_telnum));
		this.passwordInput = ((EditText) findViewById(R.id.edit_password));
		this.clearAccountButton = ((Button) findViewById(R.id.clean_telnum));
		this.clearPasswordButton = ((Button) findViewById(R.id.clean_password));
		this.statusText = ((TextView) findViewById(R.id.log_in));
		this.submitArea = findViewById(R.id.layout_login);
		this.errorText = ((TextView) findViewById(R.id.txt_login_error_hint));
		this.historyHint = ((TextView) findViewById(R.id.txt_history_hint));
		// The shared list is read directly here, so it must already exist when the activity is
		// created.
		if (UnionLoginXmlParser.loginInfos.size() > 0)
			this.historyHint.setVisibility(View.VISIBLE);
		else {
			this.historyHint.setVisibility(View.GONE);
		}
		this.moreAccountsLink = ((TextView) findViewById(R.id.txt_more_account));
		this.historyLayout = ((LinearLayout) findViewById(R.id.account_layout));
		// While the parser is loading, the grid stays hidden. An empty, settled list hides the
		// grid and starts a fetch whose result goes to the handler.
		if (UnionLoginXmlParser.loading)
			this.historyLayout.setVisibility(View.INVISIBLE);
		else if (UnionLoginXmlParser.loginInfos.size() == 0) {
			this.historyLayout.setVisibility(View.INVISIBLE);
			ProtocolClient.getInstance().fetchLoginConfig(this.handler);
		} else {
			this.historyLayout.setVisibility(View.VISIBLE);
		}
		this.moreAccountsLink
				.setOnClickListener(new MoreAccountsClickListener(this));
		this.clearAccountButton.setOnClickListener(new SubmitClickListener(
				this));
		this.clearPasswordButton.setOnClickListener(new RegisterClickListener(
				this));
		this.accountInput.addTextChangedListener(new InputTextWatcher(this,
				this.clearAccountButton));
		this.accountInput
				.setOnFocusChangeListener(new AccountFocusListener(this));
		this.accountInput.setOnClickListener(new AccountClickListener(this));
		this.passwordInput.addTextChangedListener(new InputTextWatcher(this,
				this.clearPasswordButton));
		this.passwordInput
				.setOnFocusChangeListener(new PasswordFocusListener(this));
		this.accountInput
				.setOnEditorActionListener(new AccountEditorActionListener(this));
		this.passwordInput
				.setOnEditorActionListener(new PasswordEditorActionListener(
						this));
		this.passwordInput.setOnClickListener(new PasswordClickListener(this));
		this.submitArea.setOnClickListener(new SubmitAreaClickListener(this));
		this.loadingDot = ((AnimationDot) findViewById(R.id.loggin_logo));
		this.accountGrid = ((GridView) findViewById(R.id.gv_all_login_account));
		this.accountAdapter = new AccountGridAdapter(this, (byte) 0);
		this.accountGrid.setAdapter(this.accountAdapter);
		this.accountGrid.setOnItemClickListener(new AccountGridItemListener(
				this));
		Intent intent = getIntent();
		if (intent != null) {
			// Values 3, 4, 7, 8, 9 and 10 show a title, and 9 and 10 share one. Any other value
			// keeps the title's layout defaults.
			this.loginType = intent.getIntExtra("login_type", 1);
			if (this.loginType == 3) {
				this.titleText.setVisibility(View.VISIBLE);
				this.titleText.setText(R.string.bindphone_title);
			} else if (this.loginType == 4) {
				this.titleText.setVisibility(View.VISIBLE);
				this.titleText.setText(R.string.third_party_bind_phone_title);
			} else if (this.loginType == 8) {
				this.titleText.setVisibility(View.VISIBLE);
				this.titleText.setText(R.string.login_title_cloud);
			} else if (this.loginType == 9) {
				this.titleText.setVisibility(View.VISIBLE);
				this.titleText.setText(R.string.change_bind_phone_title);
			} else if (this.loginType == 10) {
				this.titleText.setVisibility(View.VISIBLE);
				this.titleText.setText(R.string.change_bind_phone_title);
			} else if (this.loginType == 7) {
				this.titleText.setVisibility(View.VISIBLE);
				this.titleText.setText(R.string.login_title_offline);
			}
		}
	}

	protected void onDestroy() {
		new StringBuilder("==").append(this.loginStateListener);
		// Mirrors the registrations in onCreate, so LoginManager holds no listener after this
		// screen is destroyed.
		this.loginManager.removeNetworkListener(this.loginStateListener);
		this.loginManager.removeStateListener(this.accountListener);
		new StringBuilder("===").append(this.loginStateListener);
		dismissPopup();
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
		// A saved user name fills the account field with the unlogged icon and moves focus to the
		// password. Without one, the account field gets focus.
		String savedName = this.loginManager.getSavedUserName();
		if ((savedName != null) && (!"".equals(savedName))) {
			this.accountInput.setText(savedName);
			Drawable icon = getResources().getDrawable(
					R.drawable.mine_btn_account_unlogin_input);
			icon.setBounds(0, 0,
					icon.getMinimumWidth(),
					icon.getMinimumHeight());
			this.accountInput.setCompoundDrawables(
					icon, null, null, null);
			this.clearAccountButton.setVisibility(View.INVISIBLE);
			this.passwordInput.requestFocus();
		} else {
			this.accountInput.requestFocus();
			this.passwordInput.clearFocus();
			Drawable icon = getResources().getDrawable(
					R.drawable.mine_btn_account);
			icon.setBounds(0, 0,
					icon.getMinimumWidth(),
					icon.getMinimumHeight());
			this.accountInput
					.setCompoundDrawables(icon, null, null,
							null);
		}
		String savedPassword = this.loginManager.getSavedPassword();
		if ((savedPassword != null) && (!"".equals(savedPassword))) {
			// The mask stands in for the stored password; submitLogin never sends the mask text
			// itself.
			this.passwordInput.setText("**********");
			this.passwordFromStore = true;
		} else {
			this.passwordFromStore = false;
		}
		// A login in progress locks the form. When not logged in, session credentials refill the
		// fields and any stored error code is replayed.
		if (this.loginManager.isLoggingIn())
			setLoadingState(true, false, false);
		else if (!this.loginManager.isLoggedIn()) {
			String sessionUserId = this.loginState.uID;
			String sessionPassword = this.loginState.uPassword;
			if ((sessionUserId != null) && (sessionPassword != null)) {
				if (TextUtils.isEmpty(this.accountInput.getText().toString()
						.trim()))
					this.accountInput.setText(sessionUserId);
				// A hashed credential cannot be shown, so the mask is used and usingSavedPassword
				// routes the next submit to the hashed login.
				if (this.loginState.bUseHashCred) {
					this.usingSavedPassword = true;
					this.passwordInput.setText("**********");
				} else {
					this.usingSavedPassword = false;
					this.passwordInput.setText(sessionPassword);
				}
				// Error codes 0 and -1 are skipped. Values 2 and 3 post the matching message after 200
				// ms; any other value shows the first hint with the failed status text.
				if ((this.loginState.errorCode != 0)
						&& (this.loginState.errorCode != -1)) {
					switch (this.loginState.errorCode) {
					case 2:
						setLoadingState(false, false, false);
						this.handler.sendEmptyMessageDelayed(INPUT_ERROR_TIME, 200L);
						break;
					case 3:
						setLoadingState(false, false, false);
						this.handler.sendEmptyMessageDelayed(INPUT_ERROR_TWICE, 200L);
						break;
					default:
						setLoadingState(false, false, true);
						showFirstErrorHint();
						this.passwordInput.requestFocus();
						break;
					}
				}
			} else if ((LoginManager.getInstance().hasLastLoginError())
					&& (this.loginState.errorCode != 0)
					&& (this.loginState.errorCode != -1)) {
				// This branch runs only when the session lacks a user id or password but
				// LoginManager reports a last login error. The codes map exactly as in the branch
				// above.
				switch (this.loginState.errorCode) {
				case 2:
					setLoadingState(false, false, false);
					this.handler.sendEmptyMessageDelayed(INPUT_ERROR_TIME,
							200L);
					break;
				case 3:
					setLoadingState(false, false, false);
					this.handler.sendEmptyMessageDelayed(INPUT_ERROR_TWICE,
							200L);
					break;
				default:
					setLoadingState(false, false, true);
					showFirstErrorHint();
					this.passwordInput.requestFocus();
					break;
				}
			}
		}
		LoginManager manager = LoginManager.getInstance();
		// When online and not logging in, the password field is always emptied, even if it was
		// refilled above. When offline, it restores the saved name and mask, puts the cursor at
		// the end and shows the second hint.
		if (!manager.isLoggingIn())
			if (NetworkUtil.isNetworkConnected(this)) {
				this.passwordInput.setText("");
			} else {
				String savedUserName = manager.getSavedUserName();
				if (!TextUtils.isEmpty(savedUserName))
					this.accountInput.setText(savedUserName);
				if (!TextUtils.isEmpty(manager.getSavedPassword())) {
					this.passwordInput.setText("**********");
					this.passwordInput.requestFocus();
					Editable text = this.passwordInput.getText();
					Selection.setSelection(text, text.length());
				}
				showSecondErrorHint();
			}
		// Only disabled here; nothing in this method makes the help text clickable again.
		if (manager.isLoggingIn())
			this.helpText.setClickable(false);
		new StringBuilder("onResume:is logged = ").append(manager
				.isLoggedIn());
		// A logged-in user gets the form state synced and the tip closed, and then the screen
		// closes at once.
		if (manager.isLoggedIn()) {
			setLoadingState(manager.isLoggingIn(), true, false);
			dismissPopup();
			finishLogin();
		} else {
			setLoadingState(manager.isLoggingIn(), false, false);
		}
	}

	/**
	 * For login type 1 it hides the keyboard and shows the success toast. Other types only hide
	 * the keyboard, and every path finishes the activity.
	 */
	final void finishLogin() {
		int i = 1;
		if (this.loginType == i)
			i = 1;
		else {
			i = 0;
		}
		if (i != 0) {
			hideKeyboard();
			ToastType toastType = ToastType.XLTOAST_TYPE_SUC;
			ToastUtil.show(getApplicationContext(), getString(R.string.login_success));
		} else {
			hideKeyboard();
		}
		finish();
	}
}
