/*
 * Lays out up to six items in two rows of three and fills each with an image, name, optional info
 * line and optional score. bindItems reuses the item views already in the rows when the item count
 * and the shape match the last bind. Otherwise it clears both rows and inflates fresh views. Each
 * item view carries its TemplateViewHolder under a tag key, which is how the reuse path finds its
 * subviews and the shape it was built with.
 */
package com.cyvolio.cloud.frame.template;

import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.app.BrothersApplication;

import java.util.List;

public class TemplateSixPic extends TemplateWithMoreLayout {
	
	/**
	 * The first row holds items 0 to 2 and the second holds items 3 to 5.
	 */
	private LinearLayout firstLineContainer;
	private LinearLayout secondLineContainer;
	
	public TemplateSixPic(Context context) {
		super(context);
	}

	public TemplateSixPic(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TemplateSixPic(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void bindViews() {
		// Rebinds the inherited more-row fields to this layout's views.
		moreLayout = findViewById(R.id.template_more_ly);
		moreTitle = (TextView) findViewById(R.id.template_more_title);
		moreArrow =(TextView) findViewById(R.id.template_more_arrow);
	}

	@Override
	public void inflateLayout(Context context) {
		View rootView = LayoutInflater.from(context).inflate(R.layout.template_six_pic, this);
		firstLineContainer = (LinearLayout) rootView.findViewById(R.id.template_three_tall_pic_fisrt_line_container);
		secondLineContainer = (LinearLayout) rootView.findViewById(R.id.template_three_tall_pic_second_line_container);
	}
	
	@Override
	public void bindItems(ItemShape shape, List<XLTemplateView.TemplateItem> items, boolean isNightTheme) {
		// Guards against a call made before inflateLayout has set the row containers.
		if (firstLineContainer == null || secondLineContainer == null) {
			return;
		}
		
		// A null or empty list returns early and leaves the views from the previous bind
		// untouched.
		if (items == null || items.size() < 1) {
			return;
		}
		final int firstLineCount = firstLineContainer.getChildCount();
		final int secondLineCount = secondLineContainer.getChildCount();
		int total = firstLineCount + secondLineCount;
		if (total == 0) {
			// 目前还没有item view，调整两端padding
			int padding = TemplateDimens.getEdgePadding() - TemplateDimens.getItemMargin(shape);
			firstLineContainer.setPadding(padding, firstLineContainer.getPaddingTop(), padding, firstLineContainer.getPaddingBottom());
			secondLineContainer.setPadding(padding, secondLineContainer.getPaddingTop(), padding, secondLineContainer.getPaddingBottom());
		} else {
			// 已有view，但是要看item view的个数，或者样式是否和前一次一样，如果其中有一个改变了，那么就需要全部更新
			final ItemShape oldStyle = ((XLTemplateView.TemplateViewHolder) firstLineContainer.getChildAt(0).getTag(R.id.tag_templet_view_holder)).shape;
			// Example: 6 views left from the last bind and 4 new items forces a rebuild, and
			// setting total to 0 sends every index down the inflate branch.
			if (total != items.size() || oldStyle != shape) {
				firstLineContainer.removeAllViews();
				secondLineContainer.removeAllViews();
				total = 0;
			}
		}
		
		// Indices stop at six even if the list is longer.
		for (int i = 0; i < 6 && i < items.size(); i++) {
			final XLTemplateView.TemplateItem item = items.get(i);
			XLTemplateView.TemplateViewHolder holder = null;
			if (i < total) {
				// Index i maps to the first row for 0 to 2, and to position i - 3 in the second
				// row otherwise.
				final View itemView = i < 3 ? firstLineContainer.getChildAt(i) : secondLineContainer.getChildAt(i - 3);
				holder = (XLTemplateView.TemplateViewHolder)itemView.getTag(R.id.tag_templet_view_holder);
				Logger.log("viewopt", "count:"+i + "reuse");

			} else {
				Logger.log("viewopt", "count:"+i + "new");
				
				// The view is inflated without a parent, so the LinearLayout params below are set
				// explicitly.
				View itemView = LayoutInflater.from(BrothersApplication.instance).inflate(R.layout.template_res_item, null);
				holder = new XLTemplateView.TemplateViewHolder();
				holder.shape = shape;
				holder.nameView = (TextView) itemView.findViewById(R.id.template_res_item_name);
				holder.imageLayout = itemView.findViewById(R.id.template_res_item_img_layout);
				holder.imageView = (ImageView) itemView.findViewById(R.id.template_res_item_img);
				holder.infoView =  (TextView) itemView.findViewById(R.id.template_res_item_info);
				holder.scoreView = (TextView) itemView.findViewById(R.id.template_res_item_scroe);
				
				// Above API level 10 a dedicated click child takes the clicks; on older versions
				// the whole item root does.
				if(Build.VERSION.SDK_INT > 10) { 
					holder.clickView = itemView.findViewById(R.id.template_res_item_click);
				} else {
					holder.clickView = itemView.findViewById(R.id.template_res_item);
				}
				
				int[] dims = TemplateDimens.getItemSize(shape);
				// The item width comes from the shape and the height wraps its content; the image
				// area gets the shape's height, dims[1].
				LinearLayout.LayoutParams lp =  new LinearLayout.LayoutParams(dims[0], LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.leftMargin = TemplateDimens.getItemMargin(shape);
				lp.rightMargin = TemplateDimens.getItemMargin(shape);
				itemView.setLayoutParams(lp);

				
				// The image area's params are changed in place, which relies on its parent in the
				// layout being a LinearLayout.
				LinearLayout.LayoutParams imgLp = (LinearLayout.LayoutParams ) holder.imageLayout.getLayoutParams();
				imgLp.width = LinearLayout.LayoutParams.MATCH_PARENT;
				imgLp.height = dims[1];
				
				// The holder is stored under this key so the reuse branch and the shape check can
				// read it on later binds.
				itemView.setTag(R.id.tag_templet_view_holder, holder);
				
				if (i <3) {
					firstLineContainer.addView(itemView);
				} else {
					secondLineContainer.addView(itemView);
				}
			}
			
			loadImage(item.imageUrl, holder.imageView, isNightTheme);
			holder.nameView.setText(item.name);


			if (TextUtils.isEmpty(item.info)) {
				holder.infoView.setVisibility(View.GONE);
			} else {
				holder.infoView.setVisibility(View.VISIBLE);
				holder.infoView.setText(item.info);
			}
			
			if (item.score > 0) {
				// Example: a score of 8.56 that rounds to 8.6 gives "8.6分" with the dot at index
				// 1. Characters 0 to 1, "8.", get the 14sp pixel size, character 2, "6", gets the
				// 10sp size, and "分" keeps the view's own size.
				String score = XLTemplateView.TemplateItem.round(item.score, 1) + "";
				String scoreStr = score + "分";
				int dotIndex = scoreStr.indexOf(".");
				final Context context = BrothersApplication.getInstance();
				SpannableString ss = new SpannableString(scoreStr);
				ss.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.global_special_text_size_sp_14), false), 0, dotIndex  +1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE); 
				ss.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.global_special_text_size_sp_10), false), dotIndex+1, dotIndex + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE); 
				
				
				
				holder.scoreView.setText(ss);
				holder.scoreView.setVisibility(View.VISIBLE);
			} else {
				holder.scoreView.setVisibility(View.GONE);
			}
			// Every item shares the inherited listener; the item set as the tag tells the listener
			// which one was tapped.
			holder.clickView.setOnClickListener(itemClickListener);
			holder.clickView.setTag(item);
		}
	}

}
