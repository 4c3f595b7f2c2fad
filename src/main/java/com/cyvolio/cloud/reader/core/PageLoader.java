package com.cyvolio.cloud.reader.core;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens a book text file and cuts it into pages for the screen size and font size: a page is the
 * lines that fit between the margins. The text read starts at the open's initOffset (a chapter's
 * start in a whole-book file, 0 in a chapter file); offsets given and returned are counted from
 * there. Turning past the last or first page tells the chunk listener (the next or previous chapter
 * is wanted); every page shown is told to the progress listener.
 */
public class PageLoader {
	/** Day (0) and night (1) colours: background, then text. */
	static final int[][] COLORS = { { 0xFFF5ECD7, 0xFF333333 }, { 0xFF1E1E1E, 0xFF7A7A7A } };
	static final int MARGIN_DP = 16;
	static final int FOOTER_DP = 24;

	public interface ChunkListener {
		/** next: the reader turned past the last page; else before the first. */
		void onChunkEdge(boolean next);
	}

	public interface ProgressListener {
		/** offset: where the page shown starts. */
		void onProgress(int offset, int page, int pageCount);
	}

	public interface RelayoutCallback {
		void onRelayout();
	}

	private final Context context;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int width;
	private int height;
	private int mode;
	private int fontSizeIndex = 2;
	private String text = "";
	/** Start offset of each page, and of the end after the last. */
	private final List<Integer> pageStarts = new ArrayList<Integer>();
	private final List<List<String>> pages = new ArrayList<List<String>>();
	private int page;
	private ChunkListener chunkListener;
	private ProgressListener progressListener;

	public PageLoader(Context context) {
		this.context = context;
	}

	/** Screen size in pixels and read mode (0 day, 1 night). */
	public void init(int width, int height, int type) {
		this.width = width;
		this.height = height;
		this.mode = type == 1 ? 1 : 0;
	}

	public void setFontSize(int index) {
		fontSizeIndex = Math.max(0, Math.min(index, ReaderSettings.FONT_SIZES.length - 1));
		paint.setTextSize(fontPx());
	}

	int fontPx() {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, ReaderSettings.FONT_SIZES[fontSizeIndex],
				context.getResources().getDisplayMetrics());
	}

	int px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	int lineHeight() {
		return fontPx() * 3 / 2;
	}

	/**
	 * Reads the file (from initOffset on, in the charset given) and shows the page holding offset;
	 * locateType 1 shows the last page instead (coming back from the next chapter).
	 */
	public void open(String path, int initOffset, String charset, int offset, int locateType, ChunkListener listener)
			throws IOException {
		File file = new File(path);
		byte[] bytes = new byte[(int) file.length()];
		try (FileInputStream in = new FileInputStream(file)) {
			int read = 0;
			while (read < bytes.length) {
				int n = in.read(bytes, read, bytes.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
		}
		String all = new String(bytes, charset == null ? "UTF-8" : charset);
		text = initOffset > 0 && initOffset < all.length() ? all.substring(initOffset) : all;
		chunkListener = listener;
		paginate();
		page = locateType == 1 ? pages.size() - 1 : pageOf(offset);
		notifyProgress();
	}

	public void setReadProgressListener(ProgressListener listener) {
		progressListener = listener;
	}

	/** Cuts the text into pages again (after a font or size change) and shows the page holding offset. */
	public void relayout(int offset, RelayoutCallback callback) {
		paginate();
		page = pageOf(offset);
		notifyProgress();
		if (callback != null) {
			callback.onRelayout();
		}
	}

	private void paginate() {
		paint.setTextSize(fontPx());
		pages.clear();
		pageStarts.clear();
		int lineWidth = Math.max(1, width - 2 * px(MARGIN_DP));
		int linesPerPage = Math.max(1, (height - 2 * px(MARGIN_DP) - px(FOOTER_DP)) / lineHeight());
		List<String> lines = new ArrayList<String>();
		int pageStart = 0;
		int i = 0;
		while (i < text.length()) {
			int lineStart = i;
			float used = 0;
			while (i < text.length() && text.charAt(i) != '\n') {
				float w = paint.measureText(text, i, i + 1);
				if (used + w > lineWidth && i > lineStart) {
					break;
				}
				used += w;
				i++;
			}
			lines.add(text.substring(lineStart, i));
			if (i < text.length() && text.charAt(i) == '\n') {
				i++;
			}
			if (lines.size() == linesPerPage) {
				pages.add(lines);
				pageStarts.add(pageStart);
				lines = new ArrayList<String>();
				pageStart = i;
			}
		}
		if (!lines.isEmpty() || pages.isEmpty()) {
			pages.add(lines);
			pageStarts.add(pageStart);
		}
		pageStarts.add(text.length());
	}

	private int pageOf(int offset) {
		for (int p = pages.size() - 1; p >= 0; p--) {
			if (offset >= pageStarts.get(p)) {
				return p;
			}
		}
		return 0;
	}

	private void notifyProgress() {
		if (progressListener != null) {
			progressListener.onProgress(getCurrentOffset(), page, pages.size());
		}
	}

	/** Shows the next page; past the last one the chunk listener is told and false returned. */
	public boolean nextPage() {
		if (page < pages.size() - 1) {
			page++;
			notifyProgress();
			return true;
		}
		if (chunkListener != null) {
			chunkListener.onChunkEdge(true);
		}
		return false;
	}

	/** Shows the previous page; before the first one the chunk listener is told and false returned. */
	public boolean prevPage() {
		if (page > 0) {
			page--;
			notifyProgress();
			return true;
		}
		if (chunkListener != null) {
			chunkListener.onChunkEdge(false);
		}
		return false;
	}

	/** Where the page shown starts, counted from the open's initOffset. */
	public int getCurrentOffset() {
		return pageStarts.isEmpty() ? 0 : pageStarts.get(page);
	}

	public List<String> getPageLines() {
		return pages.isEmpty() ? new ArrayList<String>() : pages.get(page);
	}

	public int getPageIndex() {
		return page;
	}

	public int getPageCount() {
		return pages.size();
	}

	public int getMode() {
		return mode;
	}

	Paint getPaint() {
		return paint;
	}

	public void release() {
		text = "";
		pages.clear();
		pageStarts.clear();
		chunkListener = null;
		progressListener = null;
	}
}
