package com.cyvolio.cloud.frame;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's page fragments: keeps the host activity and the page's root view, carries the
 * extras a host hands in, and takes the keys and task results the host passes on.
 */
public class BaseFragment extends Fragment {
    public FragmentActivity mActivity;
    public ViewGroup mPageRoot;
    private Bundle mExtras;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    /** A view of the page root, or null before the root is built. */
    public final View findViewById(int id) {
        return mPageRoot == null ? null : mPageRoot.findViewById(id);
    }

    public final Context getApplicationContext() {
        return mActivity != null ? mActivity.getApplicationContext() : null;
    }

    public void setExtras(Bundle extras) {
        mExtras = extras;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    /** The host calls this on Back; true when the page handled it. */
    public boolean onBackPressed() {
        return false;
    }

    /** The host calls this on the menu key; true when the page handled it. */
    public boolean onMenuPressed() {
        return false;
    }

    /** The host passes key presses on; true when the page handled it. Back that the page leaves closes the host. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (onBackPressed()) {
            return true;
        }
        if (mActivity == null) {
            return false;
        }
        mActivity.finish();
        return true;
    }

    /** The host reports a created task; pages that list tasks override this. */
    public void onCreateTask(boolean success, int taskId) {
    }
}
