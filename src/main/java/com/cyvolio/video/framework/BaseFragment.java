/*
 * Fragment counterpart of BaseActivity. An onCreateView implementation calls inflateView, which
 * inflates the layout without attaching it, injects views into the fragment, runs initViewProperty
 * and then initData, and keeps the root view for getRootView. The toast, title and progress
 * helpers go through the host activity and do nothing, or fall back, when no host is available.
 * Tasks from createDataTask are cancelled in onDestroy.
 */
package com.cyvolio.video.framework;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.support.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * Base of the video fragments: {@link #inflateView} inflates the layout, injects its views, then
 * calls {@link #initViewProperty()} and {@link #initData()}. Data tasks made here are cancelled
 * when the fragment is destroyed. {@link #onBackPressed()} lets the hosting
 * {@link SharedFragmentActivity} ask the fragment first.
 */
public abstract class BaseFragment extends Fragment {

    private final List<DataTask> dataTasks = new ArrayList<DataTask>();
    private ProgressDialog progressDialog;
    private View rootView;

    protected View inflateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState, int layoutId) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(layoutId, container, false);
        ButterKnife.inject(this, rootView);
        // onCreateView has not returned yet, so getView() is still null inside the hooks;
        // subclasses use getRootView() instead.
        initViewProperty();
        initData();
        return rootView;
    }

    public abstract void initViewProperty();

    public abstract void initData();

    public View getRootView() {
        return rootView;
    }

    /** True when the fragment handled the back key. */
    public boolean onBackPressed() {
        // By default the activity handles back; an override returns true to consume it.
        return false;
    }

    public DataTask createDataTask(DataTask.DataTaskListener listener) {
        DataTask task = new DataTask(listener);
        dataTasks.add(task);
        return task;
    }

    public void showToast(String text) {
        if (getActivity() != null) {
            ToastUtil.showToast(getActivity(), text);
        }
    }

    public void showToast(int resId) {
        if (getActivity() != null) {
            ToastUtil.showToast(getActivity(), getString(resId));
        }
    }

    public ActionBar getSupportActionBar() {
        return getActivity() instanceof ActionBarActivity
                ? ((ActionBarActivity) getActivity()).getSupportActionBar() : null;
    }

    public void setTitle(CharSequence title) {
        // Uses the support action bar when the host is an ActionBarActivity that has one;
        // otherwise it sets the activity's own title.
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setTitle(title);
        } else if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    public void setTitle(int resId) {
        setTitle(getString(resId));
    }

    public void showProgressDialog(String message) {
        dismissProgressDialog();
        // Needs an attached fragment, because getActivity() is passed on without a check.
        progressDialog = ProgressDialog.show(getActivity(), null, message, true, true);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /** Opens the fragment of the class, with the arguments, in its own screen. */
    public void startFragment(Class<? extends Fragment> fragmentClass, Bundle arguments) {
        // The new fragment gets a SharedFragmentActivity screen of its own, started from the host
        // activity.
        SharedFragmentActivity.startFragmentActivity(getActivity(), fragmentClass, arguments);
    }

    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels every task made here, whether finished or not, and closes any dialog before the
        // fragment goes.
        for (DataTask task : dataTasks) {
            task.cancel();
        }
        dataTasks.clear();
        dismissProgressDialog();
        super.onDestroy();
    }
}
