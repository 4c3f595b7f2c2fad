/*
 * Stand-in for the Weibo SDK classes the app kept under cloud.share.sina.net (another program's
 * service, not served): plain values and the callback the app implements.
 */
package com.cyvolio.cloud.share.sina.net;

import android.os.Bundle;

/** The outcome of a Weibo authorization. */
public interface WeiboAuthListener {
    void onAuthComplete(Bundle values);

    void onAuthError(DialogError error);

    void onAuthException(WeiboException exception);

    void onAuthCancel();
}
