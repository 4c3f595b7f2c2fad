package com.cyvolio.cloud.frame.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Base for templates with a title, extra text and a "more" control.
 */
public abstract class TemplateWithMoreLayout extends XLTemplateView
{
  public TextView extraText = null;
  public View moreLayout = null;
  public TextView titleText = null;

  public TemplateWithMoreLayout(Context paramContext)
  {
    super(paramContext);
    initViews();
  }

  public TemplateWithMoreLayout(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    initViews();
  }

  public TemplateWithMoreLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    initViews();
  }

  /**
   * Must be called from the constructor body, not from initLayout. The field initializers above
   * run after initLayout and would reset these fields to null.
   */
  public abstract void initViews();

  public final void setTitle(String paramString)
  {
    this.titleText.setText(paramString);
  }

  public final void hideMore()
  {
    // 8 is View.GONE, so the control takes no space.
    this.moreLayout.setVisibility(8);
  }

  public final void setMoreListener(View.OnClickListener paramOnClickListener, Object paramObject)
  {
    this.moreLayout.setOnClickListener(paramOnClickListener);
    this.moreLayout.setTag(paramObject);
  }
}
