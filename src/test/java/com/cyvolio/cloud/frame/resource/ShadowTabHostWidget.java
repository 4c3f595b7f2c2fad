package com.cyvolio.cloud.frame.resource;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The harness's TabHost looks its TabWidget up in the activity, so a TabHost not yet attached (a
 * page in its fragment's onCreateView) has none, and it puts each tab's indicator over the others
 * in the TabHost itself. As on a device, the TabWidget is the TabHost's own child and holds the
 * indicators side by side, a tap on one selecting its tab, and the current tab's view is its indicator.
 */
@Implements(TabHost.class)
public class ShadowTabHostWidget extends ShadowTabHost {

    @Implementation
    @Override
    protected TabWidget getTabWidget() {
        return (TabWidget) realView.findViewById(android.R.id.tabs);
    }

    @Implementation
    @Override
    protected void addTab(TabHost.TabSpec tabSpec) {
        super.addTab(tabSpec);
        View indicator = ((ShadowTabSpec) Shadow.extract(tabSpec)).getIndicatorAsView();
        if (indicator != null) {
            ((ViewGroup) realView).removeView(indicator);
            // an equal share of the bar, as the TabWidget gives an indicator (the harness gave it the TabHost's params)
            indicator.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            getTabWidget().addView(indicator);
        }
    }

    @Implementation
    protected View getCurrentTabView() {
        return getTabWidget().getChildTabViewAt(getCurrentTab());
    }
}
