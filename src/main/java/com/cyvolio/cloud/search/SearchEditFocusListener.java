/*
 * Forwards focus changes of the watched view to SearchEditView.onSearchFocusChange, passing true
 * when focus is gained and false when it is lost.
 */
package com.cyvolio.cloud.search;

import android.view.View;

final class SearchEditFocusListener implements View.OnFocusChangeListener {
    final SearchEditView editView;

    SearchEditFocusListener(SearchEditView searchEditView) {
        this.editView = searchEditView;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        new StringBuilder("onFocusChange focus=").append(hasFocus);
        if (hasFocus) {
            if (editView.handler != null) {
                SearchEditObserver unused = editView.handler;
            }
            editView.onSearchFocusChange(true);
            return;
        }
        editView.onSearchFocusChange(false);
    }
}
