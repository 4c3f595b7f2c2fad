/*
 * Fills in the version, then shows the saved server picture with a skip button when its file
 * decodes. It posts openMain to fire after SHOW_TIME. A press on skip cancels that post and opens
 * at once. The opened flag lets the timer and the skip button start MainActivity only once between
 * them, and onDestroyView drops a post that has not run yet.
 */
package com.cyvolio.video.business.loading;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.MainActivity;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.support.util.PhoneUtil;

import java.io.File;

/**
 * The splash of the video start: the logo (or the picture the server offered last time, which the
 * user may skip) and the version, then the main screen. The install state (first install, update,
 * normal start) comes as the "install_stall" argument.
 */
public class LoadingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Milliseconds the splash shows (2 s).
     */
    static final long SHOW_TIME = 2000;

    private ImageView image;
    private TextView version;
    private View skip;
    /**
     * Set by the first open, after which later calls return early.
     */
    private boolean opened;

    private final Runnable openMain = new Runnable() {
        @Override
        public void run() {
            openMainActivity();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(inflater, container, savedInstanceState, R.layout.loading);
    }

    @Override
    public void initViewProperty() {
        image = (ImageView) getRootView().findViewById(R.id.imageView1);
        version = (TextView) getRootView().findViewById(R.id.version_code_textView1);
        skip = getRootView().findViewById(R.id.button1);
        skip.setOnClickListener(this);
    }

    @Override
    public void initData() {
        version.setText("V" + PhoneUtil.getVersionName(getActivity()));
        File file = LoadingImageDTask.getImageFile();
        // An image that fails to decode also gives null, so the logo stays and the skip button
        // keeps its layout state.
        Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
            skip.setVisibility(View.VISIBLE);
        }
        // Posted on the root view, so removeCallbacks on that same view cancels it.
        getRootView().postDelayed(openMain, SHOW_TIME);
    }

    /** The install state the splash was started with. */
    public String getInstallState() {
        // Null when there are no arguments or no such key.
        return getArguments() == null ? null : getArguments().getString("install_stall");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button1) {
            // Cancels the timer so it does not fire a second open.
            getRootView().removeCallbacks(openMain);
            openMainActivity();
        }
    }

    @Override
    public void onDestroyView() {
        // A pending post would otherwise run after the view is gone.
        getRootView().removeCallbacks(openMain);
        super.onDestroyView();
    }

    private void openMainActivity() {
        // getActivity is null once the fragment is detached, and no Intent can be built without
        // it.
        if (opened || getActivity() == null) {
            return;
        }
        opened = true;
        startActivity(new Intent(getActivity(), MainActivity.class));
    }
}
