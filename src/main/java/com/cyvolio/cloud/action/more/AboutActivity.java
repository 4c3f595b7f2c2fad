/*
 * Builds the about screen: it shows the app's version name and a code image cached on disk. It
 * also has rows for the intro pages, sharing, rating in an app store and a manual update check.
 * One shared click listener routes taps by view id and sends any id it does not match to the
 * update check. The channel icon has its own listener that toasts channel info. The rating row
 * stores a preference flag that onResume reads on each return to hide a badge.
 */
package com.cyvolio.cloud.action.more;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.cloud.FirstUseFlipActivity;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.XlShareApplication;
import com.cyvolio.cloud.update.UpdateChecker;
import com.cyvolio.cloud.provider.stats.StatsReporter;
import com.cyvolio.cloud.util.AppConfig;
import com.cyvolio.cloud.util.PreferenceHelper;
import com.cyvolio.cloud.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/***
 * 关于
 */
public class AboutActivity extends Activity {

	private LinearLayout fisrtFlingPage_layout, share_layout, checkUpdateInfo_layout;
	private TextView copyright, version, content;
	private ImageView  update_tip, new_tips, btnBack, code;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_about);

		checkUpdateInfo_layout = (LinearLayout) findViewById(R.id.checkUpdateInfo_layout);
		fisrtFlingPage_layout = (LinearLayout) findViewById(R.id.fisrtFlingPage_layout);
		// Runs before the image view is looked up; if it leaves bitmap null, the view keeps its
		// layout image.
		this.getCodeBitmap();
		code = (ImageView) findViewById(R.id.code);
		if(this.bitmap != null){
			code.setImageBitmap(this.bitmap);
		}
		update_tip = (ImageView) findViewById(R.id.update_tip);
		copyright = (TextView) findViewById(R.id.copyright) ;
		new_tips = (ImageView) findViewById(R.id.new_tips);
		new_tips.setVisibility(View.GONE);

		share_layout = (LinearLayout) findViewById(R.id.share_layout);
		content = (TextView) findViewById(R.id.content) ;
		if (AppConfig.hasNewVersion) {
			update_tip.setVisibility(View.VISIBLE);
		} else {
			update_tip.setVisibility(View.INVISIBLE);
		}

		fisrtFlingPage_layout.setOnClickListener(listener);
		btnBack = (ImageView) findViewById(R.id.btnBack) ;
		btnBack.setOnClickListener(listener);
		version = (TextView) findViewById(R.id.version);//显示当前程序版本号
		version.setText("当前版本"+getSoftVersion());
		checkUpdateInfo_layout.setOnClickListener(listener);
		share_layout.setOnClickListener(listener);
		findViewById(R.id.icon_qudao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ToastUtil.showToast(AboutActivity.this, ToastUtil.getChannelInfo(AboutActivity.this), Toast.LENGTH_SHORT);
			}
		});

		findViewById(R.id.layout_go_grade).setOnClickListener(listener);
	}

	/**
	 * Decodes the image from the file "code" in the cache directory when that file exists;
	 * otherwise it generates the image and writes it there as PNG, so later openings read the file
	 * instead.
	 */
	private void getCodeBitmap() {
		File file = new File(AppConfig.cacheDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		if(new File(AppConfig.cacheDir + "/code").exists()){
			this.bitmap = BitmapFactory.decodeFile(AppConfig.cacheDir + "/code");
		}else {
			this.bitmap = ToastUtil.createCodeBitmap();
			FileOutputStream out = null;

			try {
				File cacheFile = new File(AppConfig.cacheDir + "/code");
				if (!cacheFile.exists()) {
					cacheFile.createNewFile();
				}
				out = new FileOutputStream(AppConfig.cacheDir + "/code");
				// PNG is lossless, so the quality value 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (Exception e) {
				// A write failure is only printed; the bitmap already generated is still shown on
				// this screen.
				e.printStackTrace();

			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnBack) {
				finish();
			} else if (v.getId() == R.id.fisrtFlingPage_layout) {
				Intent intent = new Intent(AboutActivity.this, FirstUseFlipActivity.class);
				intent.putExtra("from", "AboutActivity");
				startActivity(intent);
			} else if (v.getId() == R.id.share_layout) {
				shareFriends();
			} else if (v.getId() == R.id.layout_go_grade) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=" + getPackageName()));
					// The flag is written before the store is launched, so it stays set even when
					// no store app takes the intent and the catch below shows a toast.
					PreferenceHelper.getInstance(AboutActivity.this).putBoolean("key_use_go_grade", true);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(AboutActivity.this, "抱歉你没有安装任何应用市场", Toast.LENGTH_LONG).show();
				}
			} else {
				// Every other id that reaches this listener, which here is the update row, runs
				// the update check.
				checkUpdateAction();
			}

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so the badge goes away when the user comes back from the store.
		if (PreferenceHelper.getInstance(this).getBoolean("key_use_go_grade", false)) {
			findViewById(R.id.img_new).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		System.out.println("onDestroy");
		super.onDestroy();
	}

	// 获取版本号
	private String getSoftVersion() {
		// Stays empty if the package lookup fails, and the label then shows only its prefix.
		String version = "";
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	private void shareFriends() {
		// Clears the share hint flag and hides its badge before the chooser opens.
		PreferenceHelper.getInstance(this).putBoolean("about_share_fun", false);
		new_tips.setVisibility(View.GONE);

		String shareMsg = "推荐一个看片神器“飞鱼播放器”，支持全网搜片，雷达扫描附近火爆分享，你懂的，赶紧下载：http://share.example/d?appshare";

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "");
		intent.putExtra(Intent.EXTRA_TEXT, shareMsg);
		// The new-task flag is added only when the application reports a smart bar.
		if (XlShareApplication.hasSmartBar) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// The chooser uses this activity's title; the stats report runs after startActivity
		// returns, whether or not the user picks a target.
		startActivity(Intent.createChooser(intent, getTitle()));
		StatsReporter.getInstance().reportShareFriends();
	}

	private void checkUpdateAction() {
		if (ToastUtil.isNetworkAvailable(this)) {
			UpdateChecker checker = new UpdateChecker(this);
			// Marks the check as started by the user; with no network a toast is shown and no
			// check runs.
			checker.setManualCheck(true);
			checker.checkUpdate();
		} else {
			ToastUtil.showToast(this, "无可用网络", Toast.LENGTH_SHORT);
		}

	}

}
