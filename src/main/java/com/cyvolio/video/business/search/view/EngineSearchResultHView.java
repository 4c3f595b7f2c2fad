package com.cyvolio.video.business.search.view;

import android.content.Context;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.search.po.SearchResponsePo.SiteInfo.SearchResultItemPo;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.support.widget.OperationView;

/**
 * A result of an engine search: title and size, and a slide-open area to share it
 * (operate_left) or download it (operate_middle_left). Results the service says cannot be
 * opened are shown greyed.
 */
public class EngineSearchResultHView extends SearchResultHView {

    public EngineSearchResultHView(Context context) {
        super(context, R.layout.holderview_engine_search_result);
        ((OperationView) findViewById(R.id.operate_left)).setOperateText("分享");
        ((OperationView) findViewById(R.id.operate_middle_left)).setOperateText("下载");
    }

    @Override
    protected void bindData(BasePo po, int position) {
        super.bindData(po, position);
        SearchResultItemPo item = (SearchResultItemPo) po;
        titleView.setEnabled(item.canAccess());
    }
}
