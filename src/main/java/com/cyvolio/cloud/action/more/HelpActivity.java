/*
 * Shows help text made of question and answer pairs, fetched as JSON from a remote URL, with a
 * bundled asset as the fallback. onCreate shows the loading view, starts the request and schedules
 * a 3-second timeout. Whichever of the response and the timeout arrives first hides the loading
 * view and fills the text; the other then does nothing. getJsonData appends each pair to sbContent
 * and records its character offsets in a HelpItem, and setContentColor colors each question range
 * and each answer range.
 */
package com.cyvolio.cloud.action.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.BaseActivity;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.net.AsyncRequestTask;
import com.cyvolio.cloud.net.ResponseCallback;
import com.cyvolio.cloud.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助页面
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener
{

	private Logger mLog = new Logger(HelpActivity.class);
	private StringBuffer sbContent = new StringBuffer();

	private List<HelpItem> mHelps = new ArrayList<HelpActivity.HelpItem>();

	private TextView mTvContent;
	private static final String URL_HELP = "http://api.service.example/help_document.html";
	private LinearLayout mLayoutLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_activity);
		mTvContent = (TextView) findViewById(R.id.text_content);
		mLayoutLoading = (LinearLayout) findViewById(R.id.layout_loading);
		mLayoutLoading.setVisibility(View.VISIBLE);
		getData();
		// Timeout: if the request has not answered within 3000 ms, message 1 switches to the local
		// document.
		mHandle.sendEmptyMessageDelayed(1, 3000);
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btn_feedback).setOnClickListener(this);
	}

	private void getData() {
		Object[] params = new Object[] { URL_HELP};
		
		AsyncRequestTask mAsyncRequestTask = new AsyncRequestTask(
				new ResponseCallback() {

					@Override
					public void onResult(Bundle bundle) {
						// The loading view doubles as a once-only flag. If the timeout has already
						// hidden it, this late response is dropped so the content is not appended
						// twice.
						if(mLayoutLoading.getVisibility() != View.GONE){
							mLayoutLoading.setVisibility(View.GONE);
						}else {
							return;
						}
						if (bundle == null) {
							loadLocalHelpDocument();
						} else {
							String strResult = bundle
									.getString(AsyncRequestTask.KEY_RESULT);
							if (TextUtils.isEmpty(strResult)) {
								loadLocalHelpDocument();
							} else {
								try {
									getJsonData(strResult);
									
								} catch (Exception e) {
									e.printStackTrace();
									// A parse can fail after some items were already appended, so
									// the buffer and the list are reset before the local document
									// is parsed into them.
									sbContent.setLength(0);
									mHelps.clear();
									loadLocalHelpDocument();
								}
							}

						}
					}
				});
		mAsyncRequestTask.execute(params);
	}

	Handler mHandle = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(mLayoutLoading.getVisibility() == View.VISIBLE){
					mLayoutLoading.setVisibility(View.GONE);
					loadLocalHelpDocument();
				}
				break;

			default:
				break;
			}
		};
	};

	private void setContentColor(String content) {
		SpannableStringBuilder builder = new SpannableStringBuilder(content);
		ForegroundColorSpan questionSpan = null;
		ForegroundColorSpan answerSpan = null;

		for (int i = 0; i < mHelps.size(); i++) {
			HelpItem h = mHelps.get(i);
			questionSpan = new ForegroundColorSpan(
					HelpActivity.this.getResources().getColor(
							R.color.help_question_color));
			// The question span runs from questionStart to answerStart, so it includes the
			// question's line break; the answer span covers the answer and its two line breaks.
			builder.setSpan(questionSpan, h.questionStart, h.answerStart,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			answerSpan = new ForegroundColorSpan(HelpActivity.this
					.getResources().getColor(R.color.help_answer_color));
			builder.setSpan(answerSpan, h.answerStart, h.answerEnd,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		mTvContent.setText(builder);
	}

	/**
	 * 加载本地的帮助文档，用于在服务器访问不到的情况下也能显示帮助
	 */
	private void loadLocalHelpDocument() {
		InputStream is = null;
		try {
			// Reads the asset in 1024-byte chunks; outStream.toString decodes the collected bytes
			// with the platform default charset.
			byte[] data =  new byte[1024];
			is = HelpActivity.this.getAssets().open("help_document.html");
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			while(true) {
				int size = is.read(data);
				if(size == -1) {
					break;
				}
				outStream.write(data, 0 ,size);
			}
			outStream.flush();
			getJsonData(outStream.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 解析帮助文档数据
	 * 
	 * @param strResult
	 * @throws JSONException
	 */
	private void getJsonData(String strResult) throws JSONException {

			JSONObject json = new JSONObject(strResult);
			json = json.getJSONObject("item_list");
			JSONArray array = json.getJSONArray("help_content");
			// Offsets are taken from the text built so far. Example: question "Q?" and answer "A."
			// give questionStart 0, answerStart 4 and answerEnd 10, and the next question starts
			// at 10.
			for (int i = 0; i < array.length(); i++) {
				HelpItem item = new HelpItem();
				JSONObject o = array.getJSONObject(i);
				String q = o.getString("question");
				String a = o.getString("answer");
				item.question = q;
				item.answer = a;
				item.questionStart = sbContent.toString().length();
				sbContent.append(q).append("\r\n");
				item.answerStart = sbContent.toString().length();
				sbContent.append(a).append("\r\n\r\n");
				item.answerEnd = sbContent.toString().length();
				mHelps.add(item);
			}
			setContentColor(sbContent.toString());
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btn_feedback:
			// Opens the feedback screen on top of this one; this screen is not finished, so it
			// stays in the back stack.
			startActivity(new Intent(this, FeedBackActivity.class));
			break;
		default:
			break;
		}
	}

	private class HelpItem {
		public String question;
		public String answer;
		public int questionStart;
		public int answerStart;
		public int answerEnd;
	}
}
