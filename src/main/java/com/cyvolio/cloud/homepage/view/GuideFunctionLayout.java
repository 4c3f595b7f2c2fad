/*
 * Inflates a guide layout into this FrameLayout and keeps references to three of its child views.
 * It then registers global-layout listeners that act once layout has run: one on the circle view,
 * given a width per tab, and one on any view passed to waitForLayout.
 */
package com.cyvolio.cloud.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.frame.MainTabSpec;

public class GuideFunctionLayout extends FrameLayout {

  View searchItemView;
  View quwanTopView;
  View quwanCircleView;

  public GuideFunctionLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Passing this as root with attach true makes the inflated views children of this layout,
    // which the findViewById calls in initViews rely on.
    LayoutInflater.from(context).inflate(R.layout.gudie_function_layout, this, true);
    initViews();
  }

  private void initViews() {
    searchItemView = this.findViewById(R.id.search_item_ll);
    quwanTopView = this.findViewById(R.id.quwan_top);
    quwanCircleView = this.findViewById(R.id.quwan_circle);
    setupCircleWidth();
  }

  /**
   * The listener goes on v's own tree observer, so it fires on v's layout passes, paired with this
   * layout.
   */
  public void waitForLayout(final View v){
    ViewTreeObserver vto = v.getViewTreeObserver();
    vto.addOnGlobalLayoutListener(new WaitLayoutListener(this, v));
  }

  public void setupCircleWidth(){
    // Screen width split evenly over the main tabs with integer division, e.g. 1080 px over 4 tabs
    // gives 270 px per item.
    int itemWidth = DeviceInfo.getScreenWidth() / MainTabSpec.tabs.length;
    ViewTreeObserver vto = quwanCircleView.getViewTreeObserver();
    vto.addOnGlobalLayoutListener(new CircleWidthListener(this, itemWidth));
  }
}
