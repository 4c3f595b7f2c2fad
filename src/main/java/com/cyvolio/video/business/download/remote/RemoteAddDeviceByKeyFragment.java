package com.cyvolio.video.business.download.remote;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.download.remote.data.RemoteResponsePo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.BaseActivity;
import com.cyvolio.video.framework.BaseFragment;

/**
 * Binds a remote download device (a box, router or PC) to the signed-in user by the binding code
 * it shows. On success the screen closes with the result code the remote download list reloads
 * on.
 */
public class RemoteAddDeviceByKeyFragment extends BaseFragment {

    /** The result code (and request code) of the add-device screens. */
    public static final int RESULT_DEVICE_ADDED = 10001;

    /** Hears why a binding failed: the text to show, and the service's answer (null without one). */
    public interface BindFailure {
        void onFailed(String text, RemoteResponsePo result);
    }

    EditText keyView;
    TextView errorView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(inflater, container, savedInstanceState, R.layout.fragment_remote_add_device_by_key);
    }

    @Override
    public void initViewProperty() {
        setTitle("密钥绑定");
        keyView = (EditText) getRootView().findViewById(R.id.et_device_key);
        errorView = (TextView) getRootView().findViewById(R.id.tv_bind_error);
        getRootView().findViewById(R.id.bt_bind_by_key).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind(keyView.getText().toString().trim());
            }
        });
    }

    @Override
    public void initData() {
    }

    void bind(String key) {
        if (TextUtils.isEmpty(key)) {
            showError("请输入绑定码");
            return;
        }
        // no device name is known yet
        if (!bindDevice((BaseActivity) getActivity(), "", key, "0", (text, result) ->
                showError(result == null || TextUtils.isEmpty(result.msg) ? text : result.msg))) {
            showError("请先登录");
        }
    }

    /**
     * Binds a device by its code to the signed-in user (bindBox's order: the device name, the code,
     * the code's type); false, with nothing sent, when no one is signed in. 正在绑定 shows until the
     * answer; a bound device shows 绑定成功 and closes the screen with {@link #RESULT_DEVICE_ADDED}.
     */
    public static boolean bindDevice(final BaseActivity screen, String name, String code, String type,
            final BindFailure failure) {
        if (!UserManager.getInstance().isLoggedIn()) {
            return false;
        }
        screen.showProgressDialog("正在绑定");
        RemoteDownLoadManager.getInstance().bindDeviceByKey(screen.createDataTask(null),
                new RemoteDownLoadManager.LoadBindListener() {
                    @Override
                    public void onLoaded(RemoteResponsePo result) {
                        screen.dismissProgressDialog();
                        if (result != null && result.rtn == 0) {
                            screen.showToast("绑定成功");
                            screen.setResult(RESULT_DEVICE_ADDED);
                            screen.finish();
                        } else {
                            failure.onFailed(result == null ? "绑定失败，请检查网络" : "绑定失败（" + result.rtn + "）", result);
                        }
                    }
                }, name, code, type);
        return true;
    }

    private void showError(String text) {
        errorView.setText(text);
        errorView.setVisibility(View.VISIBLE);
    }
}
