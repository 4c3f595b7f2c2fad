/*
 * Shows the help screen as one colored block of text. A DataTask fetches the help document, and
 * onComplete either posts the parsed HelpPo through EventBus or, when the request fails, reads a
 * bundled asset and posts that instead. onEvent passes the entries to showContents, which joins
 * every question and answer into contentBuffer and records each entry's offsets; showText then
 * colors those ranges. initViewProperty must create the task before initData can run it.
 */
package com.cyvolio.video.business.help;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.util.FileUtil;
import com.cyvolio.video.business.help.po.HelpContentPo;
import com.cyvolio.video.business.help.po.HelpPo;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.framework.event.EventBus;

import org.apache.http.HttpStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HelpFragment extends BaseFragment implements DataTask.DataTaskListener {

    /**
     * 帮助信息
     **/
    TextView helpContent;

    /**
     * 数据加载的进度条
     */
    ViewGroup loadingLayout;

    /**
     * Cleared and rebuilt in showContents. Each HelpContentPo offset is a position
     * within its whole content.
     */
    private StringBuffer contentBuffer = new StringBuffer();
    /**
     * Entries of the last rendered document in display order; showText reads their offsets, so it
     * must run after showContents fills this list.
     */
    private List<HelpContentPo> contents = new ArrayList<HelpContentPo>();
    private DataTask dataTask = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Registering lets the HelpPo posted by onComplete or loadLocalHelp reach onEvent;
        // onDestroy unregisters it.
        EventBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.unregister(this);
    }

    @Override
    public void initViewProperty() {
        setTitle(R.string.help_title);
        dataTask = createDataTask(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.inflateView(inflater, container, savedInstanceState, R.layout.fragment_help);
    }

    @Override
    public void initData() {
        // Nothing loads if initViewProperty has not yet created the task.
        if (dataTask != null) {
            dataTask.execute();
        }
    }

    public void onEvent(HelpPo po) {
        showContents(po.item_list.help_content);
    }

    private void showContents(HelpContentPo[] hcps) {
        List<HelpContentPo> list = Arrays.asList(hcps);
        // Both the list and the buffer are reset, so a second document replaces the first instead
        // of being appended and shifting every offset.
        contents.clear();
        contentBuffer.setLength(0);

        for (HelpContentPo hcp : list) {
            String q = hcp.question;
            String a = hcp.answer;

            // Offsets are positions in the combined text of all entries. For a first entry with
            // question "Q1" and answer "A": startQuestion is 0, startAnswer is 4 after "Q1\r\n",
            // end is 9 after "A\r\n\r\n", and the next entry starts at 9.
            hcp.startQuestion = contentBuffer.toString().length();
            contentBuffer.append(q).append("\r\n");
            hcp.startAnswer = contentBuffer.toString().length();
            contentBuffer.append(a).append("\r\n\r\n");
            hcp.end = contentBuffer.toString().length();
            contents.add(hcp);
        }

        showText(contentBuffer.toString());
    }

    private void showText(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        for (int i = 0; i < contents.size(); i++) {
            HelpContentPo hcp = contents.get(i);

            // 问题的颜色
            ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.help_question_color));
            // The question span runs up to startAnswer, so it also covers the question's line
            // break; the exclusive flags keep the span from growing when text is inserted at
            // either edge.
            builder.setSpan(redSpan, hcp.startQuestion, hcp.startAnswer, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 答案的颜色
            ForegroundColorSpan whiteSapn = new ForegroundColorSpan(getResources().getColor(R.color.help_answer_color));
            builder.setSpan(whiteSapn, hcp.startAnswer, hcp.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        helpContent.setText(builder);
    }

    private void loadLocalHelp() {
        HelpPo helpPo = null;
        String json = null;
        InputStream is = null;
        try {
            byte[] buffer = new byte[1024];
            is = getActivity().getAssets().open("help_document.html");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int i = -1;
            while ((i = is.read(buffer)) != -1) {
                bos.write(buffer, 0, i);
            }
            bos.flush();
            json = bos.toString();
            Gson gson = new Gson();
            if (json != null)
                helpPo = gson.fromJson(json, HelpPo.class);
            EventBus.post(helpPo);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeQuietly(is);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflateMenu(menu);
    }

    protected final void inflateMenu(Menu menu) {
        getActivity().getMenuInflater().inflate(R.menu.help_feedback_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu resource also holds a commit item, which is hidden here so only the feedback
        // action shows.
        menu.findItem(R.id.action_help_feedback_commit).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_help_feedback:
                // Opens FeedBackFragment inside SharedFragmentActivity with no arguments; the
                // result still comes from the superclass.
                SharedFragmentActivity.startFragmentActivity(getActivity(), FeedBackFragment.class, null);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepare(DataTask task) {
        dataTask.setUrl("http://wireless.yun.vip.video.example/help_document.html");
        dataTask.setPost(false);
        dataTask.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
    }

    @Override
    public void onComplete(int statusCode, String responseContent, DataTask task) {

        // The loading layout is hidden for every outcome, before the code chooses between remote
        // and local content.
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
        // Falls back to the bundled document when the status is not 200, the body is empty, or
        // rtn_code is nonzero; for example, status 200 with rtn_code 1 loads the asset.
        if (statusCode == HttpStatus.SC_OK && !TextUtils.isEmpty(responseContent)) {
            HelpPo po = task.getResult(HelpPo.class);
            if (po.rtn_code == 0) {
                EventBus.post(po);
            } else {
                loadLocalHelp();
            }

        } else {
            loadLocalHelp();
        }
    }
}
