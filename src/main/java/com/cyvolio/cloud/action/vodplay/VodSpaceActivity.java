/*
 * Hosts one content fragment in R.id.father_layout and picks it from the member's status each time
 * the activity starts. onStart calls freshFragments, which maps the 0, 1 or 2 from checkOverDue to
 * a FragmentState and passes it to freshFragmentsImpl. freshFragmentsImpl swaps the fragment only
 * when the state differs from the last one shown. mMainFragment is the shared state: back presses
 * and Enter key-downs go to it.
 */
package com.cyvolio.cloud.action.vodplay;

import android.os.Bundle;
import android.view.KeyEvent;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.VodFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import com.cyvolio.cloud.manager.FreeDaysManager;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.model.MemberInfo;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.view.PrivacyView;

public class VodSpaceActivity extends FragmentActivity implements PrivacyView.CheckPassListener{
	Logger log = new Logger(VodSpaceActivity.class);

	enum FragmentState{
		FRAGMENT_NORMAL,
		FRAGMNET_EXVIPE_ERROR,
		FRAGMNET_EXVIPE_OVERDUE
	}
	/**
	 * Last state shown. It is null until the first onStart, so the first refresh always builds and
	 * adds a fragment.
	 */
	FragmentState mCurrentFragmentState = null;
	/**
	 * Fragment now in father_layout. It stays null until the first onStart, and until then back
	 * and Enter are not forwarded anywhere.
	 */
	VodFragment mMainFragment = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.play_record_activity);
	}

	private void freshFragmentsImpl(FragmentState fragmentState) {
		log.debug("executeHttpRequest state = "+fragmentState);
		// When the state is unchanged no transaction runs, so a restart with the same membership
		// keeps the existing fragment instance.
		if(mCurrentFragmentState != fragmentState) {
			switch(fragmentState) {
			case FRAGMENT_NORMAL:
				mMainFragment = new NormalFragment();
				break;
			case FRAGMNET_EXVIPE_ERROR:
				// The int argument is the only difference between the two expired states: 0 for
				// the free-days case, 1 for overdue.
				mMainFragment = new ExpiredFragment(this, 0);
				break;
			case FRAGMNET_EXVIPE_OVERDUE:
				mMainFragment = new ExpiredFragment(this, 1);
				break;
			default:
				break;
			}
			
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction tran = manager.beginTransaction();
			
			// Whatever already occupies the container is removed in the same transaction as the
			// add, so the container never holds two fragments at once.
			Fragment oldFragment = manager.findFragmentById(R.id.father_layout);
			if(oldFragment != null) {
				tran.remove(oldFragment);
			}
			tran.add(R.id.father_layout, mMainFragment);
			tran.commit();
			// The new state is recorded once commit() has queued the transaction, so the next
			// onStart compares against it.
			mCurrentFragmentState = fragmentState;
		}
	}

	private void freshFragments() {
		// checkOverDue only returns 0, 1 or 2; any other value would leave the current fragment in
		// place.
		switch(checkOverDue()) { 
		case 0:
			freshFragmentsImpl(FragmentState.FRAGMENT_NORMAL);
			break;
		case 1:
			freshFragmentsImpl(FragmentState.FRAGMNET_EXVIPE_ERROR);
			break;
		case 2:
			freshFragmentsImpl(FragmentState.FRAGMNET_EXVIPE_OVERDUE);
			break;
		default:
			break;
		}
	}

	// 0: normal, 1: not vip with free days flag set, 2: not vip and overdue
	private int checkOverDue() {
		// Stays 0 (normal) when no member info is loaded and for any VIP member.
		int ret = 0;
		
		MemberInfo memberInfo = UserManager.getInstance().getMemberInfo();
		if(memberInfo != null) {
			// The free-days flag is tested first, so a non-VIP user with it set gets 1 even when
			// isOverdue() would also be true.
			if(!memberInfo.isVip && FreeDaysManager.freeDaysUnused) {
				ret = 1;
			} else if(!memberInfo.isVip && FreeDaysManager.isOverdue()) {
				ret = 2;
			}
		}
		
		return ret;
	}
	
    @Override
    public void onStart() {
        log.debug("onStart");
        super.onStart();
        
        // Running the check in onStart rather than onCreate re-evaluates membership every time the
        // activity becomes visible again.
        freshFragments();
    }

    @Override
    public void onResume() {
        log.debug("onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        log.debug("onPause");
        super.onPause();
    }
    
    @Override
    public void onStop() {
        log.debug("onStop");
        
        super.onStop();
    }
    
    @Override
    public void onDestroy() {
        log.debug("onDestroy");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is not passed to super, so the activity closes only if the fragment closes it. With
        // no fragment yet, back does nothing.
        if(mMainFragment != null) mMainFragment.onBackPressed();
    }
    
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;
		
		// Only Enter key-downs reach the fragment, and its return value decides whether the event
		// counts as handled. The matching key-up still goes through super.
		if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN && mMainFragment != null) {
			ret = mMainFragment.onEnterPressed();
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	@Override
	public void onCheckedPassed() {

	}

}
