/*
 * Shows one search engine as a row or cell. bindData takes a SearchEnginePo, hands its imageurl to
 * the shared ImgLoader to fill the icon, and sets the engine name as the title.
 */
package com.cyvolio.video.business.browser;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.browser.searchengine.SearchEnginePo;
import com.cyvolio.video.framework.cache.ImgLoader;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.view.BaseHolderView;

public class SearchEngineHView extends BaseHolderView {

    ImageView mIconView;

    TextView mTitleView;

    public SearchEngineHView(Context viewContext) {
        super(viewContext, R.layout.holderview_search_engine);
    }

    @Override
    protected void bindData(BasePo data, int position) {
        // The cast requires the adapter to hold only SearchEnginePo items.
        SearchEnginePo engine = (SearchEnginePo) data;
        ImgLoader.getInstance().displayImage(engine.imageurl, mIconView);
        mTitleView.setText(engine.getEngineName());
    }

}
