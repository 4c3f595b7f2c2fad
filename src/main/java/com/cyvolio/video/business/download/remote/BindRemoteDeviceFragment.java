/*
 * Shows the box handed over as an argument and binds it when its button is pressed. initData reads
 * the box, or shows a toast and closes the screen when there is none; otherwise it fills the name
 * and info texts. bind hands the box's name and activation code to
 * RemoteAddDeviceByKeyFragment.bindDevice, which shows progress, sends the request and closes the
 * screen on success.
 */
package com.cyvolio.video.business.download.remote;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.download.remote.data.XlBoxInfoPo;
import com.cyvolio.video.framework.BaseActivity;
import com.cyvolio.video.framework.BaseFragment;

/**
 * Binds the box that started the app (its info comes as the "xlboxinfo" argument) to the signed-in
 * user with the box's activation code, so remote downloads can be sent to it.
 */
public class BindRemoteDeviceFragment extends BaseFragment {

    private XlBoxInfoPo boxInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(inflater, container, savedInstanceState, R.layout.fragment_bind_remote_device);
    }

    @Override
    public void initViewProperty() {
        setTitle("绑定远程设备");
        getRootView().findViewById(R.id.bt_bind_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });
    }

    @Override
    public void initData() {
        // Without arguments, or without the "xlboxinfo" key, boxInfo stays null.
        boxInfo = getArguments() == null ? null : (XlBoxInfoPo) getArguments().getSerializable("xlboxinfo");
        // No box means nothing to bind. The return keeps the text views from reading fields of a
        // null box.
        if (boxInfo == null) {
            showToast("没有可绑定的设备");
            finish();
            return;
        }
        ((TextView) getRootView().findViewById(R.id.tv_box_name)).setText(boxInfo.devicename);
        ((TextView) getRootView().findViewById(R.id.tv_box_info)).setText(
                boxInfo.company == null ? "" : boxInfo.company + (boxInfo.desc == null ? "" : "  " + boxInfo.desc));
    }

    void bind() {
        // The name is URI-encoded before sending, and the code type is "1", where the key screen
        // sends "0". Any failure text becomes a toast, without the service's msg. false means no
        // one is signed in and nothing was sent.
        if (!RemoteAddDeviceByKeyFragment.bindDevice((BaseActivity) getActivity(), Uri.encode(boxInfo.devicename),
                boxInfo.activationcode, "1", (text, result) -> showToast(text))) {
            showToast("请先登录");
        }
    }
}
