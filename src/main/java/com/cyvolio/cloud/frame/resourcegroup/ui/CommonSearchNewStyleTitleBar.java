/*
 * A search-style title bar. It inflates its layout into itself and exposes the child views as
 * public fields for callers to wire up. setEditMode swaps the hint text for the real edit field.
 * Search hints and keyword go through the SearchHintManager singleton, fetched the first time a
 * bind or listener call needs it. The download entrance controller is created on the first show,
 * restarted on each later show, and stopped on hide.
 */
package com.cyvolio.cloud.frame.resourcegroup.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.DownloadEntranceView;
import com.cyvolio.cloud.frame.download.DownloadEntranceController;
import com.cyvolio.cloud.model.protocol.report.StatReporter;
import com.cyvolio.cloud.search.SearchHintManager;
import com.cyvolio.cloud.search.ui.EditTextPreIme;

public class CommonSearchNewStyleTitleBar extends FrameLayout {
    /**
     * Every constructor fills these fields through initViews.
     */
    public ImageView leftButton;
    public ImageView rightButton;
    public ImageView qrCodeButton;

    public View editLayout;

    public TextView searchHint;
    public EditTextPreIme searchEdit;
    public RelativeLayout searchItemLayout;

    public DownloadEntranceView downloadEntrance;
    private DownloadEntranceController downloadEntranceController;
    private SearchHintManager searchHelper;

    /**
     * Out of edit mode, the edit field is INVISIBLE rather than GONE, so it keeps its layout space
     * while the hint shows.
     */
    public void setEditMode(boolean isEditMode) {
        if (isEditMode) {
            searchHint.setVisibility(View.GONE);
            searchEdit.setVisibility(View.VISIBLE);
        } else {
            searchHint.setVisibility(View.VISIBLE);
            searchEdit.setVisibility(View.INVISIBLE);
        }
    }

    public CommonSearchNewStyleTitleBar(Context context) {
        this(context, null);
    }

    public CommonSearchNewStyleTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommonSearchNewStyleTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Inflating with a null root ignores the layout root's own params. addView then gives it
        // FrameLayout's default of match_parent in both directions.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.common_titlebar_search_new_style,
                null);

        leftButton = (ImageView) view.findViewById(R.id.common_title_edit_sytle_left);
        rightButton = (ImageView) view.findViewById(R.id.common_title_edit_sytle_right);

        editLayout = view.findViewById(R.id.common_title_edit_sytle_edit);

        searchHint = (TextView) view.findViewById(R.id.search_edit);
        searchEdit = (EditTextPreIme) view.findViewById(R.id.search_really_edit);
        searchItemLayout = (RelativeLayout) view.findViewById(R.id.search_item_ll);
        qrCodeButton = (ImageView) view.findViewById(R.id.search_qrcode);
        // The QR button is forced visible whatever the layout declares.
        qrCodeButton.setVisibility(VISIBLE);

        downloadEntrance = (DownloadEntranceView) view.findViewById(R.id.common_title_edit_sytle_download_entrance);

        addView(view);
    }

    /**
     * searchHelper is the shared SearchHintManager instance, fetched on first use by either this
     * method or setSearchListener.
     */
    public void bindSearchView() {
        if (searchHelper == null) {
            searchHelper = SearchHintManager.getInstance();
        }
        // Binds the hint TextView to the manager.
        searchHelper.setTextView(searchHint);
    }

    /**
     * This unbinds any TextView after adding the listener, so calling bindSearchView and then this
     * method leaves no hint view bound.
     */
    public void setSearchListener(SearchHintManager.SearchListener listener) {
        if (searchHelper == null) {
            searchHelper = SearchHintManager.getInstance();
        }
        searchHelper.addListener(listener);
        searchHelper.setTextView((TextView) null); // 把关联的View解掉
    }

    /**
     * Does nothing if neither bindSearchView nor setSearchListener has run.
     */
    public void stopSearch() {
        if (null != searchHelper) {
            searchHelper.stop();
        }
    }

    /**
     * Removing the listener also stops the manager, just as stopSearch does.
     */
    public void removeSearchListener(SearchHintManager.SearchListener listener) {
        if (searchHelper != null) {
            searchHelper.removeListener(listener);
            searchHelper.stop();
        }
    }

    /**
     * The controller is created once and reused; start() runs on every call.
     */
    public void showDownloadEntrance() {
        if (downloadEntranceController == null) {
            downloadEntranceController = new DownloadEntranceController(downloadEntrance);
        }
        downloadEntranceController.start();
    }

    /**
     * Does nothing before the first showDownloadEntrance.
     */
    public void hideDownloadEntrance() {
        if (downloadEntranceController != null) {
            downloadEntranceController.stop();
        }
    }

    /**
     * downloadEntrance 是否可见
     */
    public boolean isDownloadEntranceVisible() {
        // Reads the indicator state straight from the view, not from the controller.
        return downloadEntrance.isIndicatorVisible();
    }

    /**
     * Requires bindSearchView or setSearchListener to have run first, because searchHelper starts
     * null.
     */
    public String getSearchKeyword() {
        return searchHelper.getKeyword();
    }

    /**
     * 标题栏入口点击的统计上报
     */
    public void reportEntranceClick(String text) {
        StatReporter.reportTitleBarEntranceClick(text);
    }
}
