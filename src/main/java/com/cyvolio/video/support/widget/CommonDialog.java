/*
 * Builds the dialog's whole layout in code: a vertical LinearLayout holding a title, a message, a
 * frame for a custom view, and a row of two equal-width buttons. Each setter writes its text, then
 * hides the matching view when the text is null or empty. The constructor calls every setter with
 * null, so a fresh dialog shows nothing until its parts are set. Both buttons go through one bind
 * step, whose click handler calls the listener with the button's DialogInterface constant and then
 * dismisses.
 */
package com.cyvolio.video.support.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The video app's dialog: a title, a message or a custom view, and up to two buttons (left:
 * negative, right: positive). A button with no text is hidden; a button tells its listener, if
 * any, and closes the dialog.
 */
public class CommonDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final FrameLayout contentFrame;
    private final Button negativeButton;
    private final Button positiveButton;
    private final LinearLayout root;

    public CommonDialog(Context context) {
        super(context);
        // Must run before setContentView, because window features are fixed once content is added;
        // the title shown is titleView, not the window's.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp converted to pixels and rounded: at density 2.0 the padding is 32 px, and the
        // message gets 16 px above and below.
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        messageView = new TextView(context);
        messageView.setPadding(0, pad / 2, 0, pad / 2);
        contentFrame = new FrameLayout(context);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = new Button(context);
        positiveButton = new Button(context);
        // Zero width with weight 1 splits the row evenly between visible buttons; a GONE button
        // takes no share, so a lone button spans the whole row.
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(negativeButton, half);
        // A copy of the params, so each button owns its own LayoutParams object.
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(half));
        root.addView(titleView);
        root.addView(messageView);
        root.addView(contentFrame);
        root.addView(buttons);
        setContentView(root);
        // Hides the title, the message and both buttons from the start, as each setter does for
        // null.
        setTitle(null);
        setMessage(null);
        setNegativeButton(null, null);
        setPositiveButton(null, null);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(message == null || message.length() == 0 ? View.GONE
                : View.VISIBLE);
    }

    public CharSequence getMessage() {
        return messageView.getText();
    }

    /** Shows the view in place of the message. */
    public void setCustomView(View view) {
        // Holds one custom view at a time; passing null clears the frame but leaves the message
        // hidden if an earlier view hid it.
        contentFrame.removeAllViews();
        if (view != null) {
            contentFrame.addView(view);
            messageView.setVisibility(View.GONE);
        }
    }

    public void setContentGravity(int gravity) {
        // Aligns only the message text; a custom view keeps its own gravity.
        messageView.setGravity(gravity);
    }

    public void setDialogBackground(Drawable background) {
        root.setBackgroundDrawable(background);
        if (getWindow() != null) {
            // The window gets a new drawable built from the constant state, so it does not hold
            // the same Drawable instance as root; a drawable without a constant state is set on
            // both as is.
            getWindow().setBackgroundDrawable(background != null
                    && background.getConstantState() != null
                    ? background.getConstantState().newDrawable() : background);
        }
    }

    private void bind(Button button, CharSequence text,
            final DialogInterface.OnClickListener listener, final int which) {
        button.setText(text);
        button.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first and dismiss second, so the listener sees the dialog
                // still showing; without a listener the button still closes the dialog.
                if (listener != null) {
                    listener.onClick(CommonDialog.this, which);
                }
                dismiss();
            }
        });
    }

    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // BUTTON_NEGATIVE tells the listener which button fired; calling this again replaces the
        // text, the visibility and the click handler.
        bind(negativeButton, text, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        bind(positiveButton, text, listener, DialogInterface.BUTTON_POSITIVE);
    }

    public Button getPositiveButton() {
        return positiveButton;
    }

    public Button getNegativeButton() {
        return negativeButton;
    }
}
