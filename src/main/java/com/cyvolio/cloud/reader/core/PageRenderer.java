package com.cyvolio.cloud.reader.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;
import java.util.Locale;

/**
 * Draws the loader's page: the read mode's background, the lines between the margins and, at the
 * foot, how far into the whole book the page is (the chapter's place set by locate()).
 */
public class PageRenderer {
	private final PageLoader loader;
	private final Paint footerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int width;
	private int height;
	private long chapterStart;
	private long bookSize;

	public PageRenderer(Context context, PageLoader loader) {
		this.loader = loader;
	}

	public void setScreenSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** The chapter shown starts at chapterStart of a book bookSize long. */
	public void locate(long chapterStart, long bookSize) {
		this.chapterStart = chapterStart;
		this.bookSize = bookSize;
	}

	/** How far into the book the page shown is, in percent (0 when the book size is unknown). */
	public float getBookProgress() {
		return bookSize <= 0 ? 0f : Math.min(100f, (chapterStart + loader.getCurrentOffset()) * 100f / bookSize);
	}

	public void draw(Canvas canvas) {
		int[] colors = PageLoader.COLORS[loader.getMode()];
		canvas.drawColor(colors[0]);
		Paint paint = loader.getPaint();
		paint.setColor(colors[1]);
		int margin = loader.px(PageLoader.MARGIN_DP);
		int lineHeight = loader.lineHeight();
		int y = margin + lineHeight;
		List<String> lines = loader.getPageLines();
		for (String line : lines) {
			canvas.drawText(line, margin, y, paint);
			y += lineHeight;
		}
		footerPaint.setColor(colors[1]);
		footerPaint.setTextSize(loader.px(12));
		canvas.drawText(String.format(Locale.US, "%.1f%%", getBookProgress()), margin, height - margin, footerPaint);
	}
}
