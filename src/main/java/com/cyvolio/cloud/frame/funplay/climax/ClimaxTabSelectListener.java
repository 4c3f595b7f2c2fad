/*
 * Sends a click report naming the climax tab the user switched to; the fragment it holds is not
 * read in the shown code.
 */
package com.cyvolio.cloud.frame.funplay.climax;

import com.cyvolio.cloud.model.protocol.report.StatReporter;

/** Reports which climax tab the user turned to. */
final class ClimaxTabSelectListener implements ClimaxFragment.OnTabSelectListener {
    final ClimaxFragment fragment;

    ClimaxTabSelectListener(ClimaxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(String tabId) {
        StatReporter.reportClick(0, "climax_tab", tabId);
    }
}
