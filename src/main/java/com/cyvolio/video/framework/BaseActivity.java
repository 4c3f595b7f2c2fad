/*
 * Subclasses call the two-argument onCreate with a layout id. It sets up the image loader and a
 * fling detector, sets the layout and injects views with ButterKnife, and only then runs
 * initViewProperty and initData, so both hooks can use injected views. Every touch passes through
 * the detector first in dispatchTouchEvent. Tasks from createDataTask are kept in a list and
 * cancelled in onDestroy, together with any progress dialog. finish adds a fade-in and
 * slide-out-right transition unless it is turned off.
 */
package com.cyvolio.video.framework;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.cyvolio.cloud.R;
import com.cyvolio.video.framework.cache.ImgLoader;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.support.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * Base of the video screens: lays out the given layout, injects its views, then calls
 * {@link #initViewProperty()} and {@link #initData()}. A quick swipe to the right finishes the
 * screen unless forbidden. Data tasks made here are cancelled when the screen goes.
 */
public abstract class BaseActivity extends ActionBarActivity {

    /**
     * A fling finishes the screen when it moves more than 200 px right and drifts less than 100 px
     * vertically. Example: dx 250 with dy 40 finishes; dx 250 with dy 120, or dx -250, does not.
     */
    private static final int SWIPE_MIN_DISTANCE = 200;
    private static final int SWIPE_MAX_OFF_PATH = 100;

    private boolean forbidFinishActivityGesture;
    private boolean forbidStartActivityAnimation;
    private GestureDetector gestureDetector;
    private final List<DataTask> dataTasks = new ArrayList<DataTask>();
    private ProgressDialog progressDialog;

    protected void onCreate(Bundle savedInstanceState, int layoutId) {
        super.onCreate(savedInstanceState);
        ImgLoader.init(this);
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Either event can be null; the fling is then ignored.
                if (forbidFinishActivityGesture || e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = Math.abs(e2.getY() - e1.getY());
                if (dx > SWIPE_MIN_DISTANCE && dy < SWIPE_MAX_OFF_PATH) {
                    finish();
                    return true;
                }
                return false;
            }
        });
        // The layout must be set before injection, and injection must happen before the init
        // hooks, or injection finds no views.
        setContentView(layoutId);
        ButterKnife.inject(this);
        initViewProperty();
        initData();
    }

    public abstract void initViewProperty();

    public abstract void initData();

    /** Shows the fragment of the class, with the arguments, in the layout's content_frame. */
    public Fragment setContentFragment(Class<? extends Fragment> fragmentClass, Bundle arguments) {
        Fragment fragment = Fragment.instantiate(this, fragmentClass.getName(), arguments);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                .commit();
        return fragment;
    }

    public Fragment getContentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    public void setForbidFinishActivityGesture(boolean forbid) {
        this.forbidFinishActivityGesture = forbid;
    }

    public void setForbidStartActivityAnimation(boolean forbid) {
        this.forbidStartActivityAnimation = forbid;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A consumed fling stops the event here, so child views never receive it.
        if (gestureDetector != null && gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is overridden right after super.finish(), which the platform needs for
        // the exit animation to apply.
        if (!forbidStartActivityAnimation) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
        }
    }

    public void showToast(String text) {
        ToastUtil.showToast(this, text);
    }

    public void showToast(int resId) {
        ToastUtil.showToast(this, getString(resId));
    }

    public void setTitle(CharSequence title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public void showProgressDialog(String message) {
        // Only one progress dialog exists at a time, because any earlier one is dismissed first;
        // the dialog is indeterminate and can be cancelled.
        dismissProgressDialog();
        progressDialog = ProgressDialog.show(this, null, message, true, true);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was already hidden, so the next show starts fresh.
        progressDialog = null;
    }

    /** A data task tied to this screen: cancelled when the screen is destroyed. */
    public DataTask createDataTask(DataTask.DataTaskListener listener) {
        DataTask task = new DataTask(listener);
        dataTasks.add(task);
        return task;
    }

    @Override
    protected void onDestroy() {
        // Tasks are never removed when they complete, so the list holds every task this screen
        // made until it is destroyed.
        for (DataTask task : dataTasks) {
            task.cancel();
        }
        dataTasks.clear();
        dismissProgressDialog();
        super.onDestroy();
    }
}
