/*
 * ButterKnife-style binding for DownloadUrlFragment. inject finds the URL field, the commit button
 * and the clear icon in the source, stores them in the fragment's package-private fields and wires
 * each one to a fragment method. Every text change calls updateClearButton, the button calls
 * commit and the icon calls clearUrl. reset nulls the three fields so the fragment keeps no views
 * after unbinding.
 */
package com.cyvolio.video.business.favorite;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class DownloadUrlFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DownloadUrlFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the description string names the field and
    // method in that error.
    view = finder.findRequiredView(source, R.id.et_url, "field 'mUrlTextView' and method 'onUrlChanged'");
    target.urlEditText = (EditText) view;
    ((TextView) view).addTextChangedListener(new TextWatcher() {

      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, including the clear done by clearUrl, so the icon hides as soon as
        // the text becomes empty.
        target.updateClearButton();
      }

      public void afterTextChanged(Editable s) {
      }

    });
    view = finder.findRequiredView(source, R.id.bt_commit, "field 'mCommitButton' and method 'onCommit'");
    target.commitButton = (Button) view;
    view.setOnClickListener(new android.view.View.OnClickListener() {

      @Override
      public void onClick(
      android.view.View p0
      ) {
        target.commit();
      }

    });
    view = finder.findRequiredView(source, R.id.iv_clear, "field 'mClearUrl' and method 'onClearUrl'");
    target.clearButton = (ImageView) view;
    view.setOnClickListener(new android.view.View.OnClickListener() {

      @Override
      public void onClick(
      android.view.View p0
      ) {
        target.clearUrl();
      }

    });
  }

  public static void reset(DownloadUrlFragment target) {
    // Drops all three view references, matching the three bound in inject.
    target.urlEditText = null;
    target.commitButton = null;
    target.clearButton = null;
  }
}
