/*
 * On a tap of the search button, moves SearchIndexActivity to the SEARCH state, hides the
 * keyboard, reports stat event 10004, and searches for the field's current text.
 */
package com.cyvolio.cloud.search;

import android.view.View;

import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

final class SearchIndexSearchClickListener implements View.OnClickListener {
    final SearchIndexActivity indexActivity;

    SearchIndexSearchClickListener(SearchIndexActivity searchIndexActivity) {
        this.indexActivity = searchIndexActivity;
    }

    @Override
    public final void onClick(View view) {
        // The state is set before search runs, so search already sees SEARCH.
        this.indexActivity.updateState(SearchState.SEARCH);
        DeviceInfo.hideSoftInput(this.indexActivity.getApplicationContext(), this.indexActivity.searchButton);
        StatReporter2.reportTwoText(10004, null, null);
        this.indexActivity.search(this.indexActivity.searchEdit.getText().toString(), false, "normal", -1);
    }
}
