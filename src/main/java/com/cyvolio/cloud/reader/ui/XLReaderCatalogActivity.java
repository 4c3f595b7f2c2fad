/*
 * Shows a book's chapter list in a day or night theme chosen from a saved preference. onCreate
 * sets the theme before inflating, wires the list to a CatalogAdapter that shares this activity's
 * handler, and then calls loadCatalog. loadCatalog reads the book id, chapter id and charset from
 * the intent. It uses BookshelfManager's cached chapter list once, by posting it to the handler as
 * message 3001 and clearing the cache, and otherwise asks BookshelfManager to load the chapters
 * with a ChapterLoadCallback. onDestroy sets the destroyed flag.
 */
package com.cyvolio.cloud.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.util.TaskEvents;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.app.NightModeManager;
import com.cyvolio.cloud.reader.BookshelfManager;
import com.cyvolio.cloud.reader.ChapterList;

/**
 * 
 *
 * 阅读器的目录 Activity
 */
public class XLReaderCatalogActivity extends BaseActivity implements
        View.OnClickListener {
    public static final String TAG = XLReaderCatalogActivity.class
            .getSimpleName();

    ListView listView;
    CatalogAdapter adapter;
    private View backButton;
    String bookId;
    String charset;
    /**
     * Chapter id from the intent, or -1 when the "chapterid" extra is absent.
     */
    long chapterId;

    /**
     * What-code of the handler message that carries cached chapters; the value equals the request
     * code XLReaderActivity checks in onActivityResult.
     */
    private final int messageWhat = 3001;// 从xlreaderactivity带过来的message
    /**
     * Equals the result code that XLReaderActivity requires before it reads "chapterid" from the
     * returned data.
     */
    private final int resultCode = 3002;// 返回给xlreaderactivity用的result

    ChapterList cachedChapters; // 默认的目录信息（未必是最新的，等待刷新）
    /**
     * Reset to false in onCreate and set to true at the start of onDestroy.
     */
    boolean destroyed = false;
    boolean ready = true;
    private View loadingView;

    /**
     * 消息处理的回调
     */
    private final TaskEvents.MessageCallback callback = new CatalogCallback(this);
    /**
     * The handler passes its messages to callback; the adapter and loadCatalog both use this same
     * handler.
     */
    TaskEvents.MessageHandler handler = new TaskEvents.MessageHandler(callback);

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.titlebar_left:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences("xreadernight",
                Context.MODE_PRIVATE);
        // A value of 1 selects night mode; any other value, including the default 0, selects day
        // mode.
        int readModel = sp.getInt("xreaderdaytype", 0);
        int curapiVersion = android.os.Build.VERSION.SDK_INT;
        if (readModel == 1) {
            // The theme is set before setContentView so that the inflated layout picks it up; API
            // level 11 and above use the list themes, older levels use the plain day or night
            // themes.
            if (curapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
                setTheme(R.style.ReadreListThemeNightActivity);
            } else {
                setTheme(R.style.ThemeNight);
            }
            NightModeManager.getInstance().applyNightMode(this);
        } else {
            if (curapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
                setTheme(R.style.ReadreListThemeDayActivity);
            } else {
                setTheme(R.style.ThemeDay);
            }
        }
        destroyed=false;
        setContentView(R.layout.xlreader_catalog_activity);

        View view = this.findViewById(R.id.bookreader_chapters_title_bar);
        TextView tvTitle = (TextView) view.findViewById(R.id.titlebar_title);
        TextView tvTitleDivide = (TextView) view
                .findViewById(R.id.xreader_common_divide);

        backButton = view.findViewById(R.id.titlebar_left);
        loadingView = findViewById(R.id.cloud_list_loading);
        // In night mode the title bar, divider and loading view are recoloured in code after
        // inflation.
        if (readModel == 1) {
            view.setBackgroundColor(getResources().getColor(
                    R.color.xreader_night_title_bg));
            tvTitle.setTextColor(getResources().getColor(R.color.white_half));
            tvTitleDivide.setBackgroundColor(getResources().getColor(
                    R.color.xreader_night_divide_bg));
            loadingView.setBackgroundColor(getResources().getColor(
                    R.color.xreader_night_read_bg));
        }

        backButton.setOnClickListener(this);

        tvTitle.setText(R.string.xl_reader_directory);

        listView = (ListView) findViewById(R.id.bookreader_chapters_listview);
        adapter = new CatalogAdapter(XLReaderCatalogActivity.this, handler);
        listView.setAdapter(adapter);
        // The loading view is shown while the adapter has no rows, which lasts until a chapter
        // list is delivered.
        listView.setEmptyView(loadingView);
        ready = true;
        listView.setOnScrollListener(new CatalogScrollListener(this));
        loadCatalog(getIntent());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        loadCatalog(intent);
    }

    private void loadCatalog(Intent intent) {
        if (intent != null) {
            setIntent(intent);
            // Reads the extras only after setIntent, so a new intent replaces the book id, chapter
            // id and charset.
            bookId = getIntent().getStringExtra("bookid");
            chapterId = getIntent().getLongExtra("chapterid", -1);
            // Null when the intent has no "charset" extra.
            charset = getIntent().getStringExtra("charset");

            // 获取当前的书籍目录信息，如果已经有了，就不需要重新去服务器下载
            cachedChapters = BookshelfManager.getInstance()
                    .getCachedChapters();

            if (cachedChapters != null) {
                // 发送消息通知目录界面，并清除缓存的目录信息
                handler.obtainMessage(messageWhat, cachedChapters).sendToTarget();
                // Clearing the cache makes it single-use: the next loadCatalog call, for example
                // from onNewIntent, takes the loadChapters path.
                BookshelfManager.getInstance().setCachedChapters((ChapterList) null);
            } else {
                // 刷新获取目录信息
                BookshelfManager.getInstance().loadChapters(bookId,
                        new ChapterLoadCallback(this));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy, so a callback that runs later can see that the screen is
        // gone.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
