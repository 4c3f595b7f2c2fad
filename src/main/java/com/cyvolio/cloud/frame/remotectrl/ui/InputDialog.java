/*
 * Builds a dialog with a title, a message, a text field and two buttons. Cancel dismisses it. OK
 * only calls the InputListener, which can read getInput and then either close the dialog or call
 * showError to keep it open.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.dialog.BaseDialog;
import com.cyvolio.cloud.device.DensityUtil;

/**
* 可编写弹窗，包括“取消”、“确定”按钮
**/
public final class InputDialog extends BaseDialog
{
  private TextView titleText;
  private TextView messageText;
  private EditText inputField;
  private TextView confirmButton;
  private TextView cancelButton;
  private Context context;
  private View contentView;
  InputListener listener;

  public InputDialog(Context context)
  {
    super(context, R.style.plugin_common_xl_dialog);
    this.context = context;

    this.contentView = LayoutInflater.from(this.context).inflate(R.layout.xunlei_input_dialog, null);
    this.titleText = ((TextView)this.contentView.findViewById(R.id.xunlei_input_title));
    this.messageText = ((TextView)this.contentView.findViewById(R.id.xunlei_input_message));
    this.inputField = ((EditText)this.contentView.findViewById(R.id.xunlei_input_field));
    this.confirmButton = ((TextView)this.contentView.findViewById(R.id.xunlei_input_ok));
    this.cancelButton = ((TextView)this.contentView.findViewById(R.id.xunlei_input_cancel));

    this.cancelButton.setOnClickListener(new CancelClickListener(this));
    this.confirmButton.setOnClickListener(new OkClickListener(this));

    // Minimum width is the screen width minus 16 dp per side; on a 1080 px screen where dip2px
    // turns 16 dp into 48 px, this gives 1080 - 96 = 984 px.
    DisplayMetrics metrics = new DisplayMetrics();
    getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    this.contentView.setMinimumWidth(metrics.widthPixels - DensityUtil.dip2px(getContext(), 16.0F) * 2);

    setContentView(this.contentView);
  }

  /**
   * Returns the field text trimmed, or an empty string when the field is empty, so whitespace-only
   * input also yields an empty string.
   */
  public final String getInput() {
    String input = this.inputField.getText().toString();
    if (TextUtils.isEmpty(input)) {
      return "";
    }
    return input.trim();
  }

  public final void setListener(InputListener inputListener)
  {
    this.listener = inputListener;
  }

  public final void showError(String message)
  {
    // The red color stays for later messages, since nothing in this class sets it back.
    this.messageText.setTextColor(Color.RED);
    this.messageText.setText(message);
  }
}
