package com.cyvolio.cloud.frame.resource;

import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The harness's TabHost looks its TabWidget up in the activity, so a TabHost not yet attached (a
 * page in its fragment's onCreateView) has none. As on a device, it is the TabHost's own child.
 */
@Implements(TabHost.class)
public class ShadowTabHostWidget extends ShadowTabHost {

    @Implementation
    @Override
    protected TabWidget getTabWidget() {
        return (TabWidget) realView.findViewById(android.R.id.tabs);
    }
}
