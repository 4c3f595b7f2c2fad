/*
 * Keeps two lists holding the same Book objects: the shelf's books in row order, and the picked
 * subset. Picks are matched through the lists' contains and remove, so by equals. setMode redraws,
 * so each row's check box and tap listener follow the mode. toggle is the only method that tells
 * the listener the count. selectAll, unselectAll and removeBook change picks without redrawing and
 * without telling it.
 */
package com.cyvolio.cloud.frame.novel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.reader.Book;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The books of the shelf, one row each (cover, title, latest chapter). In mode 2 (editing) each
 * row has a check box; a tap picks or drops the book and the listener hears how many are picked.
 */
public class BookAdapter extends BaseAdapter {
    /** Told the number of picked books after every change of the picks. */
    public interface BookAdapterListener {
        /**
         * count is the size of the picked list after the change. For example, picking a third book
         * gives 3.
         */
        void onSelectChanged(int count);
    }

    private final int layoutId;
    private final Context context;
    private final ArrayList<Book> books = new ArrayList<Book>();
    /**
     * The picked books. clearBooks and removeBook keep this list in step with books.
     */
    private final ArrayList<Book> selected = new ArrayList<Book>();
    private BookAdapterListener listener;
    /**
     * 1 is the plain list. 2 shows the check boxes and makes a row tap toggle its book.
     */
    private int mode = 1;

    public BookAdapter(int layoutId, Context context) {
        this.layoutId = layoutId;
        this.context = context;
    }

    public void setListener(BookAdapterListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void addBooks(ArrayList<Book> list) {
        books.addAll(list);
        notifyDataSetChanged();
    }

    public void clearBooks() {
        books.clear();
        selected.clear();
        notifyDataSetChanged();
    }

    public void removeBook(Book book) {
        books.remove(book);
        selected.remove(book);
    }

    /** Puts a server's newer details (latest chapter, update time) on the shelf's book of that id. */
    public void updateBook(Book fresh) {
        // Every shelf entry with a matching id is updated, not only the first. The fresh book's
        // title and cover are not copied.
        for (Book book : books) {
            if (book.id.equals(fresh.id)) {
                book.latestChapter = fresh.latestChapter;
                book.updateTime = fresh.updateTime;
            }
        }
        notifyDataSetChanged();
    }

    public void selectAll() {
        selected.clear();
        selected.addAll(books);
    }

    public void unselectAll() {
        selected.clear();
    }

    public void toggle(int position) {
        Book book = books.get(position);
        // remove returns false when the book was not picked. So one call drops a picked book and
        // adds an unpicked one.
        if (!selected.remove(book)) {
            selected.add(book);
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectChanged(selected.size());
        }
    }

    public List<Book> getSelectedBooks() {
        // A copy, so the caller's list and the picks can change independently.
        return new ArrayList<Book>(selected);
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Book getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, so an id follows the position, not the book.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given. Every field below is set again, so nothing
        // from the row's earlier book stays.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutId, parent, false);
        Book book = books.get(position);
        ((TextView) row.findViewById(R.id.novel_tv_book_name_bookrack)).setText(book.title);
        ((TextView) row.findViewById(R.id.novel_tv_latest_chapter_bookrack)).setText(book.latestChapter);
        ImageView cover = (ImageView) row.findViewById(R.id.novel_iv_book_cover_bookrack);
        if (book.cover != null && book.cover.length() > 0) {
            ImageLoader.getInstance().displayImage(book.cover, cover);
        } else {
            // With no cover, any pending load for this recycled view is cancelled, so an earlier
            // book's image cannot land here later.
            ImageLoader.getInstance().cancelDisplayTask(cover);
            cover.setImageDrawable(null);
        }
        CheckBox check = (CheckBox) row.findViewById(R.id.novel_cb_select_bookrack);
        check.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        check.setChecked(selected.contains(book));
        // Outside mode 2 the listener is set to null, so a row recycled from edit mode stops
        // toggling. position is final so the click can capture it.
        row.setOnClickListener(mode == 2 ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(position);
            }
        } : null);
        return row;
    }
}
