/*
 * Handles clicks in the search bar of SearchEditView by view id. One id drops search focus and
 * hides the keyboard, and one empties the input and hides the clear button. Two others start
 * SearchIndexActivity or CameraActivity from the view's context. Any other id is ignored.
 */
package com.cyvolio.cloud.search;

import android.content.Intent;
import android.view.View;

import com.cyvolio.cloud.qrcode.CameraActivity;

final class SearchEditClickListener implements View.OnClickListener {
    final SearchEditView editView;

    SearchEditClickListener(SearchEditView searchEditView) {
        this.editView = searchEditView;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case 2131428621:
                editView.onSearchFocusChange(false);
                editView.hideKeyboard();
                return;
            case 2131428631:
                editView.searchInput.setText("");
                editView.clearButton.setVisibility(8);
                return;
            case 2131428632:
                editView.context.startActivity(new Intent(editView.context, SearchIndexActivity.class));
                return;
            case 2131428634:
                editView.context.startActivity(new Intent(editView.context, CameraActivity.class));
                return;
            default:
                return;
        }
    }
}
