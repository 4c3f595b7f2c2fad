package com.cyvolio.video.framework.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.cyvolio.video.framework.cache.ImgLoader;
import com.cyvolio.video.framework.data.BasePo;
import com.nostra13.universalimageloader.core.ImageLoader;

import butterknife.ButterKnife;

/**
 * One row of a {@link HolderViewAdapter}: inflates its layout into itself and injects its views
 * in the constructor, so a subclass's constructor can use them; {@link #bindData} fills it.
 */
public abstract class BaseHolderView extends FrameLayout {

    private BasePo po;
    private int position;

    public BaseHolderView(Context context) {
        super(context);
        ImgLoader.init(context);
    }

    public BaseHolderView(Context context, int layoutId) {
        this(context);
        setContentView(layoutId);
    }

    /** Inflates the row's layout into this view and injects its fields. */
    protected void setContentView(int layoutId) {
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        ButterKnife.inject(this);
    }

    /** Binds the item at the position. */
    public void setData(BasePo po, int position) {
        this.po = po;
        this.position = position;
        bindData(po, position);
    }

    protected abstract void bindData(BasePo po, int position);

    public BasePo getData() {
        return po;
    }

    public int getPosition() {
        return position;
    }

    protected ImageLoader getImageLoader() {
        return ImgLoader.getInstance();
    }
}
