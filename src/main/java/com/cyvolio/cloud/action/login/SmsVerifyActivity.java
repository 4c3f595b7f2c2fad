/*
 * Runs the SMS-code step of phone registration: on opening it asks for a code, counts down 300
 * seconds before a resend is allowed, and caps sends at 3 per day through counters kept in
 * PreferenceHelper. A java.util.Timer thread ticks dealTime once a second and posts MSG_FRESH or
 * MSG_TIME_OVER to the main-thread handler, which also receives RegisterManager results after
 * being added with addHandler. The code field is filled by hand or by the SMS receiver, and submit
 * calls register on a background thread. A success code opens LoginActivity with the phone number
 * and password and finishes this screen.
 */
package com.cyvolio.cloud.action.login;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.SMSReceiver;
import com.cyvolio.cloud.manager.RegisterManager;
import com.cyvolio.cloud.provider.stats.StatsReporter;
import com.cyvolio.cloud.util.AppConfig;
import com.cyvolio.cloud.util.PreferenceHelper;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.view.LoadingDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SmsVerifyActivity extends Activity {

	/** Told the code of a verification SMS as it arrives. */
	public interface SmsCodeCallback {
		void onSmsCodeReceived(String smsCode);
	}

	/** Fills the code field from an incoming verification SMS; registered while this screen is open. */
	private SMSReceiver smsReceiver;

	private TextView phone_numText;

	private InputMethodManager imInputMethodManager;
	private EditText code;
	private String phone_num;
	private String password;
	private Button submit;
	private ImageView btnBack;
	private ImageView deleteUsernameImg;
	private RegisterManager mRegistManager;
	private LoadingDialog mDialog;
	/**
	 * One timer, one thread, for the whole activity; tasks are cancelled and replaced, and the
	 * timer itself is cancelled only in onDestroy.
	 */
	private Timer timer = new Timer();
	/**
	 * Seconds left before resending, decremented once per tick; 300 ticks at 1000 ms each is five
	 * minutes.
	 */
	private int initTime = 300;
	/**
	 * Sends counted today, loaded by initStatus and written back on every send.
	 */
	private int times = 0;

	private Button time_tips;

	/**
	 * Countdown message codes, sent only by dealTime and handled in the handler.
	 */
	private final static int MSG_FRESH = -100;
	private final static int MSG_TIME_OVER = -101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_smscode);
		mRegistManager = RegisterManager.getInstance();
		mDialog = new LoadingDialog(this);
		Intent intent = this.getIntent();
		phone_num = intent.getStringExtra("phone_num");
		password = intent.getStringExtra("password");
		time_tips = (Button) findViewById(R.id.time_tips);
		time_tips.setOnClickListener(listener);
		time_tips.setClickable(false);
		time_tips.setBackgroundResource(R.drawable.button_white);
		// Must run before getSmsCode, so a count from an earlier day is reset before the limit of
		// 3 is checked.
		initStatus();
		code = (EditText) findViewById(R.id.code);
		RelativeLayout.LayoutParams LayoutParamss = (RelativeLayout.LayoutParams) code.getLayoutParams();
		// The field takes four sevenths of the screen width less 30; for a 1080-pixel width that
		// is 1050 * 4 / 7 = 600.
		LayoutParamss.width = (AppConfig.screenWidth - 30) * 4 / 7;
		code.setLayoutParams(LayoutParamss);
		phone_numText = (TextView) findViewById(R.id.phone_num);
		phone_numText.setText(
				"我们给您的手机" + phone_num + "发送了一条短信，请将短信中的数字作为验证码填写在下面。",
				TextView.BufferType.EDITABLE);
		Spannable s = (Spannable) phone_numText.getText();
		// The prefix before the number is 7 characters, so 7 to 18 spans the next 11 characters,
		// an 11-digit number.
		s.setSpan(new RelativeSizeSpan(1f), 7, 18,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 设置指定位置文字的前景色
		s.setSpan(new ForegroundColorSpan(0xff5d97e3), 7, 18,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		phone_numText.setText(s);
		// Found before the watcher is added: setInputType below already runs it.
		deleteUsernameImg = (ImageView) findViewById(R.id.deleteUsernameImg);
		code.addTextChangedListener(new TextWatcher() {
			private CharSequence lastText;
			private int selectionStart;
			private int selectionEnd;
			private int maxLength = 6;

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				lastText = s;
			}

			public void beforeTextChanged(CharSequence s, int start, int after,
					int count) {

			}

			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					deleteUsernameImg.setVisibility(View.VISIBLE);
				} else {
					deleteUsernameImg.setVisibility(View.INVISIBLE);
				}
				selectionStart = code.getSelectionStart();
				selectionEnd = code.getSelectionEnd();
				// Once the text exceeds 6 characters, the excess characters before the cursor are
				// removed, or those past the sixth when fewer stand before it (setText puts the
				// cursor at the start). The setText call fires this watcher again, but the length
				// is then back to 6, so it stops.
				if (lastText != null && lastText.length() > maxLength) {
					// Example: typing a seventh digit with the cursor at 7 gives excess 1 and
					// tempSelection 6, deleting 6 to 7 and leaving the cursor at 6; a 9-character
					// paste with the cursor at 2 gives excess 3, and 2 < 3 selects 6, deleting the
					// last three.
					int excess = s.length() - maxLength;
					int tempSelection = selectionStart >= excess ? selectionStart - excess : maxLength;
					s.delete(tempSelection, tempSelection + excess);
					code.setText(s);
					code.setSelection(tempSelection);
				}
			}
		});
		code.setInputType(InputType.TYPE_CLASS_PHONE);

		// Arguments are sign and decimal: no minus sign, but a decimal point is still accepted
		// with digits; this replaces the key behaviour set just above.
		DigitsKeyListener numericOnlyListener = new DigitsKeyListener(false,
				true);
		code.setKeyListener(numericOnlyListener);
		submit = (Button) findViewById(R.id.submit);
		btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(listener);
		submit.setOnClickListener(listener);
		deleteUsernameImg.setOnClickListener(listener);
		// With 3 or more sends already made, the countdown never starts; getSmsCode then shows the
		// limit toast and turns the button into a resend button.
		if (times < 3) {
			timer.schedule(task, 0, 1000);
		}
		getSmsCode();
		// 输入法
		imInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Both the send-code result (104) and the register result come to this handler, so it must
		// be added before any request is made; onDestroy removes it.
		mRegistManager.addHandler(handler);
		smsReceiver = new SMSReceiver(new SmsCodeCallback() {
			@Override
			public void onSmsCodeReceived(String smsCode) {
				// Setting the text runs the watcher above, so an SMS code longer than 6 characters
				// is trimmed like typed input.
				code.setText(smsCode);
			}
		});
		registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
	}

	/**
	 * The saved time is written only on the third send, so the reset happens only once a day has
	 * passed since the limit was reached; a ParseException leaves the count unchanged.
	 */
	private void initStatus() {
		times = PreferenceHelper.getInstance(SmsVerifyActivity.this).getInt("sms_verfy_times",
				0); // 已发送验证短信的次数
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		String cus_time = sdf.format(new Date());
		String save_time = PreferenceHelper.getInstance(SmsVerifyActivity.this).getString(
				"sms_verfy_time", null);
		if (save_time != null) {
			try {
				int isOk = ToastUtil.daysBetween(save_time, cus_time);
				if (isOk >= 1) { // 超过1天，重置发送次数
					times = 0;
					PreferenceHelper.getInstance(SmsVerifyActivity.this).putInt(
							"sms_verfy_times", times);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mRegistManager.removeHandler(handler);
		unregisterReceiver(smsReceiver);
		task.cancel();
		// Stops the timer thread; without it ticks would keep posting to the handler after the
		// activity is gone.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Without network nothing is counted or sent. At the limit the count is not raised and no
	 * request is made.
	 */
	private void getSmsCode() {
		if (!ToastUtil.isNetworkAvailable(this)) {
			ToastUtil.showToast(this,
					getString(R.string.network_disavailable), 1);
		
		} else {
			if (times >= 3) {
				ToastUtil
						.showToast(SmsVerifyActivity.this,
								"您今日已尝试重发3次验证短信,请检查您的手机信号强弱，短信发送需2-3分钟，若您长时间未收到短信，建议您尝试邮箱注册。",
								1);
				getRepeatSmsCode();
			} else {
				// The count is raised and stored before the request, and even when phone_num is
				// empty and no request is sent.
				times++;
				PreferenceHelper.getInstance(SmsVerifyActivity.this).putInt("sms_verfy_times",
						times);
				if (phone_num != null && phone_num.length() > 0) {
					mRegistManager.requestSmsCode(phone_num);
				}
				if (times == 3) { // 第3次发送验证码时保存当前时间
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");// 设置日期格式
					String date = sdf.format(new Date());
					PreferenceHelper.getInstance(SmsVerifyActivity.this).putString(
							"sms_verfy_time", date);
				}
			}

		}
	}

	/**
	 * Runs on the timer thread, so it only posts messages and never touches views; after reaching
	 * 0 any further tick clamps to 0 and posts MSG_FRESH with 0.
	 */
	private void dealTime() {
		initTime--;
		if (initTime == 0) {
			Message msg = new Message();
			msg.what = MSG_TIME_OVER;
			handler.sendMessage(msg);
		} else {
			if (initTime < 0) {
				initTime = 0;
			}
			Message msg = new Message();
			msg.what = MSG_FRESH;
			msg.arg1 = initTime;
			handler.sendMessage(msg);
		}
	}

	private TimerTask task = new TimerTask() {

		@Override
		public void run() {
			dealTime();
		}

	};

	/**
	 * Called on the main thread from getSmsCode and the handler; cancelling the task stops the
	 * countdown, but the timer stays alive for a later restart.
	 */
	private void getRepeatSmsCode() {
		Log.i("DDD", "停止刷新=========");
		task.cancel();
		time_tips.setText("重新发送");
		time_tips.setClickable(true);
		time_tips.setBackgroundResource(R.drawable.btn_download_toolbar_normal);
		time_tips.setTextColor(Color.WHITE);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.btnBack) {
				task.cancel();
				SmsVerifyActivity.this.finish();
			} else if (v.getId() == R.id.deleteUsernameImg) {
				code.setText("");
			} else if (v.getId() == R.id.time_tips) {
				// At the limit a click only repeats the limit toast through getSmsCode.
				if (times >= 3) {
					getSmsCode();
				} else {
					initTime = 300;
					task.cancel();
					// A cancelled TimerTask cannot be scheduled again, so a fresh task is needed
					// to restart the countdown from 300.
					task = new TimerTask() {
						@Override
						public void run() {
							dealTime();
						}
					};
					timer.schedule(task, 0, 1000);
					getSmsCode();
					time_tips.setClickable(false);
					time_tips
							.setBackgroundResource(R.drawable.button_white);
				}
			} else {
				// Any other clicked view is the submit button.
				final String inputCode = code.getText().toString();
				if (!ToastUtil.isNetworkAvailable(SmsVerifyActivity.this)) {
					ToastUtil.showToast(SmsVerifyActivity.this,
							getString(R.string.network_disavailable), 1);
				} else {
					if (inputCode != null && inputCode.length() > 0) {
						ToastUtil.showDialog(mDialog, "正在注册...");
						imInputMethodManager.hideSoftInputFromWindow(
								code.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						// register is called off the main thread; its outcome comes back to the
						// handler as RegisterManager.MSG_REGISTER.
						new Thread(new Runnable() {
							@Override
							public void run() {
								mRegistManager.register(2,
										phone_num, password, inputCode, "1003");
							}
						}).start();
					} else {
						ToastUtil.showToast(SmsVerifyActivity.this,
								"请输入手机验证码", 0);
					}
				}
			}
		}
	};

	/**
	 * Built on the main thread when the activity is constructed, so handleMessage runs there and
	 * may update views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 104: // 获取短信验证码的结果
				// Any nonzero result stops the countdown and enables resending at once, without
				// waiting out the 300 seconds.
				if (msg.arg1 != 0) {
					getRepeatSmsCode();
					ToastUtil.showToast(SmsVerifyActivity.this,
							"获取短信验证码失败!", 0);
				}
				break;
			case RegisterManager.MSG_REGISTER: // 注册的结果
				// obj must be a Long; it is unboxed here, so a null obj would throw.
				long time = (Long) msg.obj;
				StatsReporter.getInstance().reportRegister(msg.arg1, 2, time); // 2为用手机号注册
				// Both 0 and 6010 count as success and lead to the login screen.
				if (msg.arg1 == 0 || msg.arg1 == 6010) {
					ToastUtil.dismissDialog(mDialog);
					task.cancel();
					setResult(RESULT_OK);
					Intent intent = new Intent(SmsVerifyActivity.this,
							LoginActivity.class);
					// 设置成功后，直接进入登录页，且帐号密码不用重新填写
					intent.putExtra("username", phone_num);
					intent.putExtra("password", password);
					startActivity(intent);
					finish();
				} else {
					errorHandle(msg.what, msg.arg1);
				}
				break;
			case MSG_FRESH:
				time_tips.setText("重新发送(" + msg.arg1
						+ "秒)");
				time_tips.setTextColor(Color.BLACK);
				break;
			case MSG_TIME_OVER:
				getRepeatSmsCode();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Only the register path calls this in the shown code; each branch first closes the progress
	 * dialog opened on submit.
	 */
	private void errorHandle(int type, int errCode) {
		ToastUtil.dismissDialog(mDialog); // 关闭注册进度
		switch (type) {
		case RegisterManager.MSG_REGISTER: // 注册 2服务器异常 6001手机号码不正确 6006短信验证码不正确
			if (errCode == 6006) {
				ToastUtil.showToast(SmsVerifyActivity.this, "验证码错误，请重新输入",
						Toast.LENGTH_SHORT);
			} else if (errCode == 6001) {
				ToastUtil.showToast(SmsVerifyActivity.this, "手机号码不正确",
						Toast.LENGTH_SHORT);
			} else if (errCode == 2) {
				ToastUtil.showToast(SmsVerifyActivity.this,
						"服务器异常，请重新发送验证码。", 0);
			} else {
				ToastUtil.showToast(SmsVerifyActivity.this, "验证码错误，请重新输入",
						Toast.LENGTH_SHORT);
			}
			break;
		case RegisterManager.MSG_CHECK_ACCOUNT: // 检测手机号 1001已使用 1002不正确
			if (errCode == 1001) {
				ToastUtil.showToast(SmsVerifyActivity.this, "该手机号已使用，请重新输入",
						Toast.LENGTH_SHORT);
			} else if (errCode == 1002) {
				ToastUtil.showToast(SmsVerifyActivity.this, "手机号不正确，请重新输入",
						Toast.LENGTH_SHORT);
			} else {
				ToastUtil.showToast(SmsVerifyActivity.this, "检测手机号失败，请稍后重试",
						Toast.LENGTH_SHORT);
			}
			break;
		case RegisterManager.MSG_CHECK_PASSWORD: // 密码检测 2001太简单 2002长度不正确
			if (errCode == 2001) {
				ToastUtil.showToast(SmsVerifyActivity.this, "密码太简单，请重新输入",
						Toast.LENGTH_SHORT);
			} else if (errCode == 2002) {
				ToastUtil.showToast(SmsVerifyActivity.this, "密码长度不正确，请重新输入",
						Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}
}
