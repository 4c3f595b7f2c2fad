/*
 * Base view for template rows: it inflates a subclass layout, then fills the container with up to
 * three tiles from TemplateItem data. Each constructor calls the subclass's initLayout, which must
 * set container. setItemClickListener and setImageLoader must come before populateItems, because
 * each tile takes the listener as it is built and loadImage uses the loader. populateItems sizes
 * tiles from the screen width, shape padding and ratio, fills text, image and score, and tags each
 * click view with its item. loadImage is shared with subclasses for their own images.
 */
package com.cyvolio.cloud.frame.template;

import android.text.Spanned;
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

public abstract class XLTemplateView extends FrameLayout
{
  /**
   * Set by each subclass's initLayout; populateItems removes and adds its children.
   */
  public LinearLayout container;
  public ImageLoader imageLoader = null;
  public DisplayImageOptions imageOptions = null;
  /**
   * Read only while tiles are built, so a later change leaves existing tiles with the old
   * listener.
   */
  private View.OnClickListener itemClickListener = null;

  public XLTemplateView(Context context)
  {
    super(context);
    // Runs inside the super constructor, before subclass constructor bodies and field
    // initializers.
    initLayout(context);
  }

  public XLTemplateView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initLayout(context);
  }

  public XLTemplateView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initLayout(context);
  }

  public abstract void initLayout(Context context);

  public final void setItemClickListener(View.OnClickListener onClickListener)
  {
    this.itemClickListener = onClickListener;
  }

  public final void setImageLoader(ImageLoader imageLoader, DisplayImageOptions displayImageOptions)
  {
    this.imageOptions = displayImageOptions;
    this.imageLoader = imageLoader;
  }

  public final void populateItems(ItemShape itemShape, List<TemplateItem> items, boolean placeholderOnly)
  {
    // Null or empty input returns before clearing, so the previous tiles stay.
    if ((items == null) || (items.size() <= 0))
      return;
    this.container.removeAllViews();
    // Side padding plus each tile's margin adds up to the edge padding: 30 - 10 = 20, plus a 10 px
    // margin, is 30. A shape of none throws here, before any tile is made.
    int sidePadding = TemplateUtils.getDimension(R.dimen.template_edge_padding) - TemplateUtils.getItemPadding(itemShape);
    this.container.setPadding(sidePadding, this.container.getPaddingTop(), sidePadding, this.container.getPaddingBottom());
    // At most three items are shown in one row
    for (int j = 0; (j < 3) && (j < items.size()); j++)
    {
      TemplateItem templateItem = items.get(j);
      // Inflated without a parent, so the layout params are set explicitly below.
      View view = LayoutInflater.from(BrothersApplication.appContext).inflate(R.layout.template_res_item, null);
      int[] itemSize = new int[2];
      int edgePadding;
      int itemPadding;
      double ratio;
      if ((ItemShape.rectangle.equals(itemShape)) || (ItemShape.subject.equals(itemShape)))
      {
        edgePadding = TemplateUtils.getDimension(R.dimen.template_edge_padding);
        itemPadding = TemplateUtils.getDimension(R.dimen.template_item_padding);
        ratio = TemplateUtils.getItemRatio(itemShape);
      }
      else
      {
        if (!ItemShape.square.equals(itemShape))
          throw new IllegalArgumentException("wrong item shape");
        edgePadding = TemplateUtils.getDimension(R.dimen.template_edge_padding);
        itemPadding = TemplateUtils.getDimension(R.dimen.template_item_padding);
        ratio = TemplateUtils.getItemRatio(itemShape);
      }
      // Three equal columns. With a 1080 px screen, edgePadding = 30 and itemPadding = 10, this is (1080 - 40 - 60) /
      // 3 = 326 px.
      itemSize[0] = ((DeviceInfo.getScreenWidth() - (edgePadding - itemPadding) * 2 - itemPadding * 2 * 3) / 3);
      // Height is width divided by the ratio: a square tile of 326 px stays 326 px, and a ratio
      // below 1 makes it taller.
      itemSize[1] = ((int)(itemSize[0] / ratio));
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemSize[0], LinearLayout.LayoutParams.WRAP_CONTENT);
      // Each tile gets the shape padding on both sides, so neighbours are two paddings apart.
      layoutParams.leftMargin = TemplateUtils.getItemPadding(itemShape);
      layoutParams.rightMargin = TemplateUtils.getItemPadding(itemShape);
      view.setLayoutParams(layoutParams);
      TextView nameView = (TextView)view.findViewById(R.id.template_res_item_name);
      // The cast needs the image holder's parent in template_res_item to be a LinearLayout.
      LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams)view.findViewById(R.id.template_res_item_img_layout).getLayoutParams();
      imageLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
      imageLayoutParams.height = itemSize[1];
      ImageView imageView = (ImageView)view.findViewById(R.id.template_res_item_img);
      TextView infoView = (TextView)view.findViewById(R.id.template_res_item_info);
      nameView.setText(templateItem.title);
      // A null or empty subtitle hides the line so that it takes no space.
      if (TextUtils.isEmpty(templateItem.subtitle))
      {
        infoView.setVisibility(View.GONE);
      }
      else
      {
        infoView.setVisibility(View.VISIBLE);
        infoView.setText(templateItem.subtitle);
      }
      loadImage(templateItem.imageUrl, imageView, placeholderOnly);
      TextView scoreView = (TextView)view.findViewById(R.id.template_res_item_scroe);
      // A score of zero or below hides the score view.
      if (templateItem.score > 0.0F)
      {
        double score = templateItem.score;
        // Rounds half-up to one decimal: 8.25 becomes "8.3" and 8 becomes "8.0", so the
        // string contains a dot.
        String rounded = "" + new BigDecimal(score).divide(new BigDecimal(1), 1, BigDecimal.ROUND_HALF_UP).floatValue();
        // Adds a one-character suffix after the number.
        String scoreText = new StringBuilder(rounded).append("\u5206").toString();
        // For "8.3" plus the suffix, dotIndex = 1, which gives the spans [0,2) and [2,3).
        int dotIndex = scoreText.indexOf(".");
        Context context = BrothersApplication.getAppContext();
        SpannableString spannableString = new SpannableString(scoreText);
        // Integer part and fraction digit are drawn in different sizes
        int largeSize = context.getResources().getDimensionPixelSize(R.dimen.global_special_text_size_sp_14);
        // The large size covers the integer digits and the dot; false means the size is in pixels,
        // which matches getDimensionPixelSize.
        spannableString.setSpan(new AbsoluteSizeSpan(largeSize, false), 0, dotIndex + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        int smallSize = context.getResources().getDimensionPixelSize(R.dimen.global_special_text_size_sp_10);
        // Only the first fraction digit gets the small size; the suffix keeps the view's own size.
        spannableString.setSpan(new AbsoluteSizeSpan(smallSize, false), dotIndex + 1, dotIndex + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        scoreView.setText(spannableString);
        scoreView.setVisibility(View.VISIBLE);
      }
      else
      {
        scoreView.setVisibility(View.GONE);
      }
      View clickView;
      // Above API 10 the separate click view takes clicks; on API 10 and below the tile root does.
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
        clickView = view.findViewById(R.id.template_res_item_click);
      else
        clickView = view.findViewById(R.id.template_res_item);
      clickView.setOnClickListener(this.itemClickListener);
      // With the item as its tag, one shared listener can tell which tile was clicked.
      clickView.setTag(templateItem);
      this.container.addView(view);
    }
  }

  public final void loadImage(String imageUrl, ImageView imageView, boolean placeholderOnly)
  {
    // Shows the fixed drawable without touching the loader.
    if (placeholderOnly)
    {
      imageView.setImageResource(R.drawable.common_bird_round_bg);
      return;
    }
    // imageLoader stays null until setImageLoader is called, so that call must come first.
    this.imageLoader.displayImage(imageUrl, imageView, this.imageOptions);
  }
}
