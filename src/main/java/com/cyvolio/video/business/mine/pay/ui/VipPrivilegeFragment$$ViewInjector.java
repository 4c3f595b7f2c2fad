/*
 * Binds VipPrivilegeFragment's view fields from a layout source and clears them again. inject
 * looks up four required views by id, casts each into the target's field and routes the buy
 * button's clicks to clickBuyVip. reset nulls the same four fields so the fragment no longer holds
 * the views.
 */
package com.cyvolio.video.business.mine.pay.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;
import com.cyvolio.video.support.widget.CommonEmptyView;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

public class VipPrivilegeFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final VipPrivilegeFragment target, Object source) {
        View view;
        // The last argument names the field and method that use this id, so a failed lookup can
        // say what the view was meant for.
        view = finder.findRequiredView(source, R.id.vip_privilege_fragment_btn_buy_vip, "field 'buyVipBtn' and method 'clickBuyVip'");
        target.buyVipBtn = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.clickBuyVip();
            }
        });
        target.mWebView = (WebView) finder.findRequiredView(source, R.id.vip_privilege_fragment_webview, "field 'mWebView'");
        target.mEmptyView = (CommonEmptyView) finder.findRequiredView(source, R.id.vip_privilege_fragment_empty_view, "field 'mEmptyView'");
        target.mPullToRefreshLayout = (PullToRefreshLayout) finder.findRequiredView(source, R.id.vip_privilege_fragment_webview_prl, "field 'mPullToRefreshLayout'");
    }

    /**
     * Must clear every field that inject assigns, no more and no fewer.
     */
    public static void reset(VipPrivilegeFragment target) {
        target.buyVipBtn = null;
        target.mWebView = null;
        target.mEmptyView = null;
        target.mPullToRefreshLayout = null;
    }
}
