/*
 * Runs an in-page search box with a suggestion list and clear, cancel and search buttons. Typing
 * or gaining focus calls loadSuggestions. Non-empty text sends a HotKeyRequest that replies
 * through handler2. Empty text hides the clear button and posts the stored search history through
 * handler2. Listeners in the same package reach the private members through the package-private
 * fields and the static requestSuggestions. webSearch chooses between the hot-key page, a direct
 * URL and a search-results page, then records the key in SearchHistory. Focus changes show or hide
 * the suggestion list and stop or restart the rotating hint.
 */
package com.cyvolio.cloud.search;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.model.protocol.search.HotKeyRequest;
import com.cyvolio.cloud.model.protocol.search.HotKeyWord;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.util.UrlUtil;
import com.cyvolio.cloud.web.WebLauncher;
import com.cyvolio.cloud.web.WebPage;
import com.cyvolio.cloud.web.core.JsInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SearchEditView 
  extends FrameLayout
{
  final String tag = getClass().getSimpleName();
  /**
   * Declared here, but replies in the shown code go through handler2 instead.
   */
  SearchEditObserver handler;
  
	TextView searchInput;
	ListView suggestionList;
	private ImageView cancelButton;
	ImageView clearButton;
	private ImageView searchButton;
	private SearchHintHelper hintManager;
	
	String keyword;
	private boolean clearOnBlur = false;
	/**
	 * Id of the last suggestion request, passed to RequestQueue.cancel before the next one is
	 * sent; it starts at -1 before any request.
	 */
	private int requestId = -1;
	/**
	 * Incremented before each suggestion request and handed to it, so the first request carries
	 * Integer.MIN_VALUE + 1 and every later one carries a new value.
	 */
	int requestToken = Integer.MIN_VALUE;
	List<HotKeyWord> keyWords = new ArrayList<HotKeyWord>();
	List<SearchItem> historyItems = new ArrayList<SearchItem>();
	
	SearchEditAdapter suggestionAdapter;
	SearchAdapter historyAdapter;
	
	Context context;
	
	public SearchEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		initViews();
	}
	
	View.OnClickListener clickListener = new SearchEditClickListener(this);
	
	  private MessageListener listener = new SearchEditMessageHandler(this);
	    /**
	     * Carries both the HotKeyRequest replies and the history message posted by loadSuggestions
	     * to SearchEditMessageHandler.
	     */
	    private WeakListenerHandler handler2 = new WeakListenerHandler(this.listener);

	public SearchEditView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		
		this.context = context;
		initViews();
	}
	
	/**
	 * Package-private static entry point so the listener classes can trigger the private
	 * loadSuggestions.
	 */
	static void requestSuggestions(SearchEditView view, String key) {
		view.loadSuggestions(key);
	}
	
	private void setSearchText(String s)
	{
	  this.searchInput.setText(s);
	}
	
	public final void hideKeyboard(){
		DeviceInfo.hideSoftKeyboard(context.getApplicationContext(), searchInput);
	}

	/**
	 * The hint helper is fetched before the listeners are attached, because the focus listener
	 * reaches onSearchFocusChange, which uses it.
	 */
	private void initViews() {
		View v = LayoutInflater.from(context).inflate(R.layout.search_edit, null);
		
		if ( hintManager == null ) {		  
		  hintManager = SearchHintHelper.getInstance();
		}
		
		suggestionList = (ListView) v.findViewById(R.id.xllistview1);
		cancelButton = (ImageView) v.findViewById(R.id.search_cancel);
		cancelButton.setOnClickListener(clickListener);
		suggestionAdapter = new SearchEditAdapter(this);		
		suggestionList.setVisibility(View.VISIBLE);
		suggestionList.setAdapter(suggestionAdapter);
		suggestionList.setOnItemClickListener(new SearchEditItemClickListener(this));
		suggestionList.setOnTouchListener(new SearchEditTouchListener(this));
		historyAdapter = new SearchAdapter(context.getApplicationContext());
		
		searchInput = (TextView) v.findViewById(R.id.search_input);
		searchInput.setOnClickListener(clickListener);
		// Text changes, editor actions and focus changes are each handled by a separate listener
		// holding this view.
		searchInput.addTextChangedListener(new SearchEditTextWatcher(this, (byte)0));
		searchInput.setOnEditorActionListener(new SearchEditEditorActionListener(this));
		searchInput.setOnFocusChangeListener(new SearchEditFocusListener(this));
		clearButton = (ImageView) v.findViewById(R.id.search_clear);
		clearButton.setOnClickListener(clickListener);
		searchButton = (ImageView) v.findViewById(2131428634);
		searchButton.setOnClickListener(clickListener);
		searchButton.setVisibility(View.VISIBLE);
		addView(v);
	}
	
	/**
	 * The key is stored in keyword first, so it is kept even when no request is made.
	 */
	private void loadSuggestions(String key) {
        this.keyword = key;

        if (!UrlUtil.isEmpty(key)) {
            this.clearButton.setVisibility(View.VISIBLE);
            this.requestToken++;
            int id = this.requestId;
            // Drop the previous suggestion request before sending a new one
            RequestQueue.getInstance().cancel(id);

            HotKeyRequest request = new HotKeyRequest(handler2, requestToken);
            this.requestId = request.requestSearch(key);
        } else {
            // With no text, old suggestions are cleared and history is shown in their place.
            this.clearButton.setVisibility(View.GONE);
            this.suggestionAdapter.setItems(null);

            List<SearchItem> list = SearchHistory.getInstance().getItems();
            Message msg = this.handler2.obtainMessage();
            // Message 20001 carries the history: arg1 is 1 when getItems returned null, and
            // otherwise arg1 is 0 with the list in obj.
            msg.what = 20001;
            if (list == null) {
            	msg.arg1 = 1;
            } else {
            	msg.arg1 = 0;
            	msg.obj = list;
            }
            // The message is queued on handler2 and handled later by the listener, not within this
            // call.
            msg.sendToTarget();
        }
    }
		
	public final void webSearch(String key, boolean isHotKey, String statRef, int stype) {
		// Empty and whitespace-only keys both show the empty-search toast, but only whitespace
		// input is also cleared from the box.
		if (!UrlUtil.isEmpty(key)){
			if ( !UrlUtil.isBlank(key)) {
				setSearchText(key);			
				// Hot keys always open the hot-key page with the key, even when the key looks like
				// a web address.
				if (isHotKey) {			
					JsInterface.logForJS("start : " + System.currentTimeMillis()); 		    		
					WebLauncher.prepare();
					DownloadService.getInstance();
					WebLauncher.launch(context, HotKeyRequest.buildHotKeyUrl(), key, statRef);			
				} else {
					
					boolean httpKey = false;
					if ( key != null ) {
						String regFirst = "^(http|https|ftp:\\/\\/)";	
					    Pattern p1 = Pattern.compile(regFirst);
					    boolean isFit = p1.matcher(key).find();
					    String regWww = "^(www)\\.\\w+";
					    p1 = Pattern.compile(regWww);
					    boolean isFit2 = p1.matcher(key).find();
					    // Matches keys ending in a dot plus a listed suffix, such as
					    // "example.org", where the run before the dot contains no characters from
					    // U+4E00 to U+9FA5.
					    String reg3 = "[^\u4E00-\u9FA5]+\\.(com|cn|net|org|gov|int|edu|mil|biz|info|pro|name|coop|aero|idv|museum|cc|jp|html)$";
					    p1 = Pattern.compile(reg3);
					    boolean isFit3 = p1.matcher(key).find();
					    if ( isFit || isFit2 || isFit3 ) {
					    	httpKey = true;
					    }
					}   
					
					// Keys that look like web addresses are opened directly
					if ( httpKey && statRef != "associational_word" ) {					
							WebLauncher.prepare();
							WebLauncher.launch(context, key, true, WebPage.homepage);
							StatReporter2.reportSearchUrl(key);
					} else {					
						// Every other key opens the search-results URL built from the key and
						// stype.
						WebLauncher.prepare();
						DownloadService.getInstance();
						WebLauncher.launch(context, HotKeyRequest.buildSearchUrl(key, stype), key, statRef);	
					}				
				}
				
				DeviceInfo.hideSoftKeyboard(context.getApplicationContext(),  suggestionList);	
								
				// History is written for every non-blank key, including keys opened as direct
				// URLs.
				SearchHistory.getInstance().insert(key, System.currentTimeMillis(), stype);
			} else {
				setSearchText("");
				ToastUtil.showToast(context, getResources().getString(R.string.search_empty_tips));
			}
		} else {
			ToastUtil.showToast(context, getResources().getString(R.string.search_empty_tips));
		}
	}
	
	/**
	 * The clear button follows the current text on both gaining and losing focus.
	 */
	public final void onSearchFocusChange(boolean focus) {
		String key;
		key = searchInput.getText().toString();
		if (!UrlUtil.isEmpty(key)) {
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.GONE);
		}
		
		if (focus) {
			showSearchLayout(true);
			// Empty text here leads to the history path in loadSuggestions, not a network request.
			loadSuggestions(key);
			// The hint is blanked while focused and the hint rotation is stopped, so rotating text
			// does not replace it while the user types.
			searchInput.setHint("");
			if ( hintManager != null ) {		  
			  hintManager.stop();
			}
		} else {
			searchInput.clearFocus();
			showSearchLayout(false);			
			// Only when clearOnBlur is set does leaving the box reset the text and restart hint
			// rotation on the input.
			if (clearOnBlur) {
				searchInput.setText("");
				clearButton.setVisibility(View.GONE);
				searchInput.setHint(hintManager.nextHint());
				
				if ( hintManager != null && searchInput != null) {		  
				  hintManager.start(searchInput);
				}
			}
		}
	}
	
	/**
	 * The suggestion list and the cancel button are always shown or hidden together.
	 */
	public final void showSearchLayout(boolean show) {	  
		if (show){	
			suggestionList.setVisibility(View.VISIBLE);			
			cancelButton.setVisibility(View.VISIBLE);
		} else {
			suggestionList.setVisibility(View.GONE);			
			cancelButton.setVisibility(View.GONE);
		}
	}
	
	
}
