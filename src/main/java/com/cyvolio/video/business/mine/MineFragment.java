/*
 * Drives the personal tab: it inflates the mine layout and shows the header, avatar and privacy
 * switch for the current login state. It also fills a grid of entries that open other fragments,
 * and shows a trial-days banner and a unicom row. Fields are filled by the view injector, the two
 * managers by initData and the adapter by initViewProperty, and onResume then uses all of them.
 * While resumed, the fragment is registered as a user listener, so login and user-info changes
 * rerun updateLoginView and loadGridData; it also acts as the image-loading listener for the
 * avatar.
 */
package com.cyvolio.video.business.mine;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cyvolio.cloud.R;
import com.cyvolio.video.business.download.DownLoadFragment;
import com.cyvolio.video.business.favorite.FavoriteFragment;
import com.cyvolio.video.business.help.HelpFragment;
import com.cyvolio.video.business.mine.data.ExpericeDaysPo;
import com.cyvolio.video.business.mine.data.MineGridItemPo;
import com.cyvolio.video.business.mine.manager.ExpDaysManager;
import com.cyvolio.video.business.mine.manager.MineGridDataManager;
import com.cyvolio.video.business.mine.privacy.manager.PrivacyManager;
import com.cyvolio.video.business.mine.privacy.manager.PrivacyMode;
import com.cyvolio.video.business.mine.record.PlayRecordFragment;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.mine.user.ui.LoginFragment;
import com.cyvolio.video.business.mine.vodplay.VodAndOfflineFragment;
import com.cyvolio.video.business.mine.widget.MineGridItemHView;
import com.cyvolio.video.business.mine.widget.MineTopLoginedView;
import com.cyvolio.video.business.mine.widget.MineTopNologinView;
import com.cyvolio.cloud.unicom.Unicom3GActivity;
import com.cyvolio.video.business.unicom.bin.UnicomControll;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.framework.cache.ImgLoader;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.framework.event.EventBus;
import com.cyvolio.video.framework.logging.Log;
import com.cyvolio.video.framework.view.HolderViewAdapter;
import com.cyvolio.video.support.util.DialogUtil;
import com.cyvolio.video.support.util.ImageUtil;
import com.cyvolio.video.support.util.NetUtil;
import com.cyvolio.video.support.widget.CommonDialog;

import java.util.List;

public class MineFragment extends BaseFragment implements ImageLoadingListener, UserManager.UserListener {

	/**
	 * Fields without private are assigned and cleared by MineFragment$$ViewInjector.
	 */
	GridView gridView;
	HolderViewAdapter adapter;
	
	/****************top*******************/
	View topLayout;
	ImageView avaterIv;
	MineTopLoginedView topLoginedView;
	MineTopNologinView topNoLoginView;
	
    View privateLayout;
	CheckBox privateModeCb;
	/****************top*******************/
	
	/****************unicom*******************/
	RelativeLayout mRltUnicom;
	TextView mTxtUnicom;
	/****************unicom end*******************/
	
	/****************bottom exp*******************/
	View experienceLayout;
	/****************bottom exp end*******************/

	private ExpDaysManager expDaysManager;
	/**
	 * Both managers stay null until initData runs.
	 */
	private MineGridDataManager gridDataManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.inflateView(inflater, container, savedInstanceState,
				R.layout.mine);
	}

	@Override
	public void initViewProperty() {
		// The adapter starts empty; the callback in loadGridData supplies the items and the holder
		// view class.
		adapter = new HolderViewAdapter(getActivity());
		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		UserManager.getInstance().addUserListener(this);
		updateLoginView();
		loadGridData();
		updateExperienceVisibility();
		updateUnicomView();
		// The trial days of a signed-in user are loaded once; the banner shows from them.
		UserPo user = UserManager.getInstance().getUser();
		// The && order means hasLoadedExpericeDays is asked only after the login check passes, and
		// no request is made while offline. The task has no listener; the result is read from the
		// user in handleExpDaysResult, which onUpdateUserInfo calls.
		if (UserManager.getInstance().isLoggedIn() && !user.hasLoadedExpericeDays() && NetUtil.getHasNet()) {
			expDaysManager.requestExpDays(createDataTask((DataTask.DataTaskListener) null));
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint can arrive before the views are injected, so the unicom row is refreshed only
		// once it exists.
		if(isVisibleToUser && mRltUnicom != null){
			updateUnicomView() ;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.unregister(this);
	}

	/**
	 * Logged-in is checked before logging-in. The logging-in and logged-out branches differ only
	 * in the flag given to the no-login header; both hide the privacy row and show the default
	 * avatar.
	 */
	private void updateLoginView(){
		if(UserManager.getInstance().isLoggedIn()){
			UserPo user = UserManager.getInstance().getUser();
			topLoginedView.show();
			topNoLoginView.hide();
			topLoginedView.refresh();
			privateLayout.setVisibility(View.VISIBLE);
			// Posted to the checkbox's queue, so the selected state taken from
			// PrivacyManager.isSettingLocked is applied on the UI thread after the current pass.
			privateModeCb.post(new Runnable() {
				
				@Override
				public void run() {
					privateModeCb.setSelected(PrivacyManager.getInstance().isSettingLocked());
				}
			});
			topLoginedView.setUser(user);
			setAvatar(true);
		}else if(UserManager.getInstance().isLogining()){
			topLoginedView.hide();
			topNoLoginView.show();
			topNoLoginView.setLogining(true);
			privateLayout.setVisibility(View.GONE);
			setAvatar(false);
		}else{
			topLoginedView.hide();
			topNoLoginView.show();
			topNoLoginView.setLogining(false);
			privateLayout.setVisibility(View.GONE);
			setAvatar(false);
		}
	}
	
	private void setAvatar(boolean isLoggedIn){
		if(isLoggedIn){
			// Passing this routes the loader's start, complete, fail and cancel callbacks to the
			// avatar handlers below.
			ImgLoader.getInstance().displayImage(UserManager.getInstance().getUser().imgURL, avaterIv, this);
		}else{
			avaterIv.setImageResource(R.drawable.mine_default_avater);
		}
	}
	
	/**
	 * Target of the injected click listeners; each case matches one bound view id, and ids not
	 * listed do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_rl_unicom:
			if(UnicomControll.getInstance().canOpenUnicom(getActivity()))
				startActivity(new Intent(getActivity(), Unicom3GActivity.class));
			break;
		case R.id.mine_iv_avater:
			if(UserManager.getInstance().isLoggedIn()){
				// The avatar forwards to the header that matches the state, so a tap acts like a
				// tap on that header; while logging in, it only shows a notice.
				topLoginedView.performClick();
			}else if(UserManager.getInstance().isLogining()){
				showToast(R.string.login_notice_is_logining);
			}else{
				topNoLoginView.performClick();
			}
			break;
		case R.id.mine_top_flayout_child_rl_nologin://登录
			if(UserManager.getInstance().isLoggedIn()){
				showToast(R.string.login_notice_has_logined);
			}else if(UserManager.getInstance().isLogining()){
				showToast(R.string.login_notice_is_logining);
			}else{
				SharedFragmentActivity.startFragmentActivity(getActivity(),LoginFragment.class,null);
			}
			break;
		case R.id.mine_bottom_exp_tv_close:
			experienceLayout.setVisibility(View.GONE);
			break;
		case R.id.mine_bottom_exp_tv_get:
			// The loading dialog shows only when requestMoreExpDays reports that a request was
			// made; handleExpDaysResult hides it.
			if(expDaysManager.requestMoreExpDays(createDataTask((DataTask.DataTaskListener) null))){
				showLoadingDialog();
			}
			break;
		case R.id.mine_rl_help_feedback:
			SharedFragmentActivity.startFragmentActivity(getActivity(),HelpFragment.class, null);
			break;
		default:
			break;
		}
	}

	/**
	 * Both callbacks reread isSettingLocked instead of flipping the box, so its selected state
	 * follows PrivacyManager after the auth flow. Users who are not logged in get a notice and are
	 * sent to LoginFragment.
	 */
	void clickPrivateMode(){
		if(UserManager.getInstance().isLoggedIn()){
			PrivacyManager.getInstance().requirePrivacyAuth(getActivity(), new PrivacyMode.IPrivacyModeListener() {
				
				@Override
				public void onLocked(String originPassword) {
					privateModeCb.setSelected(PrivacyManager.getInstance().isSettingLocked());
				}
				
				@Override
				public void onUnlocked() {
					privateModeCb.setSelected(PrivacyManager.getInstance().isSettingLocked());
				}
			},true);
		}
		else if(UserManager.getInstance().isLogining()){
			showToast(R.string.login_notice_is_logining);
		}else{
			showToast(R.string.login_notice_not_login);
			SharedFragmentActivity.startFragmentActivity(getActivity(),LoginFragment.class,null);
		}
	}

	/**
	 * Maps the tapped item's dataType to a fragment and its arguments. For example, OFFLINE_SPACE
	 * opens VodAndOfflineFragment with index 1 and YUNBO_SPACE opens the same fragment with index
	 * 0, while download and favorite pass a null bundle. LOCAL_VIDEO and any other type leave
	 * fragmentClass null, so the tap opens nothing.
	 */
	void onItemClick(AdapterView<HolderViewAdapter> parent, int position) {
		Log.d("position="+position);
		Class<?> fragmentClass = null;
		Bundle bundle = new Bundle();
		MineGridItemPo gridItemData = (MineGridItemPo) parent.getItemAtPosition(position);
		switch (gridItemData.dataType) {
		case LOCAL_VIDEO:
			break;
		case PLAY_RECORD://播放记录
			bundle = new Bundle();
			bundle.putInt("type", 1);
			fragmentClass = PlayRecordFragment.class;
			break;
		case YUNBO_SPACE://云播空间
			bundle = new Bundle();
			bundle.putInt("index",0);
			fragmentClass = VodAndOfflineFragment.class;
			break;
		case DOWNLOAD_RECORD://下载记录
			fragmentClass = DownLoadFragment.class;
			bundle = null;
			break;
		case OFFLINE_SPACE://离线空间 
			bundle = new Bundle();
			bundle.putInt("index",1);
			fragmentClass = VodAndOfflineFragment.class;
			break;
		case FAVORITE_RECORD://我的收藏
			fragmentClass = FavoriteFragment.class;
			bundle = null;
			break;
		default:
			break;
		}
		if (fragmentClass!=null) {
			// Opening goes through PrivacyManager rather than SharedFragmentActivity; this is the
			// same manager used by the privacy switch.
			PrivacyManager.getInstance().startFragment(this, (Class<? extends BaseFragment>) fragmentClass, bundle, true);
		}
	}
	
	@Override
	public void initData() {
		expDaysManager = new ExpDaysManager();
		gridDataManager = new MineGridDataManager();
	}
	
	private void loadGridData() {
		gridDataManager.loadData(createDataTask((DataTask.DataTaskListener) null), new MineGridDataManager.ILoadDataListener() {
			
			@Override
			public void onDataLoaded(List<MineGridItemPo> listData) {
				// The data and the holder view class are both set before notifyDataSetChanged, so
				// the grid rebuilds with both.
				adapter.setData(listData);
				adapter.setHolderViewClass(MineGridItemHView.class);
				adapter.notifyDataSetChanged();
			}
		});
	}
	

	/**
	 * Hides the loading dialog first in every case, then reads expDaysPo from the current user; a
	 * null record or a non-zero rtn_code changes nothing else. Example: rtn_code 0, isGetMore true
	 * and free_days 3 shows the success message with 3 and then sets free_days to total_days. With
	 * free_days 0, it shows the already-received message instead.
	 */
	public void handleExpDaysResult() {
		hideLoadingDialog();
		UserPo curUser = UserManager.getInstance().getUser();
		ExpericeDaysPo expDays = curUser.expDaysPo;
		if (expDays != null) {
			if (expDays.rtn_code == 0) {
				if (expDays.isGetMore) {//已领取或领取了成功
					if (expDays.free_days>0) {
						showMessageDialog(getString(R.string.mine_exp_extra_success_message,
												    "<font color='#44AAF3'>" + (long) expDays.free_days + "</font>"));
						expDays.free_days = expDays.total_days;
					}else {
						showMessageDialog(getString(R.string.mine_exp_already_receive_message));
					}
				}
				topLoginedView.refresh();
				// Runs after free_days may have been replaced, so the banner check sees the new
				// value.
				updateExperienceVisibility();
			} else {
				Log.d("get data failed!");
			}
		}
	}
	
	private void updateExperienceVisibility() {
		// 更新套餐提示,如果用户为会员，则消失；未开通会员，显示领取体验；领取过体验，显示
		UserPo curUser = UserManager.getInstance().getUser();
		// Example: a non-VIP user with loaded days and free_days 1 sees the banner. With free_days
		// 2, a VIP, a null user or days not yet loaded, the banner is hidden.
		if ((curUser != null) && !curUser.isVip && curUser.hasLoadedExpericeDays() 
			&& curUser.expDaysPo.free_days<2) {
			experienceLayout.setVisibility(View.VISIBLE);
		} else {
			experienceLayout.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void onUserLoginInProgress() {
	}

	@Override
	public void onUserLogin(UserPo user) {
		updateLoginView();
		loadGridData();
	}

	@Override
	public void onUpdateUserInfo(UserPo userPo) {
		updateLoginView();
		loadGridData();
		handleExpDaysResult();
	}
	
	@Override
	public void onUserLoginFailed(int what) {
		updateLoginView();
		loadGridData();
	}

	@Override
	public void onUserLogout() {
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with addUserListener in onResume, so user callbacks reach the fragment only
		// between resume and pause.
		UserManager.getInstance().removeUserListener(this);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// The default picture shows while loading and after a failure or cancel; only a completed
		// non-null bitmap replaces it.
		avaterIv.setImageResource(R.drawable.mine_default_avater);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage == null) {
			// no picture (the user has none): the default avatar stays
			avaterIv.setImageResource(R.drawable.mine_default_avater);
			return;
		}
		// The loaded bitmap goes through ImageUtil.processBitmap before it is displayed.
		Bitmap bitmap = ImageUtil.processBitmap(loadedImage);
		avaterIv.setImageBitmap(bitmap);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
		avaterIv.setImageResource(R.drawable.mine_default_avater);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		avaterIv.setImageResource(R.drawable.mine_default_avater);
	}

	/***********************Exp*****************************************************/
	private ProgressDialog progressDialog;
	/**
	 * Created once on first use and then reused; hideLoadingDialog dismisses it only when it is
	 * showing.
	 */
	public void showLoadingDialog(){
		if(progressDialog == null){
			progressDialog = DialogUtil.createProgressDialog((Context) getActivity(), "", "数据加载中，请稍后...",
					(DialogInterface.OnCancelListener) null);
		}
		progressDialog.show();
	}

	public void hideLoadingDialog(){
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}

	public void showMessageDialog(String message) {

		// The message is left empty here and set next from HTML, so markup in the text is
		// rendered.
		CommonDialog commonDialog = DialogUtil.createDialog(getActivity(), "提示",
				"", null, null, "确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						return;
					}
				});
		commonDialog.setMessage(Html.fromHtml(message));
		commonDialog.show();
	}


	private void updateUnicomView() {
		// the status is either 0, -1 or a string resource id to show
		int status = UnicomControll.getInstance().getOrderStatus(getActivity());
		if (status == 0) {
			mRltUnicom.setVisibility(View.VISIBLE);
		} else if (status == -1) {
			mRltUnicom.setVisibility(View.GONE);
		} else {
			if (status == R.string.unicom_order_using) {
				mRltUnicom.setVisibility(View.VISIBLE);
				mTxtUnicom.setText(status);
			} else {
				mRltUnicom.setVisibility(View.VISIBLE);
				mTxtUnicom.setText(status);
			}
		}
	}
}
