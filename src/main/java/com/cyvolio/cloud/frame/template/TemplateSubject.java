/*
 * Lays out a titled row of item tiles with a full-width image below it that has its own click
 * view. Construction runs in three steps. XLTemplateView's constructor calls initLayout to inflate
 * template_subject and find the tile container. TemplateWithMoreLayout's constructor then calls
 * initViews to find the title and more views. This class's constructors finish with setupViews to
 * size the image and find its views, which setImage and setClickListener rely on.
 */
package com.cyvolio.cloud.frame.template;

import com.cyvolio.cloud.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.device.DeviceInfo;

public final class TemplateSubject extends TemplateWithMoreLayout
{
  private View clickView;
  private ImageView image;

  public TemplateSubject(Context context)
  {
    super(context);
    setupViews();
  }

  public TemplateSubject(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setupViews();
  }

  public TemplateSubject(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    setupViews();
  }

  private void setupViews()
  {
    // The cast needs the image holder's parent in template_subject to be a FrameLayout.
    FrameLayout imageLayout = (FrameLayout)findViewById(R.id.template_subject_bottom_img_ly);
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)imageLayout.getLayoutParams();
    int[] size = new int[2];
    size[0] = DeviceInfo.getScreenWidth();
    // Screen width times a height-to-width ratio: a 1080 px screen with 400 and 720 gives 1080 *
    // 400 / 720 = 600 px.
    size[1] = (int)(1.0D * size[0] * TemplateUtils.getDimension(R.dimen.template_subject_bg_img_h) / TemplateUtils.getDimension(R.dimen.template_subject_bg_img_w));
    layoutParams.width = size[0];
    layoutParams.height = size[1];
    this.image = ((ImageView)findViewById(R.id.template_subject_bottom_img));
    // Clicks are taken by this separate view rather than by the ImageView.
    this.clickView = findViewById(R.id.template_subject_bottom_img_cover);
  }

  @Override
  public final void initViews()
  {
    this.moreLayout = findViewById(R.id.template_more_ly);
    this.titleText = ((TextView)findViewById(R.id.template_more_title));
    this.extraText = ((TextView)findViewById(R.id.template_more_arrow));
  }

  @Override
  public final void initLayout(Context context)
  {
    // Runs from XLTemplateView's constructor, before this class's own code, so it sets only the
    // inherited container.
    this.container = ((LinearLayout)LayoutInflater.from(context).inflate(R.layout.template_subject, this).findViewById(R.id.template_subject_pic_container));
  }

  public final void setClickListener(View.OnClickListener onClickListener, Object tag)
  {
    this.clickView.setOnClickListener(onClickListener);
    this.clickView.setTag(tag);
  }

  public final void setImage(String imageUrl, boolean placeholderOnly)
  {
    // With placeholderOnly the fixed drawable is shown; otherwise setImageLoader must have been
    // called first.
    loadImage(imageUrl, this.image, placeholderOnly);
  }
}
