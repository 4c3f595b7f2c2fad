package com.cyvolio.cloud.web;

import android.view.View;

import com.cyvolio.cloud.R;

/**
 * 类描述 : 处理点击事件
 */
final class CopyrightClickListener implements View.OnClickListener {
	
	final CopyrightIntermediatePageActivity activity;
	
    CopyrightClickListener(CopyrightIntermediatePageActivity copyrightIntermediatePageActivity) {
		this.activity = copyrightIntermediatePageActivity;
	}

	@Override
    public final void onClick(View v) {
        switch(v.getId()) {
        
        // Back closes the whole page.
        case R.id.btn_back_detail:
            activity.finish();
            break;

            
            // 错误页面刷新按钮
        case R.id.error_layout_refresh:            
            activity.webView.loadUrl(activity.url);
            activity.webView.setVisibility(View.VISIBLE);
            activity.errorLayout.setVisibility(View.GONE);
            break;
        }
    }
}
