/*
 * Decides when the logged-in user's privacy space must be unlocked and which dialog to show. It
 * combines persisted state from PrivacyPreferenceManager with an in-memory locked flag. The legacy
 * global password outranks everything; otherwise a user counts as locked only when a per-user
 * password exists, its lock status is on and the flag is still true. requirePrivacyAuth and
 * showPrivacyVerify pick a PrivacyDialogUtil dialog from that state. startFragment and
 * startActivity open their target at once unless the user is locked or has no password yet; in
 * those cases the target opens from the dialog callbacks.
 */
package com.cyvolio.video.business.mine.privacy.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvolio.cloud.R;
import com.cyvolio.common.encrypt.MD5;
import com.cyvolio.video.business.mine.privacy.PrivacyDialogUtil;
import com.cyvolio.video.business.mine.privacy.manager.PrivacyMode.IPrivacyModeListener;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.support.util.ToastUtil;

public class PrivacyManager {

	/**
	 * Created on the first getInstance call and shared afterward.
	 */
	private static PrivacyManager instance;

	private PrivacyPreferenceManager preferenceManager;

	/**
	 * Kept only in memory and true at start, so after a process restart a user whose lock status
	 * is on must unlock again; unlock and disableStatus clear it, while lock and enableStatus set
	 * it.
	 */
	private boolean locked = true;

	private PrivacyManager() {
		preferenceManager = PrivacyPreferenceManager.getInstance();
	}

	public static PrivacyManager getInstance() {
		if (instance == null) {
			instance = new PrivacyManager();
		}
		return instance;
	}

	private boolean isPasswordSet() {
		return preferenceManager.hasPassword();
	}

	/**
	 * True for the legacy password; otherwise the persisted status decides whether the flag
	 * matters. For example, a stored password with status on and the flag cleared by unlock gives
	 * false until lock or enableStatus sets the flag again.
	 */
	public boolean isMineLocked() {
		if (UserManager.getInstance().isLoggedIn()) {
			if (isPasswordSet()) { // 第一优先级：密码锁定
				return true;
			} else if (isSettingLocked()) {
				return locked;
			}
		}
		return false;
	}

	/**
	 * Always returns true, so callers branching on the result always take the locked path.
	 */
	public boolean lock() {
		locked = true;
		return true;
	}

	/** Whether the next entry asks for the password again (false once it was given). */
	public void setPasswordRequired(boolean required) {
		locked = required;
	}

	/**
	 * Succeeds only for a logged-in user whose stored hash matches the hashed keycode; the
	 * persisted status is left unchanged.
	 */
	public boolean unlock(String keycode) {
		if (UserManager.getInstance().isLoggedIn()) {
			UserPo user = UserManager.getInstance().getUser();
			if (preferenceManager.checkPassword(user.userID, keycode)) {
				locked = false;
				return true;
			}
		}
		return false;
	}

	/**
	 * The legacy password counts as locked; otherwise returns the per-user status, which is false
	 * when the user has no password of their own.
	 */
	public boolean isSettingLocked() {
		if (UserManager.getInstance().isLoggedIn()) {
			if (isPasswordSet()) { // 第一优先级：密码锁定
				return true;
			} else {		// 第二优先级：用户隐私空间设置
				UserPo user = UserManager.getInstance().getUser();
				if (preferenceManager.hasUserPassword(user.userID)) {
					return preferenceManager.isPasswordStatusOn(user.userID);
				}
			}
		}
		return false;
	}

	public boolean isUserPasswordSet() {
		boolean set = false;
		if (UserManager.getInstance().isLoggedIn()) {
			UserPo user = UserManager.getInstance().getUser();
			set = preferenceManager.hasUserPassword(user.userID);
		}
		return set;
	}

	public boolean enableStatus(String keycode) {
		if (UserManager.getInstance().isLoggedIn()) {
			UserPo user = UserManager.getInstance().getUser();
			// The && stops before writing when the password is wrong, and the flag changes only if
			// the status commit succeeds.
			if (preferenceManager.checkPassword(user.userID, keycode)
					&& preferenceManager.setPasswordStatus(user.userID, true)) {
				locked = true;
				return true;
			}
		}
		return false;
	}

	public boolean disableStatus(String keycode) {
		if (UserManager.getInstance().isLoggedIn()) {
			UserPo user = UserManager.getInstance().getUser();
			if (preferenceManager.checkPassword(user.userID, keycode)
					&& preferenceManager.setPasswordStatus(user.userID, false)) {
				locked = false;
				return true;
			}
		}
		return false;
	}

	public boolean checkPassword(String keycode) {
		if (UserManager.getInstance().isLoggedIn()) {
			UserPo user = UserManager.getInstance().getUser();
			return preferenceManager.checkPassword(user.userID, keycode);
		}
		return false;
	}

	/**
	 * Hashes the given plain password and stores it as the user's password; returns false when
	 * logged out or when the commit fails.
	 */
	public boolean isServerPassword(String password) {
		boolean result = false;
		if (UserManager.getInstance().isLoggedIn()) {
			UserPo user = UserManager.getInstance().getUser();
			result = preferenceManager.savePassword(user.userID, MD5.encrypt(password));
		}
		return result;
	}

	/**
	 * @param listener
	 *            IPrivacyModeListener 隐私空间认证结果监听器
	 * @param refresh
	 *            boolean 是否刷新提示，如false：第一次提示；第二次不提示；true：均提示
	 */
	public void requirePrivacyAuth(final Context context, final IPrivacyModeListener listener, boolean refresh) {
		
		// 密码锁定
		if(isPasswordSet()){
			PrivacyDialogUtil.showPrivacyDialog(context, listener);
			return;
		}
		
		// 我的锁定
		if(isMineLocked()){
			PrivacyDialogUtil.showMineUnlock(context, listener);
			return;
		}
		
		// 已设置密码且已开启锁定时直接上锁
		if(isUserPasswordSet() && isSettingLocked()){
			// Reached only when the user has a password with status on but the flag is false, i.e.
			// already unlocked this session; this re-locks and reports onLocked with an empty
			// keycode.
			boolean isLocked = lock();
			ToastUtil.showToast(context, isLocked ? R.string.privacy_mode_lock_success : R.string.privacy_mode_unlock_success);
			if(listener != null){
				if(isLocked){
					listener.onLocked("");
				}else{
					listener.onUnlocked();
				}
			}
			return;
		}
		
		// 所有未设置密码
		if(!isUserPasswordSet()){
			// Shows the open prompt at most once unless refresh is true; quick open leads to the
			// set-password dialog, and later reports onUnlocked.
			boolean isDialog = showOpenDialog(context, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					PrivacyDialogUtil.showSettingPassword(context, listener);					
				}
			}, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.onUnlocked();					
				}
			}, refresh);
			// When the prompt was already shown, the set-password dialog opens directly instead.
			if(!isDialog){
				PrivacyDialogUtil.showSettingPassword(context, listener);
			}
			return;
		}
		
		// Password set with status off: offers to turn the lock on.
		if(!isSettingLocked()){
			PrivacyDialogUtil.showSettingLock(context, listener);
			return;
		}
		
		PrivacyDialogUtil.showSettingPassword(context, listener);
		
		
	}
	
	/**
	 * 显示设置页上的隐私空间解锁或锁定对话框
	 * @param context
	 * @param listener
	 */
	public void showPrivacyVerify(Context context, IPrivacyModeListener listener){
		
		// 密码锁定
		if(isPasswordSet()){
			PrivacyDialogUtil.showPrivacyDialog(context, listener);
			return;
		}
		
		// Status on offers unlocking; a password without status offers locking; no password at all
		// falls through to setting one.
		if(isSettingLocked()){
			PrivacyDialogUtil.showSettingUnlock(context, listener);
			return;
		}
		
		// 已设置密码但未锁定
		if(isUserPasswordSet()){
			PrivacyDialogUtil.showSettingLock(context, listener);
			return;
		}
		PrivacyDialogUtil.showSettingPassword(context, listener);
	}

	/**
	 * 显示设置页上的隐私空间修改密码对话框
	 * @param context
	 * @param listener
	 */
	public void showModifyPassword(final Context context, final IPrivacyModeListener listener){
		PrivacyDialogUtil.showModifyPassword(context, listener);
	}

	/**
	 * 启动隐私空间Fragment
	 * @param fromFragment
	 * @param toFragment
	 * @param refresh boolean
	 */
	public void startFragment(final BaseFragment fromFragment,final Class<? extends BaseFragment> toFragment,final Bundle bundle,final boolean refresh) {
		
		// A login still in progress blocks navigation with a toast; a finished logged-out state
		// opens the target without any privacy check.
		if (!UserManager.getInstance().isLoggedIn() && UserManager.getInstance().isLogining()) {
			ToastUtil.showToast(fromFragment.getActivity(), R.string.login_notice_is_logining);
			return;
		}
		if(!UserManager.getInstance().isLoggedIn()){
			launchFragment(fromFragment, toFragment, bundle, refresh);
			return;
		}
		
		// 1.是否确定已设置隐私空间或上次退出隐私空间后已上锁
		// 2.是否有设置
		// 3.不管有没有上锁，开启隐私空间即进入密码解锁对话框
		if (isMineLocked()) {
			// For a locked user the target opens only from onLocked; requirePrivacyAuth shows the
			// legacy dialog or the unlock dialog here, and onUnlocked opens nothing.
			requirePrivacyAuth(fromFragment.getActivity(), new IPrivacyModeListener() {
				
				@Override
				public void onUnlocked() {
				}
				
				@Override
				public void onLocked(String keycode) {
					launchFragment(fromFragment, toFragment, bundle, refresh);
				}
			}, false);
			return;
		}
		
		// 我的隐私空间未设置要在我的页面显示开启隐私空间提示
		if(!isUserPasswordSet()){
			// First visit without a password: quick open runs requirePrivacyAuth, which finds the
			// prompt already marked shown and so opens the set-password dialog. Choosing later, or
			// a prompt that was already shown, opens the target directly.
			boolean isDialog = showOpenDialog(fromFragment.getActivity(), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					requirePrivacyAuth(fromFragment.getActivity(), new IPrivacyModeListener() {
						
						@Override
						public void onUnlocked() {						
						}
						
						@Override
						public void onLocked(String keycode) {
							launchFragment(fromFragment, toFragment, bundle, refresh);
						}
					},false);					
				}
			}, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					launchFragment(fromFragment, toFragment, bundle, refresh);
				}
			},false);
			if(!isDialog){
				launchFragment(fromFragment, toFragment, bundle, refresh);
			}
			
			return;
	}
		launchFragment(fromFragment, toFragment, bundle, refresh);
	}
        

    /**
     * refresh chooses between a new SharedFragmentActivity and pushing the fragment from the
     * current one.
     */
    private static void launchFragment(final BaseFragment fromFragment, final Class<? extends BaseFragment> toFragment, final Bundle bundle, final boolean refresh) {

        if (refresh) {
            SharedFragmentActivity.startFragmentActivity(fromFragment.getActivity(), toFragment, bundle);
        } else {
            fromFragment.startFragment(toFragment, bundle);
        }
    }
	
	public boolean showOpenDialog(Context context, DialogInterface.OnClickListener quickOpenListener,DialogInterface.OnClickListener laterOpenListener, boolean isRefresh){
		// With isRefresh true the flag check is skipped, so the prompt shows without marking
		// itself shown; otherwise hasShownOpenDialog both tests and sets the flag.
		if (isRefresh || !preferenceManager.hasShownOpenDialog()) {
			PrivacyDialogUtil.showOpenPrivacyDialog(context, quickOpenListener, laterOpenListener);
			return true;
		}
		return false;
	}


	/**
	 * Takes a value already in stored form, such as a server passwd. If it equals the stored one,
	 * nothing is saved, the source flag is cleared and the result is false. If it differs, it is
	 * saved, the flag is set and the result is the flag commit result, not the save result.
	 */
	public boolean setPassword(String password) {
		if (matchesPassword(password)) {
			preferenceManager.setFromServer(false);
			return false;
		} else {
			savePassword(password);
			return preferenceManager.setFromServer(true);
		}
	}
	
	private boolean savePassword(String password) {
		boolean savePasswordResult = false;
		if (UserManager.getInstance().isLoggedIn()) {
			UserPo user = UserManager.getInstance().getUser();
			savePasswordResult = preferenceManager.savePassword(user.userID,password);
		}
		return savePasswordResult;
	}

	public void setFromServer(boolean fromServer) {
		preferenceManager.setFromServer(fromServer);
	}

	public boolean isFromServer() {
		return preferenceManager.isFromServer();
	}

	/**
	 * Empty input or a logged-out user count as no match, so setPassword goes on to savePassword,
	 * which writes nothing when logged out.
	 */
	private boolean matchesPassword(String password) {
		if (TextUtils.isEmpty(password) || !UserManager.getInstance().isLoggedIn())
			return false;
		UserPo user = UserManager.getInstance().getUser();
		return preferenceManager.matchesPassword(user.userID, password);
	}

	/**
	 * Same gating as startFragment, but every path opens the target in a new
	 * SharedFragmentActivity.
	 */
	public void startActivity(final Activity activity, final Class<? extends BaseFragment> fragment, final Bundle bundle) {
		
        if (!UserManager.getInstance().isLoggedIn() && UserManager.getInstance().isLogining()) {
            ToastUtil.showToast(activity, R.string.login_notice_is_logining);
            return;
        }
        
        if (!UserManager.getInstance().isLoggedIn()) {
            SharedFragmentActivity.startFragmentActivity(activity, fragment, bundle);
            return;
        }
        
        // 1.是否确定已设置隐私空间或上次退出隐私空间后已上锁
        // 2.是否有设置
        // 3.不管有没有上锁，开启隐私空间即进入密码解锁对话框
        if (isMineLocked()) {
        	requirePrivacyAuth(activity, new IPrivacyModeListener() {
        				
        				@Override
        				public void onUnlocked() {
        				}
        				
        				@Override
        				public void onLocked(String keycode) {
        					SharedFragmentActivity.startFragmentActivity(activity, fragment, bundle);
        				}
        			}, false);
            return;
        }
        
        if(!isUserPasswordSet()) {
            boolean isDialog = showOpenDialog(activity, new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requirePrivacyAuth(activity, new IPrivacyModeListener() {
                                
                                @Override
                                public void onUnlocked() {                        
                                }
                                
                                @Override
                                public void onLocked(String keycode) {
                                    SharedFragmentActivity.startFragmentActivity(activity, fragment, bundle);
                                }
                            },false);                    
                        }
                    }, new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                             SharedFragmentActivity.startFragmentActivity(activity, fragment, bundle);
                        }
                    },false);
            if(!isDialog){
                 SharedFragmentActivity.startFragmentActivity(activity, fragment, bundle);
            }
            return;
        }
        
        SharedFragmentActivity.startFragmentActivity(activity, fragment, bundle);
    }
}
