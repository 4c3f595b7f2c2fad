/*
 * Shows a nine-cell grid of recommended items with a queue of further items behind it.
 * onItemsLoaded takes a fetched list with the id of the handler message that asked for it (2, 5,
 * 7, 8 are posted here) and merges it into recommendItems; refreshGrid moves the queue head onto
 * the adapter. A shake either redraws the page or asks for more items. A swipe on a cell, through
 * TouchListener, flies a snapshot of the old card away over overlayView and drops the next queued
 * item in its place. Coming back from an opened item compares new results with the grid and flips
 * only the changed cells.
 */
package com.cyvolio.cloud.frame.entertainment.guess;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.ListItemViews;
import com.cyvolio.cloud.commonview.animation.AnimationFactory;
import com.cyvolio.cloud.commonview.animation.Rotate3dAnimation;
import com.cyvolio.cloud.view.LoadingDialog;
import com.cyvolio.cloud.commonview.dialog.CommonLoadingDialog;
import com.cyvolio.cloud.core.AppContext;
import com.cyvolio.cloud.device.DensityUtil;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.device.VibratorUtil;
import com.cyvolio.cloud.frame.entertainment.ui.ExGridView;
import com.cyvolio.cloud.model.protocol.data.GuessItem;
import com.cyvolio.cloud.model.protocol.data.GuessLikeRequest;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.util.CachedImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class GuessLikeActivity extends BaseActivity implements View.OnClickListener, OnShakeListener
{
	/**
	 * AppContext key under which saveLastClickedId stores, and getLastClickedId reads, the id of
	 * the last opened item.
	 */
	private static final String idKey = "GuessLikeActivity_id";
	private final String hadElideKey = "GuessLikeActivity_had_elide";
	/**
	 * Number of cells in the grid; refreshGrid always hands the adapter exactly this many items,
	 * padding with empty ones.
	 */
	final private int pageSize = 9;
	private static final String wakeLockTag = "GuessLikeActivity";

	final private int modeShake = 1;
	final private int modeElide = 2;
	private int requestMode = modeElide;

	/**
	 * Queue of items not yet on screen. refreshGrid, flyItemToTarget and onItemsLoaded take from
	 * its head, and addRecommendItems appends to its tail; it can be null before the first load.
	 */
	List<GuessItem> recommendItems;
	GuessAdapter adapter;
	GuessHandler handler;
	ExGridView gridView;
	private ListItemViews titleBar;
	private LoadingDialog loadingDialog;

	private Animation fadeInAnimation;
	private Animation fadeOutAnimation;
	private AnimationSet overlayAnimationSet;
	View overlayView;
	private Bitmap overlayBitmap;
	private Canvas overlayCanvas;
	private RelativeLayout.LayoutParams overlayParams;

	private ShakeDetector shakeSensor;
	CommonLoadingDialog elideDialog;
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;

	GuideController guideController;

	View loadingView;
	View errorView;
	View footerView;
	private View rowTwo;
	private View rowThree;
	private View rowFour;

	/**
	 * Cell size in pixels from onCreate; flipShownItem uses half of each as the rotation pivot.
	 */
	int cellWidth;
	int cellHeight;

	// 记录触点变化的状态。
	long touchDownTime;
	long touchUpTime;
	/**
	 * Written by TouchListener; up minus down is the distance the overlay snapshot travels in
	 * flyItemToTarget.
	 */
	Point downPoint = new Point();
	Point upPoint = new Point();
	/**
	 * Set when an item is opened and consumed by onResume to request a refresh.
	 */
	protected boolean hasClickedItem = false;
	/**
	 * Ids swiped away since the last stop; onStop sends them with a fetch request and then clears
	 * the set.
	 */
	HashSet<String> elidedIds = new HashSet<String>();
	/**
	 * Grid position of a swipe that found the queue empty and is waiting on message 7.
	 */
	int elidedIndex;
	/**
	 * Replacements aligned with grid positions: null where the cell already shows the same id, the
	 * new item where it differs. Each entry is nulled once its flip completes.
	 */
	List<GuessItem> shownItems;

	/**
	 * Read from the use_shake_and_elide extra; when false no shake sensor is registered, swipes
	 * are ignored and the list comes from the intent.
	 */
	boolean shakeEnabled = true;
	/**
	 * Set to 0 for the initial or resume load, 1 before a swipe load and 2 before a shake load.
	 */
	int requestState = 0;

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back_btn:
				finish();
				break;

			case R.id.textButton:
				showLoading();
				handler.sendEmptyMessageDelayed(2, 0L);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_guess_like);
		handler = new GuessHandler(this);

		titleBar = new ListItemViews(this);
		titleBar.backButton.setOnClickListener(this);
		titleBar.titleText.setText(R.string.title_guess_like);

		// 拖动容器和掉落图片的浮层
		gridView = (ExGridView) findViewById(R.id.gridView);
		overlayView = findViewById(R.id.overlayView);

		// 拖动过后的加载中对话框
		elideDialog = new CommonLoadingDialog(this);
		String msg = this.getString(R.string.message_elide);
		elideDialog.setMessage(msg);

		// 摇一摇时的加载中对话框
		loadingDialog = new LoadingDialog(this);

		// 错误、加载提示
		errorView = findViewById(R.id.errorView);
		findViewById(R.id.textButton).setOnClickListener(this);
		loadingView = findViewById(R.id.loadingView);
		footerView = findViewById(R.id.footer);
		rowTwo = findViewById(R.id.rowTwo);
		rowThree = findViewById(R.id.rowThree);
		rowFour = findViewById(R.id.rowFour);
		showLoading();

		int width = DeviceInfo.getScreenWidth();
		int padding = getResources().getDimensionPixelSize(R.dimen.guess_like_padding);
		int gapSize = DensityUtil.dip2px(getApplicationContext(), 30.0F);
		int bottomPadding = DensityUtil.dip2px(getApplicationContext(), 3.0F);
		// Three cells and four paddings span the screen, and the height keeps a 270:378 ratio.
		// Example: width 1080 and padding 30 give (1080 - 120) / 3 = 320 wide and 320 * 378 / 270
		// = 448 high.
		int itemWidth = (width - padding * 4) / 3;
		int itemHeight = itemWidth * 378 / 270;
		this.cellWidth = itemWidth;
		this.cellHeight = itemHeight;

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Rows two, three and four sit one, two and three cell heights down. Rows three and four
		// add one and two 30 dp gaps, and every row is pulled up by 3 dp.
		layoutParams.topMargin = itemHeight + padding - bottomPadding;
		rowTwo.setLayoutParams(layoutParams);

		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = itemHeight * 2 + padding + gapSize - bottomPadding;
		rowThree.setLayoutParams(layoutParams);

		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = padding + gapSize * 2 + itemHeight * 3 - bottomPadding;
		rowFour.setLayoutParams(layoutParams);

		gridView.setOnItemClickListener(new ItemClickListener(this));
		if (getIntent().getBooleanExtra("use_shake_and_elide", true))
		{
			gridView.setOnTouchListener(new TouchListener(this));
		}

		fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in_position);
		fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out_scale);
		overlayAnimationSet = new AnimationSet(true);
		overlayAnimationSet.setDuration(500);
		overlayAnimationSet.addAnimation(fadeOutAnimation);
		overlayAnimationSet.setAnimationListener(new HideOverlayListener(this));
		// Both points are still zero here, so this translate has no length. flyItemToTarget
		// replaces it and relies on the translate staying the last animation in the set.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, upPoint.x - downPoint.x, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, upPoint.y
				- downPoint.y);
		overlayAnimationSet.addAnimation(translateAnimation);

		Intent intent = getIntent();
		shakeEnabled = intent.getBooleanExtra("use_shake_and_elide", true);
		// With shake enabled the list is loaded through message 1; otherwise the serialized list
		// from the intent is queued and message 3 is posted.
		if (shakeEnabled)
		{
			handler.sendEmptyMessageDelayed(1, 0L);
			requestState = 0;
		}
		else
		{
			recommendItems = (List<GuessItem>) intent.getSerializableExtra("list");
			handler.sendEmptyMessageDelayed(3, 0L);
		}
	}

	/**
	 * A snapshot of the old card is drawn into the overlay at the cell's place and then moved by
	 * the swipe vector while fading. Meanwhile the cell, rebound to the head of the queue, fades
	 * in underneath. The adapter is updated before the animations start.
	 */
	final void flyItemToTarget(View view, int index)
	{
		if (view == null || overlayView == null)
		{
			return;
		}

		// The set ends with the translate from the previous swipe; replacing it makes the snapshot
		// follow this swipe's direction and length.
		List<Animation> animations = overlayAnimationSet.getAnimations();
		// 去掉之前的动画
		animations.remove(animations.size() - 1);

		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, upPoint.x - downPoint.x, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, upPoint.y
				- downPoint.y);
		overlayAnimationSet.addAnimation(translateAnimation);

		Bitmap bitmap = null;
		// Turning the cache off then on discards the old image, so getDrawingCache renders the
		// current card afresh.
		view.setDrawingCacheEnabled(false);
		view.setDrawingCacheEnabled(true);
		Bitmap src = view.getDrawingCache();
		if (src != null)
		{
			// The bitmap and canvas are made once, sized to the first card, and reused for every
			// later snapshot.
			if (overlayBitmap == null)
			{
				overlayBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
				overlayCanvas = new Canvas(overlayBitmap);
			}
			overlayCanvas.drawBitmap(src, 0, 0, null);
			bitmap = overlayBitmap;
		}

		overlayView.setBackgroundDrawable(new BitmapDrawable(bitmap));

		// Size is also fixed from the first view; only the margins move to each swiped cell.
		if (overlayParams == null)
		{
			int width = view.getWidth();
			int height = view.getHeight();
			overlayParams = new RelativeLayout.LayoutParams(width, height);
		}
		overlayParams.leftMargin = view.getLeft();
		overlayParams.topMargin = view.getTop();
		overlayView.setLayoutParams(overlayParams);
		overlayView.setVisibility(View.VISIBLE);

		// 更新界面上的项目
		if (recommendItems != null && recommendItems.size() > 0)
		{
			// With an empty queue the cell keeps its old item and only the animations run.
			GuessItem item = recommendItems.get(0);
			recommendItems.remove(0);
			adapter.updateItem(index, item);
			adapter.bindView(view, index);
		}

		// 把飞出的张贴送走，然后让掉落位置的图片显现出来
		view.clearAnimation();
		view.startAnimation(fadeInAnimation);
		overlayView.startAnimation(overlayAnimationSet);
	}

	// 以翻转动画把界面上对应 id 的项目换成新的项目
	static void flipShownItem(GuessLikeActivity activity, String id)
	{
		// Flips the cell of the first shownItems entry with this id; null entries never match. The
		// index must also be a current child of the grid.
		if (TextUtils.isEmpty(id) || activity.shownItems == null || activity.shownItems.size() == 0)
		{
			return;
		}

		int size = activity.shownItems.size();
		GuessItem item = null;
		int index = -1;
		for (int i = 0; i < size; i++)
		{
			GuessItem shown = activity.shownItems.get(i);
			if (shown != null && id.equals(shown.id))
			{
				item = shown;
				index = i;
				break;
			}
		}

		if (item == null || index == -1)
		{
			return;
		}

		int childCount = activity.gridView.getChildCount();
		if (index < 0 || index >= childCount)
		{
			return;
		}

		View itemView = activity.gridView.getChildAt(index);
		LinearInterpolator interpolator = new LinearInterpolator();
		// The halves meet edge-on: 0 to 90 degrees, then 270 to 360, around the cell centre. Each
		// half takes animationDuration (150 ms), so a flip lasts 300 ms, and
		// ElideAnimationListener swaps the item between the halves.
		Rotate3dAnimation firstHalf = AnimationFactory.createRotate3d(0.0F, 90.0F, activity.cellWidth / 2, activity.cellHeight / 2);
		firstHalf.setDuration(activity.animationDuration);
		firstHalf.setInterpolator(interpolator);
		Rotate3dAnimation secondHalf = AnimationFactory.createRotate3d(270.0F, 360.0F, activity.cellWidth / 2, activity.cellHeight / 2);
		secondHalf.setDuration(activity.animationDuration);
		secondHalf.setInterpolator(interpolator);
		firstHalf.setAnimationListener(new ElideAnimationListener(activity, index, item, itemView, secondHalf));
		itemView.startAnimation(firstHalf);
	}

	/**
	 * Message 2 or an unknown id replaces the queue and redraws. Message 7 appends new ids and
	 * flies the cell in elidedIndex, and 8 appends and redraws. Message 5 compares the results
	 * position by position with the grid.
	 */
	static void onItemsLoaded(GuessLikeActivity activity, List<GuessItem> items, int messageId)
	{
		switch (messageId)
		{
			case 2:
				activity.recommendItems = items;
				activity.refreshGrid();
				break;

			case 5:
			{
				// recommendItems must be non-null here. Only min(grid size, result size) positions
				// are compared; for example, nine cells and six results compare six and then drop
				// those six from the queue.
				activity.recommendItems.clear();
				activity.recommendItems.addAll(items);
				int count = activity.adapter.getCount();
				int size = activity.recommendItems.size();
				if (count > size)
				{
					count = size;
				}

				// 与界面上相同的项目记为 null，不同的项目先加载图片
				List<GuessItem> changedItems = new ArrayList<GuessItem>();
				CachedImageLoader imageLoader = CachedImageLoader.getInstance();
				for (int i = 0; i < count; i++)
				{
					GuessItem oldItem = activity.adapter.getGuessItem(i);
					GuessItem newItem = activity.recommendItems.get(i);
					// Same id as the cell gives a null entry and nothing to flip. A different id
					// starts its image load, tagged with its id and grid index.
					if (oldItem.id != null && oldItem.id.equals(newItem.id))
					{
						changedItems.add(null);
					}
					else
					{
						changedItems.add(newItem);
						imageLoader.loadImage(newItem.imageUrl, activity.handler, newItem.id, i);
					}
				}
				// The compared entries leave the head, so the queue keeps only items not tied to a
				// cell.
				for (int i = 0; i < count; i++)
				{
					activity.recommendItems.remove(0);
				}
				activity.shownItems = changedItems;
				break;
			}

			case 7:
				activity.addRecommendItems(items);
				// elidedIndex was stored by the swipe that found the queue empty.
				activity.flyItemToTarget(activity.gridView.getChildAt(activity.elidedIndex), activity.elidedIndex);
				break;

			case 8:
				activity.addRecommendItems(items);
				activity.refreshGrid();
				break;

			default:
				activity.recommendItems = items;
				activity.refreshGrid();
				break;
		}
	}

	static void saveLastClickedId(String id)
	{
		AppContext.getInstance().put(idKey, id);
	}

	final void addRecommendItems(List<GuessItem> items)
	{
		// Appends only items whose id is neither queued nor on the grid; does nothing if either
		// list is null.
		if (items == null || recommendItems == null)
		{
			return;
		}

		// 将推荐信息用 hash 保存，以便使用 contains 方法
		HashSet<String> hashSet = new HashSet<String>();
		for (GuessItem item : recommendItems)
		{
			hashSet.add(item.id);
		}
		// 把界面上显示的项目也加入 hash
		int count = adapter.getCount();
		// Grid items count too, so an item already on screen is not queued again.
		for (int i = 0; i < count; i++)
		{
			GuessItem item = adapter.getGuessItem(i);
			hashSet.add(item.id);
		}

		// 将不存在的项目加入
		for (GuessItem item : items)
		{
			if (!hashSet.contains(item.id))
			{
				recommendItems.add(item);
			}
		}
	}

	static String getLastClickedId()
	{
		String id = AppContext.getInstance().getString(idKey);
		// Returns an empty string rather than null when no id was saved.
		return id == null ? "" : id;
	}

	private void showLoading()
	{
		loadingView.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
	}

	final void refreshGrid()
	{
		// Creates the adapter and guide on first use; the guide tip is shown only when its step is
		// -1.
		if (adapter == null)
		{
			adapter = new GuessAdapter(this, handler);
		}

		List<GuessItem> items = new ArrayList<GuessItem>();
		// A short queue goes in whole and is padded with blank GuessItems; for example, four
		// queued items give four real and five blank cells and leave the queue empty. Otherwise
		// only the first nine move and the rest stay queued.
		if (recommendItems == null || recommendItems.size() < pageSize)
		{
			int count = 0;
			if (recommendItems != null)
			{
				count = recommendItems.size();
				items.addAll(recommendItems);
				recommendItems.clear();
			}

			// 不足九项则使用空项目添补
			for (int i = count; i < pageSize; i++)
			{
				items.add(new GuessItem());
			}
		}
		else
		{
			while (items.size() < pageSize)
			{
				items.add(recommendItems.get(0));
				recommendItems.remove(0);
			}
		}
		adapter.setItems(items);

		gridView.setAdapter(adapter);
		if (guideController == null)
		{
			View tapHint = findViewById(R.id.tapHint);
			View rotateHint = findViewById(R.id.guess_like_fun_tip);
			guideController = new GuideController(tapHint, rotateHint);
		}

		boolean hadGuide = (guideController.step == -1);
		if (hadGuide)
		{
			guideController.showTip();
		}
	}

	private void showShakeDialog()
	{
		// Skipped while the dialog is already showing or the activity is finishing; the wake lock
		// keeps the screen bright while the dialog is up.
		if (loadingDialog == null || loadingDialog.isShowing() || this.isFinishing())
		{
			return;
		}
		loadingDialog.setOwnerActivity(GuessLikeActivity.this);
		loadingDialog.show();

		// The wake lock is created once and is not counted: one release in dismissShakeDialog or
		// onStop frees it, however the dialog was closed.
		if (powerManager == null)
		{
			powerManager = (PowerManager) getSystemService(POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, wakeLockTag);
			wakeLock.setReferenceCounted(false);
		}
		wakeLock.acquire();
	}

	final boolean dismissShakeDialog()
	{
		// Returns true only when the dialog was actually closed, which onBackPressed uses to
		// decide whether to finish. The wake lock is released either way.
		boolean dismissed = false;
		if (loadingDialog != null && loadingDialog.getOwnerActivity() != null && loadingDialog.isShowing() && !this.isFinishing())
		{
			dismissed = true;
			loadingDialog.dismiss();
		}
		if (wakeLock != null)
		{
			wakeLock.release();
		}
		return dismissed;
	}

	static void showGrid(GuessLikeActivity activity)
	{
		activity.gridView.setVisibility(View.VISIBLE);
		activity.footerView.setVisibility(View.VISIBLE);
		activity.loadingView.setVisibility(View.GONE);
		activity.errorView.setVisibility(View.GONE);
	}

	final boolean dismissElideDialog()
	{
		// Same contract as dismissShakeDialog for the swipe dialog, without a wake lock.
		boolean dismissed = false;
		if (elideDialog != null && elideDialog.getOwnerActivity() != null && elideDialog.isShowing() && !this.isFinishing())
		{
			dismissed = true;
			elideDialog.dismiss();
		}
		return dismissed;
	}

	// 预先加载待显示项目的图片
	static void preloadImages(GuessLikeActivity activity)
	{
		// Starts image loads for all queued items ahead of their move onto the grid; results go to
		// a fresh Handler with no id and the item's hash code as the index.
		if (activity.recommendItems == null)
		{
			return;
		}
		CachedImageLoader imageLoader = CachedImageLoader.getInstance();
		Handler imageHandler = new Handler();
		for (GuessItem item : activity.recommendItems)
		{
			imageLoader.loadImage(item.imageUrl, imageHandler, null, item.hashCode());
		}
	}

	static void showError(GuessLikeActivity activity)
	{
		// The message and icon depend on the network: a no-resource error when it is up, a
		// no-network error when it is down.
		activity.errorView.setVisibility(View.VISIBLE);
		// 根据网络状态显示不同的错误提示
		if (NetworkUtil.isNetworkAvailable(BrothersApplication.getInstance().getApplicationContext()))
		{
			((TextView) activity.errorView.findViewById(R.id.thunder_browser_error_page_title)).setText(R.string.channel_filter_error_no_resource);
			((ImageView) activity.errorView.findViewById(R.id.common_icon)).setImageResource(R.drawable.common_icon_error);
		}
		else
		{
			((TextView) activity.errorView.findViewById(R.id.thunder_browser_error_page_title)).setText(R.string.channel_filter_error_no_network);
			((ImageView) activity.errorView.findViewById(R.id.common_icon)).setImageResource(R.drawable.common_icon_net_error);
		}
		activity.loadingView.setVisibility(View.GONE);
		activity.gridView.setVisibility(View.GONE);
		activity.footerView.setVisibility(View.GONE);
	}

	@Override
	public final void onShake()
	{
		if (!shakeEnabled)
		{
			return;
		}

		// Guide step 1 takes the shake to end the guide and show the tip. Other steps besides -1
		// ignore shakes.
		if (guideController != null && (guideController.step == 1))
		{
			VibratorUtil.vibrate(this);
			GuideController controller = this.guideController;
			controller.step = -1;
			controller.rotateHint.clearAnimation();
			controller.thirdHint.setVisibility(View.GONE);
			controller.overlay.setVisibility(View.GONE);
			AppContext.getInstance().put("GuessLikeGuideController_had_guide", true);
			controller.showTip();
		}
		else if (guideController == null || guideController.step == -1)
		{
			// With a full page queued, the shake posts message 3 after 1 s; otherwise it posts
			// message 8 after 50 ms. A pending message of the same kind blocks a repeat.
			if (recommendItems != null && recommendItems.size() >= pageSize)
			{
				if (!handler.hasMessages(3))
				{
					showShakeDialog();
					handler.sendEmptyMessageDelayed(3, 1000);
					VibratorUtil.vibrate(this);
					StatReporter2.reportTwoText(3401, "guess_like_shake", null);
				}
			}
			else
			{
				// True when there is no swipe dialog or it is hidden; the grid must also be
				// visible.
				boolean imgNotFull = (elideDialog != null) ? !elideDialog.isShowing() : true;
				if (!handler.hasMessages(8) && imgNotFull && gridView.getVisibility() == View.VISIBLE)
				{
					requestState = 2;
					showShakeDialog();
					handler.sendEmptyMessageDelayed(8, 50);
					VibratorUtil.vibrate(this);
					StatReporter2.reportTwoText(3401, "guess_like_shake", null);
				}
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// back 键先关闭对话框，没有对话框时才关闭页面。
		if (!dismissElideDialog())
		{
			// Back closes the swipe dialog first, then the shake dialog, and finishes only when
			// neither was open.
			if (!dismissShakeDialog())
			{
				finish();
				elideDialog = null;
			}
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Returning after an opened item posts message 5, so only the grid cells whose item
		// changed get flipped.
		if (shakeEnabled && hasClickedItem)
		{
			hasClickedItem = false;
			handler.sendEmptyMessageDelayed(5, 50);
			requestState = 0;
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if (shakeEnabled)
		{
			// A new detector is made on every start and unregistered in onStop.
			shakeSensor = new ShakeDetector(getApplicationContext());
			shakeSensor.setListener(this);
			shakeSensor.registerSensor();
		}
		// If the shake dialog is still up, the wake lock released in onStop is taken again.
		if (wakeLock != null && loadingDialog.isShowing())
		{
			wakeLock.acquire();
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (shakeEnabled)
		{
			shakeSensor.removeListener();
			shakeSensor.unregisterSensor();
		}
		if (wakeLock != null)
		{
			wakeLock.release();
		}
		// Sends the ids swiped since the last stop with a fetch request before clearing them, then
		// caches the grid's current items.
		GuessLikeRequest request = new GuessLikeRequest(null);
		request.fetchGuessList("0", elidedIds.toArray(), true);
		elidedIds.clear();

		if (adapter != null)
		{
			GuessLikeRequest.saveCache(adapter.getItems());
		}
	}

	/**
	 * Length in ms of each half of a flip.
	 */
	final int animationDuration = 150;
}
