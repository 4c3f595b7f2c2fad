package com.cyvolio.cloud.frame.user;

import android.app.Activity;
import android.view.View;

import com.cyvolio.cloud.reader.Book;
import com.cyvolio.cloud.reader.ui.XLReaderActivity;

/** A book of the records page's shelf row: opens it in the reader. */
final class BookClickListener implements View.OnClickListener {

	final ActivityMyRecord.BookAdapter adapter;
	final Book book;

	BookClickListener(ActivityMyRecord.BookAdapter adapter, Book book) {
		this.adapter = adapter;
		this.book = book;
	}

	@Override
	public void onClick(View v) {
		XLReaderActivity.startReader((Activity) adapter.context, book.cover, book.id, book.title,
				book.latestChapter, book.updateTime, book.bookType, null, book.author);
	}
}
