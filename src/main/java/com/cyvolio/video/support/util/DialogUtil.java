/*
 * Builds dialogs for the video screens: an indeterminate ProgressDialog, optionally shown at once,
 * and CommonDialog instances with title, message, optional custom view and two buttons. Every
 * CommonDialog overload ends in the eight-argument createDialog that takes CharSequences. The
 * others pass null for a missing message or view, and the resource-id variants turn each id into
 * text through text(), where 0 means null. showProgressDialog is the only method that calls show;
 * the others return the dialog for the caller to show.
 */
package com.cyvolio.video.support.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.cyvolio.video.support.widget.CommonDialog;

/**
 * Makes the video app's dialogs (not yet shown, but by showProgressDialog).
 */
public final class DialogUtil {

    private DialogUtil() {
    }

    /** A progress dialog; cancellable when a cancel listener is given. */
    public static ProgressDialog createProgressDialog(Context context, String title,
            String message, DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Indeterminate: a spinning wheel with no progress value.
        dialog.setIndeterminate(true);
        // The back key cancels the dialog only when a listener exists to react to it; otherwise
        // the dialog stays until code dismisses it.
        dialog.setCancelable(cancelListener != null);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    /** The progress dialog of createProgressDialog, shown. */
    public static ProgressDialog showProgressDialog(Context context, String title,
            String message, DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = createProgressDialog(context, title, message, cancelListener);
        dialog.show();
        return dialog;
    }

    /**
     * The eight-argument form with no custom view.
     */
    public static CommonDialog createDialog(Context context, CharSequence title,
            CharSequence message, CharSequence negativeText,
            DialogInterface.OnClickListener negativeListener, CharSequence positiveText,
            DialogInterface.OnClickListener positiveListener) {
        return createDialog(context, title, message, negativeText, negativeListener, positiveText,
                positiveListener, null);
    }

    public static CommonDialog createDialog(Context context, CharSequence title,
            CharSequence message, CharSequence negativeText,
            DialogInterface.OnClickListener negativeListener, CharSequence positiveText,
            DialogInterface.OnClickListener positiveListener, View view) {
        // Every part, null included, is passed to CommonDialog's setters.
        CommonDialog dialog = new CommonDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCustomView(view);
        dialog.setNegativeButton(negativeText, negativeListener);
        dialog.setPositiveButton(positiveText, positiveListener);
        return dialog;
    }

    /** A titled dialog showing the view, with two buttons; null leaves a part out. */
    public static CommonDialog createDialog(Context context, CharSequence title,
            CharSequence negativeText, DialogInterface.OnClickListener negativeListener,
            CharSequence positiveText, DialogInterface.OnClickListener positiveListener, View view) {
        return createDialog(context, title, null, negativeText, negativeListener, positiveText,
                positiveListener, view);
    }

    /** The same from string resources; 0 leaves a part out. */
    public static CommonDialog createDialog(Context context, int title, int message,
            int negativeText, DialogInterface.OnClickListener negativeListener, int positiveText,
            DialogInterface.OnClickListener positiveListener) {
        // For example, message 0 makes text() return null, so the dialog gets no message, while
        // the other ids go through context.getText, which keeps styled text.
        return createDialog(context, text(context, title), text(context, message),
                text(context, negativeText), negativeListener, text(context, positiveText),
                positiveListener, null);
    }

    /** A titled dialog with two buttons, from string resources. */
    public static CommonDialog createDialog(Context context, int title, int negativeText,
            DialogInterface.OnClickListener negativeListener, int positiveText,
            DialogInterface.OnClickListener positiveListener) {
        // Message 0 goes through the overload above, where text() turns it into null.
        return createDialog(context, title, 0, negativeText, negativeListener, positiveText,
                positiveListener);
    }

    /** A titled dialog showing the view, with two buttons, from string resources. */
    public static CommonDialog createDialog(Context context, int title, int negativeText,
            DialogInterface.OnClickListener negativeListener, int positiveText,
            DialogInterface.OnClickListener positiveListener, View view) {
        // Calls the CharSequence form directly, since no int overload takes both a message and a
        // view.
        return createDialog(context, text(context, title), null, text(context, negativeText),
                negativeListener, text(context, positiveText), positiveListener, view);
    }

    private static CharSequence text(Context context, int res) {
        // 0 is never a valid resource id, so it stands for no text; any other id that does not
        // exist makes getText throw Resources.NotFoundException.
        return res == 0 ? null : context.getText(res);
    }
}
