/*
 * Passes a tapped clip to its fragment to open. For the share button, it builds share details from
 * the clip's md5 and resType put into the fragment's share address pattern, plus its image and
 * title, and opens the share panel.
 */
package com.cyvolio.cloud.frame.funplay.climax;

import com.cyvolio.cloud.model.protocol.funplay.ClimaxItem;
import com.cyvolio.cloud.share2.ShareHelper;
import com.cyvolio.cloud.share2.ShareInfo;

/** A clip opens in the browser; its share goes through the share panel with the clip's share page. */
final class ListItemActionListener implements ClimaxListAdapter.OnItemActionListener {
    static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

    final ClimaxListFragment fragment;

    ListItemActionListener(ClimaxListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOpen(ClimaxItem item) {
        fragment.openResource(item);
    }

    @Override
    public void onShare(ClimaxItem item) {
        // With no activity there is nothing to show the panel on, so the share is dropped.
        if (fragment.getActivity() == null) {
            return;
        }
        // md5 and resType are "" when the page lacked them, leaving those parts of the address
        // empty.
        String page = String.format(ClimaxListFragment.SHARE_URL_FORMAT, item.md5, item.resType);
        // The clip's title fills both of the last two arguments.
        ShareInfo info = new ShareInfo(page, item.image, item.title, item.title);
        new ShareHelper(fragment.getActivity(), WEIXIN_APP_ID).createShareService(info)
                .openShare(fragment.getActivity(), false);
    }
}
