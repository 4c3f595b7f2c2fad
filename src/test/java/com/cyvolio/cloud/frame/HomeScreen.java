package com.cyvolio.cloud.frame;

import static com.cyvolio.cloud.task.DownloadServiceRule.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.web.core.JsInterface;
import com.cyvolio.cloud.web.core.ThunderWebView;
import com.cyvolio.stub.DownloadEndpoints;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Set-up of the tests that show a page in the home: the home opened on a tab (or a page added over its
 * user tab), closed by the test's tear-down, so its pages drop their sign-in listeners.
 */
public class HomeScreen {

    private ActivityController<MainTabActivity> controller;

    /** The home opened on the tab. */
    public MainTabActivity open(String tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)
                .putExtra(MainTabActivity.EXTRA_TAB, tab);
        controller = Robolectric.buildActivity(MainTabActivity.class, intent).setup();
        return controller.get();
    }

    /** The home opened on the user tab with the page added into its content. */
    public <T extends Fragment> T host(T page) {
        open(FrameSection.USER.getName()).getSupportFragmentManager().beginTransaction()
                .add(R.id.main_tab_content, page).commitNow();
        return page;
    }

    public ActivityController<MainTabActivity> controller() {
        return controller;
    }

    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The page's bridge hands over a download of a stub file of that name; on a mobile network the home
     * asks first and is answered yes. Returns the file's address once the service holds a task.
     */
    public static String downloadThroughBridge(ThunderWebView web, String name, DownloadService service) {
        String url = DownloadEndpoints.addFile(name, new byte[1000]);
        JsInterface bridge = (JsInterface) shadowOf(web.getWebView()).getJavascriptInterface(JsInterface.NAME);
        bridge.download("{\"url\":\"" + url + "\",\"name\":\"" + name + "\"}");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !service.getAllTasks().isEmpty());
        return url;
    }

    /** The texts of the text views under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
