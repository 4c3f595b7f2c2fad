package com.cyvolio.cloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.cyvolio.video.support.widget.slideexpandable.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The search result list with the name of the site whose results are at its top pinned over them
 * (set as the list scrolls, cleared while the next site's header comes up). The video search
 * screen binds the same list as its slide-expandable list, hence the base class.
 */
public class SearchResourceTitledListView extends ActionSlideExpandableListView {

	private final Paint band = new Paint();
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<String> titles = new ArrayList<String>();
	private String title;

	public SearchResourceTitledListView(Context context) {
		this(context, null);
	}

	public SearchResourceTitledListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		band.setColor(0xFFE8E8E8);
		text.setColor(0xFF333333);
		text.setTextSize(14 * density);
	}

	/** The sites' names in list order (a new list, shown from its top: the first is pinned). */
	public void setTitleList(List<String> list) {
		titles.clear();
		if (list != null) {
			titles.addAll(list);
		}
		if (!titles.isEmpty()) {
			setTitle(titles.get(0));
		}
	}

	public void setTitle(String title) {
		this.title = title;
		invalidate();
	}

	public void clearTitle() {
		title = null;
		invalidate();
	}

	/** Makes way for the next site's header as it comes up: the pinned name is taken away. */
	public void pushTitleUp() {
		clearTitle();
	}

	/** The name pinned now, null when none is. */
	public String getTitle() {
		return title;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (title == null || getChildCount() == 0) {
			return;
		}
		float height = text.getTextSize() * 2;
		canvas.drawRect(0, 0, getWidth(), height, band);
		canvas.drawText(title, text.getTextSize() / 2, height * 0.7f, text);
	}
}
