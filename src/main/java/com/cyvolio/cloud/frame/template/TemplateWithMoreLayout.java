/*
 * Adds a title and a more control to a template row. Each constructor calls the subclass's
 * initViews after XLTemplateView has run initLayout, so the lookups find inflated views.
 */
package com.cyvolio.cloud.frame.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public abstract class TemplateWithMoreLayout extends XLTemplateView
{
  /**
   * These null initializers run after the super constructor, so any value initLayout set here
   * would be lost; initViews fills them.
   */
  public TextView extraText = null;
  public View moreLayout = null;
  public TextView titleText = null;

  public TemplateWithMoreLayout(Context context)
  {
    super(context);
    initViews();
  }

  public TemplateWithMoreLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initViews();
  }

  public TemplateWithMoreLayout(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initViews();
  }

  public abstract void initViews();

  public final void setTitle(String title)
  {
    // Relies on initViews having found titleText; a failed lookup leaves it null and this throws.
    this.titleText.setText(title);
  }

  public final void hideMore()
  {
    // GONE, so the control takes no space.
    this.moreLayout.setVisibility(View.GONE);
  }

  public final void setMoreListener(View.OnClickListener onClickListener, Object tag)
  {
    this.moreLayout.setOnClickListener(onClickListener);
    // The tag travels with the more control for a shared listener to read.
    this.moreLayout.setTag(tag);
  }
}
