package com.cyvolio.cloud.net;

import android.os.Bundle;

/**
 * Gets the answer of an {@link AsyncRequestTask} on the main thread: the body under
 * {@link AsyncRequestTask#KEY_RESULT}, or a null bundle when the server could not be reached.
 */
public interface ResponseCallback {
    void onResult(Bundle bundle);
}
