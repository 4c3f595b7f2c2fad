package com.cyvolio.video;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

/**
 * The test harness calls Application.onTerminate after every test; the video application's own
 * onTerminate ends the process (the app's exit, System.exit), which would end the whole test run.
 * Under the harness it does nothing.
 */
@Implements(VideoApplication.class)
public class ShadowVideoApplication extends ShadowApplication {

    @Implementation
    protected void onTerminate() {
    }
}
