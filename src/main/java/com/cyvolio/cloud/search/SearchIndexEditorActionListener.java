/*
 * Starts a search in SearchIndexActivity for the edit field's current text when the keyboard's
 * search action fires.
 */
package com.cyvolio.cloud.search;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.TextView;

import com.cyvolio.cloud.device.DeviceInfo;

final class SearchIndexEditorActionListener implements TextView.OnEditorActionListener {
    final SearchIndexActivity indexActivity;

    SearchIndexEditorActionListener(SearchIndexActivity searchIndexActivity) {
        this.indexActivity = searchIndexActivity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // 3 is EditorInfo.IME_ACTION_SEARCH. Returning false for other actions leaves them to
        // default handling.
        if (3 != actionId) {
            return false;
        }
        Context context = indexActivity.getApplicationContext();
        DeviceInfo.hideSoftInput(context, this.indexActivity.searchButton);
        this.indexActivity.search(this.indexActivity.searchEdit.getText().toString(), false, "normal", -1);
        return true;
    }
}
