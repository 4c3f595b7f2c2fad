/*
 * Checks that SharedFragmentActivity.createIntent and the activity together rebuild the named
 * fragment with its arguments. A minimal BaseWebFragment subclass inflates the base web layout.
 * The test reads the URL and the web view the base class set up from those arguments.
 */
package com.cyvolio.video.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Any video screen opens in the shared activity: the fragment named in the intent, with its arguments. */
@RunWith(RobolectricTestRunner.class)
public class SharedFragmentActivityTest {

    /**
     * Public, static and with the default constructor, so the activity can create it from the
     * class named in the intent.
     */
    public static class TitleFragment extends BaseWebFragment {
        @Override
        public android.view.View onCreateView(android.view.LayoutInflater inflater,
                android.view.ViewGroup container, Bundle savedInstanceState) {
            return inflateView(inflater, container, savedInstanceState,
                    com.cyvolio.cloud.R.layout.base_web_fragment);
        }
    }

    @Test
    public void startsTheNamedFragmentWithItsArguments() {
        Bundle args = new Bundle();
        // about:blank needs no network, and it has to come back unchanged as the fragment's URL.
        args.putString(BaseWebFragment.ARG_URL, "about:blank");
        Intent intent = SharedFragmentActivity.createIntent(RuntimeEnvironment.getApplication(),
                TitleFragment.class, args);
        SharedFragmentActivity activity = Robolectric.buildActivity(SharedFragmentActivity.class, intent)
                .setup().get();
        TitleFragment f = (TitleFragment) activity.getContentFragment();
        assertEquals("about:blank", f.mUrl);
        // A web view shows that inflateView built the layout, not just that the URL was stored.
        assertTrue(f.mWebView != null);
    }
}
