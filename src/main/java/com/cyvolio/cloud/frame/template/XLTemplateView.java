package com.cyvolio.cloud.frame.template;

import com.cyvolio.cloud.R;
import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.device.DeviceInfo;

import java.math.BigDecimal;
import java.util.List;

/**
 * Each constructor calls initLayout before any subclass field initializer or constructor body
 * runs. Overrides may use only the Context, and they must set container.
 */
public abstract class XLTemplateView extends FrameLayout
{
  public LinearLayout container;
  public ImageLoader imageLoader = null;
  public DisplayImageOptions imageOptions = null;
  private View.OnClickListener itemClickListener = null;

  public XLTemplateView(Context paramContext)
  {
    super(paramContext);
    initLayout(paramContext);
  }

  public XLTemplateView(Context paramContext, AttributeSet attrs)
  {
    super(paramContext, attrs);
    initLayout(paramContext);
  }

  public XLTemplateView(Context paramContext, AttributeSet attrs, int paramInt)
  {
    super(paramContext, attrs, paramInt);
    initLayout(paramContext);
  }

  public abstract void initLayout(Context paramContext);

  /**
   * The listener is bound while populateItems runs, so setting it later does not reach views
   * already added.
   */
  public final void setItemClickListener(View.OnClickListener onClickListener)
  {
    this.itemClickListener = onClickListener;
  }

  /**
   * Must be called before loadImage is used with a false flag, because that path dereferences
   * imageLoader.
   */
  public final void setImageLoader(ImageLoader paramImageLoader, DisplayImageOptions displayImageOptions)
  {
    this.imageOptions = displayImageOptions;
    this.imageLoader = paramImageLoader;
  }

  public final void populateItems(ItemShape itemShape, List<TemplateItem> paramList, boolean paramBoolean)
  {
    // A null or empty list leaves the current children in place.
    if ((paramList == null) || (paramList.size() <= 0))
      return;
    this.container.removeAllViews();
    // Container side padding plus each item's margin adds up to that same dimension at the outer
    // edges.
    int i = TemplateUtils.getDimension(R.dimen.template_edge_padding) - TemplateUtils.getItemPadding(itemShape);
    this.container.setPadding(i, this.container.getPaddingTop(), i, this.container.getPaddingBottom());
    // At most three items are shown in one row
    for (int j = 0; (j < 3) && (j < paramList.size()); j++)
    {
      TemplateItem templateItem = paramList.get(j);
      // Inflated without a parent, so its layout params are set explicitly below.
      View view = LayoutInflater.from(BrothersApplication.appContext).inflate(R.layout.template_res_item, null);
      int[] arrayOfInt = new int[2];
      int k;
      int m;
      double d;
      if ((ItemShape.rectangle.equals(itemShape)) || (ItemShape.subject.equals(itemShape)))
      {
        k = TemplateUtils.getDimension(R.dimen.template_edge_padding);
        m = TemplateUtils.getDimension(R.dimen.template_item_padding);
        d = TemplateUtils.getItemRatio(itemShape);
      }
      else
      {
        if (!ItemShape.square.equals(itemShape))
          throw new IllegalArgumentException("wrong item shape");
        k = TemplateUtils.getDimension(R.dimen.template_edge_padding);
        m = TemplateUtils.getDimension(R.dimen.template_item_padding);
        d = TemplateUtils.getItemRatio(itemShape);
      }
      // Three equal columns. With a 1080 px screen, k = 30 and m = 10, this is (1080 - 40 - 60) /
      // 3 = 326 px.
      arrayOfInt[0] = ((DeviceInfo.getScreenWidth() - (k - m) * 2 - m * 2 * 3) / 3);
      // The ratio is width over height, so a ratio of 1.5 gives 217 px; square shapes use 1.0.
      arrayOfInt[1] = ((int)(arrayOfInt[0] / d));
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(arrayOfInt[0], -2);
      layoutParams.leftMargin = TemplateUtils.getItemPadding(itemShape);
      layoutParams.rightMargin = TemplateUtils.getItemPadding(itemShape);
      view.setLayoutParams(layoutParams);
      TextView localTextView1 = (TextView)view.findViewById(R.id.template_res_item_name);
      LinearLayout.LayoutParams localLayoutParams1 = (LinearLayout.LayoutParams)view.findViewById(R.id.template_res_item_img_layout).getLayoutParams();
      localLayoutParams1.width = -1;
      localLayoutParams1.height = arrayOfInt[1];
      ImageView imageView = (ImageView)view.findViewById(R.id.template_res_item_img);
      TextView localTextView2 = (TextView)view.findViewById(R.id.template_res_item_info);
      localTextView1.setText(templateItem.title);
      // A null or empty subtitle removes its line.
      if (TextUtils.isEmpty(templateItem.subtitle))
      {
        localTextView2.setVisibility(8);
      }
      else
      {
        localTextView2.setVisibility(0);
        localTextView2.setText(templateItem.subtitle);
      }
      loadImage(templateItem.imageUrl, imageView, paramBoolean);
      TextView localTextView3 = (TextView)view.findViewById(R.id.template_res_item_scroe);
      // A score of 0 or below hides the score view.
      if (templateItem.score > 0.0F)
      {
        double d1 = templateItem.score;
        // Rounds half-up (mode 4) to one decimal: 8.25 becomes "8.3" and 8 becomes "8.0", so the
        // string contains a dot.
        String str1 = "" + new BigDecimal(d1).divide(new BigDecimal(1), 1, 4).floatValue();
        String str2 = new StringBuilder(str1).append("\u5206").toString();
        // For "8.3" plus the suffix, n = 1, which gives the spans [0,2) and [2,3).
        int n = str2.indexOf(".");
        Context context = BrothersApplication.getAppContext();
        SpannableString spannableString = new SpannableString(str2);
        // Integer part and fraction digit are drawn in different sizes
        int i1 = context.getResources().getDimensionPixelSize(R.dimen.global_special_text_size_sp_14);
        // Flag 17 is SPAN_INCLUSIVE_EXCLUSIVE.
        spannableString.setSpan(new AbsoluteSizeSpan(i1, false), 0, n + 1, 17);
        int i2 = context.getResources().getDimensionPixelSize(R.dimen.global_special_text_size_sp_10);
        spannableString.setSpan(new AbsoluteSizeSpan(i2, false), n + 1, n + 2, 17);
        localTextView3.setText(spannableString);
        localTextView3.setVisibility(0);
      }
      else
      {
        localTextView3.setVisibility(8);
      }
      View localView1;
      // API levels above 10 attach the click to a different view than older ones.
      if (Build.VERSION.SDK_INT > 10)
        localView1 = view.findViewById(R.id.template_res_item_click);
      else
        localView1 = view.findViewById(R.id.template_res_item);
      localView1.setOnClickListener(this.itemClickListener);
      // The item is the tag, so one shared listener can tell which item was clicked.
      localView1.setTag(templateItem);
      this.container.addView(view);
    }
  }

  /**
   * When the flag is true, a fixed drawable replaces the image and the loader is not called.
   */
  public final void loadImage(String paramString, ImageView paramImageView, boolean paramBoolean)
  {
    if (paramBoolean)
    {
      paramImageView.setImageResource(R.drawable.common_bird_round_bg);
      return;
    }
    this.imageLoader.displayImage(paramString, paramImageView, this.imageOptions);
  }
}
