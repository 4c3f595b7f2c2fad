/*
 * Wraps a PopupWindow holding a ListView of video qualities and reports the user's choice through
 * a Callback. show stores the list and the selected quality, rebuilds the adapter, scrolls the
 * selected row to the top, and places the window at absolute coordinates with the given size. The
 * adapter highlights the row whose index matches the selected quality. A tap on a row reports that
 * quality without closing the window. Every dismissal, whether through dismiss or by the window
 * itself, clears the showing flag and calls onDismiss.
 */
package com.cyvolio.video.business.player.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.player.constant.VideoQuality;

import java.util.List;

public class QualitySelectionPopupView {
    
    private ListView listView;
    private List<VideoQuality> qualities;
    private VideoQuality selectedQuality;
    /**
     * -1 when there is no selected quality or it is not in the list, which leaves every row
     * unhighlighted.
     */
    private int selectedIndex = -1;
    private QualityAdapter adapter;
    private Context context;
    private Callback callback;
    private PopupWindow popupWindow;
    /**
     * Set by show and cleared in the dismiss listener, so it follows the window itself rather than
     * calls to dismiss.
     */
    private boolean showing = false;
    
    public QualitySelectionPopupView(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        View view =  LayoutInflater.from(context).inflate(R.layout.player_quality_selection_popup_view, null);
        listView = (ListView) view.findViewById(R.id.listview_quality_selection);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Guards against a tap when no list was given or no callback is set.
                if (callback != null && qualities!=null && qualities.size() > 0) {
                    VideoQuality videoQuality = qualities.get(position);
                    callback.onQualitySelected(videoQuality);
                }
            }
        });
 
        popupWindow = new PopupWindow(context);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.player_controller_bg_transparent));
        // Focusable lets the window receive key input, including back, which closes it.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the outside touch in the interceptor, so the window's
                // own handling of that event does not run; every other event passes through.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            
            public void onDismiss() {
                showing = false;
                if(callback!=null){
                    callback.onDismiss();
                }
            }
        });
        
        popupWindow.setContentView(view);
    }
    
    /**
     * x and y are absolute window coordinates because of NO_GRAVITY; a null list shows as empty.
     */
    public void show(View parent, List<VideoQuality> qualities, VideoQuality selectedQuality, int x, int y, int width, int height){
        this.qualities = qualities;
        this.selectedQuality = selectedQuality;
        // A new adapter on each show, so the rows reflect the list passed this time.
        adapter = new QualityAdapter();
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        selectedIndex = -1;
        if (qualities != null && selectedQuality != null) {
            // indexOf matches by equals, so selectedQuality need not be the same instance as the
            // list element.
            selectedIndex = qualities.indexOf(selectedQuality);
        }
        if (selectedIndex >= 0) {
            // Puts the selected row at the top of the visible list.
            listView.setSelectionFromTop(selectedIndex, 0);
        }
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
        showing = true;
    }
    
    public void dismiss() {
        popupWindow.dismiss();
    }
    
    public boolean isShowing(){
        return this.showing;
    }
    
    public void setCallback(Callback callback){
        this.callback = callback;
    }

    public interface Callback {
        
        public void onQualitySelected(VideoQuality quality);
        public void onDismiss();
    }
    
    class QualityAdapter extends BaseAdapter {

        public int getCount() {
            return ( QualitySelectionPopupView.this.qualities != null ? QualitySelectionPopupView.this.qualities.size()
                            : 0);
        }

        /**
         * Returns the position itself, not the quality; getView reads the quality from the list
         * directly.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            AbstractQualityItemView qualityItemView = null;
            // Rows are recycled; a convertView is always one of these item views, since getView
            // creates no other kind.
            if (convertView == null) {
                qualityItemView = new QualityItemView(QualitySelectionPopupView.this.context);
            } else {
                qualityItemView = (AbstractQualityItemView) convertView;
            }
            VideoQuality videoQuality = QualitySelectionPopupView.this.qualities.get(position);
            // A null quality gets a null title, which the item view shows as empty text.
            String title = videoQuality != null ? QualitySelectionPopupView.this.context.getString(videoQuality.getTitleRes()) : null;
            boolean selected = position == QualitySelectionPopupView.this.selectedIndex;
            qualityItemView.setQualityTitle(title);
            qualityItemView.setQualitySelected(selected);
            return qualityItemView;
        }
    }
    
    /**
     * The constructor calls setupLayout before a subclass's own fields are initialized. A field
     * set in setupLayout must therefore have no initializer, or the initializer would overwrite
     * it.
     */
    public abstract class AbstractQualityItemView extends RelativeLayout {

        public AbstractQualityItemView(Context context) {
            super(context);
            setupLayout(context);
        }

        public abstract void setupLayout(Context context);

        public abstract void setQualitySelected(boolean selected);

        public abstract void setQualityTitle(String title);
    }

    /**
     * titleView has no initializer, so the value set in setupLayout during the super constructor
     * stays.
     */
    class QualityItemView extends AbstractQualityItemView {

        private TextView titleView;

        public QualityItemView(Context context) {
            super(context);
        }

        public void setupLayout(Context context) {
            // Inflates straight into this layout, so the row's children are children of this view.
            LayoutInflater.from(context).inflate(R.layout.player_quality_selection_item_view, this);
            titleView = (TextView) findViewById(R.id.tv_quality_title);
        }

        public void setQualityTitle(String title) {
            title = (title == null ? "" : title);
            titleView.setText(title);
        }

        public void setQualitySelected(boolean selected) {
            if (selected) {
                titleView.setTextColor(getContext().getResources().getColor(R.color.player_controller_list_item_textcolor_selected_textcolor));
                setBackgroundResource(R.drawable.player_controller_bg_blue);
            } else {
                titleView.setTextColor(getContext().getResources().getColor(R.color.player_controller_list_item_textcolor_normal_textcolor));
                setBackgroundResource(R.drawable.player_controller_bg_transparent);
            }
        }
    }

}
