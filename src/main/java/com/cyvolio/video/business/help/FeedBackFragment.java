/*
 * A feedback form where the user enters a message and a contact and submits them from an action
 * bar item. submitFeedback validates the input and runs a DataTask. The task calls back onPrepare,
 * which builds the POST request from the fields and login state, and later onComplete, which
 * reports the outcome. On a success code, onComplete clears the form and finishes the activity.
 * The view fields are filled by the generated view injector, and the screen also offers clipboard
 * copy of contact texts and a mail shortcut.
 */
package com.cyvolio.video.business.help;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyvolio.cloud.R;
import com.cyvolio.video.business.help.po.GetFeedBackPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.radar.po.RadarBasePo;
import com.cyvolio.video.framework.BaseActivity;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.support.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class FeedBackFragment extends BaseFragment implements DataTask.DataTaskListener {
    /**
     * Package-private so FeedBackFragment$$ViewInjector can assign it.
     */
    EditText feedbackMsg;    // 反馈内容
    EditText feedbackContact; // 联系方式

    LinearLayout mailContainer; // 邮件链接
    TextView mailLinkText;

    private DataTask dataTask;
    private InputMethodManager inputMethodManager;

    private MenuItem commitItem;

    /**
     * Runs after injection, since mailLinkText must already be bound; the task it creates reports
     * back to this fragment.
     */
    @Override
    public void initViewProperty() {
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle("意见反馈");
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        /*
         * 绘制下划线
         */
        mailLinkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        dataTask = createDataTask(this);
    }

    public void copyText(View view) {
        ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(
                Context.CLIPBOARD_SERVICE);
        // The view must be a TextView; its text as shown at click time is copied.
        clip.setText(((TextView) view).getText());
        ToastUtil.showToast(getActivity(), "已复制到剪贴板");
    }

    public void mailContactClick(View view) {
        if (hasMailApp()) {
            Uri uri = Uri.parse("mailto:feedback@mail.example");
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            getActivity().startActivity(it);
        } else {
            ToastUtil.showToast(getActivity(), "跳转系统邮箱失败，请手动发送");
        }
    }

    private boolean hasMailApp() {
        // Asks the package manager which activities handle an empty mailto SENDTO intent; the
        // first match with a non-null activity name gives true, and a null or empty result gives
        // false.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        PackageManager pm = getActivity().getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        /*
         * 若有机型找不到系统邮箱
         */
        if (resolveInfos != null && resolveInfos.size() > 0) {
            for (ResolveInfo info : resolveInfos) {
                String packageName = info.activityInfo.name;
                if (packageName != null) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
        // fragment.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.inflateView(inflater, container, savedInstanceState,
                R.layout.fragment_setting_feedback);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflateMenu(menu);
    }

    /**
     * Inflate the menu; this adds items to the action bar if it is present.
     */
    protected final void inflateMenu(Menu menu) {
        getActivity().getMenuInflater().inflate(R.menu.help_feedback_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Kept so submitFeedback and onComplete can toggle it around a request.
        commitItem = menu.findItem(R.id.action_help_feedback_commit);
        /*
         * 在action bar只显示一个右边的提交按钮
         */
        MenuItem item = menu.findItem(R.id.action_help_feedback);
        item.setVisible(false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_help_feedback_commit: {
                submitFeedback();
            }
                break;
            default:
                break;
        }
        // The super call still runs after a commit, so its result is what gets returned.
        return super.onOptionsItemSelected(item);
    }

    private void submitFeedback() {

        // Checks run in order: a non-blank message, at most 1000 characters counting untrimmed
        // whitespace (so 1001 characters including spaces fails), then a non-blank contact; the
        // first failure shows a toast and returns.
        if (feedbackMsg.getText() == null || TextUtils.isEmpty(feedbackMsg.getText().toString().trim())) {
            ToastUtil.showToast(getActivity(), "请先输入您的建议！");
            return;
        } else if (feedbackMsg.getText().length() > 1000) {
            ToastUtil.showToast(getActivity(), "对不起，您的输入已经超过我们的最大数");
            return;
        }
        if (feedbackContact.getText() == null
                || TextUtils.isEmpty(feedbackContact.getText().toString().trim())) {
            ToastUtil.showToast(getActivity(), "请输入联系方式");
            return;
        }
        if (dataTask != null) {
            if (commitItem != null) {
                // Flips the item rather than setting it, so an enabled item is disabled while the
                // request runs and onComplete flips it back.
                commitItem.setEnabled(!commitItem.isEnabled());
            }
            dataTask.execute();
        }
        // 资讯输入框关闭输入法
        if (feedbackMsg.getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(feedbackMsg.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling and dropping the task means a later submitFeedback finds null and starts
        // nothing.
        if (dataTask != null) {
            dataTask.cancel();
            dataTask = null;
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onPrepare(DataTask task) {
        // Fills the request just before it is sent: a POST with a form-urlencoded content type and
        // a JSON body built by Gson from the po.
        GetFeedBackPo po;
        task.setUrl("http://feedback.example/reportFeedback");
        task.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        task.setPost(true);
        String feedbackContactString = feedbackContact.getText().toString().trim();
        String feedbackMsgString = feedbackMsg.getText().toString().trim();
        // A user who is not logged in is sent as userid "0" with session "0".
        long userid = 0;
        String sessionid = "0";
        if (UserManager.getInstance().isLoggedIn()) {
            userid = UserManager.getInstance().getUser().userID;
            sessionid = UserManager.getInstance().getUser().sessionID;
        }
        po = new GetFeedBackPo();
        po.userid = Long.toString(userid);
        po.session_id = sessionid;
        try {
            // Both texts are URL-encoded as UTF-8 before being put into JSON, e.g. a space becomes
            // "+".
            po.contact = URLEncoder.encode(feedbackContactString, "utf-8");
            po.content = URLEncoder.encode(feedbackMsgString, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String body = new Gson().toJson(po);
        task.setBody(body);
    }

    @Override
    public void onComplete(int stateCode, String responseString, DataTask task) {
        // Runs first for every outcome, so the commit item is restored even when the task was
        // cancelled or failed.
        if (commitItem != null) {
            commitItem.setEnabled(!commitItem.isEnabled());
        }
        if (!task.isCancelled()) {
            // Success requires HTTP 200, a non-empty response and a parsed rtn_code of 0; any
            // other result shows the network toast.
            if (stateCode == 200 && !TextUtils.isEmpty(responseString)) {
                RadarBasePo po = task.getResult(RadarBasePo.class);
                if (po != null && po.rtn_code == 0) {
                    Activity activity = getActivity();
                    // A null activity means the fragment is detached, so the form is neither
                    // cleared nor closed.
                    if (activity != null) {
                        feedbackContact.setText("");
                        feedbackMsg.setText("");
                        ToastUtil.showToast(getActivity(), "提交成功,非常感谢您的建议!");
                        activity.finish();
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "当前网络不可用,请先检查网络！");
                }

            } else {
                ToastUtil.showToast(getActivity(), "当前网络不可用,请先检查网络！");
            }
        }
    }
}
