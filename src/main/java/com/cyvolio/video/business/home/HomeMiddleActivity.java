/*
 * Shows a full-screen loading screen while it chains the requests needed to play a record.
 * initData reads the ids and title, then starts the movie detail task; the detail event starts the
 * episode list task. The episode event runs the playability and order checks before playback.
 * Errors, player control events and onStop all close the screen.
 */
package com.cyvolio.video.business.home;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.coordination.utils.PlayerToTVUtils;
import com.cyvolio.video.business.detail.DetailFragment;
import com.cyvolio.video.business.detail.EpisodeListDTask;
import com.cyvolio.video.business.detail.MovieDetailDTask;
import com.cyvolio.video.business.detail.data.EpisodeListPo;
import com.cyvolio.video.business.detail.data.MovieDetailPo;
import com.cyvolio.video.business.player.PlayerLauncherHelper;
import com.cyvolio.video.business.unicom.bin.OnNetWarnDialogClickLisener;
import com.cyvolio.video.business.unicom.bin.UnicomControll;
import com.cyvolio.video.framework.BaseActivity;
import com.cyvolio.video.support.statistics.StatisticalReport;

import de.greenrobot.event.EventBus;

/**
 * 首页点击进来转动画。
 */
public class HomeMiddleActivity extends BaseActivity {

	TextView mTxtTitle;

	TextView mTxtTips;

	private String mMovieId;
	private String mSubmovieId;
	private String mTitle;
	private MovieDetailPo mMovieDetail;
	private EpisodeListPo mEpisodeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		setContentView(R.layout.player_loading_view);
		ButterKnife.inject(this);

		initViewProperty();
		initData();

		getSupportActionBar().hide();

		EventBus.getDefault().register(this);

		setForbidStartActivityAnimation(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing in onStop removes the screen whenever it stops being visible, so the user
		// never returns to it later.
		finishActivity();
	}

	@Override
	public void initViewProperty() {
	}

	@Override
	public void initData() {
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			mMovieId = bundle.getString("movieId");
			mSubmovieId = bundle.getString("subMovieId");
			mSubmovieId = bundle.getString("subMovieId");
			mTitle = bundle.getString("title");
		}

		if (TextUtils.isEmpty(mMovieId)) {
			finish();
		}

		// Uri.decode undoes percent escapes in the title, so "A%20B" shows as "A B".
		mTxtTitle.setText(Uri.decode(mTitle));
		mTxtTips.setText(R.string.player_loading_tip);

		loadMovieDetail();
	}

	/**
	 * 电影详情数据到达后的操作：
	 * 
	 * @param movieDetail
	 *            电影详情PO
	 */
	public void onEvent(MovieDetailPo movieDetail) {
		mMovieDetail = movieDetail;

		loadEpisodeList();
	}

	/**
	 * 电影集列表数据到达后的操作：
	 * 
	 * @param po
	 *            电影集列表
	 */
	public void onEvent(EpisodeListPo po) {
		mEpisodeList = po;
		
		// An unplayable source closes the screen at once; otherwise playback waits for the order
		// check, and cancelling that check leaves the screen open.
		if (!UnicomControll.getInstance().checkPlayable(this, mEpisodeList.source)) {
            finishActivity();
            return;
        }

		// 检查是否需要联通免流量服务认证
		UnicomControll.getInstance().checkOrderPlay(this, new OnNetWarnDialogClickLisener() {
			@Override
			public void onConfirm() {
				// The screen finishes only when the launcher reports that playback started.
				if (startPlay()) {
					finishActivity();
				}
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * 电影详情计较列表加载超时，直接退出
	 * 
	 * @param errorType
	 *            错误类型
	 */
	public void onEvent(DetailFragment.HttpInterfaceErrorType errorType) {
		// A load error from either task shows a toast and calls finish directly, without the
		// zero-duration transition.
		showToast("加载数据失败，请重试");
		finish();
	}
	/**
	 * 控制播放器
	 */
	public void onEvent(PlayerToTVUtils event) {
		finishActivity();
	}


	private void finishActivity() {
		finish();
		// Zero animation resources make the exit instant, with no transition.
		overridePendingTransition(0, 0);
	}

	private void loadMovieDetail() {
		MovieDetailDTask detailTask = new MovieDetailDTask();
		detailTask.configure(mMovieId, false, StatisticalReport.ModuleId.PlayRecord.getValue(), 0);
		createDataTask(detailTask).execute();
	}

	private void loadEpisodeList() {
		EpisodeListDTask eld = new EpisodeListDTask();
        eld.setMovieId(mMovieId);
        // An empty sub-movie id is sent, and startPlay picks the wanted episode from the returned
        // list.
        eld.setSubMovieId("");
		createDataTask(eld).execute();
	}

	private boolean startPlay() {
		EpisodeListPo.EpisodePo target = null;

		// Picks the episode whose submovieid equals the intent's value, or the first episode if
		// none does. With episodes a, b and c, a subMovieId of b plays b, while z or null plays a.
		for (EpisodeListPo.EpisodePo episode : mEpisodeList.episode_list) {
			if (episode.submovieid.equals(mSubmovieId)) {
				target = episode;
				break;
			}
		}

		if (target == null) {
			target = mEpisodeList.episode_list[0];
		}
		return startPlay(target);
	}

	private boolean startPlay(EpisodeListPo.EpisodePo episodePo) {
        return PlayerLauncherHelper.playMovieEpisode(this, mMovieDetail, mEpisodeList, episodePo, StatisticalReport.ModuleId.PlayRecord.getValue(), null);
	}
}
