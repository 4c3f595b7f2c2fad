/*
 * Shows every site's search results for one keyword in a list whose pinned header names the site
 * currently at the top. onCreate takes a SearchRspData under "direct_data" and a keyword from the
 * launching intent. It fills SearchResultAdapter with the site list and sets the first header.
 * onScroll then keeps that header in step while scrolling, and onItemClick opens
 * SearchResultDetailActivity for a tapped result. The UrlImageFetcher is shared with the adapter,
 * and onResume, onPause and onDestroy drive its caches.
 */
package com.cyvolio.cloud.action.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.search.SearchResultAdapter.ResultItem;
import com.cyvolio.cloud.model.SearchRspData;
import com.cyvolio.cloud.model.SearchRspData.SiteInfo;
import com.cyvolio.cloud.util.AppUtils;
import com.cyvolio.cloud.util.bitmap.UrlImageFetcher;
import com.cyvolio.cloud.view.SearchResourceTitledListView;

import java.util.List;

public class SearchAllResultActivity extends Activity implements View.OnClickListener,
										AbsListView.OnScrollListener, AdapterView.OnItemClickListener{
	
	private ImageView mTopBarBackBtn;
	private SearchResourceTitledListView mLvSearchBody;
	
	/**
	 * Built only when onCreate gets all its extras, which is why the lifecycle methods below check
	 * it for null.
	 */
	private UrlImageFetcher mImageFetcher4SearchResult;
	private SearchResultAdapter mAdapter;
	private String mKeyword;
	private SearchRspData mDirectData = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_all_result);

		mTopBarBackBtn = (ImageView) findViewById(R.id.search_all_result_top_bar_back_btn);
		mTopBarBackBtn.setOnClickListener(this);
		
		Bundle bundle = getIntent().getExtras();
		// Each missing piece (extras, response, site list, keyword) only shows a failure toast.
		// The activity stays open with no adapter, so the scroll and click handlers find mAdapter
		// null and do nothing.
		if(bundle == null){
			AppUtils.showToast(this, "加载失败", Toast.LENGTH_SHORT);
		}else{
			mDirectData = bundle.getParcelable("direct_data");
						
			if(mDirectData == null){
				AppUtils.showToast(this, "加载失败", Toast.LENGTH_SHORT);
			}else{

				List<SiteInfo> siteCollectList = mDirectData.siteList;	//站点资源
				
				if(siteCollectList == null){
					AppUtils.showToast(this, "加载失败", Toast.LENGTH_SHORT);
				}else{

					mKeyword  = bundle.getString("keyword");
					
					if(mKeyword == null){
						AppUtils.showToast(this, "加载失败", Toast.LENGTH_SHORT);
					}else{

						//设置标题
						TextView mSearchResultTitle = (TextView) findViewById(R.id.search_all_result_top_bar_title_tv);
						mSearchResultTitle.setText(new StringBuilder(mKeyword).append("相关搜索").toString());
						
						//设置内容
						mLvSearchBody = (SearchResourceTitledListView)findViewById(R.id.search_all_result_body_lv);
						
						mImageFetcher4SearchResult = new UrlImageFetcher(this);
						mAdapter = new SearchResultAdapter(this, mImageFetcher4SearchResult);
						
						mLvSearchBody.setAdapter(mAdapter);
						mLvSearchBody.setOnScrollListener(this);
						mLvSearchBody.setOnItemClickListener(this);
						
						mAdapter.clear();
						mAdapter.addSites(siteCollectList);

						// Sets the pinned header before any scroll happens. A first site named "A"
						// with 3 resources gives "A（3）"; with one resource it gives just "A".
						if (!siteCollectList.isEmpty()) {
							SiteInfo siteInfo = siteCollectList.get(0);
							String moreHTML = siteInfo.resourceList.size() > 1 ? new StringBuilder().append("（").append(siteInfo.resourceList.size()).append("）").toString() : "";
							mLvSearchBody.setTitle(new StringBuilder().append(siteInfo.siteName).append(moreHTML).toString());
						}
						
					}
				}
			}
		}
	}
	
	/**
	 * 标题联动
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Skips when the adapter is missing or empty, and when every row already fits on screen.
		if (mAdapter != null && mAdapter.getCount() > 0 && visibleItemCount != totalItemCount) {
			SearchResourceTitledListView listView = (SearchResourceTitledListView) view;

			Object object = mAdapter.getItem(firstVisibleItem);
			String currTitle = "未知";
			// A String item is a site header row and a ResultItem carries its own siteName. Any
			// other item leaves the fallback title "未知".
			if(object instanceof String){
				currTitle = (String)object;
			}else if(object instanceof ResultItem){
				currTitle = ((ResultItem)object).siteName;
			}
			listView.setTitle(currTitle);
			
			Object nextObject = mAdapter.getItem(firstVisibleItem + 1);
			// When the top row is the last result of one site and the next row is another site's
			// header, the pinned title is pushed up to make room for that header.
			if(object instanceof ResultItem && nextObject instanceof String){
				listView.pushTitleUp();
			}
			
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mAdapter != null && mAdapter.isEnabled(position)) {
			Object object = mAdapter.getItem(position);
			// String header rows do nothing; only a ResultItem opens the detail page, and it is
			// flagged is_direct false.
			if (object != null && object instanceof ResultItem){
				
				ResultItem resultItem = (ResultItem)object;
				Intent intent = new Intent(this, SearchResultDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("is_direct", false);
				bundle.putString("resource_id", resultItem.resourceId);
				bundle.putString("title", resultItem.title);
				intent.putExtras(bundle);
				startActivity(intent);
				
				
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_all_result_top_bar_back_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (mImageFetcher4SearchResult != null) {
			mImageFetcher4SearchResult.setExitTasksEarly(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mImageFetcher4SearchResult != null) {
			// Pausing lets pending image work proceed but tells it to exit early, then flushes the
			// cache. onResume clears the early-exit flag again.
			mImageFetcher4SearchResult.setPauseWork(false);
			mImageFetcher4SearchResult.setExitTasksEarly(true);
			mImageFetcher4SearchResult.flushCache();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mImageFetcher4SearchResult != null) {
			mImageFetcher4SearchResult.closeCache();
		}
	}
}
