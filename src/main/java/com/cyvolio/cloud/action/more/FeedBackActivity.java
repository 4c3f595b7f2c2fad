/*
 * Collects a feedback message and a contact string, checks them, and posts them as one JSON body
 * over HTTP along with device and account details. Clicks on submit, on the mail row and on the
 * back button all go through one listener. For submit, that listener runs the checks and then
 * calls postSuggestContent, which shows the loading dialog and starts an AsyncRequestTask. The
 * task's callback only sends message 0 or 1 to mHandler, which closes the dialog and then either
 * clears the fields and finishes or shows the network toast. Three text rows copy their own text
 * to the clipboard when tapped.
 */
package com.cyvolio.cloud.action.more;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.AppVersion;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.net.AsyncRequestTask;
import com.cyvolio.cloud.net.ResponseCallback;
import com.cyvolio.cloud.util.AppConfig;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.view.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends Activity
{
	private EditText		editText1;
	private EditText		etContact;
	private ImageView		btnBack;
	private Button			submit;
	private LinearLayout	mail_layout;

	/**
	 * Parsed when the activity object is created, so AppConfig.PRODUCT_ID must be a decimal
	 * integer string or construction throws NumberFormatException.
	 */
	private int				product_id	= Integer.parseInt(AppConfig.PRODUCT_ID);
	/**
	 * Both this and device are filled in onCreate and are sent with every feedback request; until
	 * then they are empty strings.
	 */
	private String			peer_id		= "";
	private String			device		= "";
	private LoadingDialog	mDialog;
	/**
	 * Runs on the main thread. what 0 means the server returned rtn_code 0: clear the fields,
	 * close the dialog and finish. what 1 means there was no response, an empty one, or a reply
	 * that is unreadable or reports failure: close the dialog and show the network toast.
	 */
	private Handler			mHandler	= new Handler() {
											public void handleMessage(Message msg) {
												if (msg.what == 0) {
													ToastUtil.showToast(FeedBackActivity.this,
															"提交成功,非常感谢您的建议！", 1000);
													editText1.setText("");
													etContact.setText("");
													ToastUtil.dismissDialog(mDialog);
													FeedBackActivity.this.finish();
												} else if (msg.what == 1) {
													ToastUtil.dismissDialog(mDialog);
													ToastUtil.showToast(FeedBackActivity.this,
															"当前网络不可用,请先检查网络！", 1000);
												}
											};
										};

	/**
	 * True if some app handles ACTION_SENDTO with a mailto URI, the intent the mail link sends.
	 */
	private boolean isMailApp() {
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		final List<ResolveInfo> matches = getPackageManager().queryIntentActivities(emailIntent, 0);
		boolean isMailApp = false;
		// An empty match list and a list whose entries all have a null activityInfo.name both give
		// false.
		if (!matches.isEmpty()) {
			for (final ResolveInfo info : matches) {
				if (info.activityInfo.name != null) {
					isMailApp = true;
					break;
				}
			}
		}
		return isMailApp;
	}

	private InputMethodManager	imInputMethodManager;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_feedback);
		editText1 = (EditText)findViewById(R.id.editText1);
		etContact = (EditText)findViewById(R.id.etContact);
		mail_layout = (LinearLayout)findViewById(R.id.mail_layout);
		btnBack = (ImageView)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(onclickListener);
		submit = (Button)findViewById(R.id.submit);
		submit.setOnClickListener(onclickListener);
		imInputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		mDialog = new LoadingDialog(FeedBackActivity.this);
		peer_id = UserManager.getInstance().getPeerId();
		// Spaces in the model name become hyphens, so a model reported as "AB 12 X" is sent as
		// "AB-12-X".
		device = Build.MODEL.replace(" ", "-");
		mail_layout.setOnClickListener(onclickListener);
		TextView mail_text = (TextView)findViewById(R.id.mail_text);
		mail_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 外链接下划线

		final TextView qqLink1 = (TextView)findViewById(R.id.qqLink1);
		// Each of the three rows copies its current text to the clipboard and shows a short toast;
		// this handler also catches and logs NoClassDefFoundError from the clipboard calls.
		qqLink1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ClipboardManager clip = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setText(qqLink1.getText());
					ToastUtil.showToast(FeedBackActivity.this, "已复制到剪贴板", Toast.LENGTH_SHORT);
				} catch (NoClassDefFoundError e) {
					e.printStackTrace();
				}
			}
		});

		final TextView qqLink2 = (TextView)findViewById(R.id.qqLink2);
		qqLink2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager clip = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
				clip.setText(qqLink2.getText());
				ToastUtil.showToast(FeedBackActivity.this, "已复制到剪贴板", Toast.LENGTH_SHORT);
			}
		});
		final TextView qqLink3 = (TextView)findViewById(R.id.qqLink3);
		qqLink3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager clip = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
				clip.setText(qqLink3.getText());
				ToastUtil.showToast(FeedBackActivity.this, "已复制到剪贴板", Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Dispatches by view id. Submit runs the checks and mail_layout opens a mail composer. Any
	 * other view bound to this listener, here the back button, hides the keyboard and finishes.
	 */
	private View.OnClickListener	onclickListener	= new View.OnClickListener() {

														@Override
														public void onClick(View v) {
															if (v.getId() == R.id.submit) {
																// The checks run in this order and stop at the first
																// failure, each with its own toast: non-blank
																// feedback, at most 1000 characters, non-blank
																// contact, then network available.
																if (editText1.getText() != null
																		&& !""
																		.equals(editText1.getText()
																		.toString().trim())) {
																	// The limit counts the untrimmed text, so leading
																	// and trailing spaces count toward it; exactly 1000
																	// characters pass and 1001 are rejected.
																	int msgLen = editText1.getText().length();

																	if (msgLen > 1000) { // 检查输入长度并提示
																		ToastUtil.showToast(FeedBackActivity.this,
																				"对不起，您的输入已经超过我们的最大数", 1000);

																	} else {
																		if (etContact.getText() != null
																				&& !TextUtils.isEmpty(etContact.getText()
																				.toString().trim())) {
																			if (ToastUtil.isNetworkAvailable(FeedBackActivity.this)) {
																				// The keyboard is hidden after the request starts;
																				// the dialog shown by postSuggestContent stays up
																				// until mHandler receives message 0 or 1.
																				postSuggestContent();
																				imInputMethodManager.hideSoftInputFromWindow(editText1.getWindowToken(),
																						InputMethodManager.HIDE_NOT_ALWAYS);
																			} else {
																				ToastUtil.showToast(FeedBackActivity.this,
																						"当前网络不可用,请先检查网络！", 1000);
																			}

																		} else {
																			ToastUtil.showToast(FeedBackActivity.this,
																					"请输入联系方式", 1000);
																		}
																	}
																} else {
																	ToastUtil.showToast(FeedBackActivity.this,
																			"请先输入您的建议！", 1000);
																}
															} else if (v.getId() == R.id.mail_layout) {
																// Checked first so startActivity is not called with
																// an intent that no installed app can handle, which
																// would throw ActivityNotFoundException.
																if (isMailApp()) {
																	Uri uri = Uri.parse("mailto:feedback@mail.example");
																	Intent it = new Intent(Intent.ACTION_SENDTO, uri);
																	startActivity(it);
																} else {
																	ToastUtil.showToast(FeedBackActivity.this,
																			"跳转系统邮箱失败，请手动发送",
																			Toast.LENGTH_SHORT);
																}
															} else {
																imInputMethodManager.hideSoftInputFromWindow(editText1.getWindowToken(),
																		InputMethodManager.HIDE_NOT_ALWAYS);
																FeedBackActivity.this.finish();
															}
														}
													};

	/**
	 * 提交用户的建议与联系方式
	 */
	private void postSuggestContent() {

		// The dialog goes up before the body is built and is closed by mHandler when the request
		// reports back.
		ToastUtil.showDialog(mDialog, "正在提交...");
		final String contact = etContact.getText().toString().trim();

		JSONObject jsonarr = new JSONObject();
		try {
			// Without member info the request still goes out, with userid 0 and a placeholder
			// session_id.
			if (UserManager.getInstance().getMemberInfo() == null) {
				jsonarr.put("userid", 0);
				jsonarr.put("session_id", "can't get");
			} else {
				jsonarr.put("userid", UserManager.getInstance().getMemberInfo().userid);
				jsonarr.put("session_id", UserManager.getInstance().getMemberInfo().session_id);
			}

			jsonarr.put("XL_LocationProtocol", "1.0");
			jsonarr.put("Command_id", "report_feedback_req");
			jsonarr.put("kankanversion", AppVersion.getVersionName(FeedBackActivity.this));
			jsonarr.put("netstatus", ToastUtil.getNetworkType(FeedBackActivity.this));
			jsonarr.put("product_id", product_id);
			jsonarr.put("peerid", peer_id);
			jsonarr.put("device", device);
			jsonarr.put("osversion", Build.VERSION.RELEASE);
			jsonarr.put("contact", contact);
			jsonarr.put("content", editText1.getText().toString().trim());
			try {
				// The body is encoded as UTF-8 so Chinese text survives. The StringEntity
				// constructor throws UnsupportedCharsetException for an unknown charset.
				Object[] params = new Object[] {
				"http://api.service.example/yunboReportFeedback", new StringEntity(jsonarr.toString(), "UTF-8") };
				// mHandler was created on the UI thread with that thread's looper, so its messages
				// are handled on the main thread whichever thread onResult runs on; the callback
				// only picks the message.
				AsyncRequestTask mAsyncRequestTask = new AsyncRequestTask(new ResponseCallback() {

					@Override
					public void onResult(Bundle bundle) {
						if (bundle == null) {
							mHandler.sendEmptyMessage(1);
							return;
						} else {
							String strResult = bundle.getString(AsyncRequestTask.KEY_RESULT);
							if (strResult != null && !strResult.equals("")) {
								try {
									JSONObject jsonObject = new JSONObject(strResult);
									// getInt throws JSONException if rtn_code is missing or not
									// numeric, which lands in the catch below and sends message 1;
									// only the value 0 counts as success.
									int rtn_code = jsonObject.getInt("rtn_code");
									if (rtn_code == 0) {
										mHandler.sendEmptyMessage(0);
									} else {
										mHandler.sendEmptyMessage(1);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									mHandler.sendEmptyMessage(1);
								}
							} else {
								mHandler.sendEmptyMessage(1);
							}
						}

					}
				});
				mAsyncRequestTask.execute(params);
			} catch (java.nio.charset.UnsupportedCharsetException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Encodes str with the platform default charset and decodes those bytes as newCharset. Null
	 * input returns null, and an unsupported charset name throws UnsupportedEncodingException.
	 */
	public String changeCharset(final String str, final String newCharset) throws UnsupportedEncodingException {
		if (str != null) {
			// 按默认字符编码取得字节
			final byte[] bs = str.getBytes();
			// 用新的字符编码生成字符串
			return new String(bs, newCharset);
		}
		return null;
	}
}
