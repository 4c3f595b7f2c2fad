/*
 * Turns a list of filter options into channel rows, each showing up to three media items in a
 * three-picture view. Each row's option code looks up its data in a map of filter results. A
 * picture click goes through TagClickListener and the "more" action through FilterClickListener,
 * and both read the adapter's context, selected index and page tag. The setters replace the list,
 * map, index and tag only when given non-empty or non-negative values, and only setData refreshes
 * the list.
 */
package com.cyvolio.cloud.frame.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.frame.friend.BaseListAdapter;
import com.cyvolio.cloud.frame.template.ItemShape;
import com.cyvolio.cloud.frame.template.TemplateItem;
import com.cyvolio.cloud.frame.template.TemplateThreePic;
import com.cyvolio.cloud.model.protocol.data.FilterOption;
import com.cyvolio.cloud.model.protocol.data.FilterTab;
import com.cyvolio.cloud.model.protocol.data.MediaFilterResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ChannelAdapter extends BaseListAdapter<FilterOption> {
	/**
	 * Replaced wholesale by the setters; each row position indexes into it, and its size is the
	 * row count.
	 */
	private List<FilterOption> rowOptions;
	/**
	 * Keyed by FilterOption.code; a missing key yields a null channel, and that row falls back to
	 * placeholder items.
	 */
	private Map<String, MediaFilterResult> channelMap;
	/** 当前选中的tab在tab栏中的位置 */
	int selectedIndex;
	/**当前BaseActivity的分类标签*/
	String pageTag;
	final private String _TAG = "channel-ChannelAdapter";
	/** Top padding of the thumbnail as inflated from the layout */
	private int normalTopPadding;
	
	public ChannelAdapter(BaseActivity context) {
		super(context);
		rowOptions = new ArrayList<FilterOption>();
		channelMap = new HashMap<String, MediaFilterResult>();
		// -1 selects the special style (first-item padding and no "more" button) until a
		// non-negative index is set.
		selectedIndex = -1;
		pageTag = null;
		this.activityContext = context;
	}
	
	Context activityContext;
	@Override
	public void init() {
		
	}

    @Override  
    protected View createItemView(int position, View convertView) {
    	ChannelViewHolder holder;
		// A ViewHolder keeps references to children views to avoid unnecessary calls to findViewById() on each row.  
		if (convertView == null) {  
	    	convertView = LayoutInflater.from(activityContext).inflate(R.layout.channel_three_pic_item, null);
			// Read only when a row is inflated, so it records the layout's own top padding before
			// any setPadding call below changes it.
			normalTopPadding = convertView.findViewById(R.id.channel_item_thumbnail).getPaddingTop();
			holder = new ChannelViewHolder(this, (byte) 0);  
			convertView.setTag(holder);  
		} else {  
		    	// get holder back...much faster than inflate
		    	holder = (ChannelViewHolder) convertView.getTag();
		}
		holder.thumbnail = (TemplateThreePic)convertView.findViewById(R.id.channel_item_thumbnail);
		// Top padding is set on every bind in both branches because a recycled row may have been
		// styled for the other mode.
		if(selectedIndex == -1){
			//特殊样式
			holder.thumbnail.setPadding(holder.thumbnail.getPaddingLeft(), convertView.getContext().getResources().getDimensionPixelSize(R.dimen.channel_list_first_item_padding), 
					holder.thumbnail.getPaddingRight(), holder.thumbnail.getPaddingBottom());
		}else{
			holder.thumbnail.setPadding(holder.thumbnail.getPaddingLeft(), normalTopPadding, 
					holder.thumbnail.getPaddingRight(), holder.thumbnail.getPaddingBottom());
		}
		FilterOption o = rowOptions.get(position);
		MediaFilterResult channel = channelMap.get(o.code);
		TemplateItem item;
		// New listeners are created on each bind so a recycled view never keeps the previous row's
		// channel or option.
		TagClickListener tagClickLister = new TagClickListener(this, channel);
		holder.thumbnail.setItemClickListener(tagClickLister);
		if(selectedIndex == -1){
			//特殊样式
			holder.thumbnail.hideMore();
		}else{
			FilterTab filterChannel = MediaFilterResult.findTab(channel);
			FilterClickListener mFilterClickListenr = new FilterClickListener(this, filterChannel, o);
			holder.thumbnail.setMoreListener(mFilterClickListenr, null);
		}
		holder.thumbnail.setImageLoader(ImageLoader.getInstance(), new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true).build());
		ArrayList<TemplateItem> itemList = new ArrayList<TemplateItem>(); 
		item = itemList.size()>0?itemList.get(0):new TemplateItem();
		// Copies at most the first three entries of infoList, in order: with five entries only
		// indexes 0 to 2 appear, and with one entry the row shows a single item.
		if(channel != null && channel.infoList != null && channel.infoList.size()>0){
			item.title = channel.infoList.get(0).title;
			item.subtitle = channel.infoList.get(0).actor;
			item.imageUrl = channel.infoList.get(0).pic;
			item.score = (float) channel.infoList.get(0).score;
			item.detail = channel.infoList.get(0).detailUrl;
			itemList.add(item);
			if(channel.infoList.size() > 1){
				item = itemList.size()>1?itemList.get(1):new TemplateItem();
				item.title = channel.infoList.get(1).title;
				item.subtitle = channel.infoList.get(1).actor;
				item.imageUrl = channel.infoList.get(1).pic;
				item.score = (float) channel.infoList.get(1).score;
				item.detail = channel.infoList.get(1).detailUrl;
				itemList.add(item);
			}
			if(channel.infoList.size() > 2){
				item = itemList.size()>2?itemList.get(2):new TemplateItem();
				item.title = channel.infoList.get(2).title;
				item.subtitle = channel.infoList.get(2).actor;
				item.imageUrl = channel.infoList.get(2).pic;
				item.score = (float) channel.infoList.get(2).score;
				item.detail = channel.infoList.get(2).detailUrl;
				itemList.add(item);
			}
		}else{
	        // With no channel data, three placeholders carry the default title and an empty
	        // detail, which TagClickListener treats as not openable.
	        final String default_img_url = "mImgUrl";
			item = itemList.size()>0?itemList.get(0):new TemplateItem();
			item.imageUrl = default_img_url;
			item.title = activityContext.getString(R.string.default_title);
			item.subtitle = activityContext.getString(R.string.default_subtitle);
			item.detail = "";
			itemList.add(item);
			item = itemList.size()>1?itemList.get(1):new TemplateItem();
			item.imageUrl = default_img_url;
			item.title = activityContext.getString(R.string.default_title);
			item.subtitle = activityContext.getString(R.string.default_subtitle);
			item.detail = "";
			itemList.add(item);
			item = itemList.size()>2?itemList.get(2):new TemplateItem();
			item.imageUrl = default_img_url;
			item.title = activityContext.getString(R.string.default_title);
			item.subtitle = activityContext.getString(R.string.default_subtitle);
			item.detail = "";
			itemList.add(item);
		}
		holder.thumbnail.populateItems(ItemShape.rectangle, itemList, !canLoadImages());
		holder.thumbnail.setTitle(o.title);
        return convertView;  
	}


	/**
	 * A negative index and a null tag are ignored, so neither can be reset to its initial value
	 * through this method.
	 */
	public void setSelection(int selelectedIndex, String pageTag){
		if(selelectedIndex >= 0){
			this.selectedIndex = selelectedIndex;
		}
		if(pageTag != null){
			this.pageTag = pageTag;
		}
	}
    
	/**
	 * Applies the same rules as setSelection and setData combined, but it does not call
	 * notifyDataSetChanged, so the list is not redrawn until something else notifies it.
	 */
	public void setDataWithSelection(String pageTag, int selectedIndex, List<FilterOption> data, Map<String, MediaFilterResult> channleMap){
		if(pageTag != null){
			this.pageTag = pageTag;
		}
		if(selectedIndex >= 0){
			this.selectedIndex = selectedIndex;
		}
		if(data != null && data.size() > 0){
			this.rowOptions = data;
		}
		if(channleMap != null && channleMap.size() > 0){
			this.channelMap = channleMap;
		}
	}
	
	/**
	 * Null or empty arguments keep the previous list or map, so an empty result cannot clear the
	 * rows; the given list and map are kept by reference.
	 */
	public void setData(List<FilterOption> data, Map<String, MediaFilterResult> channelMap){
		if(data != null && data.size() > 0){
			this.rowOptions = data;
		}
		if(channelMap != null && channelMap.size() > 0){
			this.channelMap = channelMap;
		}
		this.notifyDataSetChanged();
	}

	@Override
	protected int getViewTypeTotal() {
		// One layout serves every row, matching getItemTypeAt always returning 0.
		return 1;
	}

	@Override
	protected int getItemTypeAt(int position) {
		return 0;
	}

	@Override
	protected int getItemCount() {
		return rowOptions.size();
	}

	@Override
	protected long getItemIdAt(int position) {
		// Ids are positions, so they do not stay with an item when the data changes.
		return position;
	}

	@Override
	protected Object getItemData(int position) {
		return rowOptions.get(position);
	}

}
