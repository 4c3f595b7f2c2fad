/*
 * A ProgressBar that draws a centred caching-status label over its own bar. Each setProgress turns
 * the value into a whole percentage and picks a label before the bar stores the value. Below 100%
 * the label reads either "failed" or "caching", depending on network availability, and a network
 * failure also shows a toast. Exactly 100% reads "done" and sends a success statistic if the bar
 * had not already been full. onDraw measures the label at a density-scaled size and centres it.
 */
package com.cyvolio.cloud.frame.relax.ui;

import com.cyvolio.cloud.commonview.ToastType;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.model.protocol.report.StatReporter;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.device.NetworkUtil;

/**
 * 描述：空间下载进度条显示自定义
 */
public class RelaxOfflineDownloadProgressBar extends ProgressBar {
    /**
     * Built by updateCacheText and drawn by onDraw.
     */
    String cacheText;
    Paint paint;
    /**
     * Given in density-independent units and multiplied by display density in onDraw.
     */
    private static final int textSize = 9;

    public RelaxOfflineDownloadProgressBar(Context context) {
        super(context);
        System.out.println("1");
        initPaint();
    }

    public RelaxOfflineDownloadProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        System.out.println("2");
        initPaint();
    }

    public RelaxOfflineDownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        System.out.println("3");
        initPaint();
    }

    /**
     * The label is updated first, so inside updateCacheText getProgress() still returns the
     * previous value, which the success check relies on.
     */
    @Override
    public synchronized void setProgress(int progress) {
        updateCacheText(progress);
        super.setProgress(progress);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect textBounds = new Rect();
        // Replaces the white from initPaint with a dark grey (38, 47, 60) on every draw.
        paint.setColor(new Color().rgb(38, 47, 60));

        // For example, density 2.0 gives 9 × 2.0 = 18 px text.
        paint.setTextSize(textSize * getDensityScale());
        paint.getTextBounds(cacheText, 0, cacheText.length(), textBounds);

        // Subtracting the bounds' centre rather than half the width and height centres the
        // measured glyph box. On y, the usually negative centerY lowers the baseline so the text
        // sits mid-height.
        int x = (getWidth() / 2) - textBounds.centerX();
        int y = (getHeight() / 2) - textBounds.centerY();
        canvas.drawText(cacheText, x, y, paint);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
    }

    private void refreshCacheText() {
        updateCacheText(getProgress());
    }

    private void updateCacheText(int progress) {
        Logger.d("RelaxOfflineDownloadProgressBar", "progress --> " + progress + ", max --> " + getMax());
        // Integer percentage. For example, progress 45 with max 60 gives 4500 / 60 = 75.
        int currentProgress = (progress * 100) / getMax();
        // A value over 100% is not labelled; the label is rebuilt from the stored progress
        // instead.
        if (currentProgress > 100) {
            refreshCacheText();
        } else if (currentProgress < 100) {
            // Below 100% with no network, a toast is shown and the label reads as failed at the
            // current percentage.
            if (!NetworkUtil.isNetworkAvailable(BrothersApplication.getInstance().getApplicationContext())) {
                ToastUtil.showToast(BrothersApplication.getInstance().getApplicationContext(),
                        ToastType.XLTOAST_TYPE_ALARM, "网络不给力，请重试");
                cacheText = "缓存失败 " + String.valueOf(currentProgress) + "%";
                Logger.d("RelaxOfflineDownloadProgressBar", "缓存失败 --> " + cacheText + ", progress --> "
                        + progress + ", max --> " + getMax());
            } else {// 正在缓存
                cacheText = "正在缓存 " + String.valueOf(currentProgress) + "%";
                Logger.d("RelaxOfflineDownloadProgressBar", "正在缓存 --> " + cacheText);
            }

        } else {// 缓存完毕
            // Reached only when the percentage is exactly 100.
            cacheText = "缓存完毕 " + String.valueOf(currentProgress) + "%";
            Logger.d("RelaxOfflineDownloadProgressBar", "缓存完毕 --> " + cacheText);
            // Reported only when the stored progress was still below max before this value.
            if (getProgress() < getMax()) {
                StatReporter.reportOfflineDownloadSuccess();
            }
        }
    }

    /**
     * Pixels per density-independent unit for the current display.
     */
    private float getDensityScale() {
        return getResources().getDisplayMetrics().density;
    }
}
