/*
 * Binds BrowserFragment's views through ButterKnife's Finder and routes their UI events to the
 * fragment's methods, and reset drops the stored view references again. inject looks up each view
 * by id, stores seventeen of them in the fragment's package-private fields, and attaches click,
 * item-click, long-click and text listeners that call back into the fragment. Three more views get
 * only a click listener and are not stored. The class must stay in the fragment's package to write
 * those fields, and reset clears exactly the fields that inject fills.
 */
package com.cyvolio.video.business.browser;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class BrowserFragment$$ViewInjector {
  /**
   * source is whatever the Finder searches in. Each findRequiredView carries a description that
   * ButterKnife puts in its error when the id is absent, so a missing view stops injection at that
   * lookup. Every listener captures the final target and calls it only when the event fires.
   */
  public static void inject(ButterKnife.Finder finder, final BrowserFragment target, Object source) {
    target.progressBar = (ProgressBar) finder.findRequiredView(source, R.id.pb_web_progress, "field 'mLoadingProgress'");
    target.homePageView = finder.findRequiredView(source, R.id.vg_home_page, "field 'mHomePageView'");
    target.searchEngineIcon = (ImageView) finder.findRequiredView(source, R.id.ib_search_engine, "field 'mSearchEngineBt'");
    // One local view is reused for each lookup that needs both a field and a listener: it is cast
    // for the field and then given the listener.
    View view = finder.findRequiredView(source, R.id.ib_search, "field 'mSearchButton' and method 'onSearch'");
    target.searchButton = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.performSearch();
        }
      });
    // The grid gets two listeners. Only the item position (p2) is forwarded, and the parent, the
    // row view and the id are ignored.
    view = finder.findRequiredView(source, R.id.gv_favorites, "field 'mFavoritesGridView', method 'onFavoriteSiteClick', and method 'enterEditMode'");
    target.favoritesGrid = (GridView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
          target.onFavoriteSiteClick(p2);
        }
      });
    ((AdapterView<?>) view).setOnItemLongClickListener(
      new AdapterView.OnItemLongClickListener() {
        // The long-click result is the fragment's answer. It is true only when edit mode is newly
        // entered, and that marks the long press as consumed. It is false when edit mode is
        // already on.
        @Override public boolean onItemLongClick(AdapterView<?> p0, View p1, int p2, long p3) {
          return target.enterEditMode();
        }
      });
    // Of the three TextWatcher hooks only onTextChanged forwards. It fires on every change to the
    // text, including changes made in code.
    view = finder.findRequiredView(source, R.id.et_search, "field 'mSearchTextView' and method 'OnSearchTextChanged'");
    target.searchInput = (EditText) view;
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
          target.onSearchTextChanged();
        }
        @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }
        @Override public void afterTextChanged(Editable p0) {
        }
      });
    view = finder.findRequiredView(source, R.id.lv_search_tips, "field 'mSearchTipsListView' and method 'OnKeywordItemClick'");
    target.searchTipsList = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
          target.onKeywordItemClick(p2);
        }
      });
    target.browserView = finder.findRequiredView(source, R.id.vg_browser, "field 'mBrowserView'");
    // The layout must declare a SniffWebView at wv_webview, or this cast throws
    // ClassCastException.
    target.webView = (SniffWebView) finder.findRequiredView(source, R.id.wv_webview, "field 'mWebView'");
    target.sniffView = finder.findRequiredView(source, R.id.vg_sniff_list, "field 'mSniffView'");
    target.sniffTitle = (TextView) finder.findRequiredView(source, R.id.tv_sniff_list_title, "field 'mSniffTitleView'");
    // The sniff list forwards the tapped row's position, which the fragment resolves against its
    // own adapter.
    view = finder.findRequiredView(source, R.id.lv_sniff, "field 'mSniffListView' and method 'onSniffListItemClick'");
    target.sniffList = (ListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
          target.onSniffListItemClick(p2);
        }
      });
    target.sniffArrow = (ImageView) finder.findRequiredView(source, R.id.iv_arrow, "field 'mSniffArrowView'");
    view = finder.findRequiredView(source, R.id.ib_back, "field 'mBackBtn' and method 'goBack'");
    target.backButton = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.goBack();
        }
      });
    view = finder.findRequiredView(source, R.id.ib_forward, "field 'mForwardBtn' and method 'goForward'");
    target.forwardButton = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.goForward();
        }
      });
    view = finder.findRequiredView(source, R.id.ib_favorite, "field 'mFavoriteBtn' and method 'addFavorite'");
    target.favoriteButton = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.addFavorite();
        }
      });
    view = finder.findRequiredView(source, R.id.ib_home, "field 'mHomeBtn' and method 'goHome'");
    target.homeButton = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.goHome();
        }
      });
    // These three views take part only through their click listeners. No reference to them is
    // kept, so reset has nothing to clear for them.
    finder.findRequiredView(source, R.id.ll_drop_down_engine, "method 'showSearchEngineSelectWindow'")
        .setOnClickListener(
          new View.OnClickListener() {
            @Override public void onClick(View p0) {
              target.showSearchEngineSelectWindow();
            }
          });
    finder.findRequiredView(source, R.id.ll_showhide_toucher, "method 'onSniffListTitleClick'")
        .setOnClickListener(
          new View.OnClickListener() {
            @Override public void onClick(View p0) {
              target.onSniffListTitleClick();
            }
          });
    finder.findRequiredView(source, R.id.ib_close_sniff_list, "method 'onSniffViewClose'")
        .setOnClickListener(
          new View.OnClickListener() {
            @Override public void onClick(View p0) {
              target.onSniffViewClose();
            }
          });
  }

  /**
   * Sets back to null every field that inject assigned. The listeners attached during inject stay
   * on the views.
   */
  public static void reset(BrowserFragment target) {
    target.progressBar = null;
    target.homePageView = null;
    target.searchEngineIcon = null;
    target.searchButton = null;
    target.favoritesGrid = null;
    target.searchInput = null;
    target.searchTipsList = null;
    target.browserView = null;
    target.webView = null;
    target.sniffView = null;
    target.sniffTitle = null;
    target.sniffList = null;
    target.sniffArrow = null;
    target.backButton = null;
    target.forwardButton = null;
    target.favoriteButton = null;
    target.homeButton = null;
  }
}
