/*
 * Looks up the fragment's result ListView by id in the source view and stores it in the field, and
 * reset nulls that field again.
 */
package com.cyvolio.video.business.search;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class ResultFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ResultFragment target, Object source) {
    View view;
    // The description string names the field in ButterKnife's error when the view is missing from
    // the layout.
    view = finder.findRequiredView(source, R.id.search_result_list, "field 'reslutList'");
    target.reslutList = (ListView) view;
  }

  public static void reset(ResultFragment target) {
    target.reslutList = null;
  }
}
