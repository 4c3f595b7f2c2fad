/*
 * Subject loader that adds nothing to ChoiceMessageCallback; ChoiceResponseListener calls its
 * postResult and setStatus.
 */
package com.cyvolio.cloud.frame.choice.subject.loader;

import android.os.Handler;

import com.cyvolio.cloud.frame.choice.ChoiceMessageCallback;

public final class ChoiceLoader extends ChoiceMessageCallback {

    public ChoiceLoader(Handler resultHandler) {
        super(resultHandler);
    }
}
