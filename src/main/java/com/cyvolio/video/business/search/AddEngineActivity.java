/*
 * Lets the user add a custom search engine by URL and delete their own engines, driven by
 * SearchManager calls whose results come back as messages through mHandler into handleMessage.
 * Start-up runs enterInit and then enterLoading, which requests every engine; a successful list
 * reply reaches enterDone, which shows the input panel and fills the recommended list. Typing
 * after touching the input box filters suggestions from the loaded data into a drop-down, and save
 * normalizes the text before asking SearchManager to add it. A successful add, the back button or
 * the Back key hand engine data to SearchManager, set RESULT_OK and close the screen.
 */
package com.cyvolio.video.business.search;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.search.manager.AdviceEngine;
import com.cyvolio.video.business.search.manager.SearchManager;
import com.cyvolio.video.business.search.po.AllEnginesPo;
import com.cyvolio.video.business.search.sniffer.StaticHandler;
import com.cyvolio.video.support.util.DialogUtil;
import com.cyvolio.video.support.util.ToastUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class AddEngineActivity extends Activity implements DialogInterface.OnKeyListener,
        View.OnClickListener, View.OnLongClickListener, TextView.OnEditorActionListener, TextWatcher,
        AdapterView.OnItemClickListener, StaticHandler.MessageListener, View.OnTouchListener {

    public static final int CUSSTOM_ENGINE_REQUEST = 1;

    /**
     * Current phase of the screen; onKey checks it so Back dismisses the progress dialog only
     * while loading.
     */
    private static enum Status {
        INIT, LOADING, DONE, ADDING, DELETING
    }

    private SearchManager mMgr;
    private Status mStatus;
    private ImageView mTopBarBackBtn;
    private RelativeLayout mRlInputPanel;

    private EngineListAdapter mAdapterRecommand;
    private ListView mLvBodyRecommand;
    private TextView TopBarSaveBtn;
    private View mPanelDropDownList;
    private EditText mEtInputBox;
    private ImageView mIvInputBoxclear;
    private ListView mSenseListLv;
    private SenseKeywordAdapter mSenseAdapter;

    private ProgressDialog mDialog;
    /**
     * Last engine data received by enterDone; suggestion lookups and handleBack read it, so it
     * stays null until the first list reply arrives.
     */
    private AllEnginesPo mAllEngine;
    /**
     * Delivers SearchManager results to handleMessage, with this activity as its MessageListener.
     */
    protected StaticHandler mHandler;

    /**
     * True while the suggestion drop-down is open; showDropdownAdviceEngine does nothing while it
     * is false.
     */
    private boolean isShowingDropDownList = false;
    private InputMethodManager mIMM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_diy);

        mTopBarBackBtn = (ImageView) findViewById(R.id.search_diy_top_bar_back_btn);
        TopBarSaveBtn = (TextView) findViewById(R.id.search_diy_input_box_add_tv);

        mRlInputPanel = (RelativeLayout) findViewById(R.id.search_diy_input);
        mEtInputBox = (EditText) findViewById(R.id.search_diy_input_box_keyword_et);
        mIvInputBoxclear = (ImageView) findViewById(R.id.search_diy_input_box_clear_iv);
        mTopBarBackBtn.setOnClickListener(this);
        TopBarSaveBtn.setOnClickListener(this);
        mIvInputBoxclear.setOnClickListener(this);
        mEtInputBox.addTextChangedListener(this);
        // Touching the box opens the suggestion drop-down through onTouch.
        mEtInputBox.setOnTouchListener(this);
        // onLongClick returns true, so any long press that reaches the box is consumed, alongside
        // setLongClickable(false) below.
        mEtInputBox.setOnLongClickListener(this);
        // 禁止长按弹出上下文菜单
        mEtInputBox.setLongClickable(false);

        // 仅用于加载获得所有引擎，添加引擎，删除引擎等需要交互的操作的提示对话框
        mDialog = DialogUtil.createProgressDialog((Context) this, "", "", (DialogInterface.OnCancelListener) null);

        // 面板结构：推荐列表
        mLvBodyRecommand = (ListView) findViewById(R.id.search_diy_recommand_body_lv);
        mAdapterRecommand = new EngineListAdapter(this);
        mLvBodyRecommand.setAdapter(mAdapterRecommand);

        // 面板结构：下拉的搜索建议引擎
        mPanelDropDownList = findViewById(R.id.search_diy_panel_dropdownlist);
        mSenseListLv = (ListView) findViewById(R.id.search_diy_sense_keyword_body_lv);
        mSenseAdapter = new SenseKeywordAdapter(this);
        mSenseListLv.setAdapter(mSenseAdapter);
        mSenseListLv.setOnItemClickListener(this);

        mHandler = new StaticHandler(this);
        mMgr = SearchManager.getInstance();
        mIMM = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

        // Hides every panel and starts loading; the panels reappear in enterDone.
        enterInit();
    }

    private void enterInit() {
        mStatus = Status.INIT;

        // 默认关闭
        TopBarSaveBtn.setVisibility(View.GONE);

        // 正常情况下，这部分不会显示，只有一开始进入面板时显示Loading需要隐藏
        mRlInputPanel.setVisibility(View.GONE);
        mPanelDropDownList.setVisibility(View.GONE);

        mIvInputBoxclear.setVisibility(View.GONE);
        // 正常情况下，这部分不会显示，只有一开始进入面板时显示Loading需要隐藏
        mLvBodyRecommand.setVisibility(View.GONE);
        // 进入加载数据状态
        enterLoading();
    }

    // 进入加载状态，请求所有引擎
    public void enterLoading() {
        mStatus = Status.LOADING;
        // The drop-down and keyboard are put away while the engine list is fetched; the reply is
        // handled in handleMessage.
        exitDropdownlist();
        showOrHideIme(false);

        showLoadingDialog("正在加载…");// 正在加载推荐引擎数据
        mMgr.getEngines(mHandler);
    }

    /**
     * Stores the loaded data and splits it for the recommended list: engines with no report id are
     * skipped, source-type-4 engines go to the private list (the ones that later get a delete
     * button) and all others to the public list. It also dismisses the dialog opened by
     * enterLoading.
     */
    private void enterDone(AllEnginesPo all) {
        mStatus = Status.DONE;
        mRlInputPanel.setVisibility(View.VISIBLE);

        TopBarSaveBtn.setVisibility(View.VISIBLE);
        mAllEngine = all;

        ArrayList<AdviceEngine> enginesPrivateList = new ArrayList<AdviceEngine>();
        ArrayList<AdviceEngine> enginesPublicList = new ArrayList<AdviceEngine>();

        for (AdviceEngine diyEngine : all.engineList) {
            if (diyEngine.hasNoReportId()) {
                continue;
            }
            if (diyEngine.isSourceType4()) {
                enginesPrivateList.add(diyEngine);
            } else {
                enginesPublicList.add(diyEngine);
            }
        }

        // When both lists are empty the adapter keeps its earlier rows and the list is only
        // hidden.
        if (enginesPublicList.isEmpty() && enginesPrivateList.isEmpty()) {
            mLvBodyRecommand.setVisibility(View.GONE);
        } else {
            mLvBodyRecommand.setVisibility(View.VISIBLE);
            // Public engines are passed first, so they appear above the private ones, each group
            // under its own header.
            mAdapterRecommand.setData(enginesPublicList, enginesPrivateList);
        }

        SearchUtil.dismissDialog(mDialog);
    }

    /**
     * Only the first call after exitDropdownlist changes anything; the suggestions themselves
     * appear on the next text change.
     */
    private void enterDropdownlist() {
        if (!isShowingDropDownList) {
            isShowingDropDownList = true;
            mPanelDropDownList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closing also empties the suggestion adapter, so a reopened drop-down shows nothing until the
     * text changes again.
     */
    private void exitDropdownlist() {
        isShowingDropDownList = false;
        mPanelDropDownList.setVisibility(View.GONE);
        mSenseAdapter.clearEngines();
    }

    /**
     * 展示下拉搜索建议引擎
     */
    private void showDropdownAdviceEngine() {
        if (isShowingDropDownList) {
            String newInput = getEditTextContent();

            // getEditTextContent trims, so input made only of spaces also clears and hides the
            // suggestions.
            if (TextUtils.isEmpty(newInput)) {
                mSenseAdapter.clearEngines();
                mSenseListLv.setVisibility(View.GONE);
            } else {
                mSenseListLv.setVisibility(View.VISIBLE);

                // Relies on mAllEngine being set by enterDone; the input panel holding the box
                // stays hidden until then.
                ArrayList<AdviceEngine> adviceResult = mAllEngine.adviceEngines.getMatchingEngines(newInput);

                // The adapter appends, so it is cleared first to replace the results rather than
                // pile them up.
                mSenseAdapter.clearEngines();
                mSenseAdapter.addEngines(adviceResult);
            }
        }
    }

    @Override
    public void onClick(View sender) {
        switch (sender.getId()) {
            case R.id.search_diy_top_bar_back_btn:
                // Back passes the data currently loaded, which is null if the list has not arrived
                // yet.
                handleBack(mAllEngine);
                break;
            case R.id.search_diy_input_box_clear_iv:
                clearInputBox();
                break;
            case R.id.search_diy_input_box_add_tv:
                save();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View sender, int position, long id) {
        // Switches on the row view's id, so the suggestion row layout must carry
        // search_sense_keyword_list_item_id for a click to do anything.
        switch (sender.getId()) {
            case R.id.search_sense_keyword_list_item_id:
                AdviceEngine engine = mSenseAdapter.getEngine(position);
                if (engine != null) {
                    // 填充搜索建议内容到编辑框，并退出联动列表状态
                    setEditText(engine.displayUrl);
                    showOrHideIme(false);
                    // The drop-down is closed after setEditText because setting the text fires
                    // onTextChanged, which refills the suggestions while the drop-down is still
                    // open.
                    exitDropdownlist();
                }
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, including those made by setEditText and clearInputBox; the save
        // button stays disabled while the trimmed text is empty.
        showDropdownAdviceEngine();
        if (TextUtils.isEmpty(getEditTextContent())) {
            showOrHideClearBtn(false);
            TopBarSaveBtn.setEnabled(false);
        } else {
            showOrHideClearBtn(true);
            TopBarSaveBtn.setEnabled(true);
        }
    }

    @Override
    public boolean onTouch(View sender, MotionEvent motion) {
        switch (sender.getId()) {
            case R.id.search_diy_input_box_keyword_et:
                enterDropdownlist();
                break;
        }
        // Returning false lets the EditText still handle the touch, so focus and cursor placement
        // work as usual.
        return false;
    }

    @Override
    public boolean onLongClick(View sender) {
        // Consumes every long press on the input box.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack(mAllEngine);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false leaves the key to the dialog's own handling after the optional dismiss.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (mStatus == Status.LOADING)) {
            dialog.dismiss();
        }
        return false;
    }

    @Override
    public boolean onEditorAction(TextView sender, int actionId, KeyEvent event) {
        boolean handled = false;
        // A hardware Enter key, or any of the four listed IME actions, triggers save; other
        // actions are left unhandled.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {// 回车键
            save();
            handled = true;
        } else if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                || (actionId == EditorInfo.IME_ACTION_DONE)
                || (actionId == EditorInfo.IME_ACTION_GO)
                || (actionId == EditorInfo.IME_ACTION_NEXT)) {
            save();
            handled = true;
        }
        return handled;
    }

    @Override
    public void handleMessage(Message msg) {
        // arg1 carries the error code, what the kind of request and obj the resulting engine data.
        int error = msg.arg1;
        // These two errors are checked before the request kind, so they apply to every reply:
        // failing to get engines closes the screen, while an expired ETag reloads the whole list.
        if (error == SearchConstants.ERROR_SEARCH_FAIL_GET_ENGINE) {
            returnFromError("自定义搜索内部错误（" + error + "），请重启应用", msg.what);
            finish();
        } else if (error == SearchConstants.ERROR_SEARCH_ETAG_EXPIRED) {
            returnFromError("引擎配置信息过期，重新刷新数据", msg.what);
            enterLoading();
        } else {
            switch (msg.what) {
                case SearchConstants.MSG_SEARCH_ADD_ENGINE:
                    if (error == SearchConstants.ERROR_SEARCH_ADD_ENGINE_EXCCEED_MAX_NUM) {
                        returnFromError("最多只能添加10个引擎，请先删除再添加", msg.what);
                    } else if (error == SearchConstants.ERROR_SEARCH_ADD_ENGINE_DUPLICATED) {
                        returnFromError("添加的引擎与现有的引擎重复", msg.what);
                    } else if (error == 1024) {
                        returnFromError("内部错误：URISyntaxException", msg.what);
                    } else {
                        // A successful add carrying engine data returns it to the caller and
                        // closes the screen; without data only the dialog is dismissed and the
                        // screen stays open.
                        if (msg.obj != null && msg.obj instanceof AllEnginesPo) {
                            AllEnginesPo all = (AllEnginesPo) msg.obj;
                            SearchUtil.dismissDialog(mDialog);
                            handleBack(all);
                        } else {
                            SearchUtil.dismissDialog(mDialog);
                        }
                    }
                    break;
                case SearchConstants.MSG_SEARCH_REMOVE_ENGINE:
                    if (error == SearchConstants.ERROR_SEARCH_REMOVE_ENGINE_NOT_FOUND_ENGINE) {
                        returnFromError("ERROR_SEARCH_REMOVE_ENGINE_NOT_FOUND_ENGINE", msg.what);
                    } else {
                        // 注意，前面失败分支不需要刷新
                        refreshAllEngine(msg.obj, msg.what);
                    }
                    break;
                case SearchConstants.MSG_SEARCH_GET_ALL_ENGINE_LIST:
                    // 注意，前面两个异常分支不需要刷新
                    refreshAllEngine(msg.obj, msg.what);
                    break;
            }
        }
    }

    /**
     * Rebuilds the screen from a valid AllEnginesPo; anything else, including null, ends in a
     * toast and finish.
     */
    private void refreshAllEngine(Object obj, int msgType) {
        if (obj != null && obj instanceof AllEnginesPo) {
            AllEnginesPo all = (AllEnginesPo) obj;
            // 重新刷新数据
            enterDone(all);
        } else {
            returnFromError("操作失败，请重试", msgType);
            finish();
        }
    }

    /**
     * Every error branch in this class goes through here, so the progress dialog is closed
     * whenever a failure message is shown.
     */
    private void returnFromError(String errMsg, int msgType) {
        SearchUtil.dismissDialog(mDialog);
        toast(errMsg);
    }

    private void toast(String str) {
        ToastUtil.showToast(this, str);
    }

    private void showOrHideClearBtn(boolean isShow) {
        if (isShow) {
            mIvInputBoxclear.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the clear icon's space in the layout, unlike the GONE set in
            // enterInit.
            mIvInputBoxclear.setVisibility(View.INVISIBLE);
        }
    }

    private void showOrHideIme(boolean isShow) {
        if (isShow) {
            mIMM.showSoftInputFromInputMethod(mEtInputBox.getWindowToken(),
                    InputMethodManager.SHOW_FORCED);
        } else {
            mIMM.hideSoftInputFromWindow(mEtInputBox.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns the trimmed text of the input box, never null; null or empty text yields an empty
     * string.
     */
    private String getEditTextContent() {
        String keyword = "";
        if (mEtInputBox.getText() == null) {
            keyword = "";
        } else {
            keyword = mEtInputBox.getText().toString();
            if (TextUtils.isEmpty(keyword)) {
                keyword = "";
            } else {
                keyword = keyword.trim();
            }
        }
        return keyword;
    }

    /**
     * 程序填充内容
     *
     * @param str
     */
    private void setEditText(String str) {
        mEtInputBox.setText(str);
        // Places the cursor after the inserted text.
        mEtInputBox.setSelection(mEtInputBox.getText().length());
    }

    private void clearInputBox() {
        mEtInputBox.setText("");
    }

    private void save() {
        String url = getEditTextContent();
        if (!url.regionMatches(true, 0, "http://", 0, 7) && !url.regionMatches(true, 0, "https://", 0, 8))
            url = "http://" + url;

        if (!validURL(url)) {
            toast("请正确输入网址，例如baidu.com");
        } else {
            try {
                new URI(url);
            } catch (URISyntaxException e) {
                e.printStackTrace();
                toast("输入的URL不合法");
                return;
            }
            if (url.length() > 250) {
                toast("输入的URL超过最大长度");
                return;
            }
            // The outcome is handled in handleMessage under MSG_SEARCH_ADD_ENGINE, which dismisses
            // the dialog opened on the next line.
            mMgr.addEngine(mHandler, url);
            showLoadingDialog("保存中…");
        }
    }

    public static boolean validURL(String url) {
        return true;
    }

    /**
     * Backs the recommended list with one flat list mixing String section headers and AdviceEngine
     * rows; setData rebuilds it, and the item's type decides how each row is drawn.
     */
    private class EngineListAdapter extends BaseAdapter {
        private ArrayList<Object> items = new ArrayList<Object>();

        private LayoutInflater inflater;
        private AbsListView.LayoutParams itemLayoutParams;

        public EngineListAdapter(Activity activity) {
            inflater = activity.getLayoutInflater();
            itemLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, activity.getResources()
                    .getDimensionPixelSize(R.dimen.search_diy_engine_list_item_height));
        }

        /**
         * Each non-empty list is preceded by its header string, so two default engines and one
         * custom engine give five rows: header, two engines, header, engine.
         */
        public void setData(ArrayList<AdviceEngine> defaultList, ArrayList<AdviceEngine> customList) {
            items.clear();
            if (!defaultList.isEmpty()) {
                items.add(getString(R.string.search_diy_list_header));
                items.addAll(defaultList);
            }

            if (!customList.isEmpty()) {
                items.add(getString(R.string.search_diy_list_custom_header));
                items.addAll(customList);
            }
            notifyDataSetChanged();
        }

        /**
         * Any item that is not an AdviceEngine counts as a header.
         */
        private boolean isHeaderPosition(int pos) {
            Object item = getItem(pos);
            return !(item instanceof AdviceEngine);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Header rows are disabled so the list does not treat them as selectable.
         */
        @Override
        public boolean isEnabled(int position) {
            return !isHeaderPosition(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ListItemViewHolder holder = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.search_diy_engine_list_item, null);
                holder = new ListItemViewHolder();
                holder.headerText = (TextView) convertView
                        .findViewById(R.id.search_diy_list_item_header_tv);

                holder.iconView = (ImageView) convertView
                        .findViewById(R.id.search_diy_list_item_icon_iv);

                holder.urlText = (TextView) convertView
                        .findViewById(R.id.search_diy_list_item_url_tv);

                holder.deleteView = (ImageView) convertView
                        .findViewById(R.id.search_diy_list_item_delete_iv);
                convertView.setTag(holder);
            } else {
                holder = (ListItemViewHolder) convertView.getTag();
            }

            // Recycled views may switch between header and engine rows, so both branches set the
            // background and all four child visibilities explicitly.
            if (isHeaderPosition(position)) {
                convertView.setBackgroundResource(R.color.transparent);
                convertView.setLayoutParams(itemLayoutParams);
                holder.headerText.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.GONE);
                holder.urlText.setVisibility(View.GONE);
                holder.deleteView.setVisibility(View.GONE);

                String headerText = (String) getItem(position);
                holder.headerText.setText(headerText);
                return convertView;
            }

            convertView.setBackgroundResource(R.drawable.search_white_normal_blue_pressed);
            convertView.setLayoutParams(itemLayoutParams);
            holder.headerText.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.urlText.setVisibility(View.VISIBLE);
            holder.deleteView.setVisibility(View.VISIBLE);

            AdviceEngine engine = (AdviceEngine) getItem(position);
            if (engine != null) {
                int iconResourceId = engine.getIconResId();
                // A value of -1 from getIconResId selects the generic search icon.
                if (iconResourceId == -1) {
                    holder.iconView.setImageResource(R.drawable.ic_search_all);
                } else {
                    holder.iconView.setImageResource(iconResourceId);
                }
                holder.urlText.setText(engine.displayUrl);
                // Only source-type-4 engines, the ones enterDone files as private, get a working
                // delete button.
                if (engine.isSourceType4()) {
                    holder.deleteView.setVisibility(View.VISIBLE);
                    // A new listener is set on every bind, replacing the one a recycled view
                    // carried for another position.
                    holder.deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View sender) {
                            // The engine is looked up by the captured position at click time and
                            // removed by its urlPattern; the reply is handled under
                            // MSG_SEARCH_REMOVE_ENGINE.
                            AdviceEngine engine = (AdviceEngine) items.get(position);
                            mMgr.removeEngine(mHandler, engine.urlPattern);
                            showLoadingDialog("保存中…");
                        }
                    });
                } else {
                    holder.deleteView.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        private class ListItemViewHolder {
            public TextView headerText;
            public ImageView iconView;
            public TextView urlText;
            public ImageView deleteView;
        }
    }

    /**
     * Holds the suggestions shown in the drop-down; callers clear it before adding, since
     * addEngines appends.
     */
    private class SenseKeywordAdapter extends BaseAdapter {
        private ArrayList<AdviceEngine> engines = new ArrayList<AdviceEngine>();
        private LayoutInflater inflater;

        public SenseKeywordAdapter(Activity activity) {
            inflater = activity.getLayoutInflater();
        }

        public void addEngines(ArrayList<AdviceEngine> list) {
            engines.addAll(list);
            notifyDataSetChanged();
        }

        public void clearEngines() {
            engines.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return engines.size();
        }

        @Override
        public Object getItem(int position) {
            return getEngine(position);
        }

        /**
         * Throws IndexOutOfBoundsException for a position outside the list rather than returning
         * null.
         */
        public AdviceEngine getEngine(int position) {
            return engines.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItemViewHolder holder = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.search_diy_sense_keyword_list_item, null);
                holder = new ListItemViewHolder();
                holder.textView = (TextView) convertView
                        .findViewById(R.id.search_diy_sense_keyword_list_item_text_tv);
                convertView.setTag(holder);
            } else {
                holder = (ListItemViewHolder) convertView.getTag();
            }

            AdviceEngine engine = engines.get(position);
            holder.textView.setText(engine.displayUrl);
            return convertView;
        }

        private class ListItemViewHolder {
            public TextView textView;
        }
    }

    /**
     * Recreates the dialog if it is missing, then shows it with the given message; the same dialog
     * serves loading, saving and deleting.
     */
    private void showLoadingDialog(String str) {
        if (mDialog == null) {
            mDialog = DialogUtil.createProgressDialog((Context) this, "", "", (DialogInterface.OnCancelListener) null);
        }
        mDialog.setMessage(str);
        mDialog.show();
    }

    /**
     * Hides the drop-down and keyboard, stores the given engine data in the shared SearchManager,
     * reports RESULT_OK and closes; engines is null if Back comes before the first list reply.
     */
    private void handleBack(AllEnginesPo engines) {
        exitDropdownlist();
        showOrHideIme(false);

        // 返回之前刷新数据，通知上一级调用者：数据有修改
        SearchManager.getInstance().setAllEngines(engines);
        setResult(RESULT_OK);

        exitDropdownlist();
        showOrHideIme(false);
        finish();
    }

}
