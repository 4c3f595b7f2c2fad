/*
 * One page of the home poster carousel: it inflates the poster layout into itself, shows a movie's
 * title and poster on setData, and acts on a tap according to the movie's actiontype. The adapter
 * reuses these views and setData replaces the held movie, so a tap follows the movie set last.
 * Before any setData, a tap does nothing.
 */
package com.cyvolio.video.business.home.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.cloud.R;
import com.cyvolio.video.business.detail.DetailActivity;
import com.cyvolio.video.business.home.HomeWebFragment;
import com.cyvolio.video.business.home.info.HomeMoviePo;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.support.statistics.StatisticalReport;

/**
 * 首页滚动广告条View
 */
public class HomePosterItemView extends LinearLayout implements View.OnClickListener {

    protected HomeMoviePo movie;
    private Context context;
    protected RelativeLayout container;
    protected ImageView image;
    protected TextView title;
    protected DisplayImageOptions options;

    protected ImageLoader imageLoader;

    public HomePosterItemView(Context context, ImageLoader imageLoader, DisplayImageOptions displayOptions) {
        super(context);
        inflate(context, R.layout.home_poster_item, this);
        this.context = context;
        this.imageLoader = imageLoader;
        this.options = displayOptions;
        initViews();
    }

    /**
     * Loads the poster with the options passed in at construction, so the placeholder and failure
     * images are those chosen by the owning adapter.
     */
    public void setData(HomeMoviePo movie) {
        this.movie = movie;
        title.setText(movie.title);
        imageLoader.displayImage(movie.poster, image, options);
    }

    protected void initViews() {
        container = (RelativeLayout) findViewById(R.id.home_poster_item_lin);
        image = (ImageView) findViewById(R.id.home_poster_item_img);
        title = (TextView) findViewById(R.id.home_poster_item_txt_title);
        // The whole item is the click target, not just the image.
        setOnClickListener(this);
    }

    /**
     * actiontype 0 opens the detail screen for movieid, tagged with the home page module id. 1
     * opens HomeWebFragment with actionurl and title in a bundle. Any other value is ignored.
     */
    @Override
    public void onClick(View v) {
        if (movie != null) {
            switch (movie.actiontype) {
                case 0:
                    DetailActivity.launcherDetailActivity(context, movie.title, movie.movieid, StatisticalReport.ModuleId.HomePage.getValue(), null);
                    break;
                case 1:
                    Bundle bundle = new Bundle();
                    bundle.putString("url", movie.actionurl);
                    bundle.putString("title", movie.title);
                    SharedFragmentActivity.startFragmentActivity(
                            context, HomeWebFragment.class, bundle);
                    break;
                default:
                    break;
            }
        }
    }
}
