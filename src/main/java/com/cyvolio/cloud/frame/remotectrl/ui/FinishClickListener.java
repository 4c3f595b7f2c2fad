package com.cyvolio.cloud.frame.remotectrl.ui;

import android.view.View;

import com.cyvolio.cloud.R;

/**
* 【绑定迅雷电脑版】——>【以后再说】——>【关闭】
**/
final class FinishClickListener implements View.OnClickListener
{
  final BindPcXLActivity activity;

  FinishClickListener(BindPcXLActivity bindPcXLActivity)
  {
    activity = bindPcXLActivity;
  }

  @Override
  public final void onClick(View view) {
    // Both the "got it" button and the title back button finish the activity; any other id does nothing.
    switch (view.getId()) {
    default:
      break;
    case R.id.background_pc_active_btn:
    case R.id.base_action_bar_left_back:
      this.activity.finish();
    }
  }
}
