/*
 * Shows DownLoadFragment in a content frame and keeps a single registered instance. Each new
 * instance first finishes the previously registered one. It then finishes itself with a toast if a
 * logged-in user has the mine area locked or a login is in progress. Otherwise it registers itself
 * and passes the intent extras to the fragment.
 */
package com.cyvolio.video.business.download;

import android.app.Activity;
import android.os.Bundle;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.mine.privacy.manager.PrivacyManager;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.BaseActivity;

public class DownloadActivity extends BaseActivity
{
    private static Activity sInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.content_frame);
        if (sInstance != null)
        {
        	sInstance.finish();
        }

        if (UserManager.getInstance().isLoggedIn() && PrivacyManager.getInstance().isMineLocked())
        {
        	showToast("隐私模式已开启，请通过其它方式打开下载");
        	finish();
        }
        else if (UserManager.getInstance().isLogining())
        {
            showToast(R.string.login_notice_is_logining);
            finish();
        }
        else
        {
        	sInstance = this;
            setContentFragment(DownLoadFragment.class, getIntent().getExtras());
        }
    }
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	// Cleared only when it still points here, so a newer instance's registration survives.
    	if (sInstance == this)
    	{
    		sInstance = null;
    	}
    }

    @Override
    public void initViewProperty() {

    }

    @Override
    public void initData() {

    }

}
