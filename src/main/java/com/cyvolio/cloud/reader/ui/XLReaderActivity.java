/*
 * Hosts the book reader by putting a new XLReaderFragment, built from the current intent's extras,
 * into the content container on creation and on every later intent. The menu and the back key go
 * to that fragment first. startReader builds the launch bundle for the reader. A chapter picked in
 * the catalog screen comes back through onActivityResult and is passed to the fragment's
 * jumpToChapter.
 */
package com.cyvolio.cloud.reader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;

/**
 * 
 * 阅读器的主界面 Activity
 * 
 */
public class XLReaderActivity extends BaseActivity
{
    public static final String TAG = XLReaderActivity.class.getSimpleName();

    /**
     * Container view that each loadFragment call fills by replace, so only one reader fragment
     * sits in it at a time.
     */
    private int containerId = R.id.bookreader_content_flay;
    /**
     * Set by the latest loadFragment call and null until the first non-null intent arrives; the
     * menu, back key and chapter jumps all reach it through this field.
     */
    private XLReaderFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xlreader_main_activity);
        handleIntent(getIntent());       
    }

    private void loadFragment(Intent intent)
    {
        if (intent != null)
        {
            // A new fragment for every intent, so a new intent drops whatever state the previous
            // fragment held.
            fragment = new XLReaderFragment();
            if (intent.getExtras() != null)
            {
                fragment.setExtras(intent.getExtras());
            }

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(containerId, fragment);

            // commitAllowingStateLoss lets the replace run even after the activity state is saved,
            // as can happen when onNewIntent arrives, at the cost that the change may be lost if
            // that saved state is restored.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        handleIntent(intent);
    }

    private void handleIntent(Intent intent)
    {
        if (intent != null)
        {
            // setIntent comes first so that getIntent, here and in later calls, returns the newest
            // intent rather than the launch one.
            setIntent(intent);
            loadFragment(getIntent());
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        if (null != fragment)
        {
            return fragment.onMenuKey(menu);
        }
        else
        {
            // With no fragment yet, returning true still lets the menu be shown.
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed only when a fragment exists and its onBackPressed returns true; every
        // other key, and a back press the fragment declines, goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && fragment != null && fragment.onBackPressed())
        {
            return true;
        }
        else
        {
            // fragment未处理，则传递给更外面的结构
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void finish()
    {
        super.finish();
    }
    
    /**
     * Starts the reader only when parent, bookCoverUrl, bookId, title, lastChapter and bookType
     * are all non-null, and otherwise does nothing; updateTime, charset and author may be null.
     */
    public static void startReader(Activity parent, String bookCoverUrl,
            String bookId, String title, String lastChapter, String updateTime,
            String bookType, String charset, String author)
    {
        if (parent != null && bookCoverUrl != null && bookId != null
                && title != null && lastChapter != null && bookType != null)
        {
            Intent intent = new Intent(parent, XLReaderActivity.class);
            // CLEAR_TOP removes any activities above an existing reader instance in the task, so
            // only one reader ends up on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("cover", bookCoverUrl);
            bundle.putString("title", title);
            bundle.putString("latestChapter", lastChapter);
            bundle.putString("updateTime", updateTime);
            bundle.putString("bookType", bookType);
            bundle.putString("bookid", bookId);
            // The chapter id is always -1 here, and the catalog screen also uses -1 as its default
            // when reading "chapterid".
            bundle.putLong("chapterid", -1);
            // Null or empty charset falls back to "UTF-8"; for example "" becomes "UTF-8", while
            // "GBK" is kept as given.
            if (TextUtils.isEmpty(charset)) {
                bundle.putString("charset", "UTF-8");
            }
            else
            {
                bundle.putString("charset", charset);
            }
            bundle.putString("author", author);
            intent.putExtras(bundle);
            parent.startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 3001 and 3002 are the same values the catalog activity holds as messageWhat and
        // resultCode.
        if (requestCode == 3001)
        {
            if (resultCode == 3002)
            {
                // Assumes that a 3002 result always carries non-null data with extras; getLong
                // returns 0 if "chapterid" is missing.
                long chapterId = data.getExtras().getLong("chapterid");
                // The jump happens only while the fragment is attached, so a result that arrives
                // before or after attachment is dropped.
                if (fragment !=null &&  fragment.isAdded()) {
                    fragment.jumpToChapter(chapterId);
                }
            }
        }
    }
    
}
