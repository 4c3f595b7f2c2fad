/*
 * Shows a movie's basic detail panel: poster with a blurred, overlaid background, actor, genre and
 * year labels, a score, a play button, a download button and a video-source selector. Data arrives
 * in three separate pushes: showMovieDetail, showEpisodeList and showMovieStatus. Each stores its
 * object and refreshes the matching views, and showMovieDetail has to come before showMovieStatus
 * because the play-button refresh reads movieDetail. Taps from the bound views go through click,
 * which needs both the detail and the episode list before playing. It then hands the chosen
 * episode and any matching play record to the player launcher. Fragment arguments supply the
 * module id and request url used for statistics and the download screen.
 */
package com.cyvolio.video.business.detail;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cyvolio.cloud.R;
import com.cyvolio.video.business.detail.data.EpisodeListPo;
import com.cyvolio.video.business.detail.data.MovieDetailPo;
import com.cyvolio.video.business.detail.view.VideoSourceItemHView;
import com.cyvolio.video.business.download.selection.DownloadDataTransfer;
import com.cyvolio.video.business.download.selection.DownloadSelectionActivity;
import com.cyvolio.video.business.mine.record.po.MovieStatusPo;
import com.cyvolio.video.business.mine.record.po.PlayRecordPo;
import com.cyvolio.video.business.player.PlayerLauncherHelper;
import com.cyvolio.video.business.unicom.bin.OnNetWarnDialogClickLisener;
import com.cyvolio.video.business.unicom.bin.UnicomControll;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.framework.cache.ImgLoader;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.framework.view.HolderViewAdapter;
import com.cyvolio.video.support.manager.PreferenceManager;
import com.cyvolio.video.support.statistics.StatisticalReport;
import com.cyvolio.video.support.util.DialogUtil;
import com.cyvolio.video.support.util.ImageUtil;
import com.cyvolio.video.support.util.StringEx;

import java.util.Arrays;

public class MovieBasicFragment extends BaseFragment {

	/**
	 * These package-visible view fields are assigned by the generated view injector and nulled by
	 * its reset, so they are only valid while the view exists.
	 */
	RelativeLayout mBasicLayout;

	ImageView mMoviePosterView;
	ImageView mMoviePosterBgView;
	TextView mScoreLabel;
	TextView mAtristLabel;
	TextView mTypeLabel;
	TextView mYearLabel;
	Button mPlayButton;
	Button mDownloadButton;

	//video_source
	RelativeLayout mSourceLayout;
	ImageView mSourceBG;
	ImageView mSourceMore;

	/**
	 * Both come from fragment arguments in initData. moduleId falls back to the default statistics
	 * module when the key is absent, and it also switches play behaviour for push-opened details.
	 */
	private String requestUrl;
	private int moduleId;

	private MovieDetailPo movieDetail;

	private EpisodeListPo episodeList;
	private MovieStatusPo movieStatus;

	/**
	 * Episode index stored in preferences for old search results; it is read in
	 * updatePlayButtonText and used by the play click, and -1 from the store means no saved
	 * position.
	 */
	private int savedPlayIndex;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return super.inflateView(inflater, container, savedInstanceState, R.layout.detail_movie_basic);
	}

	@Override
	public void initViewProperty() {
		// Placeholder values keep the labels laid out until showMovieDetail supplies real text.
		// The three-space score placeholder is the one value setScore leaves without the score
		// suffix.
		setLabelText(" ", mAtristLabel, getString(R.string.common_movie_atrist));
		setLabelText(" ", mTypeLabel, getString(R.string.common_movie_type));
		setLabelText(" ", mYearLabel, getString(R.string.common_movie_year));
		setScore("   ");
	}

	@Override
	public void initData() {
		Bundle data = getArguments();
		if (data != null) {
			// Without arguments, moduleId stays 0 and requestUrl stays null.
			moduleId = data.getInt("fromModuleId", StatisticalReport.ModuleId.Default.getValue());
			requestUrl = data.getString("requrl");
		}
	}

	public void showMovieDetail(MovieDetailPo movieDetail) {
		this.movieDetail = movieDetail;

		loadPoster();

		setLabelText(this.movieDetail.actor, mAtristLabel, getString(R.string.common_movie_atrist));
		setLabelText(this.movieDetail.genres, mTypeLabel, getString(R.string.common_movie_type));
		setLabelText(this.movieDetail.year, mYearLabel, getString(R.string.common_movie_year));
		setScore(this.movieDetail.douban_score);

		updatePlayButtonText();
	}

	/**
	 * A null list is stored but leaves the source and download views untouched.
	 */
	public void showEpisodeList(EpisodeListPo episodeList) {
		this.episodeList = episodeList;
		if (this.episodeList != null) {
			updateSourceInfo();
			updateDownloadVisibility();
		}
	}

	public void click(View view) {
		switch (view.getId()) {
			case R.id.movie_detail_basic_play_movie:
				// Nothing plays until both the detail and a non-empty episode list have arrived; a
				// tap before then is ignored.
				if (movieDetail == null || episodeList == null || episodeList.episode_list == null || episodeList.episode_list.length == 0) {
					return;
				}

				// Playback starts only from onConfirm after both UnicomControll checks; onCancel
				// does nothing.
				if (!UnicomControll.getInstance().checkPlayable(getActivity(), episodeList.source)) {
					return;
				}

				UnicomControll.getInstance().checkOrderPlay(getActivity(), new OnNetWarnDialogClickLisener() {
					@Override
					public void onConfirm() {
						// Old search results resume by saved index. Others resume from the first
						// play record, or with no record fall back to playFromRecord's own episode
						// choice.
						if (movieDetail.isOldSearchResult()) {
							playEpisodeAt(savedPlayIndex);
						} else {
							PlayRecordPo record = movieStatus != null && movieStatus.records!=null && movieStatus.records.size()!=0 ? movieStatus.records.get(0) : null;
							playFromRecord(record);
						}
					}

					@Override
					public void onCancel() {

					}
				});
				break;
			case R.id.movie_detail_basic_download_movie:
				if (episodeList == null || episodeList.episode_list == null || episodeList.episode_list.length == 0) {
					return;
				}
				// Download selection receives the episode list and detail through
				// DownloadDataTransfer's static setters rather than the bundle, so both must be
				// set before the activity starts.
				DownloadDataTransfer.setEpisodeList(episodeList);
				DownloadDataTransfer.setMovieDetail(movieDetail);
				Bundle bundle = new Bundle();
				bundle.putString("req_url", requestUrl);
				bundle.putInt("fromModuleId", moduleId);
				DownloadSelectionActivity.startSelection(getActivity(), bundle);
				break;
			case R.id.video_source_layout:
				// The source dialog opens only when there is more than one site to choose between.
				if (episodeList == null || episodeList.site_list == null || episodeList.site_list.length <= 1) {
					return;
				}
				showVideoSourceDialog();
			default:
				break;
		}
	}

	private boolean playEpisodeAt(int index) {
		// Out-of-range indexes fall back to the first episode: with three episodes, -1 or 5 both
		// become 0.
		index = index < 0 || index >= episodeList.episode_list.length ? 0 : index;
		return playEpisode(episodeList.episode_list[index]);
	}

	private boolean playEpisode(EpisodeListPo.EpisodePo episodePo) {
		// Looks up the play record whose submovieid matches the episode so the player can resume
		// it; a null submovieid or no match passes null.
		PlayRecordPo record = null;
		if (movieStatus!=null && movieStatus.records!=null) {
			for (int index = 0; index < movieStatus.records.size(); ++index) {
				PlayRecordPo tmp = movieStatus.records.get(index);
				if (episodePo.submovieid != null && episodePo.submovieid.equals(tmp.submovieid)) {
					record = tmp;
					break;
				}
			}
		}

		return PlayerLauncherHelper.playMovieEpisode(getActivity(), movieDetail, episodeList, episodePo, moduleId, record);
	}

	private boolean playFromRecord(PlayRecordPo record) {
		EpisodeListPo.EpisodePo selectPo = null;

		// For push-opened details the target episode comes from the submovieid argument instead of
		// the play record. If no episode matches, the first one is played.
		if (moduleId == StatisticalReport.ModuleId.UmengPushDetailPlay.getValue()) {
			String submovieId = getArguments().getString("submovieid");
			for(EpisodeListPo.EpisodePo po : episodeList.episode_list){
				if(po.submovieid.equals(submovieId)){
					selectPo = po;
					break;
				}
			}
		}else if (record != null) {
			for(EpisodeListPo.EpisodePo po : episodeList.episode_list){
				if(po.submovieid.equals(record.submovieid)){
					selectPo = po;
					break;
				}
			}
		}

		return playEpisode(selectPo == null ? episodeList.episode_list[0] : selectPo);
	}

	private void showVideoSourceDialog() {
		View dialogView = View.inflate(getActivity(), R.layout.detail_movie_dialog_video_source, null);

		ListView sourceListView = (ListView) dialogView.findViewById(R.id.video_source_lst);
		final HolderViewAdapter adapter = new HolderViewAdapter(getActivity());

		final Dialog dialog = DialogUtil.createDialog(getActivity(),
												   R.string.movie_detail_basic_video_source,
												   R.string.cancel,
												   null,
												   R.string.ok,
												   null,
												   dialogView);

		adapter.setData(Arrays.asList(episodeList.site_list));
		adapter.setHolderViewClass(VideoSourceItemHView.class);
		sourceListView.setAdapter(adapter);

		sourceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen site is passed to the DetailFragment in content_frame, which performs
				// the source switch. The cast assumes that container holds a DetailFragment.
				EpisodeListPo.MovieSourceSite item = (EpisodeListPo.MovieSourceSite) adapter.getItemPo(position);

				DetailFragment detailFragment = (DetailFragment) getFragmentManager().findFragmentById(R.id.content_frame);
				detailFragment.changeVideoSource(item);
				dialog.dismiss();
			}
		});
		adapter.notifyDataSetChanged();

		dialog.show();
	}

	private void updateSourceInfo() {
		// INVISIBLE, not GONE, keeps the layout's space reserved when there are no sites.
		if (episodeList.site_list == null || episodeList.site_list.length <= 0) {
			mSourceLayout.setVisibility(View.INVISIBLE);
			return;
		}
		mSourceLayout.setVisibility(View.VISIBLE);
		// The more indicator appears only when another site can be chosen, matching the guard in
		// click.
		if (episodeList.site_list.length > 1) {
			mSourceMore.setVisibility(View.VISIBLE);
		} else {
			mSourceMore.setVisibility(View.GONE);
		}

		EpisodeListPo.MovieSourceSite curSite = null;
		// Finds the site whose source matches the list's current source and shows its logo. With
		// no match or an empty logo, the previous image stays.
		for (EpisodeListPo.MovieSourceSite item : episodeList.site_list) {
			if (item.source.equals(episodeList.source)) {
				curSite = item;
				break;
			}
		}
		if (curSite != null && curSite.site_logo != null && curSite.site_logo.length() > 0) {
			ImgLoader.getInstance().displayImage(curSite.site_logo, mSourceBG);
		}
	}

	private void updateDownloadVisibility (){
		// Download is offered only for the one source name checked here; INVISIBLE keeps the
		// button's space.
		if (episodeList != null && "kankan".equals(episodeList.source)) {
			mDownloadButton.setVisibility(View.VISIBLE);
		} else {
			mDownloadButton.setVisibility(View.INVISIBLE);
		}
	}

	private void loadPoster() {
		String imgUrl = movieDetail.poster;

		// With no poster url there is no poster load and no background change.
		if (!StringEx.isEmpty(imgUrl)) {
			ImgLoader.getInstance().displayImage(imgUrl, mMoviePosterView, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String s, View view) {

				}

				@Override
				public void onLoadingCancelled(String s, View view) {

				}

				@Override
				public void onLoadingComplete(final String s, View view, final Bitmap loadedImage) {
					// Background pipeline: blur the poster off the main thread, then on completion
					// overlay the decoded overlay drawable and fade the result in.
					mMoviePosterView.setImageBitmap(loadedImage);
					DataTask task = MovieBasicFragment.this.createDataTask(new DataTask.DataTaskListener() {
						@Override
						public void onPrepare(DataTask dataTask) {

						}

						@Override
						public void onComplete(int i, String s, DataTask dataTask) {
							Bitmap bgBitmap = (Bitmap) dataTask.getResult();
							// isVisible guards against a fragment that is no longer shown by the
							// time blurring ends. A null blur result skips the background change.
							if (isVisible() && bgBitmap != null) {
								try {
									Bitmap bitmap1 =
											BitmapFactory.decodeResource(getResources(), R.drawable.bg_detail_overlying);
									Bitmap result = overlayBitmap(bgBitmap, bitmap1);
									//用过度效果显示出背景
									TransitionDrawable td = new TransitionDrawable(new Drawable[]{mBasicLayout.getBackground(), new BitmapDrawable(result)});
									mBasicLayout.setBackgroundDrawable(td);
									td.startTransition(300);
								} catch (OutOfMemoryError e) {
									e.printStackTrace();
								}
							}

						}
					});
					task.setDoInBackground(new DataTask.DataTaskDoInBackground() {
						@Override
						public Object doInBackground() {
							Bitmap bgBitmap = null;
							try {
								// Blur radius 70 is applied to the loaded poster. Any Throwable
								// yields null, which onComplete treats as nothing to show.
								bgBitmap = ImageUtil.fastBlur(loadedImage, 70);
							} catch (Throwable e) {
								e.printStackTrace();
							}
							return bgBitmap;
						}
					});
					task.execute();
				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {

				}
			});
		}
	}

	/**
	 * Stores the status and recomputes the play-button label from its play records; movieDetail
	 * must already be set.
	 */
	public void showMovieStatus(MovieStatusPo status) {
		this.movieStatus = status;
		updatePlayButtonText();
	}

	private void setLabelText(String value, TextView label, String template) {
		// Empty values are replaced by the unknown resource string, then filled into the template
		// with String.format. A null template shows the value bare.
		value = valueOrUnknow(value);

		if (!StringEx.isEmpty(value)) {
			label.setVisibility(View.VISIBLE);
			if (template == null) {
				label.setText(value);
			} else {
				label.setText(String.format(template, value));
			}
		} else {
			label.setVisibility(View.GONE);
		}
	}

	private void setScore(String score) {
		// An empty score or exactly "0.0" hides the label.
		if (TextUtils.isEmpty(score) || score.equals("0.0")) {
			mScoreLabel.setVisibility(View.GONE);
			return;
		}

		if (!"   ".equals(score)) {
			score = score + "分";
		}
		// Sizes the first and third characters separately. For "8.5" the text becomes "8.5" plus
		// the suffix; index 0 ('8') gets the integer size and index 2 ('5') gets the second size.
		SpannableStringBuilder sb = new SpannableStringBuilder(score);
		if (score.length() > 0) {
			int size = getResources().getDimensionPixelOffset(R.dimen.detail_movie_score_integer_number_size);
			sb.setSpan(new AbsoluteSizeSpan(size), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (score.length() > 2) {
				size = getResources().getDimensionPixelOffset(R.dimen.detail_movie_score_integer_second_number_size);
				sb.setSpan(new AbsoluteSizeSpan(size), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		mScoreLabel.setText(sb);
	}

	private void updatePlayButtonText() {
		boolean hasRecord = false;
		// Push-opened details always get the second label, with no record lookup.
		if (moduleId != StatisticalReport.ModuleId.UmengPushDetailPlay.getValue()) {
			if (movieDetail.isOldSearchResult()) {
				if (movieDetail.url != null) {
					// The saved index is keyed by the url's hashCode. If url is null,
					// savedPlayIndex keeps its earlier value, which starts at 0.
					savedPlayIndex = PreferenceManager.getInt(String.valueOf(movieDetail.url.hashCode()), -1);
				}
				hasRecord = savedPlayIndex > -1 ? true : false;
			} else {
				hasRecord = movieStatus != null && movieStatus.records != null && movieStatus.records.size() > 0;
			}
		}

		// The first literal is shown when a saved index or play record exists, otherwise the
		// second.
		mPlayButton.setText(hasRecord ? "继续播放" : "立即播放");
	}

	private String valueOrUnknow(String str) {
		return StringEx.isEmpty(str) ? getResources().getString(R.string.unknown) : str;
	}

	/**
	 * 位图缩放
	 */
	private Bitmap scaleBitmap(Bitmap bitmap, float widthScale, float heightScale) {
		// Filtering is enabled in createBitmap, so the scaled result is smoothed.
		Matrix matrix = new Matrix();
		matrix.postScale(widthScale, heightScale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
											 bitmap.getHeight(), matrix, true);
	}

	/**
	 * 两张位图合成
	 */
	private Bitmap overlayBitmap(Bitmap backBitmap, Bitmap frontBitmap) {
		if (frontBitmap == null || backBitmap == null) {
			return null;
		}

		// The result takes the front bitmap's size, and the back bitmap is scaled to it on each
		// axis independently, so its aspect ratio is not kept. For a 200x300 back and a 720x400
		// front, scaleX is 3.6 and scaleY is about 1.33.
		int bgWidth = frontBitmap.getWidth();
		int bgHeight = frontBitmap.getHeight();

		int overlayTop = 0;

		//位图缩放
		float scaleX = (bgWidth + 0.f) / (backBitmap.getWidth() + 0.f);
		float scaleY = ((bgHeight + 0.f) / (backBitmap.getHeight() + 0.f));
		Bitmap midBitmap = scaleBitmap(backBitmap, scaleX, scaleY);

		//位图合成
		Bitmap bitmapResult = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmapResult);
		// The scaled back bitmap is drawn first at the origin and the front overlay on top, so the
		// overlay's transparency decides how much of the blur shows through.
		canvas.drawBitmap(midBitmap, 0, 0, null);
		canvas.drawBitmap(frontBitmap, 0, overlayTop, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return bitmapResult;
	}
}
