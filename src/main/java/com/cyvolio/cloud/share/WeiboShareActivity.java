package com.cyvolio.cloud.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;

/**
 * The Weibo share screen: the prepared text (editable, 140 characters counted down), the attached
 * picture, and a send button. Extras: "sharetowhere" (9 Sina, 11 Tencent), "content", "file_path"
 * (the picture, may be empty), "has_qrcode", "start_by", "userId".
 */
public class WeiboShareActivity extends BaseActivity {
    TextView countView;
    EditText contentEdit;
    ImageView shareIcon;
    TextView sendButton;
    ShareController controller;
    /** Gets the picture from {@link ShareBitmapThread} and sets button texts. */
    final Handler session = new ShareImageHandler(this);
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibo_share_activity);
        int platform = getIntent().getIntExtra("sharetowhere", ShareController.PLATFORM_SINA);
        String content = getIntent().getStringExtra("content");
        filePath = getIntent().getStringExtra("file_path");

        ((TextView) findViewById(R.id.weibo_share_title)).setText(
                platform == ShareController.PLATFORM_TENCENT ? R.string.weibo_share_title_tencent : R.string.weibo_share_title_sina);
        countView = (TextView) findViewById(R.id.weibo_share_count);
        contentEdit = (EditText) findViewById(R.id.weibo_share_content);
        shareIcon = (ImageView) findViewById(R.id.weibo_share_icon);
        sendButton = (TextView) findViewById(R.id.weibo_share_send);
        controller = new ShareController(this, platform, content, filePath);

        contentEdit.addTextChangedListener(new ContentWordCountWatcher(this));
        contentEdit.setText(content == null ? "" : content);
        findViewById(R.id.weibo_share_close).setOnClickListener(new CloseClickListener(this));
        sendButton.setOnClickListener(new ShareClickListener(this));
        session.sendEmptyMessage(8);
        if (!TextUtils.isEmpty(filePath)) {
            new ShareBitmapThread(this).start();
        }
    }

    /** The attached picture, scaled down for the preview; null when there is none. */
    Bitmap getScreenshotBitmap() {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /** The send button: hands the current text to the controller. */
    void send() {
        controller.shareText = contentEdit.getText().toString();
        controller.onShareClicked();
    }
}
