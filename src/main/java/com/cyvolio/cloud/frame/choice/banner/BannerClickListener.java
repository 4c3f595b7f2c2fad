/*
 * Turns a tap on a banner page into navigation. The tapped item's action string chooses a detail
 * page, an external URL or a resource group screen, each opened from the owning BannerView's
 * activity, and the item's stat id is reported afterwards.
 */
package com.cyvolio.cloud.frame.choice.banner;

import com.cyvolio.cloud.frame.view.trollpager.OnPageClickListener;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.resourcegroup.ResourceGroupActivity;
import com.cyvolio.cloud.web.WebLauncher;
import com.cyvolio.cloud.web.WebPage;

final class BannerClickListener implements OnPageClickListener {

    final BannerView owner;

    BannerClickListener(BannerView owner) {
        this.owner = owner;
    }

    @Override
    public final void onPageClick(Integer position) {
        // The pager position indexes straight into the owner's item list, which setData keeps the
        // same length as the adapter's list.
        BannerItem item = owner.items.get(position);
        if ("detailpage".equals(item.action)) {
            WebLauncher.init();
            WebLauncher.openDetail(owner.activity, item.url, item.title);
        } else if ("browser".equals(item.action)) {
            WebLauncher.init();
            WebLauncher.openUrl(owner.activity, item.url, true,
                    WebPage.homepage);
        } else if ("group".equals(item.action)) {
            // groupId must be a decimal string, because Long.valueOf throws NumberFormatException
            // for null or any other text.
            ResourceGroupActivity.startWithGroupId(owner.activity,
                    Long.valueOf(item.groupId), item.groupName);
        }
        // Reported on every tap, including taps on items whose action matches none of the three
        // branches.
        StatReporter2.reportPayload(item.statId);
    }
}
