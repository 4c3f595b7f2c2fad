/*
 * Binds a SearchResultItemPo to two text views: the title, and an info line built from size then
 * site that falls back to the description when both are empty. Subclasses pass their own layout
 * through the protected constructor, and that layout must contain both text ids.
 */
package com.cyvolio.video.business.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.search.po.SearchResponsePo.SiteInfo.SearchResultItemPo;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.view.BaseHolderView;
import com.cyvolio.video.support.util.FileSizeFormater;

/**
 * One search result: its title, and its size and site (or its description).
 */
public class SearchResultHView extends BaseHolderView {

    protected final TextView titleView;
    protected final TextView infoView;

    public SearchResultHView(Context context) {
        this(context, R.layout.holderview_search_result);
    }

    protected SearchResultHView(Context context, int layoutId) {
        super(context, layoutId);
        titleView = (TextView) findViewById(R.id.tv_result_title);
        infoView = (TextView) findViewById(R.id.tv_result_info);
    }

    @Override
    protected void bindData(BasePo po, int position) {
        SearchResultItemPo item = (SearchResultItemPo) po;
        titleView.setText(item.title);
        StringBuilder info = new StringBuilder();
        // A digits-only size such as "1048576" is parsed as bytes and formatted; any other text is
        // shown as written.
        if (!TextUtils.isEmpty(item.fileSize)) {
            // the full search gives a byte count, the engines' pages a size as they write it
            info.append(TextUtils.isDigitsOnly(item.fileSize)
                    ? FileSizeFormater.formatSize(Long.parseLong(item.fileSize)) : item.fileSize);
        }
        if (!TextUtils.isEmpty(item.sourceSite)) {
            // The two-space gap is added only when a size was written, so a site on its own starts
            // the line.
            info.append(info.length() > 0 ? "  " : "").append(item.sourceSite);
        }
        // The description is used only when neither the size nor the site produced any text.
        if (info.length() == 0 && !TextUtils.isEmpty(item.desc)) {
            info.append(item.desc);
        }
        infoView.setText(info);
    }
}
