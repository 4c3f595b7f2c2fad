/*
 * Shows a form dialog for claiming a prize. On the first show it captures the current window,
 * writes it as a PNG to external storage, and then inflates a form with name, ID and phone fields.
 * One TextWatcher shared by all three fields turns the submit button on or off as they fill. The
 * click handler checks the ID and phone formats, then starts a background DataTask with an
 * ObtainPrizeDTask, which reports back through onResponse. The dialog is built once and kept in
 * commonDialog, so later show calls redisplay it with its earlier input.
 */
package com.cyvolio.video.business.mine.luckbox;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.util.FileUtil;
import com.cyvolio.video.business.filexplorer.SDCardUtil;
import com.cyvolio.video.business.mine.luckbox.po.ObtainPrizeResponsePo;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.support.util.DialogUtil;
import com.cyvolio.video.support.util.ToastUtil;
import com.cyvolio.video.support.widget.CommonDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Pattern;

public class XiaomiObtainPrizeDialog implements ObtainPrizeRequestCallBack {
	private Activity activity;
	private CommonDialog commonDialog;
	private DataTask dataTask;
	/**
	 * Created in the submit click handler and closed in onResponse, so it is null until the first
	 * submission.
	 */
	private ProgressDialog progressDialog;
	
	
	public XiaomiObtainPrizeDialog(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResponse(ObtainPrizeResponsePo obtainPrizeResponsePo) {
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		// Any non-null response counts as success. The progress spinner is closed first in both
		// cases, but the form closes only on success, so after a failure the user can press submit
		// again.
		if(obtainPrizeResponsePo != null){ //提交信息成功
			if(commonDialog != null && commonDialog.isShowing()){
				commonDialog.dismiss();
			}
			ToastUtil.showToast(activity, "提交成功，我们将尽快与您联系！");
		}
		else{
			ToastUtil.showToast(activity, "提交失败，请确认当前网络连接正常后，再次点击提交；若持续失败，请维持当前界面，电话联系客服：400-000-0000");
		}
	}

	public void show(){
		// The cached dialog is reused without a new screenshot or inflation, so each instance
		// takes one screenshot at most.
		if(commonDialog!=null){
			commonDialog.show();
			return;
		}
		
		Bitmap bitmap = captureScreen();
		if(bitmap != null){
			saveScreenshot(bitmap); //保存屏幕截图
		}
		// The bitmap is needed only to write the file, so it is recycled as soon as saving ends.
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
		}

		View view = LayoutInflater.from(activity).inflate(R.layout.luckbox_obtain_prize_xiaomi_router, null);
		
		final EditText personNameEdit = (EditText)view.findViewById(R.id.editText1_personname);
		final EditText personIdEdit = (EditText)view.findViewById(R.id.editText2_personid);
		final EditText personPhoneEdit = (EditText)view.findViewById(R.id.editText3_personphone);
		final Button submitButton = (Button)view.findViewById(R.id.button_submit);

		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The button is enabled only when all three fields are non-empty. For example,
				// with name and ID filled but phone empty it stays unclickable with the
				// pressed-style background. Until the first edit, the button keeps whatever state
				// the layout gives it.
				if(personNameEdit.getText().length() > 0 && personIdEdit.getText().length() > 0 && personPhoneEdit.getText().length() > 0){
					submitButton.setClickable(true);
					submitButton.setBackgroundResource(R.drawable.btn_blue_click);
				}
				else{
					submitButton.setClickable(false);
					submitButton.setBackgroundResource(R.drawable.btn_download_toolbar_pressed);
				}
			}
		};
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//按钮提交事件
				if(!isValidIdNumber(personIdEdit.getText().toString())){
					ToastUtil.showToast(activity, "身份证号不合法，请重新输入");
					return;
				}
				if(!isValidPhoneNumber(personPhoneEdit.getText().toString())){
					ToastUtil.showToast(activity, "手机号码不合法，请重新输入！");
					return;
				}
				
				//开始向服务器发送提交数据
				
				progressDialog = DialogUtil.showProgressDialog((Context) activity, (String) null, "正在提交信息...", (DialogInterface.OnCancelListener) null); //显示正在提交数据...
				// Field values are read again at click time. Passing this instance makes
				// onResponse the callback for the result.
				dataTask = new DataTask(new ObtainPrizeDTask(personNameEdit.getText().toString(), personIdEdit.getText().toString(), personPhoneEdit.getText().toString(), XiaomiObtainPrizeDialog.this));
				dataTask.execute();  //开始发送异步请求
			}
		});
		
		// Each field gets the same watcher, so an edit in any field re-checks all three.
		personNameEdit.addTextChangedListener(textWatcher);
		personIdEdit.addTextChangedListener(textWatcher);
		personPhoneEdit.addTextChangedListener(textWatcher);
		
		commonDialog = DialogUtil.createDialog(activity, R.string.xiaomi_title, 0, null,
				0, null, view);
		commonDialog.show();
	}
	
	/**
	 * 判断是否为合法的身份证号码
	 */
	public boolean isValidIdNumber(String idNumber){
		// Accepts 15 digits, 18 digits, or 17 digits followed by X or x. For example, 17 digits
		// plus "x" matches and 16 digits does not. Only the format is checked.
		String idNumberRegex = "^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$";
		Pattern pattern = Pattern.compile(idNumberRegex);
		return pattern.matcher(idNumber).matches();
	}
	
	/**
	 * 判断是否为合法的手机号码
	 */
	public boolean isValidPhoneNumber(String phoneNumber){
		// Requires exactly 11 digits that begin with 13, 15 or 18. For example, 13912345678
		// matches, while 17012345678 fails on its prefix.
		String phoneNumberRegex = "^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$";
		Pattern pattern = Pattern.compile(phoneNumberRegex);
		return pattern.matcher(phoneNumber).matches();
	}

	/** 屏幕截屏  */
	private Bitmap captureScreen(){
		View cv = activity.getWindow().getDecorView();
		cv.setDrawingCacheEnabled(true); //设置缓存
		cv.buildDrawingCache();
		Bitmap bmp = cv.getDrawingCache();
		
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame gives the status bar height, and rows above it are cut off.
		// For example, a 1920-pixel-tall cache with top 75 yields a bitmap 1845 pixels tall.
		int statusBarHeight = frame.top;

		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = bmp.getHeight();

		// 去掉状态栏
		Bitmap bitmap = Bitmap.createBitmap(bmp, 0, statusBarHeight, width, height - statusBarHeight);
		// The cache is released only after the cropped bitmap has been made from it.
		cv.destroyDrawingCache(); //缓存用完以后立即清除
		return bitmap;
	}
	
	private void saveScreenshot(Bitmap bitmap){
		// The CLOUDPLAY directory is created under the external path if it is absent. The file
		// name is fixed, so each save overwrites the previous screenshot.
		String screenshot = SDCardUtil.getInstance().getExternalPath() + "CLOUDPLAY";
		File screenshotFile = new File(screenshot);
		if (!screenshotFile.exists()) {
			screenshotFile.mkdir();
		}
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(screenshot + File.separator +"xiaomirouter_screenshot.png");
			if (stream != null) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream); // 将位图以PNG格式压缩到文件中
				stream.flush();
				stream.close();
			}
			// The toast is reached only when opening and writing the file raised no exception.
			ToastUtil.showToast(activity, "屏幕截图已保存在：" + screenshot + File.separator + "xiaomirouter_screenshot.png");

		} catch (FileNotFoundException e) {
			// Failures are only logged, and show continues to open the form anyway.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Also runs when an exception skips the close inside the try, so the stream is closed
			// on every path.
			FileUtil.closeQuietly(stream);
		}
	}
	
}
