/*
 * Abstract row view for record lists with a multi-select mode, built on layout record_item.
 * bindData hands each non-null item to the subclass through setImageAndName, while the check
 * callbacks switch the checkbox image and the visibility of the arrow and checkbox. The
 * constructor measures the placeholder poster so subclasses can request images of that size.
 */
package com.cyvolio.video.business.mine.record.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cyvolio.cloud.R;
import com.cyvolio.video.business.mine.record.po.RecordBasePo;
import com.cyvolio.video.framework.cache.ImgLoader;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.view.BaseMultiChoiceHolderView;
import com.cyvolio.video.support.widget.OperationView;

public abstract class CustomHView extends BaseMultiChoiceHolderView {

	/**
	 * These view fields are filled by CustomHView$$ViewInjector.inject and cleared by its reset.
	 */
	protected ImageView mImgPic;

	protected ImageView mImgArrow;

	protected ImageView mImgCheck;

	protected TextView mTxtName;
	protected TextView mTxtTips;
	protected OperationView mOperationLeft;
	protected OperationView mOperationMiddleLeft;
	protected OperationView mOperationMiddleRight;
	protected OperationView mOperationRight;
	protected int mPosition;
	protected Context mContext;
	public boolean isShowArrow;
	protected int mWidth;
	protected int mHeight;
	/**
	 * The same placeholder is shown while loading, for an empty URI and on failure.
	 */
	protected DisplayImageOptions mOptions = ImgLoader.getOptionsBuilder().showImageOnLoading(R.drawable.bg_poster_nothingsearch)
			.showImageForEmptyUri(R.drawable.bg_poster_nothingsearch).showImageOnFail(R.drawable.bg_poster_nothingsearch).build();

	public CustomHView(Context context) {
		super(context, R.layout.record_item);
		this.mContext = context;
		// The bitmap is decoded only to read its width and height and is recycled right away.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_poster_nothingsearch);
		mWidth = bitmap.getWidth();
		mHeight = bitmap.getHeight();
		bitmap.recycle();
		isShowArrow = true;
	}

	@Override
	protected void bindData(BasePo basePo, int position) {
		if (basePo != null) {
			this.mPosition = position;
			// The item must be a RecordBasePo; another type throws ClassCastException.
			setImageAndName((RecordBasePo) basePo);
		}
	}

	@Override
	protected void onCheckStateChange(boolean isChecked) {
		// 设置Check状态
		mImgCheck.setImageResource(isChecked ? R.drawable.icon_edit_checkbox_selected
				: R.drawable.icon_edit_checkbox_normal);
	}

	@Override
	protected void onCheckModeChange(boolean isInCheckMode) {
		// With isShowArrow false the arrow is left as it is; INVISIBLE keeps its space so the row
		// does not shift.
		if (isShowArrow) {
			mImgArrow.setVisibility(isInCheckMode ? View.INVISIBLE : View.VISIBLE);
		}
		mImgCheck.setVisibility(isInCheckMode ? View.VISIBLE : View.GONE);
	}

	protected abstract void setImageAndName(RecordBasePo record);

	public static void clear() {
	}
}
