package com.cyvolio.video.business.browser.sniff;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.browser.BrowserFragment;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.view.BaseHolderView;
import com.cyvolio.video.support.util.FileSizeFormater;

/**
 * One row of the browser's list of sniffed videos: name, size and a button adding it to the
 * favourites through the browser screen shown (sFragment, set while it lives).
 */
public class SnifferHView extends BaseHolderView {

    /** The browser screen whose sniff list shows these rows. */
    public static BrowserFragment sFragment;

    private final TextView nameView;
    private final TextView sizeView;
    private final Button favoriteButton;

    public SnifferHView(Context context) {
        super(context, R.layout.holderview_sniffer_video);
        nameView = (TextView) findViewById(R.id.tv_sniff_name);
        sizeView = (TextView) findViewById(R.id.tv_sniff_size);
        favoriteButton = (Button) findViewById(R.id.bt_sniff_favorite);
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sFragment != null) {
                    sFragment.addSniffToFavorite(getPosition());
                }
            }
        });
    }

    @Override
    protected void bindData(BasePo po, int position) {
        SnifferVideoPo video = (SnifferVideoPo) po;
        nameView.setText(video.name);
        sizeView.setText(video.size > 0 ? FileSizeFormater.formatSize(video.size) : "大小未知");
        favoriteButton.setEnabled(!video.isFavorited);
        favoriteButton.setText(video.isFavorited ? "已收藏" : "收藏");
    }
}
