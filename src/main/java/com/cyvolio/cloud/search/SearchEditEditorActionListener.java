/*
 * Runs a web search from SearchEditView when the keyboard's search action fires on its input.
 */
package com.cyvolio.cloud.search;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.TextView;

import com.cyvolio.cloud.device.DeviceInfo;

final class SearchEditEditorActionListener implements TextView.OnEditorActionListener {
    final SearchEditView editView;

    SearchEditEditorActionListener(SearchEditView searchEditView) {
        this.editView = searchEditView;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // 3 is EditorInfo.IME_ACTION_SEARCH. Other actions return false, so their default handling
        // still runs.
        if (3 != actionId) {
            return false;
        }
        Context context = editView.context.getApplicationContext();
        DeviceInfo.hideSoftInput(context, editView.searchInput);
        // The query is the input text as typed, passed with the same fixed extra arguments that
        // SearchIndexActivity uses for its own search.
        editView.webSearch(editView.searchInput.getText().toString(), false, "normal", -1);
        return true;
    }
}
