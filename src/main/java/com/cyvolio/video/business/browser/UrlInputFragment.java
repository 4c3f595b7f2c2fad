/*
 * Lets the user type or pick a URL and returns it to the hosting activity as a result. The action
 * bar gets a custom view holding the URL field, an action button and a clear button. Each edit
 * relabels the button, toggles the clear button and reloads the history list. The keyboard action
 * key and the action button submit the typed text with come_from 2, and a history row submits with
 * come_from 1. Both go through finishWithResult, which always finishes the activity.
 */
package com.cyvolio.video.business.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.browser.history.HistoryUrlHView;
import com.cyvolio.video.business.browser.history.HistoryUrlManager;
import com.cyvolio.video.business.browser.history.HistoryUrlPo;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.framework.view.HolderViewAdapter;
import com.cyvolio.video.support.util.ViewUtil;

import java.util.List;

public class UrlInputFragment extends BaseFragment {

    ListView historyListView; // 网址历史
    EditText urlEditText; // 地址输入栏
    TextView actionButton;
    ImageView cancelButton;

    private HistoryUrlManager historyManager;
    private HolderViewAdapter adapter;

    /**
     * 延迟隐藏软件盘
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The task is posted 500 ms after initData and removed in onDestroy, so it cannot run after
     * the fragment is destroyed.
     */
    private Runnable hideKeyboardTask =  new Runnable() {
        @Override
        public void run() {
            ViewUtil.hideSoftInput(urlEditText);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.inflateView(inflater, container, savedInstanceState, R.layout.fragment_url_input);
    }

    @Override
    public void initViewProperty() {
        // 处理自定义输入框
        initActionBar();
    }



    /**
     * Must run before initData, which writes to urlEditText. The hosting activity must be an
     * ActionBarActivity, or the cast fails.
     */
    private void initActionBar() {
        // 自定义输入框
        ActionBarActivity activity = (ActionBarActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.browser_action_bar);
        View customView = actionBar.getCustomView();

        actionButton = (TextView) customView.findViewById(R.id.bt_action);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 转向浏览器
                submitUrl();
            }
        });

        urlEditText = (EditText) customView.findViewById(R.id.et_url);
        urlEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Reads the whole field rather than the changed range. Empty text shows the cancel
                // label and hides the clear button; any text shows the open label and the clear
                // button.
                String urlString = urlEditText.getText().toString();
                if (TextUtils.isEmpty(urlString)) {
                    actionButton.setText("取消");
                    cancelButton.setVisibility(View.GONE);
                } else {
                    actionButton.setText("打开");
                    cancelButton.setVisibility(View.VISIBLE);
                }

                // 更新列表
                loadHistory(urlString);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // 处理软键盘动作键
        urlEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter keys arrive with a KeyEvent, down and up, and submit once, on the down.
                // Other IMEs report only an action id, and only the four listed actions submit.
                boolean handled = false;
                // 捕获回车事件
                if (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        submitUrl();
                    }
                    // True is returned for the up event as well, so that event is consumed without
                    // a second submit.
                    return true;
                }
                else if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_GO ||
                        actionId == EditorInfo.IME_ACTION_NEXT) {
                    submitUrl();
                    handled = true;
                }
                return handled;
            }
        });

        cancelButton = (ImageView) customView.findViewById(R.id.ib_fresh_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged, which restores the cancel label, hides
                // this button and reloads history for empty input.
                urlEditText.setText(null);
            }
        });

    }

    @Override
    public void initData() {
        // historyManager and adapter are set before urlEditText.setText, because setting the text
        // fires onTextChanged, which calls loadHistory and uses both.
        historyManager = HistoryUrlManager.getInstance(getActivity());

        adapter = new HolderViewAdapter(getActivity());
        adapter.setHolderViewClass(HistoryUrlHView.class);
        historyListView.setAdapter(adapter);

        // The caller must supply arguments; a missing url key yields null, which leaves the field
        // empty.
        String url = getArguments().getString("url");
        urlEditText.setText(url);

        handler.postDelayed(hideKeyboardTask, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(hideKeyboardTask);
    }

    /**
     * The position indexes the adapter's current list, where loadHistory may have appended a clear
     * row with id -1. Tapping that row wipes history and reloads with null; any other row returns
     * its url with come_from 1.
     */
    void onHistoryClick(int position) {
        HistoryUrlPo historyPo = (HistoryUrlPo) adapter.getItemPo(position);
        if (historyPo.id == -1) { // 清除历史记录
            historyManager.clearHistory();
            loadHistory(null);
        } else {
            finishWithResult(historyPo.url, 1);
        }
    }

    private void loadHistory(String url) {
        List<HistoryUrlPo> historyList = historyManager.searchHistory(url);
        if (null != historyList && historyList.size() > 0) {
            // A clear row is added only when at least one entry matched. For three matches the
            // list has four rows, and position 3 is the clear row.
            HistoryUrlPo clearPo = new HistoryUrlPo();
            clearPo.id = -1;
            historyList.add(clearPo);
        }
        adapter.setData(historyList);
        adapter.notifyDataSetChanged();
    }

    private void submitUrl() {
        finishWithResult(urlEditText.getText().toString(), 2);
    }

    private void finishWithResult(String url, int comeFrom){
        // With an empty url no result is set, so the caller receives the activity's default
        // result. The keyboard is hidden and the activity finishes in either case.
        if (!TextUtils.isEmpty(url)) {
            Intent result = new Intent();
            result.putExtra("url", url);
            result.putExtra("come_from", comeFrom);
            getActivity().setResult(Activity.RESULT_OK, result);
        }

        ViewUtil.hideSoftInput(urlEditText);
        getActivity().finish();
    }

}
