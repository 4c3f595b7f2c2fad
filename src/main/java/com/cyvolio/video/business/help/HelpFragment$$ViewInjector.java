/*
 * Binds HelpFragment's help text view and loading layout by view id when inject runs, with
 * findRequiredView failing if either view is missing, and reset clears both references.
 */
package com.cyvolio.video.business.help;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class HelpFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HelpFragment target, Object source) {
    target.helpContent = (TextView) finder.findRequiredView(source, R.id.help_text_content, "field 'helpContent'");
    target.loadingLayout = (ViewGroup) finder.findRequiredView(source, R.id.help_layout_loading, "field 'loadingLayout'");
  }

  public static void reset(HelpFragment target) {
    target.helpContent = null;
    target.loadingLayout = null;
  }
}
