/*
 * Parses the book service's answer into Book objects. It then posts them as MSG_BOOKS_UPDATED to
 * the activity's handler, where the shelf takes them in.
 */
package com.cyvolio.cloud.frame.novel;

import com.cyvolio.cloud.frame.novel.net.NovelHttpClient;
import com.cyvolio.cloud.reader.Book;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The book service's details of the shelf's books ({"books":[{"id","title","cover","latestChapter",
 * "updateTime","type"}]}): handed to the shelf screen's thread; a failure leaves the shelf as it is.
 */
final class BookListCallback implements NovelHttpClient.Callback {
    static final int MSG_BOOKS_UPDATED = 1;

    private final NovelDisplayBookRackActivity activity;

    BookListCallback(NovelDisplayBookRackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String body) {
        ArrayList<Book> books = new ArrayList<Book>();
        try {
            // A missing or non-array "books", or malformed JSON, throws. The whole answer is then
            // dropped, and no partial list is posted.
            JSONArray list = new JSONObject(body).getJSONArray("books");
            for (int i = 0; i < list.length(); i++) {
                JSONObject b = list.getJSONObject(i);
                // Only id is required (getString), so an entry without it throws. The other fields
                // use optString and become empty text when absent. The fourth argument is always
                // null.
                books.add(new Book(b.optString("cover"), b.getString("id"), b.optString("title"), null,
                        b.optString("latestChapter"), b.optString("updateTime"), b.optString("type")));
            }
        } catch (JSONException e) {
            return;
        }
        activity.handler.obtainMessage(MSG_BOOKS_UPDATED, books).sendToTarget();
    }

    @Override
    public void onFailure(int status) {
    }
}
