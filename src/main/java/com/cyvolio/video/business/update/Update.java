/*
 * Runs one update check on a data task the caller supplies. When the task prepares, it is pointed
 * at serverUrl as a GET carrying the installed version code and the partner id. When it completes,
 * the parsed answer needs rtn_code 0, a higher version code, a url and a screen that is not
 * finishing before the dialog appears. Choosing update opens the url with ACTION_VIEW; the later
 * button has no listener and only closes the dialog.
 */
package com.cyvolio.video.business.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.cyvolio.cloud.R;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.support.manager.PartnerManager;
import com.cyvolio.video.support.util.DialogUtil;
import com.cyvolio.video.support.util.PhoneUtil;

/**
 * Asks the update service whether a newer version of the app is out; when the answer names a
 * newer version code than the installed one, the user is offered its download page.
 */
public class Update {

    /** The update service; a setting, so a run can point it elsewhere. */
    public static String serverUrl = "http://update.videoservice.example/video/update";

    /** The service's answer. */
    public static class UpdatePo extends BasePo {
        public int rtn_code = -1;
        public int version_code;
        public String version_name;
        public String url;
        public String desc;
    }

    private final Activity activity;

    public Update(Activity activity) {
        this.activity = activity;
    }

    public void checkUpdate(DataTask task) {
        // Read once before the request, so the comparison uses the version installed when the
        // check began.
        final int installed = PhoneUtil.getVersionCode(activity);
        task.setListener(new DataTask.DataTaskListener() {
            @Override
            public void onPrepare(DataTask dataTask) {
                dataTask.setUrl(serverUrl);
                dataTask.setPost(false);
                dataTask.addParam("version", installed);
                dataTask.addParam("partner", PartnerManager.getPartnerId(activity));
            }

            @Override
            public void onComplete(int code, String response, DataTask dataTask) {
                // A null response skips parsing; a null result also shows nothing. Example: with
                // 41 installed, an answer of 42 offers the update, while 41 or lower does not.
                UpdatePo po = response == null ? null : dataTask.getResult(UpdatePo.class);
                if (po != null && po.rtn_code == 0 && po.version_code > installed
                        && po.url != null && !activity.isFinishing()) {
                    showUpdateDialog(po);
                }
            }
        });
        task.execute();
    }

    private void showUpdateDialog(final UpdatePo po) {
        // The version name falls back to the version code as text, and a missing description falls
        // back to an empty string.
        String message = activity.getString(R.string.video_update_message,
                po.version_name == null ? String.valueOf(po.version_code) : po.version_name,
                po.desc == null ? "" : po.desc);
        DialogUtil.createDialog(activity, activity.getString(R.string.video_update_title), message,
                activity.getString(R.string.video_update_later), null,
                activity.getString(R.string.video_update_now),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(po.url)));
                    }
                }).show();
    }
}
