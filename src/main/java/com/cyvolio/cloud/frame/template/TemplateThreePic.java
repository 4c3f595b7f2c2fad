package com.cyvolio.cloud.frame.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Header plus a row of items. Binding relies entirely on the superclass constructors.
 */
public class TemplateThreePic extends TemplateWithMoreLayout
{
  public TemplateThreePic(Context paramContext)
  {
    super(paramContext);
  }

  public TemplateThreePic(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public TemplateThreePic(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }

  /**
   * Called from the TemplateWithMoreLayout constructor, after initLayout has inflated the layout.
   */
  @Override
  public final void initViews()
  {
    this.moreLayout = findViewById(2131428827);
    this.titleText = ((TextView)findViewById(2131428828));
    this.extraText = ((TextView)findViewById(2131428829));
  }

  @Override
  public final void initLayout(Context paramContext)
  {
    this.container = ((LinearLayout)((LinearLayout)LayoutInflater.from(paramContext).inflate(2130903289, this).findViewById(2131428841)));
  }
}
