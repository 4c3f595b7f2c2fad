/*
 * Shows a popup list of subtitles over the player and turns taps into download, select and
 * unselect actions reported through a Callback. show() takes the caller's list of SubtitlePo, maps
 * each caption's download status to the row's own status code, and restores the highlight for a
 * caption whose scid matches the previous selection. Item clicks change those shared status
 * fields, start downloads through one CaptionManager created in initView, and refresh the adapter,
 * which draws each row from the same list. The selected field outlives each show() call, and every
 * callback event is skipped while no callback is set.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.caption.data.CaptionListPo;
import com.cyvolio.video.business.caption.manager.CaptionManager;
import com.cyvolio.video.business.setting.CaptionSettingFragment;
import com.cyvolio.video.framework.SharedFragmentActivity;

import java.util.List;

/**
 * 选择字幕pop窗口
 */
public class SubtitleSelectionPopupView {

    /**
     * Receives the popup's events; each method gets the SubtitlePo of the row involved, and the
     * popup checks for a null callback before every call.
     */
    public interface Callback {

        void onDismiss();

        void onSubtitleSelected(SubtitlePo po);

        /**
         * Called after the row's status has been set to 1 and refreshed, just before the download
         * request is made.
         */
        void onLoadStart(SubtitlePo po);

        /**
         * Called before the row is selected, so the row is not yet status 4 here;
         * onSubtitleSelected follows on the same path.
         */
        void onLoadSuccess(SubtitlePo po);

        void onLoadFailed(SubtitlePo po);

        /**
         * Fired by a tap on the selected row or by the exit layout; getSelected() is already null
         * in the first case and still returns the row in the second.
         */
        void onSubtitleUnselected(SubtitlePo po);
    }

    /**
     * Pairs a caption with a row status code; show() derives the code from caption.downLoadStatus,
     * clicks change it later, and the two can differ until the next show().
     */
    public static class SubtitlePo {

        /** 字幕信息 */
        public CaptionListPo caption;

        /** 字幕状态 ， 0 未下载 1 下载中 2 下载失败 3 已下载 4 已选中 */
        public int           status = 0;

        /**
         * Gives an empty string when caption is null, otherwise "name >> " followed by sname.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            if (caption != null) {
                sb.append("name >> " + caption.sname);
            }
            return sb.toString();
        }

    }

    /**
     * The constructor calls initView before subclass field initializers run, so subclasses must
     * not give their view fields initializers or those would overwrite what initView assigned.
     */
    public abstract class AbstractSubtitleItemView extends RelativeLayout {

        public AbstractSubtitleItemView(Context context){
            super(context);
            initView(context);
        }

        /**
         * 初始化view
         * @param context
         */
        public abstract void initView(Context context);

        /**
         * 设置字幕标题
         * @param title 字幕名称
         */
        public abstract void setSubtitleTitle(String title);

        /**
         * 设置字幕状态
         * @param state 字幕状态 ， 0 未下载 1 下载中 2 下载失败 3 已下载 4 已选中
         */
        public abstract void setSubtitleState(int state);

    }

    /**
     * Inflates its own row layout and maps each status code to a text color, retry visibility and
     * background.
     */
    class SubtitleItemView extends AbstractSubtitleItemView {

        /* 标题 */
        private TextView       titleView;
        /* 状态布局 */
        private RelativeLayout stateLayout;
        /* 重试布局 */
        private LinearLayout   retryLayout;
        /* 重试图标 */
        private ImageView      retryIcon;
        /* 重试提示 */
        private TextView       retryText;
        /* 加载进度条 */
        private ProgressBar    loadingBar;

        public SubtitleItemView(Context context){
            super(context);
        }

        @Override
        public void initView(Context context) {
            // Passing this as the root attaches the inflated children directly to this
            // RelativeLayout, which is what the findViewById calls below search.
            LayoutInflater.from(context).inflate(R.layout.player_subtitle_selection_item_view, this);

            titleView = (TextView) findViewById(R.id.tv_subtitle_title);
            stateLayout = (RelativeLayout) findViewById(R.id.layout_subtitle_state);
            retryLayout = (LinearLayout) findViewById(R.id.layout_subtitle_retry);
            retryIcon = (ImageView) findViewById(R.id.iv_subtitle_retry);
            retryText = (TextView) findViewById(R.id.tv_subtitle_retry);
            loadingBar = (ProgressBar) findViewById(R.id.pb_subtitle_loading);
        }

        @Override
        public void setSubtitleTitle(String title) {
            // A null title shows as empty text instead of being passed to the TextView.
            String name = (title == null) ? "" : title;
            titleView.setText(name);
        }

        /**
         * Codes outside 0 to 4 match no case and leave the row as it was, which matters because
         * the ListView hands back rows last drawn for other positions.
         */
        @Override
        public void setSubtitleState(int state) {
            switch (state) {
                case 0:
                    // 未下载
                    titleView.setTextColor(getContext().getResources()
                            .getColor(R.color.player_controller_list_item_textcolor_normal_textcolor));
                    retryLayout.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                    setBackgroundResource(R.drawable.player_controller_bg_transparent);
                    break;
                case 1:
                    // 下载中
                    titleView.setTextColor(getContext().getResources()
                            .getColor(R.color.player_controller_list_item_textcolor_normal_textcolor));
                    retryLayout.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                    setBackgroundResource(R.drawable.player_controller_bg_transparent);
                    break;
                // Only status 2 shows the retry layout and the failed text color.
                case 2:
                    // 下载失败
                    titleView.setTextColor(getContext().getResources()
                            .getColor(R.color.player_controller_subtitle_selection_item_text_download_failed_textcolor));
                    retryLayout.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                    setBackgroundResource(R.drawable.player_controller_bg_transparent);
                    break;
                case 3:
                    // 已下载
                    titleView.setTextColor(getContext().getResources()
                            .getColor(R.color.player_controller_list_item_textcolor_normal_textcolor));
                    retryLayout.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                    setBackgroundResource(R.drawable.player_controller_bg_transparent);
                    break;
                // Only status 4 uses the selected color and blue background; every other case
                // resets the background, so a reused row loses an earlier highlight.
                case 4:
                    // 已选中
                    titleView.setTextColor(getContext().getResources()
                            .getColor(R.color.player_controller_list_item_textcolor_selected_textcolor));
                    retryLayout.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                    setBackgroundResource(R.drawable.player_controller_bg_blue);
                    break;
            }
        }

    }

    /** 字幕列表 */
    private List<SubtitlePo>            subtitles;
    /** 当前选中字幕 */
    private SubtitlePo                  selected;
    /** 是否显示 */
    private boolean                     showing = false;
    /** context */
    private Context                     context;
    /** 弹出窗口 */
    private PopupWindow                 popupWindow;
    /** 字幕列表 */
    private ListView                    listView;
    /** 收起layout */
    private LinearLayout                exitLayout;
    /** 设置layout */
    private LinearLayout                settingLayout;
    /** 字幕下载管理 */
    private CaptionManager              captionManager;
    /** 适配器 */
    private SubtitleAdapter             adapter;

    /** 回调接口 */
    private Callback             callback;

    /**
     * Builds the popup, its listeners and the CaptionManager at once; the context is kept for
     * inflation, resources, rows and starting the settings screen.
     */
    public SubtitleSelectionPopupView(Context context){
    	this.context = context;
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
         // Inflated with a null root, so the root element's layout parameters are not applied; the
         // popup's size comes from setWidth and setHeight in show().
         View view = LayoutInflater.from(context).inflate(R.layout.player_subtitle_selection_popup_view, null);

        // 列表
        listView = (ListView) view.findViewById(R.id.listview_subtitle_selection);

        // 点击按钮事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position comes from the adapter, whose count equals subtitles.size(), so
                // get(position) stays in range while the list is unchanged.
                if (subtitles != null && subtitles.size() > 0) {
                    // 获取列表中当前项
                    final SubtitlePo subtitle = subtitles.get(position);
                    // Status 0 or 2 goes to 1 at once, the download starts, and the popup closes
                    // without waiting; the result arrives later through the listener.
                    if (subtitle.status == 0 || subtitle.status == 2) {
                        // 未下载或下载失败状态时不需要弹框，直接下载
                        subtitle.status = 1;
                        adapter.notifyDataSetChanged();

                        // 开始下载字幕
                        if (callback != null) {
                            callback.onLoadStart(subtitle);
                        }
                        // The listener captures the SubtitlePo object, not a position, so on
                        // success that object is selected even if the popup has closed or a later
                        // show() replaced the list.
                        captionManager.startDownload(subtitle.caption, new CaptionManager.OnLoadCaptionListener() {
                            @Override
                            public void onDownloaded(CaptionListPo po) {
                                // 加载字幕成功
                                if (callback != null) {
                                    callback.onLoadSuccess(subtitle);
                                }
                                selectSubtitle(subtitle);
                                adapter.notifyDataSetChanged();
                                if (callback != null) {
                                    callback.onSubtitleSelected(subtitle);
                                }
                            }

                            @Override
                            public void onDownloadFailed(CaptionListPo po) {
                                // 加载字幕失败
                                if (callback != null) {
                                    callback.onLoadFailed(subtitle);
                                }
                            }
                        });
                        // Runs right after startDownload returns, before onDownloaded or
                        // onDownloadFailed.
                        dismiss();
                    } else if (subtitle.status == 1) {
                        // 正在下载字幕，只关闭浮出框
                        dismiss();
                    } else if (subtitle.status == 3) {
                        // 已下载状态直接加载
                        selectSubtitle(subtitle);
                        adapter.notifyDataSetChanged();
                        if (callback != null) {
                            callback.onSubtitleSelected(subtitle);
                        }
                        dismiss();
                    } else if (subtitle.status == 4) {
                        // 如果要选择的字幕是已选中的字幕，那么取消该字幕
                        subtitle.status = 3;
                        adapter.notifyDataSetChanged();
                        // Cleared before the callback, so getSelected() returns null inside
                        // onSubtitleUnselected on this path.
                        selected = null;
                        // 取消选中字幕
                        if (callback != null) {
                            callback.onSubtitleUnselected(subtitle);
                        }
                        dismiss();
                    }
                }
            }

        });
        // 收起
        exitLayout = (LinearLayout) view.findViewById(R.id.layout_subtitle_head_exit);
        exitLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Unselects the current subtitle, if any; here the callback runs before selected
                // is cleared, so getSelected() still returns it during the call.
                if (selected != null) {
                    // 取消当前选中的字幕
                    selected.status = 3;
                    adapter.notifyDataSetChanged();
                    // 取消选中字幕
                    if (callback != null) {
                        callback.onSubtitleUnselected(selected);
                    }
                    selected = null;
                }
                // 关闭浮出框
                dismiss();
            }
        });

        // 弹出选择框
        popupWindow = new PopupWindow(context);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.player_controller_bg_transparent));
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Returning true for ACTION_OUTSIDE consumes the event before the window's own handling,
        // so a touch outside the popup does not close it; other events pass through.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
        // Handles every closing of the window, so showing becomes false and onDismiss is reported
        // whether dismiss() or anything else closed it.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                showing = false;
                if (callback != null) {
                    callback.onDismiss();
                }
            }

        });
        popupWindow.setContentView(view);

        // 字幕下载管理
        captionManager = new CaptionManager();
        
        // 点击设置打开字幕设置页面
        settingLayout = (LinearLayout) view.findViewById(R.id.layout_subtitle_head_setting);
        // Opens the caption settings screen without closing the popup.
        settingLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//进入字幕设置界面
				SharedFragmentActivity.startFragmentActivity(context,
						CaptionSettingFragment.class,null);
			}
		}); 
        
    }

    /**
     * 选中一个字幕
     * @param subtitle
     */
    private void selectSubtitle(SubtitlePo subtitle) {
        // A null subtitle is ignored and leaves the current selection as it is.
        if (subtitle != null) {
            if (subtitles != null) {
                // Stops at the first row with status 4, returning it to 3, so the new row becomes
                // the only one marked selected.
                for (SubtitlePo po : subtitles) {
                    if (po != null && po.status == 4) {
                        po.status = 3;
                        break;
                    }
                }
            }
            subtitle.status = 4;
            selected = subtitle;
        }
    }

    /**
     * 显示
     * @param parent 参考view，不能为空
     * @param infos 字幕列表
     * @param xoff 偏移 x
     * @param yoff 偏移 y
     * @param width 宽度
     * @param height 高度
     */
    public void show(View parent, List<SubtitlePo> infos, int xoff, int yoff, int width, int height) {
        // 字幕列表
        subtitles = infos;
        // 适配器
        adapter = new SubtitleAdapter();
        // A new adapter each time rebinds the ListView to the list just passed in.
        listView.setAdapter(adapter);

        // 是否有已选中的字幕
        int firstSelectedSubtitlePosition = -1;

        if (subtitles != null) {
            // 更新字幕列表状态
            for (int i = 0; i < subtitles.size(); i++) {
                SubtitlePo subtitle = subtitles.get(i);
                if (subtitle == null || subtitle.caption == null) {
                    continue;
                }
                // Mapping: downLoadStatus 0 to 0, 1 to 1, 2 to 3 (or 4 when it matches), 3 to 2;
                // any other value leaves status unchanged, and null entries are skipped.
                if (subtitle.caption.downLoadStatus == 0) {
                    // 未下载
                    subtitle.status = 0;
                } else if (subtitle.caption.downLoadStatus == 1) {
                    // 下载中
                    subtitle.status = 1;
                } else if (subtitle.caption.downLoadStatus == 2) {
                    // 已下载
                    subtitle.status = 3;
                    // Matches the previous selection by scid and promotes only the first match;
                    // with previous scid "a" and rows x, a, a all downloaded, row 1 gets 4 and row
                    // 2 stays 3.
                    if (selected != null && selected.caption != null && selected.caption.scid != null && subtitle.caption.scid != null && firstSelectedSubtitlePosition < 0
                            && subtitle.caption.scid.equals(selected.caption.scid)) {
                        // 已选择的字幕
                        selected = subtitle;
                        subtitle.status = 4;
                        firstSelectedSubtitlePosition = i;
                    }
                } else if (subtitle.caption.downLoadStatus == 3) {
                    // 下载失败
                    subtitle.status = 2;
                }
            }
        }

        // Redraws the rows with the statuses just computed.
        adapter.notifyDataSetChanged();

        // 根据是否有已选中的字幕
        if (firstSelectedSubtitlePosition >= 0) {
            // 如果有已选中的字幕，显示取消按钮
            exitLayout.setVisibility(View.VISIBLE);

            // 选中位置
            listView.setSelectionFromTop(firstSelectedSubtitlePosition, 0);
        } else {
            // 隐藏取消按钮
            exitLayout.setVisibility(View.GONE);
        }

        // 设置尺寸
        popupWindow.setWidth(width);
        // Size is applied on every show() before showAtLocation, so each call may use new
        // dimensions.
        popupWindow.setHeight(height);

        // 显示
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, xoff, yoff);
        // Set only after showAtLocation; the dismiss listener is where it becomes false again.
        showing = true;
    }

    /**
     * 消失
     */
    public void dismiss() {
        // Closing the window triggers the dismiss listener, which resets showing and reports
        // onDismiss.
        popupWindow.dismiss();
    }

    /**
     * popup窗口是否显示
     */
    public boolean isShowing() {
        // Returns this class's own flag rather than asking the PopupWindow.
        return showing;
    }

    /**
     * 清空当前选中项
     */
    public void clearSelection() {
        // Drops only the reference; row statuses stay until the next show(), which then maps every
        // downloaded row to 3 because nothing can match.
        selected = null;
    }

    /**
     * 获得当前选中项
     */
    public SubtitlePo getSelected() {
        // May be an object from an earlier list if the last show() found no matching scid.
        return selected;
    }

    /**
     * 设置回调接口
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 字幕列表适配器
     */
    class SubtitleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list gives zero rows, so getView is not asked for any position.
            return subtitles != null ? subtitles.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Gives back the position number, not the SubtitlePo; the click handler reads
            // subtitles directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when offered; the cast holds because this adapter only ever
            // creates SubtitleItemView rows.
            AbstractSubtitleItemView view = (AbstractSubtitleItemView) (convertView == null ? new SubtitleItemView(context) : convertView);

            // 字幕信息
            SubtitlePo subtitle = subtitles.get(position);
            // 字幕名称
            String name = (subtitle != null && subtitle.caption != null) ? subtitle.caption.sname : null;
            // 字幕状态
            int status = (subtitle != null) ? subtitle.status : 0;

            view.setSubtitleTitle(name);
            view.setSubtitleState(status);

            return view;
        }

    }

}
