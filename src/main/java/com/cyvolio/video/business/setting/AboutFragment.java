/*
 * Shows the settings' about page. The title is set while the views are prepared. initData fills
 * the version line by putting the version name from PhoneUtil into the about_version format
 * string.
 */
package com.cyvolio.video.business.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.support.util.PhoneUtil;

/** "About" of the settings: the app and its version. */
public class AboutFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(inflater, container, savedInstanceState, R.layout.setting_about_fragment);
    }

    @Override
    public void initViewProperty() {
        setTitle(R.string.about_title);
    }

    @Override
    public void initData() {
        ((TextView) getRootView().findViewById(R.id.about_version)).setText(
                getString(R.string.about_version, PhoneUtil.getVersionName(getActivity())));
    }
}
