/*
 * Reads a QR code and shows what it holds with open and copy actions. onCreate takes a code
 * already read ("scancode_result"), then a picture path ("image_path"), and otherwise opens the
 * gallery. A picture is decoded by a QrDecodeThread that reports to decodeHandler.
 * handleScanResult sorts the text: web addresses are looked up at serverUrl on a background
 * thread, and everything else is posted straight to protocolHandler. showResult then draws the
 * result view from resultFlags and the result fields those handlers fill in. decodeImage resets
 * the flags, the redirect mark and the result title and URL, so each new picture starts clean.
 */
package com.cyvolio.cloud.qrcode;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.bean.PosterInfo;
import com.cyvolio.cloud.model.protocol.scan.ScanResultInfo;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.qrcode.util.DisplayHelper;
import com.cyvolio.cloud.qrcode.view.ScanAnimView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

/**
 * Reads a QR code from a picture of the gallery (or one handed in as "image_path", or a code
 * already read by the camera as "scancode_result") and acts on it: a web address is looked up at
 * the scan service and can be opened or copied, a download link or plain text is shown and can be
 * copied.
 * <p>
 * resultFlags: 32 a code was read, 1 it is shown with its actions, 2 it is shown as not understood,
 * 64 the scan service could not say what it is, 128 no code was found in the picture.
 */
public class LocalScancodeActivity extends BaseActivity {

    /**
     * Request code checked in onActivityResult, so results from other requests are ignored.
     */
    static final int REQUEST_PICK = 1;
    /** Address of the scan service. */
    public static String serverUrl = "http://qrcode.service.example/lookup";

    String imagePath;
    String scanResult;
    String resultUrl;
    String resultTitle;
    String resultText;
    int iconRes = R.drawable.file_icon_other;
    /**
     * Bit set described in the class comment. decodeImage sets it to 0, and showResult tests 128
     * first, then 64, then 32 together with 1.
     */
    int resultFlags;
    long startTime;
    ScanResultInfo scanInfo;
    ScanResultInfo pendingInfo;
    /**
     * Allows exactly one short-link redirect per picture; decodeImage clears it.
     */
    boolean redirected;

    final QrCodeDecoder decoder = new QrCodeDecoder();
    DisplayHelper displayHelper;
    ImageView previewImage;
    ScanAnimView scanAnimView;
    View progressView;
    View resultView;
    ImageView resultIcon;
    TextView resultTitleView;
    TextView resultTextView;
    Button openButton;
    Button copyButton;
    final Handler decodeHandler = new LocalScancodeHandler(this);
    final Handler protocolHandler = new ProtocolMessageHandler(this);
    /**
     * Kept so onDestroy can hand the running decode thread a null handler.
     */
    private QrDecodeThread decodeThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_local_scan_activity);
        displayHelper = DisplayHelper.getInstance(this);
        previewImage = (ImageView) findViewById(R.id.qrcode_local_preview);
        scanAnimView = (ScanAnimView) findViewById(R.id.qrcode_local_scan_line);
        scanAnimView.setAnimationListener(new AnimationListenerAdapter(this));
        progressView = findViewById(R.id.qrcode_local_progress);
        resultView = findViewById(R.id.qrcode_local_result);
        resultIcon = (ImageView) findViewById(R.id.qrcode_local_result_icon);
        resultTitleView = (TextView) findViewById(R.id.qrcode_local_result_title);
        resultTextView = (TextView) findViewById(R.id.qrcode_local_result_text);
        openButton = (Button) findViewById(R.id.qrcode_local_open);
        copyButton = (Button) findViewById(R.id.qrcode_local_copy);
        findViewById(R.id.qrcode_local_pick).setOnClickListener(new ScanButtonClickListener(this));
        findViewById(R.id.qrcode_local_back).setOnClickListener(v -> finish());
        openButton.setOnClickListener(v -> openResult());
        copyButton.setOnClickListener(v -> DisplayHelper.copyToClipboard(this, resultText));

        String read = getIntent().getStringExtra("scancode_result");
        String path = getIntent().getStringExtra("image_path");
        // A code passed in wins over a path, and a path wins over opening the gallery.
        if (read != null) {
            startTime = System.currentTimeMillis();
            scanResult = read;
            handleScanResult(this, read);
        } else if (path != null) {
            decodeImage(path);
        } else {
            startScan();
        }
    }

    @Override
    protected void onDestroy() {
        if (decodeThread != null) {
            decodeThread.setHandler((Handler) null);
        }
        super.onDestroy();
    }

    /** Opens the gallery to choose the picture to read. */
    void startScan() {
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pick.setType("image/*");
        startActivityForResult(pick, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request or a missing Uri leaves the screen as it was, with no
        // error shown.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = pathOf(data.getData());
        // A null path means the picture's file could be neither found nor copied, so an error
        // dialog is shown.
        if (path == null) {
            showError(getString(R.string.qrcode_image_failed));
        } else {
            decodeImage(path);
        }
    }

    void decodeImage(String path) {
        imagePath = path;
        startTime = System.currentTimeMillis();
        // Resets per-picture state, so flags, a redirect or a title from the previous picture do
        // not carry over.
        resultFlags = 0;
        redirected = false;
        resultTitle = null;
        resultUrl = null;
        resultView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        scanAnimView.setViewVisibility(View.VISIBLE);
        // A new decode thread is made for each picture and replaces the one onDestroy would
        // detach.
        decodeThread = new QrDecodeThread(this, (byte) 0);
        decodeThread.setHandler(decodeHandler);
        decodeThread.startIfNew();
    }

    /** The file of a chosen picture: its path in the media store, or a copy in the cache. */
    private String pathOf(Uri uri) {
        // A file Uri already names the path, so the media store is not queried.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor c = getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        if (c != null) {
            try {
                // The DATA column can be null or name a file that is gone; then it falls through
                // to copying the stream.
                if (c.moveToFirst() && c.getString(0) != null && new File(c.getString(0)).exists()) {
                    return c.getString(0);
                }
            } finally {
                c.close();
            }
        }
        // Fixed cache name, so each pick overwrites the previous copy.
        File copy = new File(getCacheDir(), "qrcode_pick");
        try {
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                if (in == null) {
                    return null;
                }
                try (OutputStream out = new FileOutputStream(copy)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
            }
            return copy.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    /** Loads the picture scaled down so that its longer side is at most 1024 pixels. */
    static Bitmap loadScaledBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        // Halves the size until the longer side fits, using integer division. For example,
        // 3000×2000 gives 3000, then 1500, then 750, so sample becomes 4.
        while (Math.max(width, height) / sample > 1024) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // decodeFile returns null for data it cannot decode, which becomes an
        // IllegalArgumentException for the caller.
        if (bitmap == null) {
            throw new IllegalArgumentException("not a picture: " + path);
        }
        // inPreferredConfig is only a preference, so a bitmap in another config is copied so that
        // callers always get ARGB_8888.
        return bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    // ---- acting on the code

    /** A web address is looked up; a download link or other text is shown as it is. */
    static void handleScanResult(final LocalScancodeActivity a, final String text) {
        // null becomes "". The lowercase copy is used only for the prefix tests; the trimmed code
        // keeps its case in resultText and in what is posted.
        final String code = text == null ? "" : text.trim();
        a.resultText = code;
        String lower = code.toLowerCase();
        // Web addresses need the network, so the lookup runs on its own thread and reports back
        // through protocolHandler; the progress view shows meanwhile.
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            a.progressView.setVisibility(View.VISIBLE);
            new Thread(() -> lookup(a.protocolHandler, code), "qrcode-lookup").start();
        } else if (lower.startsWith("magnet:") || lower.startsWith("ed2k://") || lower.startsWith("thunder://")
                || lower.startsWith("ftp://")) {
            // Download links post 10003 and other text posts 10002, both wrapping the code in
            // PosterInfo(0, code) without any lookup.
            a.protocolHandler.obtainMessage(10003, new PosterInfo(0, code)).sendToTarget();
        } else {
            a.protocolHandler.obtainMessage(10002, new PosterInfo(0, code)).sendToTarget();
        }
    }

    /** A short link: its target is looked up once more (never a third time). */
    static void handleRedirect(LocalScancodeActivity a, String url) {
        // On a second redirect the target is shown as plain text (10002) instead of being looked
        // up again.
        if (a.redirected) {
            a.protocolHandler.obtainMessage(10002, new PosterInfo(0, url)).sendToTarget();
            return;
        }
        // Set before the new lookup, so if the target is again a short link, the branch above
        // stops it.
        a.redirected = true;
        handleScanResult(a, url);
    }

    /** Asks the scan service about a code; posts 11000 (or 1044495 for a short link). */
    static void lookup(Handler handler, String code) {
        ScanResultInfo info = null;
        try {
            // URLEncoder uses form encoding, so for example "a b&c" is sent as "a+b%26c".
            JSONObject j = new JSONObject(HttpRequest.get(serverUrl + "?content=" + URLEncoder.encode(code, "UTF-8"), 10000));
            // Only result 0 counts; a missing field reads as -1, a failure. url and content fall
            // back to the code itself.
            if (j.optInt("result", -1) == 0) {
                info = new ScanResultInfo();
                info.type = j.optInt("type");
                info.url = j.optString("url", code);
                info.title = j.optString("title", "");
                info.content = j.optString("content", code);
            }
        } catch (IOException e) {
            // A network or parse failure leaves info null, which is posted as 11000 with
            // PosterInfo(-1, null).
            info = null;
        } catch (JSONException e) {
            info = null;
        }
        // This runs on the lookup thread; sendToTarget delivers the message on the handler's own
        // thread.
        if (info != null && info.type == 3) {
            handler.obtainMessage(1044495, info).sendToTarget();
        } else {
            handler.obtainMessage(11000, new PosterInfo(info == null ? -1 : 0, info)).sendToTarget();
        }
    }

    static void updateResultView(LocalScancodeActivity a) {
        a.resultIcon.setImageResource(a.iconRes);
        a.resultTitleView.setText(a.resultTitle == null ? "" : a.resultTitle);
        a.resultTextView.setText(a.resultText == null ? "" : a.resultText);
    }

    /** Shows what was read, as the flags say; fromService marks an answer of the scan service. */
    static void showResult(LocalScancodeActivity a, boolean fromService) {
        a.progressView.setVisibility(View.GONE);
        a.scanAnimView.setViewVisibility(View.GONE);
        a.resultView.setVisibility(View.VISIBLE);
        // No code found (128) overrides a failed lookup (64). The text is cleared, which also
        // hides the copy button below.
        if ((a.resultFlags & 128) != 0) {
            a.resultTitle = a.getString(R.string.qrcode_not_found);
            a.resultText = "";
        } else if ((a.resultFlags & 64) != 0) {
            a.resultTitle = a.getString(R.string.qrcode_lookup_failed);
            a.iconRes = DisplayHelper.getFileIconResId(a.resultText == null ? "" : a.resultText);
        } else if (fromService && a.resultTitle == null) {
            // A service answer without a title shows an empty title and not a stale one.
            a.resultTitle = "";
        }
        updateResultView(a);
        boolean actions = (a.resultFlags & 32) != 0 && (a.resultFlags & 1) != 0;
        boolean web = a.resultUrl != null && a.resultUrl.toLowerCase().startsWith("http");
        a.openButton.setVisibility(actions && web ? View.VISIBLE : View.GONE);
        // Copy appears only for non-empty text.
        a.copyButton.setVisibility(a.resultText != null && a.resultText.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /** Opens the page the code leads to in a browser. */
    void openResult() {
        // Without a resolved URL the open click does nothing.
        if (resultUrl != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(resultUrl)));
        }
    }

    void showError(String message) {
        // The dialog's button uses DialogExitClickListener.
        new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(R.string.i_know, new DialogExitClickListener(this)).show();
    }
}
