/*
 * Lists the resources of a single site and opens SearchResultDetailActivity with a resource's id
 * and title when a row is tapped. The site arrives as a Parcelable SiteInfo keyed by the SiteInfo
 * class name. onCreate finishes at once if the extras or the SiteInfo are missing; otherwise it
 * titles the screen with the site name and hands resourceList to the inner SiteResourceAdapter.
 * The adapter builds each row from a recycled ViewHolder and loads posters through its own
 * UrlImageFetcher, sized to the bundled placeholder image.
 */
package com.cyvolio.cloud.action.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.BaseActivity;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.SearchRspData.SiteInfo;
import com.cyvolio.cloud.model.SearchRspData.SiteInfo.SiteResouceInfo;
import com.cyvolio.cloud.util.AppUtils;
import com.cyvolio.cloud.util.bitmap.BitmapLoader;
import com.cyvolio.cloud.util.bitmap.UrlImageFetcher;

import java.util.ArrayList;
import java.util.List;

public class SearchResource2ListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private TextView titleTextView;
	private ListView main_listView1;
	private SiteResourceAdapter mAdapter;
	private SiteInfo mSiteInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search2list);
		
		titleTextView = (TextView) findViewById(R.id.search_resource_2list_top_bar_title_tv);
		main_listView1 = (ListView) findViewById(R.id.search_resource_2list_list_lv);

		findViewById(R.id.search_resource_2list_top_bar_back_iv).setOnClickListener(this);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle == null){
			finish();
		}else{
			mSiteInfo = bundle.getParcelable(SiteInfo.class.getName());
			if(mSiteInfo == null){
				finish();
			}else{
				titleTextView.setText(mSiteInfo.siteName);
				mAdapter = new SiteResourceAdapter(this);
				main_listView1.setAdapter(mAdapter);
				main_listView1.setOnItemClickListener(this);
				mAdapter.addResources(mSiteInfo.resourceList);
			}
		}


	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_resource_2list_top_bar_back_iv:
			finish();
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is used directly as the adapter's list index, since this list has no header
		// rows.
		SiteResouceInfo resInfo = mAdapter.getResource(position);
		if(resInfo != null){
			Intent intent = new Intent(this, SearchResultDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("resource_id", resInfo.resourceId);
			bundle.putString("title", resInfo.title);
			
			intent.putExtras(bundle);
			startActivity(intent);
			
		}
	}

	/**
	 * Keeps its own list of resources and a poster loader whose loading image and target size both
	 * come from the placeholder drawable.
	 */
	public class SiteResourceAdapter extends BaseAdapter{
		
		private LayoutInflater inflater;
		private ArrayList<SiteResouceInfo> resources;
		private BitmapLoader imageFetcher;
		private Bitmap sampleBitmap;
		private int posterWidth = 0;
		private int posterHeight = 0;

		public SiteResourceAdapter(Activity activity) {
			inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			imageFetcher = new UrlImageFetcher(SearchResource2ListActivity.this);
			//默认图
			sampleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.search_resource_poster_sample);
			imageFetcher.setLoadingBitmap(sampleBitmap);
			// Posters are requested at the placeholder's own width and height, so every row's
			// poster matches the default image size.
			posterWidth = sampleBitmap.getWidth();
			posterHeight = sampleBitmap.getHeight();
			resources = new ArrayList<SiteInfo.SiteResouceInfo>();
		}
		
		/**
		 * Appends to the rows already held rather than replacing them, then redraws the list.
		 */
		public void addResources(List<SiteResouceInfo> resources){
			this.resources.addAll(resources);
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return resources.size();
		}

		@Override
		public Object getItem(int position) {
			return getResource(position);
		}
		
		public SiteResouceInfo getResource(int position) {
			return resources.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Only a new row is inflated and has its child views cached in a ViewHolder; a
			// recycled row reuses the holder stored in its tag.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.search_resource_list_item_child, null);
				viewHolder = new ViewHolder();
				viewHolder.poster = (ImageView)convertView.findViewById(R.id.iv_search_result_list_item_poster);
				viewHolder.titleFirst = (TextView)convertView.findViewById(R.id.tv_search_result_list_item_title_first);
				viewHolder.titleSecond = (TextView)convertView.findViewById(R.id.tv_search_result_list_item_title_second);
				viewHolder.fileSize = (TextView)convertView.findViewById(R.id.tv_search_result_list_item_file_size);
				viewHolder.source = (TextView)convertView.findViewById(R.id.tv_search_result_list_item_source);
				viewHolder.next = (ImageView)convertView.findViewById(R.id.iv_search_result_list_item_next);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Visibility is reset on every bind because rows are recycled. Only the first title
			// and the size are shown in this list.
			viewHolder.titleSecond.setVisibility(View.GONE);
			viewHolder.fileSize.setVisibility(View.VISIBLE);
			viewHolder.source.setVisibility(View.GONE);
			
			/** 当前资源 */
			SiteResouceInfo itemValue = getResource(position);
			
			viewHolder.titleFirst.setText(itemValue.title);
			
			//文件大小
			String fileSize = itemValue.fileSize;
			// fileSize holds a byte count as text. A null value or one that is no byte count shows
			// "大小： 未知", and so does a value that formats to "0B"; anything else shows the formatted size.
			String fileSizeHTML = (fileSize == null || !fileSize.matches("\\d{1,18}")) ?   "大小： 未知" : (AppUtils.formatFileSize(Long.parseLong(fileSize), 0).equalsIgnoreCase("0B")) ? "大小： 未知" : "大小： " +AppUtils.formatFileSize(Long.parseLong(fileSize), 0);
			// The 18-digit limit keeps Long.parseLong within range, since the largest long has 19
			// digits. For example, "1024" is formatted, while "12abc" or a 19-digit string shows
			// the unknown text.
			viewHolder.fileSize.setText(fileSizeHTML);
			
			String posterURL = itemValue.poster;
			// The placeholder is set first so a recycled row does not keep the previous row's
			// poster while the new one loads, or when this resource has no poster.
			viewHolder.poster.setImageResource(R.drawable.search_resource_poster_sample);

			if(posterURL != null && !TextUtils.isEmpty(posterURL)){
			    // The fixed suffix is appended to the poster URL unchanged before loading.
			    imageFetcher.loadImage(posterURL+"&s=100X190", viewHolder.poster, posterWidth, posterHeight);
			}
			
			return convertView;
		}
		
		class ViewHolder {
			/**资源封面*/
			public ImageView poster;
			/**影片名称*/
			public TextView titleFirst;
			/**影片名称2*/
			public TextView titleSecond;
			/**资源大小*/
			public TextView fileSize;
			/**资源来源*/
			public TextView source;
			/**箭头*/
			public ImageView next;
		}
	}
}
