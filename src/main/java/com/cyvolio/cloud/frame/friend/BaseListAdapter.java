package com.cyvolio.cloud.frame.friend;

import com.cyvolio.cloud.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.cloud.app.BaseActivity;

import java.util.List;

/**
 * Maps the BaseAdapter calls onto abstract hooks. Subclasses supply counts, ids, view types and
 * item views.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter
{
  protected static final String TAG = BaseListAdapter.class.getSimpleName();
  protected Context context;
  protected LayoutInflater inflater;
  protected List<T> items;
  protected LinearLayout.LayoutParams itemLayoutParams;
  protected ImageLoader imageLoader;
  protected DisplayImageOptions displayOptions;
  boolean scrollIdle = true;
  boolean touchIdle = true;
  public FriendScrollListener dataObserver;
  protected final int viewTypeZero = 0;
  protected final int viewTypeOne = 1;
  protected final int viewTypeTwo = 2;

  public BaseListAdapter(BaseActivity baseActivity)
  {
    this.context = baseActivity;
    this.inflater = LayoutInflater.from(this.context);
    this.imageLoader = baseActivity.imageLoader;
    this.displayOptions = baseActivity.options;
    this.dataObserver = new FriendScrollListener(this);
    // init() runs inside this constructor, before subclass field initializers. Fields that init()
    // sets can therefore be overwritten by those initializers.
    init();
  }

  protected abstract int getViewTypeTotal();

  protected abstract int getItemTypeAt(int position);

  protected abstract View createItemView(int position, View convertView);

  protected abstract Object getItemData(int position);

  public abstract void init();

  /**
   * Image loading is skipped only when neither the touch flag nor the scroll flag is idle.
   */
  public final boolean canLoadImages()
  {
    return (this.touchIdle) || (this.scrollIdle);
  }

  protected abstract int getItemCount();

  protected abstract long getItemIdAt(int position);

  @Override
  public int getCount()
  {
    return getItemCount();
  }

  @Override
  public Object getItem(int position)
  {
    return getItemData(position);
  }

  @Override
  public long getItemId(int position)
  {
    return getItemIdAt(position);
  }

  @Override
  public int getItemViewType(int position)
  {
    return getItemTypeAt(position);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // parent is not passed on, so createItemView gets only the position and the recycled view.
    return createItemView(position, convertView);
  }

  @Override
  public int getViewTypeCount()
  {
    // ListView requires every value from getItemTypeAt to lie in 0 to getViewTypeTotal() - 1.
    return getViewTypeTotal();
  }

  protected final void displayImage(ImageView imageView, String uri)
  {
    // A busy list or an empty uri shows the placeholder at once, so a recycled view never keeps an
    // earlier row's image.
    if ((canLoadImages()) && (!TextUtils.isEmpty(uri)))
      this.imageLoader.displayImage(uri, imageView, this.displayOptions);
    else
      imageView.setImageResource(R.drawable.common_bird_round_bg);
  }
}
