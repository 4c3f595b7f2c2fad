/*
 * Shows popular download sites as six fixed image buttons that open their URLs in the in-app
 * browser, along with a site-history list that supports multi-select delete. editState is 1 in
 * normal mode and 2 in multi-select mode. Leaving multi-select, whether by back, the edit bar's
 * left button or a confirmed delete, hides the edit and delete bars with out-animations, shows the
 * title bar again and clears the adapter's selection. A delete goes from the bottom bar to a
 * confirm dialog, then sends the selected sites to DELETE_POPULAR_URL through DeleteSiteTask and
 * removes them from the adapter straight away.
 */
package com.cyvolio.cloud.search;

import com.cyvolio.cloud.commonview.ToastType;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.util.TaskEvents;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.app.ui.DeleteBottomBar;
import com.cyvolio.cloud.commonview.TitleBarView;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.frame.novel.ConfirmDialog;
import com.cyvolio.cloud.model.SiteHistory;
import com.cyvolio.cloud.model.protocol.report.StatReporter;
import com.cyvolio.cloud.search.ui.HotDownloadUrlView;
import com.cyvolio.cloud.search.ui.SiteHistoryAdapter;
import com.cyvolio.cloud.search.util.DeleteSiteTask;
import com.cyvolio.cloud.web.BrowserUtil;

import java.util.List;

public class HotDownloadUrlsActivity extends BaseActivity implements View.OnClickListener
{

	// 请求编码
	public static final int REQUEST_CODE_SELECT= 3513435 ;
	public static final int REQUEST_CODE_DELETE= 3513436 ;
	
	/**
	 * Endpoint that DeleteSiteTask receives together with the selected sites when a delete is
	 * confirmed.
	 */
	public static final String DELETE_POPULAR_URL = "http://quan.m.cyvolio.com/cgi-bin/delpopularsite";
	public static final String TAG = HotDownloadUrlsActivity.class.getSimpleName();

	private TitleBarView titleBar;
	/**
	 * Each of the six buttons is mapped to one fixed site URL in onClick.
	 */
	private ImageView iv_kk_movie,iv_souhu_meiju,iv_iqiyi,iv_tudou_anime,iv_youku,iv_qq_video;
	private TextView mDeleteButtonText ;
	private ImageView mDeleteButtonIcon ;
	private HotDownloadUrlView hotDownloadView;
	RelativeLayout titleBarLayout;
	
	/**
	 * Number of selected items as tracked here; it is set to 0 on every exit from multi-select.
	 */
	int selectCount;
	SiteHistoryAdapter siteHistoryAdapter;
	ListView listView;
	int selectMode;
	DeleteBottomBar editBar = null;
	/**
	 * Animations are created lazily by initAnimations and stay null until the first time
	 * multi-select is left.
	 */
	Animation bottomIn = null;
	private Animation bottomOut = null;

	Animation deleteBarIn = null;
	private Animation deleteBarOut = null;

	LinearLayout deleteBottomLayout = null;
	/**
	 * Collects the sites to delete and is cleared after each confirmed delete.
	 */
	List<SiteHistory> selectedSites = null;
	/**
	 * 1 means normal mode and 2 means multi-select; onBackPressed and onPause branch on this
	 * value.
	 */
	int editState = 1;

	private TaskEvents.MessageHandler deleteCallback = new DeleteCallback(this);
	
	private SelectionListener selectionListener = new TitleAnimationCallback(this);

	/**
	 * Holds at most one confirm dialog, because showDeleteDialog dismisses any earlier dialog
	 * first.
	 */
	ConfirmDialog dialog = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_download_url_layout_one);
		
		initViews();
	}
	
	private void initViews() {
		bindViews();
		initTitleBar();
		initEditBar();
	}
	
	private void bindViews() {
		iv_kk_movie = (ImageView) findViewById(R.id.hot_url_iv_kk_movie);
		iv_souhu_meiju = (ImageView) findViewById(R.id.hot_url_iv_souhu_meiju);
		iv_iqiyi = (ImageView) findViewById(R.id.hot_url_iv_iqiyi);
		iv_tudou_anime = (ImageView) findViewById(R.id.hot_url_iv_tudou_anime);
		iv_youku = (ImageView) findViewById(R.id.hot_url_iv_youku);
		iv_qq_video = (ImageView) findViewById(R.id.hot_url_iv_qq_video);
		
		iv_kk_movie.setOnClickListener(this);
		iv_souhu_meiju.setOnClickListener(this);
		iv_iqiyi.setOnClickListener(this);
		iv_tudou_anime.setOnClickListener(this);
		iv_youku.setOnClickListener(this);
		iv_qq_video.setOnClickListener(this);
		
		hotDownloadView = (HotDownloadUrlView) findViewById(R.id.hot_download_url);
		hotDownloadView.setSourceListener(selectionListener);
		hotDownloadView.setLoading(true);

		titleBarLayout = (RelativeLayout) findViewById(R.id.common_title_bar);

		mDeleteButtonText = (TextView) findViewById(R.id.common_delete_buttom_btn_text);
		mDeleteButtonIcon = (ImageView) findViewById(R.id.common_delete_buttom_btn_icon);
	}
	
	private void initEditBar() {
		deleteBottomLayout = (LinearLayout) findViewById(R.id.layout_download_list_delete_bottom);
		// The delete bar stays hidden until multi-select is entered.
		deleteBottomLayout.setVisibility(View.GONE);

		// 多选模式的状态栏
		editBar = new DeleteBottomBar(this);

		// Both edit-bar buttons and the delete bar send their clicks to this activity's onClick.
		editBar.leftButton.setOnClickListener(this);
		editBar.leftButton.setVisibility(View.VISIBLE);
		editBar.rightButton.setOnClickListener(this);
		editBar.rightButton.setVisibility(View.VISIBLE);
		editBar.barView.setVisibility(View.GONE);

		deleteBottomLayout.setOnClickListener(this);
	}
	
	private void initTitleBar() {
		titleBar = new TitleBarView(this);
		titleBar.titleText.setText(getResources().getString(R.string.search_most_download_resource));

		titleBar.backButton.setOnClickListener(this);
		
		titleBar.rightButton.setVisibility(View.VISIBLE);
		titleBar.rightButton.setOnClickListener(this);
	}
	
	/**
	 * 初始化多选模式的状态栏动画
	 */
	final void initAnimations() {
		// All four animations are created together, so checking bottomIn alone is enough to know
		// whether they exist.
		if (bottomIn == null) {
			bottomIn = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.title_bar_top_in);
			bottomOut = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.title_bar_top_out);

			deleteBarIn = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.delete_bottom_in);
			deleteBarOut = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.delete_bottom_out);

			bottomIn.setAnimationListener(new TitleInListener(this));
			bottomOut.setAnimationListener(new TitleOutListener(this));

			deleteBarIn.setAnimationListener(new DeleteBarInListener(this));
			deleteBarOut.setAnimationListener(new DeleteBarOutListener(this));

		}

	}
	
	/**
	 * 更新选择结果
	 * 
	 * @param count
	 *            选择结果
	 */
	final void updateSelection(int count) {
		// A count of 0 or more updates the "selected" text and enables the delete bar, while a
		// negative count only disables the bar; the delete button is highlighted only when count
		// is above 0, so a count of 0 leaves the bar enabled with a plain button.
		if (count >= 0) {
			editBar.selectCountText.setText(getString(R.string.select_num,
					String.valueOf(count)));
			deleteBottomLayout.setEnabled(true);
		} else {
			deleteBottomLayout.setEnabled(false);
		}

		updateDeleteButton((count > 0 ? true : false));
	}

	private void updateDeleteButton(boolean enable) {
		if (enable) {
			// 修改删除按钮的颜色
			mDeleteButtonText.setTextColor(getResources().getColor(
					R.drawable.common_delete_buttom_multi_text_selector));
			// 修改删除按钮的icon
			mDeleteButtonIcon
					.setImageResource(R.drawable.common_delete_btn_choose_selector);
		} else {
			// 修改删除按钮的颜色
			mDeleteButtonText.setTextColor(getResources().getColor(
					R.drawable.common_delete_buttom_text_selector));
			// 修改删除按钮的icon
			mDeleteButtonIcon
					.setImageResource(R.drawable.common_delete_icon_selector);
		}
	}

	/**
	 * Both dialog buttons send their clicks to onClick, where the left one cancels and the right
	 * one confirms; a visibility of 0 is View.VISIBLE, and the message is formatted with count.
	 */
	public void showDeleteDialog(int count) {
		dismissDialog();
		dialog = new ConfirmDialog(this);
		dialog.getRightButton().setOnClickListener(this);
		dialog.getLeftButton().setOnClickListener(this);
		dialog.setLeftButtonVisibility(0);
		dialog.setRightButtonVisibility(0);
		String message = getString(
				R.string.site_history_list_delete_sitehistorys, count);
		dialog.setMessage(message);

		DialogDismissListener listener = new DialogDismissListener(
				this);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setDismissListener(listener);

		dialog.show();
	}
	
	private void dismissDialog() {
		// If dismiss throws, the stack trace is printed and dialog stays non-null.
		if (dialog != null) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if(hotDownloadView != null) {
			// Each resume turns loading back on and shows the title bar again; loading is turned
			// off in onPause, onStop and onDestroy.
			hotDownloadView.setLoading(true);
		}
		titleBarLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStop()
	{
		hotDownloadView.setLoading(false);
		super.onStop();
	}

	@Override
	public void onPause()
	{
		hotDownloadView.setLoading(false);
		// In multi-select mode the bars are left as they are, so the mode is still in place on
		// return.
		if (editState != 2) {
			titleBarLayout.setVisibility(View.VISIBLE);
			// Leaving the screen restores the normal bars outside multi-select mode.
			deleteBottomLayout.setVisibility(View.GONE);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		hotDownloadView.setLoading(false);
		super.onDestroy();
	}

	private void openSite(String url)
	{
		BrowserUtil.getInstance().openUrl(this, 2, url,true,BrowserUtil.StartFromType.recommend_website);
	}

	@Override
	public void onBackPressed() {
		// In state 1 the screen finishes, in state 2 multi-select is left, and any other state
		// ignores the back press.
		switch (editState) {
		case 1:
			finish();

			break;
		case 2:
			selectCount = 0;
			updateSelection(selectCount);
			editState = 1;
			editBar.barView.setVisibility(View.GONE);
			deleteBottomLayout.setVisibility(View.GONE);
			// initAnimations has to run before startAnimation, because bottomOut and deleteBarOut
			// are null until it does.
			initAnimations();
			editBar.barView.startAnimation(bottomOut);
			deleteBottomLayout.startAnimation(deleteBarOut);
			titleBarLayout.setVisibility(View.VISIBLE);

			siteHistoryAdapter.setEditState(editState);
			siteHistoryAdapter.unselectAll();
			siteHistoryAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.hot_url_iv_kk_movie:
			openSite("http://www.kankan.com/");
			break;
		case R.id.hot_url_iv_souhu_meiju:
			openSite("http://tv.sohu.com/drama/us/");
			break;
		case R.id.hot_url_iv_iqiyi:
			openSite("http://www.iqiyi.com/");
			break;
		case R.id.hot_url_iv_tudou_anime:
			openSite("http://cartoon.tudou.com/");
			break;
		case R.id.hot_url_iv_youku:
			openSite("http://dv.youku.com/");
			break;
		case R.id.hot_url_iv_qq_video:
			openSite("http://v.qq.com/");
			break;
		case R.id.layout_download_list_delete_bottom:
			// Opens the dialog only when at least one item is selected; otherwise it shows an
			// alarm toast.
			if (selectCount > 0) {
				Logger.debug(TAG, "showDeleteDialog --> 1");
				showDeleteDialog(selectCount);
			} else {
				ToastUtil.show(getApplicationContext(), ToastType.XLTOAST_TYPE_ALARM, getString(R.string.site_history_list_must_select_sitehistory));
			}
			break;
		case R.id.cb_xl_dlg_left_btn:// 取消删除
			dismissDialog();
			break;
		case R.id.cb_xl_dlg_right_btn: {// 确认删除

			// Adds the adapter's current selection to any list already held; otherwise it takes
			// the adapter's returned list as it is.
			if (selectedSites != null) {
				selectedSites.addAll(siteHistoryAdapter.getSelectedItems());
			} else {
				selectedSites = siteHistoryAdapter.getSelectedItems();
			}

			// With an empty selection nothing happens and the dialog stays open.
			if (selectedSites != null && selectedSites.size() > 0) {
				Logger.debug(TAG, "mSelectSiteHistories.size() --> "
						+ selectedSites.size() + ", mSelectCount --> "
						+ selectCount);
				StatReporter.reportHotDownloadDeleteRecord();
				String requestUrl = DELETE_POPULAR_URL;
				// The request is started and the items are removed from the adapter right away,
				// without waiting for the server's reply.
				new DeleteSiteTask(deleteCallback, null).delete(requestUrl, selectedSites);
				
				siteHistoryAdapter.removeItems(selectedSites);

				// Once the last item is removed, the view's empty state replaces the list.
				if (siteHistoryAdapter.getCount() == 0) {
					hotDownloadView.showEmptyView();
					listView.setVisibility(View.GONE);
				}

				// 恢复到正常状态
				editState = 1;
				editBar.barView.setVisibility(View.GONE);
				deleteBottomLayout.setVisibility(View.GONE);

				//处理动画效果和状态更新
				initAnimations();
				
				editBar.barView.startAnimation(bottomOut);
				deleteBottomLayout.startAnimation(deleteBarOut);
				titleBarLayout.setVisibility(View.VISIBLE);

				siteHistoryAdapter.setEditState(editState);
				siteHistoryAdapter.unselectAll();

				selectCount = 0;
				selectedSites.clear();
				dismissDialog();
			}

		}
			break;
		// Title-bar back goes through onBackPressed, so it follows the same state rules as the
		// back key.
		case R.id.titlebar_left:
			onBackPressed();
			break;
		case R.id.editbar_left:
			// Leaves multi-select with the same steps as back in state 2, except that
			// updateSelection is not called.
			selectCount = 0;
			editState = 1;
			editBar.barView.setVisibility(View.GONE);
			deleteBottomLayout.setVisibility(View.GONE);
			
			initAnimations();
			editBar.barView.startAnimation(bottomOut);
			deleteBottomLayout.startAnimation(deleteBarOut);
			titleBarLayout.setVisibility(View.VISIBLE);

			siteHistoryAdapter.setEditState(editState);
			siteHistoryAdapter.unselectAll();
			siteHistoryAdapter.notifyDataSetChanged();
			break;
		case R.id.editbar_right:
			// Toggles between all and none: for example 3 of 5 selected becomes 5, and 5 of 5
			// becomes 0; updateSelectAllButton gets false after selecting all and true after
			// clearing.
			if (selectCount < siteHistoryAdapter.getCount()) {
				selectCount = siteHistoryAdapter.getCount();
				editBar.updateSelectAllButton(false);
				siteHistoryAdapter.selectAll();// 全部选择
			} else {
				selectCount = 0;
				editBar.updateSelectAllButton(true);
				siteHistoryAdapter.unselectAll();
			}
			updateSelection(selectCount);
			siteHistoryAdapter.notifyDataSetChanged();
			break;
		}
	}
	
	/**
	 * Receives selection changes together with the position, the site list, the adapter, the list
	 * view and the swipe and drag flags; this activity gives a TitleAnimationCallback
	 * implementation of it to hotDownloadView.
	 */
	public static interface  SelectionListener {	
		public void onSelectionChanged(boolean isSwipe,int position, List<SiteHistory> histories,
                                       SiteHistoryAdapter adapter, ListView listView, boolean dragMode);
	}
}
