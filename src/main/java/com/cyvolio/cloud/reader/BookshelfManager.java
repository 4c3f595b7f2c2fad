package com.cyvolio.cloud.reader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.net.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The user's bookshelf and reading state: books on the shelf (kept with their catalogs), books
 * read lately, where each book was left (read records) and which books are cached whole for
 * offline reading (a book's text in books/&lt;id&gt;/book.txt). Kept in bookshelf.dat in the app's
 * files, written by flush(). Catalogs come from the book service (BOOK_HOST /catalog); a catalog
 * handed from the reader to its catalog screen waits here (cached chapters) until that screen
 * takes it.
 */
public final class BookshelfManager {
	public static final String BOOK_HOST = "http://book.reader.example";

	public interface OnBookLoadListener {
		/** book is null when it could not be loaded. */
		void onBookLoaded(Book book);
	}

	public interface OnChapterLoadListener {
		/** chapters is null when the catalog could not be loaded. */
		void onChaptersLoaded(String bookId, ChapterList chapters);
	}

	private static BookshelfManager instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private LinkedHashMap<String, Book> shelf = new LinkedHashMap<String, Book>();
	private ArrayList<String> recent = new ArrayList<String>();
	private HashMap<String, ReadRecord> records = new HashMap<String, ReadRecord>();
	private ChapterList cachedChapters;

	private BookshelfManager() {
		load();
	}

	public static synchronized BookshelfManager getInstance() {
		if (instance == null) {
			instance = new BookshelfManager();
		}
		return instance;
	}

	private static Context context() {
		return BrothersApplication.getContext();
	}

	private static File dataFile() {
		return new File(context().getFilesDir(), "bookshelf.dat");
	}

	/** The folder a book's chapter files and cached text are kept in. */
	public static File bookDir(String bookId) {
		File dir = new File(context().getFilesDir(), "books/" + bookId.replaceAll("[^A-Za-z0-9_.-]", "_"));
		dir.mkdirs();
		return dir;
	}

	@SuppressWarnings("unchecked")
	private synchronized void load() {
		File file = dataFile();
		if (!file.exists()) {
			return;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			shelf = (LinkedHashMap<String, Book>) in.readObject();
			recent = (ArrayList<String>) in.readObject();
			records = (HashMap<String, ReadRecord>) in.readObject();
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
			shelf = new LinkedHashMap<String, Book>();
			recent = new ArrayList<String>();
			records = new HashMap<String, ReadRecord>();
		}
	}

	/** Writes the shelf, the recent books and the read records out. */
	public synchronized void flush() {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(dataFile()))) {
			out.writeObject(shelf);
			out.writeObject(recent);
			out.writeObject(records);
		} catch (IOException e) {
			dataFile().delete();
		}
	}

	public synchronized List<Book> getBooks() {
		return new ArrayList<Book>(shelf.values());
	}

	public synchronized boolean isOnShelf(String bookId) {
		return bookId != null && shelf.containsKey(bookId);
	}

	/** Puts the book on the shelf, or refreshes its entry; a known catalog or cache is kept. */
	public synchronized void updateBook(Book book) {
		Book old = shelf.get(book.id);
		if (old != null) {
			if (book.catalog == null) {
				book.catalog = old.catalog;
			}
			if (book.cachedContent == null) {
				book.cachedContent = old.cachedContent;
			}
		}
		shelf.put(book.id, book);
	}

	public synchronized void removeBook(String bookId) {
		shelf.remove(bookId);
		recent.remove(bookId);
		records.remove(bookId);
		File cache = new File(bookDir(bookId), "book.txt");
		cache.delete();
		flush();
	}

	/** Puts the book first among the books read lately. */
	public synchronized void markRecent(String bookId) {
		recent.remove(bookId);
		recent.add(0, bookId);
	}

	/** Whether the book is cached whole on this device. */
	public synchronized boolean hasCache(String bookId) {
		Book book = shelf.get(bookId);
		return book != null && book.cachedContent != null && new File(book.cachedContent).length() > 0;
	}

	/** Whether the book can be read without network (it is cached whole). */
	public boolean isOffline(String bookId) {
		return hasCache(bookId);
	}

	/** Records that the book's whole text is in this file. */
	public synchronized void setCachedContent(String bookId, String path) {
		Book book = shelf.get(bookId);
		if (book != null) {
			book.cachedContent = path;
		}
	}

	public synchronized void saveReadRecord(ReadRecord record) {
		records.put(record.bookId, record);
	}

	public synchronized ReadRecord getReadRecord(String bookId) {
		return records.get(bookId);
	}

	public synchronized ChapterList getCachedChapters() {
		return cachedChapters;
	}

	public synchronized void setCachedChapters(ChapterList chapters) {
		cachedChapters = chapters;
	}

	/**
	 * A cached book comes from the shelf at once; any other book's catalog is fetched from the book
	 * service. The listener is told on the main thread.
	 */
	public void loadBook(final String bookId, final OnBookLoadListener listener) {
		synchronized (this) {
			final Book shelved = shelf.get(bookId);
			if (shelved != null && hasCache(bookId) && shelved.catalog != null) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onBookLoaded(shelved);
					}
				});
				return;
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ChapterList catalog = fetchCatalog(bookId);
				final Book book;
				synchronized (BookshelfManager.this) {
					Book shelved = shelf.get(bookId);
					if (catalog == null) {
						book = null;
					} else if (shelved != null) {
						shelved.catalog = catalog;
						book = shelved;
					} else {
						book = new Book(null, bookId, null, catalog, null, null, null);
					}
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onBookLoaded(book);
					}
				});
			}
		}, "book-catalog").start();
	}

	/** Fetches the book's catalog from the book service; the listener is told on the main thread. */
	public void loadChapters(final String bookId, final OnChapterLoadListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ChapterList catalog = fetchCatalog(bookId);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onChaptersLoaded(bookId, catalog);
					}
				});
			}
		}, "book-chapters").start();
	}

	/** The catalog the book service gives, chapter files already fetched marked; null on failure. */
	static ChapterList fetchCatalog(String bookId) {
		try {
			JSONObject answer = new JSONObject(new String(get(BOOK_HOST + "/catalog?bookid="
					+ URLEncoder.encode(bookId, "UTF-8")), "UTF-8"));
			if (answer.optInt("rtn", -1) != 0) {
				return null;
			}
			ChapterList list = new ChapterList(bookId);
			JSONArray chapters = answer.getJSONArray("chapters");
			long offset = 0;
			for (int i = 0; i < chapters.length(); i++) {
				JSONObject c = chapters.getJSONObject(i);
				Chapter chapter = new Chapter(c.getLong("id"), c.getString("title"), offset, c.getLong("size"),
						c.getString("url"));
				File file = chapterFile(bookId, chapter.id);
				if (file.length() > 0) {
					chapter.filePath = file.getAbsolutePath();
				}
				offset += chapter.length;
				list.chapters.add(chapter);
			}
			list.totalSize = offset;
			return list;
		} catch (IOException | org.json.JSONException e) {
			return null;
		}
	}

	/** The local file a chapter's text is kept in. */
	public static File chapterFile(String bookId, long chapterId) {
		return new File(bookDir(bookId), "chapter_" + chapterId + ".txt");
	}

	/** The body of a GET; an answer other than 200 fails. */
	public static byte[] get(String address) throws IOException {
		return HttpRequest.getBytes(address, 15000);
	}
}
