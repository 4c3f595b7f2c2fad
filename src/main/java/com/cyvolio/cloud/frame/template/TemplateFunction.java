/*
 * Builds a template row with a title, a jump button, a picture container and a bottom image as
 * wide as the screen. XLTemplateView's constructor calls initLayout first, which inflates the
 * layout into this view and sizes the image. Each constructor here then calls initViews to look up
 * the title and the button. setTitle and setButtonListener work only after construction has
 * finished.
 */
package com.cyvolio.cloud.frame.template;

import com.cyvolio.cloud.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.device.DeviceInfo;

public class TemplateFunction extends XLTemplateView
{
  private TextView button;
  private TextView title;

  public TemplateFunction(Context context)
  {
    super(context);
    initViews();
  }

  public TemplateFunction(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initViews();
  }

  public TemplateFunction(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initViews();
  }

  /**
   * Runs after initLayout has inflated the layout into this view, so both lookups find their
   * views.
   */
  private void initViews()
  {
    this.title = ((TextView)findViewById(R.id.template_function_title));
    this.button = ((TextView)findViewById(R.id.template_function_jump));
  }

  /**
   * Runs from XLTemplateView's constructor, before this class's constructor body, so it writes
   * only the inherited container and leaves the title and button to initViews.
   */
  @Override
  public final void initLayout(Context context)
  {
    View view = LayoutInflater.from(context).inflate(R.layout.template_function, this);
    this.container = ((LinearLayout)view.findViewById(R.id.template_function_pic_container));
    // The cast needs the bottom image's parent in the layout to be a FrameLayout.
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.findViewById(R.id.template_function_bottom_img).getLayoutParams();
    int[] size = new int[2];
    size[0] = DeviceInfo.getScreenWidth();
    // Height follows the ratio of two dimension resources: a 1080 px screen with 300 and 720 gives
    // 1080 * 300 / 720 = 450 px, truncated to int.
    size[1] = (int)(1.0D * size[0] * TemplateUtils.getDimension(R.dimen.template_function_bg_img_h) / TemplateUtils.getDimension(R.dimen.template_subject_bg_img_w));
    layoutParams.width = size[0];
    layoutParams.height = size[1];
  }

  public final void setButtonListener(View.OnClickListener onClickListener, Object tag)
  {
    // The tag travels with the button, so a listener shared by several rows can tell them apart
    // through getTag.
    this.button.setOnClickListener(onClickListener);
    this.button.setTag(tag);
  }

  public final void setTitle(String text)
  {
    this.title.setText(text);
  }
}
