/*
 * A poster-style template view: a "more" header row, an optional block of text, and a bottom image
 * with a clickable cover laid over it. The bottom image container is sized from dimension
 * resources when the layout is inflated. Each constructor looks up the header-row views only after
 * the superclass constructor returns, so those lookups see whatever layout is attached by then.
 * Click listeners and their data are attached through tags, so a listener shared across views can
 * read the clicked item with getTag().
 */
package com.cyvolio.cloud.frame.template;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;

/**
 * 大海报
 */
public class TemplateBigPoster extends XLTemplateView {

	/**
	 * Public header-row views, filled by findMoreViews; they stay null if the layout has no views
	 * with those ids.
	 */
	public View moreLayout=null;
	public TextView moreArrow = null;
	public TextView moreTitle = null;

	private ImageView bottomImage;
	private ImageView bottomImageCover;
	private TextView contentText;

	public TemplateBigPoster(Context context) {
		super(context);
		findMoreViews();
	}
	

	public TemplateBigPoster(Context context, AttributeSet attrs) {
		super(context, attrs);
		findMoreViews();
	}
	
	public TemplateBigPoster(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		findMoreViews();
	}
	@Override
	public void inflateLayout(Context context) {
		View rootView = LayoutInflater.from(context).inflate(R.layout.template_big_poster, this);
		View bottomImgContainer = rootView.findViewById(R.id.template_big_poster_bottom_img_ly);
		// The cast holds only while the container's parent in the layout is a LinearLayout.
		LinearLayout.LayoutParams layoutParam =  (LinearLayout.LayoutParams ) bottomImgContainer.getLayoutParams();
		// dims[0] is used as the width and dims[1] as the height; the existing params object is
		// changed in place rather than replaced.
		int[] dims = TemplateDimens.getSize(R.dimen.template_big_img_w, R.dimen.template_subject_bg_img_h);
		layoutParam.width = dims[0]; 
		layoutParam.height =dims[1];
		bottomImage = (ImageView) rootView.findViewById(R.id.template_big_poster_bottom_img);
		bottomImageCover = (ImageView) rootView.findViewById(R.id.template_big_poster_bottom_img_cover);
		contentText = (TextView) rootView.findViewById(R.id.template_big_poster_content);
	}
	
	private void findMoreViews() {
		moreLayout = findViewById(R.id.template_more_ly);
		moreTitle = (TextView) findViewById(R.id.template_more_title);
		moreArrow = (TextView) findViewById(R.id.template_more_arrow);
	}

	public void setMoreTitle(String text) {
		moreTitle.setText(text);
	}
	
	public void setContentText(String text) {
		// A null or empty string hides the view with GONE, so it takes no space, rather than
		// showing an empty line.
		if (TextUtils.isEmpty(text)) {
			contentText.setVisibility(View.GONE);
		} else {
			contentText.setText(text);
			contentText.setVisibility(View.VISIBLE);
		}
	}
	
	public void setBottomImage(String url, boolean isNightTheme) {
		loadImage(url, bottomImage, isNightTheme);
	}

	public void setMoreClickListener(View.OnClickListener listener, Object data){
		moreLayout.setOnClickListener(listener);
		// The tag carries the data, so a listener shared across views can tell which entry was
		// clicked.
		moreLayout.setTag(data);
	}
	
	public void setCoverClickListener(View.OnClickListener listener, Object data) {
		// Clicks are taken by the cover view laid over the bottom image, so the listener goes
		// there and not on bottomImage.
		bottomImageCover.setOnClickListener(listener);
		bottomImageCover.setTag(data);
	}
}
