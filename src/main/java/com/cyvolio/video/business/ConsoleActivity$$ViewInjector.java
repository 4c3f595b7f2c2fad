/*
 * Binds the console screen's five views to their fields and routes each view's click to a matching
 * method; reset clears those fields again.
 */
package com.cyvolio.video.business;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class ConsoleActivity$$ViewInjector {
  /**
   * Each lookup is required, so a missing view id fails during injection and the description
   * string names the field and method involved. The CheckBox listeners fire on click, after the
   * box has already toggled, so the target methods read the new checked state.
   */
  public static void inject(ButterKnife.Finder finder, final ConsoleActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnChannel, "field 'showChannle' and method 'showChannel'");
    target.showChannle = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View v) {
          target.showChannel();
        }
      });
    view = finder.findRequiredView(source, R.id.btnErrorLog, "field 'showLog' and method 'showErrorLog'");
    target.showLog = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View v) {
          target.showErrorLog();
        }
      });
    view = finder.findRequiredView(source, R.id.btnTogether, "field 'btnTogether' and method 'togetherVideoSwitch'");
    target.btnTogether = (CheckBox) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View v) {
          target.togetherVideoSwitch();
        }
      });
    view = finder.findRequiredView(source, R.id.btnSearchEngineEnable, "field 'searchEngineEnabled' and method 'searchEngineSwitch'");
    target.searchEngineEnabled = (CheckBox) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View v) {
          target.searchEngineSwitch();
        }
      });
    view = finder.findRequiredView(source, R.id.btnUseRawConfig, "field 'btnUseRawConfig' and method 'searchUseRawConfigSwitch'");
    target.btnUseRawConfig = (CheckBox) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View v) {
          target.searchUseRawConfigSwitch();
        }
      });
  }

  /**
   * Sets all five fields back to null.
   */
  public static void reset(ConsoleActivity target) {
    target.showChannle = null;
    target.showLog = null;
    target.btnTogether = null;
    target.searchEngineEnabled = null;
    target.btnUseRawConfig = null;
  }
}
