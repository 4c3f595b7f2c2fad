/*
 * Lets the user add a custom search engine by URL and delete custom ones, then hands the resulting
 * engine list back to the caller as the activity result. On create it hides the input panel and
 * the list, asks SearchEngineManager to load all engines, and waits for the reply in handleMessage
 * through mHandler. Load, add and remove replies all arrive there, told apart by msg.what, with an
 * error code in msg.arg1. A successful load or remove rebuilds the body list through enterDone,
 * while a successful add or a Back press finishes with a list as the result. Typing in the input
 * box drives the suggestion dropdown, the clear button and whether save is enabled.
 */
package com.cyvolio.cloud.action.search;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.util.MessageHandler;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.view.LoadingDialog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.commons.validator.UrlValidator;

/**
 * 功能说明：自定义搜索
 */
public class SearchDIYEngineActivity extends Activity implements OnKeyListener, TextWatcher,
        OnClickListener, OnLongClickListener, OnTouchListener,
        OnItemClickListener, OnEditorActionListener, MessageHandler.MessageCallback {
    
    private Logger mLog = new Logger(SearchDIYEngineActivity.class);
    
    // top bar
    /** 返回按钮 */
    private ImageView mTopBarBackBtn;
    /** 添加按钮 */
    private TextView TopBarSaveBtn;
    
    // input panel
    
    /** 输入框 */
    private EditText mEtInputBox;
    /** 输入框的清楚按钮 */
    private ImageView mIvInputBoxclear;
    /** 输入框 */
    private RelativeLayout mRlInputPanel;
    
    // 下拉列表
    /** 下拉列表的面板 */
    private View mPanelDropDownList;
    /** 推荐关键字列表 */
    private ListView mSenseListLv;
    /** 推荐关键字适配器 */
    private SenseAdapter mSenseAdapter;
    /** 是否显示联想列表 */
    private boolean isShowingDropDownList = false;
    
    /**
     * Body list of recommended and custom engines, filled by enterDone.
     */
    private ListView mLvBodyRecommand;
    private RecommandAdapter mAdapterRecommand;
    
    private LoadingDialog mDialog;
    
    /**
     * Last engine list received from the manager; its etag is sent with add requests, and its cfg
     * and recommandUrlList feed the dropdown suggestions.
     */
    private SearchEngineListTotal mAllEngine;
    
    /**
     * Current screen state; onKey reads it so Back closes the loading dialog only while LOADING.
     */
    private Status mStatus;
    
    /** 软键盘系统管理器 */
    private InputMethodManager mIMM;
    
    private SearchEngineManager mMgr;
    
    /**
     * Receives the manager's asynchronous replies and passes them to handleMessage.
     */
    protected MessageHandler mHandler;
    
    public static final int CUSSTOM_ENGINE_REQUEST = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_search_diy);
        
        // input panel
        mTopBarBackBtn = (ImageView) findViewById(R.id.search_diy_top_bar_back_btn);
        TopBarSaveBtn = (TextView) findViewById(R.id.search_diy_input_box_add_tv);
        mRlInputPanel = (RelativeLayout)findViewById(R.id.search_diy_input);
        mEtInputBox = (EditText) findViewById(R.id.search_diy_input_box_keyword_et);
        mIvInputBoxclear = (ImageView) findViewById(R.id.search_diy_input_box_clear_iv);
        mTopBarBackBtn.setOnClickListener(this);
        TopBarSaveBtn.setOnClickListener(this);
        mIvInputBoxclear.setOnClickListener(this);
        mEtInputBox.addTextChangedListener(this);
        mEtInputBox.setOnEditorActionListener(this);
        mEtInputBox.setOnTouchListener(this);
        mEtInputBox.setOnLongClickListener(this);
        // Together with onLongClick returning true, this keeps long presses on the input box from
        // doing anything.
        mEtInputBox.setLongClickable(false);
        mDialog = new LoadingDialog(this);
        // Back presses while the loading dialog is up are routed to onKey.
        mDialog.setOnKeyListener(this);
        
        // body recommand
        mLvBodyRecommand = (ListView) findViewById(R.id.search_diy_recommand_body_lv);
        mAdapterRecommand = new RecommandAdapter(this);
        mLvBodyRecommand.setAdapter(mAdapterRecommand);
        
        // drop down list
        mPanelDropDownList = findViewById(R.id.search_diy_panel_dropdownlist);
        mSenseListLv = (ListView) findViewById(R.id.search_diy_sense_keyword_body_lv);
        mSenseAdapter = new SenseAdapter(this);
        mSenseListLv.setAdapter(mSenseAdapter);
        mSenseListLv.setOnItemClickListener(this);

        mHandler = new MessageHandler(this);
        // Shared manager that performs loads, adds and removes and replies through mHandler.
        mMgr = SearchEngineManager.getInstance();
        mIMM = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        
        // Starts in INIT, which moves straight on to LOADING.
        enterInit();
    }
    

    /**
     * 进入初始化状态
     */
    private void enterInit() {
        mStatus = Status.INIT;
        log("enterInit() " + Status.INIT);
        // Everything stays hidden until enterDone shows the input panel and, if it has rows, the
        // list.
        TopBarSaveBtn.setVisibility(View.GONE);
        mRlInputPanel.setVisibility(View.GONE);
        mPanelDropDownList.setVisibility(View.GONE);
        mIvInputBoxclear.setVisibility(View.GONE);
        mLvBodyRecommand.setVisibility(View.GONE);
        enterLoading();
    }
    
    
    /**
     * 进入加载中状态
     */
    public void enterLoading() {
        mStatus = Status.LOADING;
        log("enterLoading() " + Status.LOADING);
        // Closing the dropdown and keyboard first keeps stale suggestions and typing out of the
        // way while the list reloads; this also runs again when the manager reports an expired
        // config.
        exitDropdownlist();
        showOrHideIme(false);
        ToastUtil.showLoading(mDialog, "正在加载…", true);
        // The reply arrives later as a MSG_CONFIG message in handleMessage.
        mMgr.loadAllEngines(mHandler);
    }
    
    /**
     * 进入加载完成状态
     */
    private void enterDone(SearchEngineListTotal result) {
        mStatus = Status.DONE;
        log("enterDone() " + Status.DONE);
        mRlInputPanel.setVisibility(View.VISIBLE);
        TopBarSaveBtn.setVisibility(View.VISIBLE);
        mAllEngine = result;
        ArrayList<AdviseEngine> recommand = new ArrayList<AdviseEngine>();
        ArrayList<AdviseEngine> custom = new ArrayList<AdviseEngine>();
        // The total-search engine is left out and the rest are split by isCustom, e.g. engines
        // [total, A, B(custom)] give recommand [A] and custom [B].
        for (AdviseEngine engine : result.engineList) {
            if (!engine.isTotalSearch()) {
                if (engine.isCustom()) {
                    custom.add(engine);
                } else {
                    recommand.add(engine);
                }
            }
        }
        
        if (recommand.isEmpty() && custom.isEmpty()) {
            mLvBodyRecommand.setVisibility(View.GONE);
        } else {
            mLvBodyRecommand.setVisibility(View.VISIBLE);
            // The etag is stored in the adapter so delete requests carry the version the rows came
            // from.
            mAdapterRecommand.setData(result.etag, recommand, custom);
        }
        ToastUtil.dismissLoading(mDialog);
    }

    private void enterDropdownlist() {
        // Only the first touch after exitDropdownlist shows the panel; later touches skip the
        // work.
        if (!isShowingDropDownList) {
            isShowingDropDownList = true;
            log("enterDropdownlist() " + mStatus);
            mPanelDropDownList.setVisibility(View.VISIBLE);
        }
    }
    
    private void exitDropdownlist() {
        isShowingDropDownList = false;
        log("exitDropdownlist() " + mStatus);
        mPanelDropDownList.setVisibility(View.GONE);
        // Clearing the adapter here means a reopened dropdown stays empty until the next text
        // change.
        mSenseAdapter.clearItems();
    }
    
    private void showDropdownAdviceEngine() {
        // Runs only while the dropdown is open; onItemClick calls exitDropdownlist after
        // setEditText to discard the suggestions that setText recomputes here.
        if (isShowingDropDownList) {
            String content = getEditTextContent();
            if (TextUtils.isEmpty(content)) {
                mSenseAdapter.clearItems();
                // Empty or whitespace-only input hides the suggestion list but leaves the dropdown
                // panel open.
                mSenseListLv.setVisibility(View.GONE);
            } else {
                mSenseListLv.setVisibility(View.VISIBLE);
                // Suggestions come from the loaded config, matched against the typed text and the
                // recommended URL list; mAllEngine is set by then because the input box only
                // appears in enterDone.
                ArrayList<AdviseEngine> items = mAllEngine.cfg.getAssociateEngine(content, mAllEngine.recommandUrlList);
                mSenseAdapter.clearItems();
                mSenseAdapter.addItems(items);
            }
            
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.search_diy_top_bar_back_btn:
            // The top-bar back button returns the last loaded list as the result.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        // Dispatches on the row view's id, so only rows inflated with the suggestion item id
        // react.
        switch (view.getId()) {
        case R.id.search_sense_keyword_list_item_id: {
            // drapdown engine 
            AdviseEngine item = mSenseAdapter.getEngine(position);
            if (item != null) {
                // Fills the box with the suggestion's display URL and puts the cursor at its end;
                // the user still has to save.
                setEditText(item.url_4_display);
                showOrHideIme(false);
                exitDropdownlist();
            }
            break;
        }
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
        // Runs on every edit, including setText from setEditText and clearInputBox, so the buttons
        // always match the trimmed content; e.g. three spaces trim to empty, hiding the clear
        // button and disabling save.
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
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
        case R.id.search_diy_input_box_keyword_et:
            enterDropdownlist();
            break;
        }
        // Returning false leaves the touch to the EditText itself, so focus and cursor placement
        // still work.
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        // Consumes every long press, so no text selection menu appears.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
        // Back finishes with mAllEngine as the result instead of a plain close; other keys get
        // default handling.
        case KeyEvent.KEYCODE_BACK:
            handleBack(mAllEngine);
            break;
        default:
            ret = super.onKeyDown(keyCode, event);
            break;
        }
        return ret;
    }
    
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only while loading does Back close the dialog; returning false leaves the key
            // unconsumed.
            if (mStatus == Status.LOADING) {
                dialog.dismiss();
            }
        }
        return false;
    }
    
    /**
     * 处理从输入法发来的搜索动作
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean consumed = true;
        // A hardware Enter (event present) or any of the four IME actions saves; other actions
        // return false so the editor's default behavior runs.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            save();
        } else if (actionId == EditorInfo.IME_ACTION_SEARCH || 
                   actionId == EditorInfo.IME_ACTION_DONE ||
                   actionId == EditorInfo.IME_ACTION_GO ||
                   actionId == EditorInfo.IME_ACTION_SEND) {
            save();
        } else {
            consumed = false;
        }
        return consumed;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle b = msg.getData();
        // Messages without a data bundle are ignored.
        if (b == null) {
            return ;
        }
        // These two codes are checked before msg.what, so they apply to load, add and remove
        // replies alike: a general failure closes the screen, while an expired config reloads
        // everything.
        if (msg.arg1 == SearchEngineManager.ERROR_FAIL) {
            returnFromError("自定义搜索内部错误（" + msg.arg1 + "），请重启应用", msg.what);
            finish();
        } else if (msg.arg1 == SearchEngineManager.ERROR_EXPIRED) {
            returnFromError("引擎配置信息过期，重新刷新数据", msg.what);
            enterLoading();
        } else {
            switch (msg.what) {
            case SearchEngineManager.MSG_CONFIG:
                refreshAllEngine(b, msg.what);
                break;
            case SearchEngineManager.MSG_ADD:
                // Add-specific errors only show a toast; the screen stays so the user can edit the
                // URL.
                if (msg.arg1 == SearchEngineManager.ERROR_TOO_MANY) {
                    returnFromError("最多只能添加10个引擎，请先删除再添加", msg.what);
                } else if (msg.arg1 == SearchEngineManager.ERROR_DUPLICATE) {
                    returnFromError("添加的引擎与现有的引擎重复", msg.what);
                } else if (msg.arg1 == SearchEngineManager.ERROR_BAD_URL) {
                    returnFromError("内部错误：URISyntaxException", msg.what);
                } else {
                    // On success the manager's updated list becomes the result and the activity
                    // finishes through handleBack.
                    SearchEngineListTotal result = b.getParcelable(SearchEngineListTotal.class.getName());
                    if (result != null) {
                        ToastUtil.dismissLoading(mDialog);
                        handleBack(result);
                    } else {
                        ToastUtil.dismissLoading(mDialog);
                        log("bundle.getParcelable==null");
                    }
                }
                break;
            case SearchEngineManager.MSG_REMOVE:
                if (msg.arg1 == SearchEngineManager.ERROR_NOT_FOUND) {
                    returnFromError("ERROR_SEARCH_REMOVE_ENGINE_NOT_FOUND_ENGINE", msg.what);
                } else {
                    // A successful remove rebuilds the body list in place without leaving the
                    // screen.
                    refreshAllEngine(b, msg.what);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * A reply without a list closes the screen; otherwise the list is shown through enterDone.
     */
    private void refreshAllEngine(Bundle b, int what) {
        SearchEngineListTotal result = b.getParcelable(SearchEngineListTotal.class.getName());
        if (result == null) {
            returnFromError("bundle.getParcelable==null", what);
            finish();
        } else {
            enterDone(result);
        }
    }
    
    private void returnFromError(String error, int what) {
        ToastUtil.dismissLoading(mDialog);
        // The tag only labels the log line; an unknown msg.what logs with an empty tag.
        String tag = "";
        switch (what) {
        case SearchEngineManager.MSG_CONFIG:
            tag = "MSG_SEARCH_GET_ALL_ENGINE_LIST";
            break;
        case SearchEngineManager.MSG_REMOVE:
            tag = "MSG_SEARCH_REMOVE_ENGINE";
            break;
        case SearchEngineManager.MSG_ADD:
            tag = "MSG_SEARCH_ADD_ENGINE";
            break;
        }
        toast(error);
        log("[" + tag + "]" + error);
    }
    
    private void log(String log) {
        mLog.print(log);
    }
    
    private void toast(String text) {
        ToastUtil.showToast(this, text, Toast.LENGTH_SHORT);
    }

    /**
     * 显示或隐藏ClearBtn
     * @param visible
     */
    private void showOrHideClearBtn(boolean visible) {
        if (visible) {
            mIvInputBoxclear.setVisibility(ImageView.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the clear button's space so the input box does not
            // change width while typing.
            mIvInputBoxclear.setVisibility(ImageView.INVISIBLE);
        }
    }
    
    /**
     * 显示或隐藏输入法
     * @param visible
     */
    private void showOrHideIme(boolean visible) {
        if (visible) {
            mIMM.showSoftInputFromInputMethod(mEtInputBox.getWindowToken(), InputMethodManager.SHOW_FORCED);
        } else {
            // HIDE_NOT_ALWAYS means the system does not hide a keyboard that was shown with
            // SHOW_FORCED.
            mIMM.hideSoftInputFromWindow(mEtInputBox.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    /**
     * Never returns null; text is trimmed, e.g. "  baidu.com " becomes "baidu.com".
     */
    private String getEditTextContent() {
        String keyword;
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
    
    private void setEditText(String text) {
        mEtInputBox.setText(text);
        // Moves the cursor to the end of the new text.
        mEtInputBox.setSelection(mEtInputBox.getText().length());
    }
    
    private void clearInputBox() {
        mEtInputBox.setText("");
    }
    
    /**
     * 校验并保存自定义引擎
     */
    private void save() {
        String keyword = getEditTextContent();
        if (!keyword.startsWith("http://")) {
            keyword = "http://" + keyword;
        }
        if (!validURL(keyword)) {
            toast("请正确输入网址，例如baidu.com");
        } else {
            try {
                new URI(keyword);
            } catch (URISyntaxException e) {
                e.printStackTrace();
                toast("输入的URL不合法");
                return;
            }
            if (keyword.length() > 250) {
                toast("输入的URL超过最大长度");
                return ;
            }
            // The request carries the loaded list's etag; the reply comes back as MSG_ADD in
            // handleMessage, which closes the loading dialog.
            mMgr.addEngine(mHandler, mAllEngine.etag, keyword);
            ToastUtil.showLoading(mDialog, "保存中…", true);
        }
    }
    
    public static boolean validURL(String url) {
        String[] schemes = {"http"};
        UrlValidator urlValidator = new UrlValidator(schemes);
        return urlValidator.isValid(url);
    }

    
    /**
     * Sets RESULT_OK with the given list as a Parcelable extra keyed by the SearchEngineListTotal
     * class name, then finishes; info is the current list for Back and the manager's updated list
     * after an add.
     */
    private void handleBack(SearchEngineListTotal info) {
        exitDropdownlist();
        showOrHideIme(false);
        Intent intent = new Intent();
        intent.putExtra(SearchEngineListTotal.class.getName(), (Parcelable) info);
        setResult(Activity.RESULT_OK, intent);
        exitDropdownlist();
        showOrHideIme(false);
        finish();
    }
    
    /**
     * Shows one flat list mixing String section headers and AdviseEngine rows; headers are told
     * apart by type, cannot be clicked and carry no delete button.
     */
    private class RecommandAdapter extends BaseAdapter {
        
        private ArrayList<Object> items = new ArrayList<Object>();
        
        private long etag;
        
        private LayoutInflater inflater;
        
        private LayoutParams itemLayoutParams;
        
        public RecommandAdapter(Activity context) {
            inflater = context.getLayoutInflater();
            int height = context.getResources().getDimensionPixelSize(R.dimen.search_diy_engine_list_item_height);
            // Every row, header or engine, gets the same fixed height from the dimen resource.
            itemLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, height);
        }
        
        /**
         * Rebuilds the rows, e.g. recommand [A, B] and custom [C] give [recommended header, A, B,
         * custom header, C], five rows; an empty group gets no header.
         */
        public void setData(long etag, ArrayList<AdviseEngine> recommand, ArrayList<AdviseEngine> custom) {
            this.etag = etag;
            items.clear();
            if (!recommand.isEmpty()) {
                items.add(getString(R.string.search_diy_list_header));
                items.addAll(recommand);
            }
            if (!custom.isEmpty()) {
                items.add(getString(R.string.search_diy_list_custom_header));
                items.addAll(custom);
            }
            notifyDataSetChanged();
        }
        
        private boolean isHeaderPosition(int position) {
            // Any item that is not an AdviseEngine, i.e. a header string, counts as a header.
            return !(getItem(position) instanceof AdviseEngine);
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
        
        @Override
        public boolean isEnabled(int position) {
            return !isHeaderPosition(position);
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            EngineViewHolder holder = null;
            
            // Row views are recycled across both kinds, so each branch below sets the visibility
            // of all four children and the layout params every time.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.search_diy_engine_list_item, null);
                holder = new EngineViewHolder();
                holder.headerText = (TextView) convertView.findViewById(R.id.search_diy_list_item_header_tv);
                holder.iconView = (ImageView) convertView.findViewById(R.id.search_diy_list_item_icon_iv);
                holder.urlText = (TextView) convertView.findViewById(R.id.search_diy_list_item_url_tv);
                holder.deleteView = (ImageView) convertView.findViewById(R.id.search_diy_list_item_delete_iv);
                convertView.setTag(holder);
            } else {
                holder = (EngineViewHolder) convertView.getTag();
            }
            if (isHeaderPosition(position)) {
                convertView.setBackgroundResource(R.color.transparent);
                convertView.setLayoutParams(itemLayoutParams);
                holder.headerText.setVisibility(View.VISIBLE);
                holder.iconView.setVisibility(View.GONE);
                holder.urlText.setVisibility(View.GONE);
                holder.deleteView.setVisibility(View.GONE);
                
                String header = (String) getItem(position);
                holder.headerText.setText(header);
            } else {
                convertView.setBackgroundResource(R.drawable.search_resource_selector_movie_name);
                convertView.setLayoutParams(itemLayoutParams);
                holder.headerText.setVisibility(View.GONE);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.urlText.setVisibility(View.VISIBLE);
                holder.deleteView.setVisibility(View.VISIBLE);
                
                final AdviseEngine item = (AdviseEngine) getItem(position);
                if (item != null) {
                    int icon = item.getIconRes();
                    // An icon id of -1 falls back to the generic search icon.
                    if (icon == -1) {
                        holder.iconView.setImageResource(R.drawable.ic_search_all);
                    } else {
                        holder.iconView.setImageResource(icon);
                    }
                    holder.urlText.setText(item.url_4_display);
                    // Only custom engines get a delete button.
                    if (item.isCustom()) {
                        holder.deleteView.setVisibility(View.VISIBLE);
                        holder.deleteView.setOnClickListener(new OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                // Reads the row at click time from the captured position and sends
                                // its url_pattern with the adapter's etag; the reply comes back as
                                // MSG_REMOVE.
                                AdviseEngine item = (AdviseEngine) items.get(position);
                                mMgr.removeEngine(mHandler, etag, item.url_pattern);
                                ToastUtil.showLoading(mDialog, "保存中…", true);
                            }
                        });
                    } else {
                        holder.deleteView.setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }
        
        //related items holder
        private class EngineViewHolder {
            public TextView headerText;
            public ImageView iconView;
            public TextView urlText;
            public ImageView deleteView;
        }
        
    }
    
    /**
     * Backs the dropdown suggestion list; rows show each engine's display URL, and onItemClick
     * reads them back through getEngine.
     */
    private class SenseAdapter extends BaseAdapter {
        
        private ArrayList<AdviseEngine> items = new ArrayList<AdviseEngine>();
        
        private LayoutInflater inflater;
        
        public SenseAdapter(Activity context) {
            inflater = context.getLayoutInflater();
        }
        
        /**
         * Appends without clearing, so callers clear first, as showDropdownAdviceEngine does.
         */
        public void addItems(ArrayList<AdviseEngine> engines) {
            items.addAll(engines);
            notifyDataSetChanged();
        }
        
        public void clearItems() {
            items.clear();
            notifyDataSetChanged();
        }
        
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getEngine(position);
        }
        
        public AdviseEngine getEngine(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SenseViewHolder holder = null;
            
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.search_diy_sense_keyword_list_item, null);
                holder = new SenseViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.search_diy_sense_keyword_list_item_text_tv);
                convertView.setTag(holder);
            } else {
                holder = (SenseViewHolder) convertView.getTag();
            }
            
            AdviseEngine item = items.get(position);
            holder.textView.setText(item.url_4_display);
            
            return convertView;
        }
        
        //related items holder
        private class SenseViewHolder {
            public TextView textView;
        }
        
    }

    /**
     * States the screen moves through: INIT, then LOADING, then DONE, with LOADING entered again
     * on an expired config.
     */
    private enum Status {
        INIT,
        LOADING,
        DONE,
        ADDING,
        DELETING,
    }
}
