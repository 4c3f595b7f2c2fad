/*
 * On click, refreshes SearchIndexActivity from the field text. An empty field loads history
 * records, and any other text loads related data for that text.
 */
package com.cyvolio.cloud.search;

import android.view.View;

final class SearchIndexSubmitClickListener implements View.OnClickListener {
    final SearchIndexActivity indexActivity;

    SearchIndexSubmitClickListener(SearchIndexActivity searchIndexActivity) {
        this.indexActivity = searchIndexActivity;
    }

    @Override
    public final void onClick(View view) {
        String text = this.indexActivity.searchEdit.getText().toString();
        // A field holding only spaces counts as nonempty, so it goes to loadRelativeData.
        if (text == null || "".equals(text)) {
            SearchIndexActivity.loadHistoryRecords(this.indexActivity);
        } else {
            SearchIndexActivity.loadRelativeData(this.indexActivity, this.indexActivity.searchEdit.getText().toString());
        }
    }
}
