/*
 * Reacts to each edit of SearchEditView's input. While the input has focus, it shows the search
 * layout and requests suggestions for the new text. When the input lacks focus, it only hides the
 * layout.
 */
package com.cyvolio.cloud.search;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchEditTextWatcher implements TextWatcher {
    final SearchEditView editView;

    private SearchEditTextWatcher(SearchEditView searchEditView) {
        this.editView = searchEditView;
    }

    /**
     * The byte argument is ignored. This constructor gives package access by delegating to the
     * private one.
     */
    SearchEditTextWatcher(SearchEditView searchEditView, byte b) {
        this(searchEditView);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        boolean isFocused = editView.searchInput.isFocused();
        String text = editable.toString();
        new StringBuilder("afterTextChanged currentFocus=").append(isFocused).append(",key=").append(text);
        if (isFocused) {
            editView.showSearchLayout(true);
            SearchEditView.requestSuggestions(editView, text);
            return;
        }
        editView.showSearchLayout(false);
    }
}
