/*
 * Opens a clicked recommendation. It stores a WebPageInfo for the item's page in the WebLauncher
 * singleton, launches the app by id and name through WebLauncher.openApp, then reports statistic
 * 2003 with the app id.
 */
package com.cyvolio.cloud.plugins;

import android.view.View;

import com.cyvolio.cloud.frame.thunder.Placement;
import com.cyvolio.cloud.model.WebPageInfo;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.web.WebLauncher;

final class ItemClickListener implements View.OnClickListener
{
    final RecommendAdapter adapter;
    final RecommendItem item;

    ItemClickListener(RecommendAdapter adapter, RecommendItem item)
    {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view)
    {
        // Math.abs makes the page id non-negative (for example, -12 becomes 12), and the page info
        // is set before openApp is called.
        WebPageInfo pageInfo = new WebPageInfo("", item.getPageUrl(), Math.abs(item.getPageId()), Placement.TOP);
        WebLauncher.getInstance().setPageInfo(pageInfo);
        WebLauncher.getInstance();
        WebLauncher.openApp(adapter.context, item.getAppId(), item.getName(), 25);
        StatReporter2.reportStringPairD("2003", item.getAppId());
    }
}
