/*
 * Shows a titled row of up to three tiles with a more control, adding no views or state of its
 * own. initLayout inflates the three-tall-pic layout and picks its container for populateItems.
 * initViews is run afterwards by TemplateWithMoreLayout and finds the title, more and arrow views
 * in that same layout.
 */
package com.cyvolio.cloud.frame.template;

import com.cyvolio.cloud.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TemplateThreePic extends TemplateWithMoreLayout
{
  public TemplateThreePic(Context context)
  {
    super(context);
  }

  public TemplateThreePic(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public TemplateThreePic(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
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
    this.container = ((LinearLayout)LayoutInflater.from(context).inflate(R.layout.template_three_tall_pic, this).findViewById(R.id.template_three_tall_pic_container));
  }
}
