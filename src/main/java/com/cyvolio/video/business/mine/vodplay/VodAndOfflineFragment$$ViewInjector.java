/*
 * Binds the fragment's view pager and unbinds it. inject looks up the required download_pager view
 * in source and stores it on the target, and reset clears that reference again.
 */
package com.cyvolio.video.business.mine.vodplay;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class VodAndOfflineFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final VodAndOfflineFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.download_pager, "field 'mViewPager'");
    target.viewPager = (ViewPager) view;
  }

  public static void reset(VodAndOfflineFragment target) {
    target.viewPager = null;
  }
}
