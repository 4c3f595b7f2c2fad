/*
 * Shows one favorite site as a title, an icon and a delete button that is visible only in delete
 * mode. Three fixed titles get bundled drawables. Other sites load icon_url through the image
 * loader, with the favorite-site drawable as placeholder.
 */
package com.cyvolio.video.business.browser.favorite;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.cloud.R;
import com.cyvolio.video.framework.cache.ImgLoader;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.view.BaseHolderView;

public class FavoriteSiteHView extends BaseHolderView {

    TextView mTitleView;

    ImageView mIconView;

    ImageView mDelView;

    private boolean mDelMode;

    private ImageLoader mImgLoader = getImageLoader();

    /**
     * The same drawable is shown while loading, for an empty url and on failure.
     */
    private DisplayImageOptions mImgOptions = ImgLoader.getOptionsBuilder()
            .showImageOnLoading(R.drawable.ic_favorite_site)
            .showImageForEmptyUri(R.drawable.ic_favorite_site)
            .showImageOnFail(R.drawable.ic_favorite_site).build();

    public FavoriteSiteHView(Context viewContext) {
        super(viewContext, R.layout.browser_favorite_item);
    }

    @Override
    protected void bindData(BasePo data, int position) {
        FavoriteSitePo site = (FavoriteSitePo) data;
        mTitleView.setText(site.title);

        if ("热门电影".equals(site.title)) {
            mIconView.setImageResource(R.drawable.ic_browser_favorite_movie);
        } else if ("热门剧集".equals(site.title)) {
            mIconView.setImageResource(R.drawable.ic_browser_favorite_tv);
        } else if ("热门动漫".equals(site.title)) {
            mIconView.setImageResource(R.drawable.ic_browser_favorite_anime);
        } else
            mImgLoader.displayImage(site.icon_url, mIconView, mImgOptions);

        // 配置删除按钮是否显示
        mDelView.setVisibility(mDelMode ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Updates the button at once as well as storing the flag, so a row already on screen changes
     * without a rebind. INVISIBLE keeps the button's space, so the row layout does not shift.
     */
    public void setDelMode(boolean delMode) {
        this.mDelMode = delMode;
        mDelView.setVisibility(mDelMode ? View.VISIBLE : View.INVISIBLE);
    }

}
