package com.cyvolio.cloud.frame.novel;

/** The picks on the shelf changed: the count and the delete button follow. */
final class BookRackSelectListener implements BookAdapter.BookAdapterListener {
    private final NovelDisplayBookRackActivity activity;

    BookRackSelectListener(NovelDisplayBookRackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectChanged(int count) {
        activity.selectCount = count;
        activity.updateSelectCount(count);
    }
}
