/*
 * Holder view whose layout id comes from the caller; bindData does nothing, so each row shows its
 * layout as inflated.
 */
package com.cyvolio.video.business.browser;

import android.content.Context;

import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.view.BaseHolderView;

public class SearchTipsHView extends BaseHolderView {
    public SearchTipsHView(Context viewContext, int layoutId) {
        super(viewContext, layoutId);
    }

    @Override
    protected void bindData(BasePo data, int position) {
    }
}
