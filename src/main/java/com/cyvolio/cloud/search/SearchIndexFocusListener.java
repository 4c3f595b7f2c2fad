/*
 * Maps focus of the search field to SearchIndexActivity states. Gaining focus moves to FOCUS and
 * losing it moves to INIT. Both cases clear the hint, except the first focus after fromIntent was
 * set, which empties the field and shows the default hint.
 */
package com.cyvolio.cloud.search;

import com.cyvolio.cloud.R;
import android.view.View;

final class SearchIndexFocusListener implements View.OnFocusChangeListener {
    final SearchIndexActivity indexActivity;

    SearchIndexFocusListener(SearchIndexActivity searchIndexActivity) {
        this.indexActivity = searchIndexActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.indexActivity.updateState(SearchState.FOCUS);
            // fromIntent is reset here, so the field is emptied and the default hint shown only on
            // the first focus.
            if (this.indexActivity.fromIntent) {
                this.indexActivity.searchEdit.setText("");
                this.indexActivity.searchEdit.setHint(R.string.search_hint_default);
                this.indexActivity.fromIntent = false;
                return;
            }
            this.indexActivity.searchEdit.setHint("");
            return;
        }
        this.indexActivity.updateState(SearchState.INIT);
        this.indexActivity.searchEdit.setHint("");
    }
}
