/*
 * Builds a two-button confirmation dialog from its own layout: cancel only dismisses it, while
 * confirm dismisses it and then notifies the ConfirmListener.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.dialog.BaseDialog;

/**
* 确认弹窗，包括“取消”、“确定”按钮
**/
public final class ConfirmDialog extends BaseDialog
{
  /**
   * Package-private so ConfirmClickListener can call it.
   */
  ConfirmListener listener;
  private Context context;
  private TextView cancelButton;
  private TextView confirmButton;

  public ConfirmDialog(Context context)
  {
    super(context, R.style.plugin_common_xl_dialog);
    this.context = context;

    View contentView = LayoutInflater.from(this.context).inflate(R.layout.xunlei_confirm_dialog, null);

    this.cancelButton = (TextView)contentView.findViewById(R.id.plugin_common_xl_dlg_cancel);
    this.cancelButton.setOnClickListener(new DismissClickListener(this));
    this.confirmButton = (TextView)contentView.findViewById(R.id.plugin_common_xl_dlg_ok);
    this.confirmButton.setOnClickListener(new ConfirmClickListener(this));

    setContentView(contentView);
  }

  /**
   * Must be called before the confirm button is tapped, because ConfirmClickListener calls the
   * listener with no null check.
   */
  public final void setListener(ConfirmListener confirmListener)
  {
    this.listener = confirmListener;
  }

  public final void setMessage(String message) {
    this.confirmButton.setText(message);
  }
}
