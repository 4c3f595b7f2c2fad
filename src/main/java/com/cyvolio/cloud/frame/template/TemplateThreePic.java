package com.cyvolio.cloud.frame.template;

import com.cyvolio.cloud.R;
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
    this.moreLayout = findViewById(R.id.template_more_ly);
    this.titleText = ((TextView)findViewById(R.id.template_more_title));
    this.extraText = ((TextView)findViewById(R.id.template_more_arrow));
  }

  @Override
  public final void initLayout(Context paramContext)
  {
    this.container = ((LinearLayout)LayoutInflater.from(paramContext).inflate(R.layout.template_three_tall_pic, this).findViewById(R.id.template_three_tall_pic_container));
  }
}
