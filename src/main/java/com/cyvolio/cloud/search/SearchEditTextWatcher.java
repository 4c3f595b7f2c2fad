package com.cyvolio.cloud.search;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchEditTextWatcher implements TextWatcher {
    final SearchEditView editView;

    private SearchEditTextWatcher(SearchEditView searchEditView) {
        this.editView = searchEditView;
    }

    SearchEditTextWatcher(SearchEditView searchEditView, byte b) {
        this(searchEditView);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Suggestions load only while the input has focus. Text changed without focus, such as
        // clearing it in code, hides the search layout.
        boolean isFocused = editView.searchInput.isFocused();
        String obj = editable.toString();
        String str = editView.tag;
        new StringBuilder("afterTextChanged currentFocus=").append(isFocused).append(",key=").append(obj);
        if (isFocused) {
            editView.showSearchLayout(true);
            editView.loadSuggestions(obj);
            return;
        }
        editView.showSearchLayout(false);
    }
}
