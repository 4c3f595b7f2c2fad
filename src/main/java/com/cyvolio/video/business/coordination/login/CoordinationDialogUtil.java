package com.cyvolio.video.business.coordination.login;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.video.support.util.DialogUtil;

/** The dialogs of phone-to-TV: the TV's code, a failed connection, log the account in on the TV. */
public final class CoordinationDialogUtil {

    private CoordinationDialogUtil() {
    }

    private static final DialogInterface.OnClickListener CLOSE = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /** A dialog holding the view under the title; the cancel listener also runs on cancel. */
    public static void showDialog(Context context, View view, String title,
            DialogInterface.OnClickListener okListener,
            final DialogInterface.OnClickListener cancelListener) {
        DialogUtil.createDialog(context, title, null, context.getText(R.string.cancel),
                cancelListener, context.getText(R.string.ok), okListener, view).show();
    }

    /** The connection failed; "again" runs the listener. */
    public static void showConnectErrorDialog(Context context,
            DialogInterface.OnClickListener retryListener, int messageId) {
        DialogUtil.createDialog(context, R.string.coodination_dialog_connect_error_message,
                messageId, R.string.cancel, CLOSE, R.string.ok, retryListener).show();
    }

    /** Connected: offer to log this phone's account in on the TV. */
    public static void showLoginDialog(Context context, DialogInterface.OnClickListener loginListener) {
        DialogUtil.createDialog(context, R.string.tv_connect_sus, R.string.coodination_TV_login,
                R.string.cancel, CLOSE, R.string.ok, loginListener).show();
    }
}
