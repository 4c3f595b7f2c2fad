/*
 * Backs a ListView of recommendation groups, one row per PluginInfo plus one footer row at the end
 * that opens the guess-like screen. Each row shows a colored title line and a grid of up to six
 * cells (movie, book and any other type) or eight cells (game type). Rows use the view-holder
 * pattern, and cell heights come from the screen width. Each bound cell asks CachedImageLoader for
 * its icon along with the adapter's RefreshHandler, whose redraw calls getView again to rebind
 * icons. addItems does not notify, so callers must call notifyDataSetChanged after it.
 */
package com.cyvolio.cloud.plugins;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.util.AdvertiseInfo;
import com.cyvolio.cloud.util.CachedImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends BaseAdapter {

	private static final String TAG = RecommendAdapter.class.getSimpleName();
	
	/**
	 * Data rows in display order; the footer row sits at index items.size() and has no entry here.
	 */
	private final List<PluginInfo> items = new ArrayList<PluginInfo>();
	
	/**
	 * Package-private so that the click listeners can start activities with it.
	 */
	Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Inflated on the first footer request and returned for every later one.
	 */
	private View footerView = null;
	
    /**
     * Passed to the image loader in bindCell; on MSG_IMAGE_LOADED with arg1 0 it calls
     * notifyDataSetChanged.
     */
    private Handler handler = new RefreshHandler(this);
    
	public RecommendAdapter(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Returns null for any index outside the list, including the footer index.
	 */
	private PluginInfo getItemAt(int position) {
		if (position < 0 || position >= items.size())
			return null;
		else 
			return items.get(position);
	}
	
	/**
	 * Returns false for null or empty input. Otherwise it appends every entry, duplicates
	 * included, without refreshing the list.
	 */
	public final boolean addItems(List<PluginInfo> list)
	{
		if( list == null || list.size() <= 0 )
			return false;
		
		return items.addAll(list);
	}
	
	@Override
	public int getCount() {
		// One extra row for the footer, so an empty list still shows the footer alone (count 1).
		return items.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; BaseAdapter's hasStableIds defaults to false, so the list does
		// not depend on these ids.
		return 0;
	}
	
	@Override
    public int getViewTypeCount() {
        // Type 0 uses the six-cell layout and type 1 the eight-cell wide layout; type 2 (book) is
        // drawn by getView with the same layout as type 0.
        return 3;
    }
	
	@Override
	public int getItemViewType(int position) {
		// Out-of-range positions, including the footer, count as type 0, so a recycled footer can
		// come back as convertView for a type 0 or 2 row.
		if( position < 0 || position >= items.size() )
		{
			return 0;
		}

		PluginInfo item = items.get(position);
		
		// Maps the group type: movie gives 0, game 1, book 2, and any other value falls through to
		// 0.
		switch( item.getType() )
		{
		case movie:
			return 0;
		case game:
			return 1;
		case book:
			return 2;
		default:
			break;
		}
		
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Fetches the inflater once and keeps it for later calls.
		if( null == inflater )
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The footer check runs before the type switch, because getItemViewType would report the
		// footer as type 0 with no data behind it.
		if( position == items.size() ) // 尾巴是个特殊的Item，没有实际数据
		{
			if( null == footerView )
			{
				footerView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.recommend_footer_layout, null);
				View viewVoice = footerView.findViewById(R.id.btn_guess);
				// The listener is attached once, since this same footer view is reused.
				viewVoice.setOnClickListener(new GuessLikeClickListener(RecommendAdapter.this));
			}
			
			convertView = footerView; 
		}
		else
		{
			// Types 0 and 2 share the six-cell layout and its binding code.
			switch (getItemViewType(position)) 
	        {
	        case 0:
	        case 2:
				{
					ItemViewHolder holder;
			        // A recycled view is reused only if it carries an ItemViewHolder tag. The
			        // footer has no tag and a wide row carries a WideViewHolder, so both cases
			        // inflate a fresh layout.
			        if (convertView == null || !(convertView.getTag() instanceof ItemViewHolder)) 
			        {
			        	holder = new ItemViewHolder();

			            convertView = inflater.inflate(R.layout.recommend_item_layout, null);
			            holder.title = (TextView)convertView.findViewById(R.id.item);
			            holder.content = (RelativeLayout)convertView.findViewById(R.id.content);
			            holder.cell1 = convertView.findViewById(R.id.cell_1_container);
			            holder.cell2 = convertView.findViewById(R.id.cell_2_container);
			            holder.cell3 = convertView.findViewById(R.id.cell_3_container);
			            holder.cell4 = convertView.findViewById(R.id.cell_4_container);
			            holder.cell5 = convertView.findViewById(R.id.cell_5_container);
			            holder.cell6 = convertView.findViewById(R.id.cell_6_container);
			            holder.info1 = (TextView)convertView.findViewById(R.id.info_1);
			            holder.info2 = (TextView)convertView.findViewById(R.id.info_2);
			            holder.info3 = (TextView)convertView.findViewById(R.id.info_3);
			            holder.info4 = (TextView)convertView.findViewById(R.id.info_4);
			            holder.info5 = (TextView)convertView.findViewById(R.id.info_5);
			            holder.info6 = (TextView)convertView.findViewById(R.id.info_6);
			            holder.icon1 = (ImageView)convertView.findViewById(R.id.icon_1);
			            holder.icon2 = (ImageView)convertView.findViewById(R.id.icon_2);
			            holder.icon3 = (ImageView)convertView.findViewById(R.id.icon_3);
			            holder.icon4 = (ImageView)convertView.findViewById(R.id.icon_4);
			            holder.icon5 = (ImageView)convertView.findViewById(R.id.icon_5);
			            holder.icon6 = (ImageView)convertView.findViewById(R.id.icon_6);
			            
			            int paddingContainer = BrothersApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.recommend_content_padding_left_right);
			            int paddingTopBottom = BrothersApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.recommend_item_padding_top_bottom);
			            // Two rows of cells, each cell one third of the width left after six
			            // paddings and 7/5 as tall as it is wide, plus four paddings. With padding
			            // 10 and width 720: (720-60)/3 = 220, 220*7/5 = 308, times 2 = 616, plus
			            // 40 = 656 px; integer division truncates at each step.
			            int containerHeight = paddingContainer * 4 + (DeviceInfo.getScreenWidth() - paddingContainer * 6) / 3 * 7 / 5 * 2;
			            
			            // The content area fills the parent's width at the computed height, using
			            // the top/bottom padding as its top margin.
			            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, containerHeight);
			            rl.topMargin = paddingTopBottom;
			            holder.content.setLayoutParams(rl);
			            
			            // Storing the holder on the view lets the tag check above recognize it
			            // when the view is recycled.
			            convertView.setTag(holder);
			        }
			        else 
			        {
			            holder = (ItemViewHolder) convertView.getTag();
			        }
			        
			        // ===========================================================================
			        
			        PluginInfo data = getItemAt(position);
			        // getItemAt gives null for a bad index and instanceof rejects null, so such a
			        // row keeps its previous contents.
			        if( data instanceof PluginInfo )
			        {
			        	// The title is inserted into the item_summary_format resource, and its
			        	// position in the result drives the coloring below.
			        	String format = String.format(BrothersApplication.getInstance().getString(R.string.item_summary_format), data.getTitle());
			        	SpannableString ss = new SpannableString(format);
			        	
			        	// start and length stay 0 when the title is empty, which turns off all
			        	// coloring below.
			        	int start = 0;
			        	int length = 0;
			            if( !TextUtils.isEmpty(data.getTitle()) )
			            {
			            	// indexOf finds the first occurrence, so if the surrounding format
			            	// text contains the title, the coloring starts at that earlier spot.
			            	start = format.indexOf(data.getTitle());
			            	length = data.getTitle().length();
			            }
			            
			            // 如果start找不到位置，说明当前字符串错误或数据错误，不处理
			            if( start > 0 && length > 0 )
			            {
				            // 设置颜色
			            	ss.setSpan(new ForegroundColorSpan(BrothersApplication.getInstance().getResources().getColor(R.color.text_black)), 0, start - 1, 
		                    	Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		                    
			            	// Together with the span above: for 12 characters of text and a
			            	// 3-character title at index 4, black covers 0 to 3 exclusive, blue
			            	// covers 4 to 7, and black covers 8 to 12. The characters at indices 3
			            	// and 7 keep the default color.
			            	ss.setSpan(new ForegroundColorSpan(BrothersApplication.getInstance().getResources().getColor(R.color.text_blue)), start, start + length, 
		                    	Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		                    
			            	ss.setSpan(new ForegroundColorSpan(BrothersApplication.getInstance().getResources().getColor(R.color.text_black)), start + length + 1, format.length(), 
		                    	Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			            }
		                
		                // The text is set even when no span was applied, and then shows in the
		                // default color.
		                holder.title.setText(ss);
			            
			            // A recycled holder may still show another group's cells. Every listener
			            // is cleared and every cell hidden as INVISIBLE, keeping its space, before
			            // binding, so cells beyond the group's size stay hidden.
			            if (data.getItems() != null) 
			            {
			            	holder.icon1.setOnClickListener(null);
				            holder.icon2.setOnClickListener(null);
				            holder.icon3.setOnClickListener(null);
				            holder.icon4.setOnClickListener(null);
				            holder.icon5.setOnClickListener(null);
				            holder.icon6.setOnClickListener(null);
				            holder.cell1.setVisibility(View.INVISIBLE);
				            holder.cell2.setVisibility(View.INVISIBLE);
				            holder.cell3.setVisibility(View.INVISIBLE);
				            holder.cell4.setVisibility(View.INVISIBLE);
				            holder.cell5.setVisibility(View.INVISIBLE);
				            holder.cell6.setVisibility(View.INVISIBLE);
				                
			                getItemViewType(position);
			                
		                	// Binds up to six entries in order, casting each to RecommendItem;
		                	// entries past the sixth are not shown.
		                	if (data.getItems().size() > 0) {
		                        RecommendItem item = (RecommendItem) data.getItems().get(0);
		                        bindCell(0, holder.info1, holder.icon1, holder.cell1, item);
		                    }
		                    
		                    if (data.getItems().size() > 1) {
		                        RecommendItem item = (RecommendItem) data.getItems().get(1);
		                        bindCell(1, holder.info2, holder.icon2, holder.cell2, item);
		                    }
		                    
		                    if (data.getItems().size() > 2) {
		                        RecommendItem item = (RecommendItem) data.getItems().get(2);
		                        bindCell(2, holder.info3, holder.icon3, holder.cell3, item);
		                    }
		                    
		                    if (data.getItems().size() > 3) {
		                        RecommendItem item = (RecommendItem) data.getItems().get(3);
		                        bindCell(3, holder.info4, holder.icon4, holder.cell4, item);
		                    }
		                    
		                    if (data.getItems().size() > 4) {
		                        RecommendItem item = (RecommendItem) data.getItems().get(4);
		                        bindCell(4, holder.info5, holder.icon5, holder.cell5, item);
		                    }
		                    
		                    if (data.getItems().size() > 5) {
		                        RecommendItem item = (RecommendItem) data.getItems().get(5);
		                        bindCell(5, holder.info6, holder.icon6, holder.cell6, item);
		                    }
			            }
			            else {
			                
				            // With no entry list, all cells are GONE and the row collapses to its
				            // title.
				            holder.cell1.setVisibility(View.GONE);
			                holder.cell2.setVisibility(View.GONE);
			                holder.cell3.setVisibility(View.GONE);
			                holder.cell4.setVisibility(View.GONE);
			                holder.cell5.setVisibility(View.GONE);
			                holder.cell6.setVisibility(View.GONE);
			            }
			        }
			        
	            }
				break;
	        // Game groups use the wide layout with eight cells.
	        case 1:
	            {
	            	WideViewHolder holder;
			        // Same recycling rule as above: only a view tagged with a WideViewHolder is
			        // reused.
			        if (convertView == null || !(convertView.getTag() instanceof WideViewHolder)) 
			        {
			        	holder = new WideViewHolder();

			            convertView = inflater.inflate(R.layout.recommend_wide_item_layout, null);
			            holder.title = (TextView)convertView.findViewById(R.id.item);
			            holder.content = (RelativeLayout)convertView.findViewById(R.id.content);
			            holder.cell1 = convertView.findViewById(R.id.cell_1_container);
			            holder.cell2 = convertView.findViewById(R.id.cell_2_container);
			            holder.cell3 = convertView.findViewById(R.id.cell_3_container);
			            holder.cell4 = convertView.findViewById(R.id.cell_4_container);
			            holder.cell5 = convertView.findViewById(R.id.cell_5_container);
			            holder.cell6 = convertView.findViewById(R.id.cell_6_container);
			            holder.cell7 = convertView.findViewById(R.id.cell_7_container);
			            holder.cell8 = convertView.findViewById(R.id.cell_8_container);
			            
			            holder.info1 = (TextView)convertView.findViewById(R.id.info_1);
			            holder.info2 = (TextView)convertView.findViewById(R.id.info_2);
			            holder.info3 = (TextView)convertView.findViewById(R.id.info_3);
			            holder.info4 = (TextView)convertView.findViewById(R.id.info_4);
			            holder.info5 = (TextView)convertView.findViewById(R.id.info_5);
			            holder.info6 = (TextView)convertView.findViewById(R.id.info_6);
			            holder.info7 = (TextView)convertView.findViewById(R.id.info_7);
			            holder.info8 = (TextView)convertView.findViewById(R.id.info_8);
			            
			            holder.icon1 = (ImageView)convertView.findViewById(R.id.icon_1);
			            holder.icon2 = (ImageView)convertView.findViewById(R.id.icon_2);
			            holder.icon3 = (ImageView)convertView.findViewById(R.id.icon_3);
			            holder.icon4 = (ImageView)convertView.findViewById(R.id.icon_4);
			            holder.icon5 = (ImageView)convertView.findViewById(R.id.icon_5);
			            holder.icon6 = (ImageView)convertView.findViewById(R.id.icon_6);
			            holder.icon7 = (ImageView)convertView.findViewById(R.id.icon_7);
			            holder.icon8 = (ImageView)convertView.findViewById(R.id.icon_8);
			            
			            int paddingContainer = BrothersApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.recommend_content_padding_left_right);
			            int paddingTopBottom = BrothersApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.recommend_item_padding_top_bottom);
			            int paddingSpace = BrothersApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.recommend_item_padding_space);
			            // Two rows of square cells, each a quarter of the width left after four
			            // paddings, plus four paddings and two spacings. With padding 10, spacing
			            // 8 and width 720: (720-40)/4 = 170, times 2 = 340, plus 40 and 16 = 396
			            // px.
			            int containerHeight = paddingContainer * 4 + (DeviceInfo.getScreenWidth() - paddingContainer * 4) / 4 * 2 + paddingSpace * 2;
			            
			            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, containerHeight);
			            rl.topMargin = paddingTopBottom;
			            holder.content.setLayoutParams(rl);
			            
			            convertView.setTag(holder);
			        }
			        else 
			        {
			            holder = (WideViewHolder) convertView.getTag();
			        }
			        
			        // ===========================================================================
			        
			        PluginInfo data = items.get(position);
			        // position is already below items.size() here, since the footer was handled
			        // first, so items.get cannot go out of range.
			        if( data instanceof PluginInfo )
			        {
			        	String format = String.format(BrothersApplication.getInstance().getString(R.string.item_summary_format), data.getTitle());
			        	SpannableString ss = new SpannableString(format);
			        	
			        	int start = 0;
			        	int length = 0;
			            if( !TextUtils.isEmpty(data.getTitle()) )
			            {
			            	start = format.indexOf(data.getTitle());
			            	length = data.getTitle().length();
			            }
			            
			            // 如果start找不到位置，说明当前字符串错误或数据错误，不处理
			            if( start > 0 && length > 0 )
			            {
				            // 设置颜色
			            	ss.setSpan(new ForegroundColorSpan(BrothersApplication.getInstance().getResources().getColor(R.color.text_black)), 0, start - 1, 
		                    	Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		                    
			            	ss.setSpan(new ForegroundColorSpan(BrothersApplication.getInstance().getResources().getColor(R.color.text_blue)), start, start + length, 
		                    	Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		                    
			            	ss.setSpan(new ForegroundColorSpan(BrothersApplication.getInstance().getResources().getColor(R.color.text_black)), start + length + 1, format.length(), 
		                    	Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			            }
		                
		                holder.title.setText(ss);
			            
			            if (data.getItems() != null) 
			            {
			            	// The same reset as in the six-cell branch, applied to eight cells.
			            	holder.icon1.setOnClickListener(null);
			            	holder.icon2.setOnClickListener(null);
			            	holder.icon3.setOnClickListener(null);
			            	holder.icon4.setOnClickListener(null);
			            	holder.icon5.setOnClickListener(null);
			            	holder.icon6.setOnClickListener(null);
			            	holder.icon7.setOnClickListener(null);
			            	holder.icon8.setOnClickListener(null);
			            	holder.cell1.setVisibility(View.INVISIBLE);
			            	holder.cell2.setVisibility(View.INVISIBLE);
			            	holder.cell3.setVisibility(View.INVISIBLE);
			            	holder.cell4.setVisibility(View.INVISIBLE);
			            	holder.cell5.setVisibility(View.INVISIBLE);
			            	holder.cell6.setVisibility(View.INVISIBLE);
			            	holder.cell7.setVisibility(View.INVISIBLE);
			            	holder.cell8.setVisibility(View.INVISIBLE);
			                
			                getItemViewType(position);
			                
		                	// Binds up to eight entries in order; later entries are not shown.
		                	if (data.getItems().size() > 0) {
		                        RecommendItem item = (RecommendItem) data.getItems().get(0);
		                        bindCell(0, holder.info1, holder.icon1, holder.cell1, item);
		                    }
		                    
		                    if (data.getItems().size() > 1) {
		                        RecommendItem item = (RecommendItem) data.getItems().get(1);
		                        bindCell(1, holder.info2, holder.icon2, holder.cell2, item);
		                    }
		                    
		                    if (data.getItems().size() > 2) {
		                        RecommendItem item = (RecommendItem) data.getItems().get(2);
		                        bindCell(2, holder.info3, holder.icon3, holder.cell3, item);
		                    }
		                    
		                    if (data.getItems().size() > 3) {
		                        RecommendItem item = (RecommendItem) data.getItems().get(3);
		                        bindCell(3, holder.info4, holder.icon4, holder.cell4, item);
		                    }
		                    
		                    if (data.getItems().size() > 4) {
		                        RecommendItem item = (RecommendItem) data.getItems().get(4);
		                        bindCell(4, holder.info5, holder.icon5, holder.cell5, item);
		                    }
		                    
		                    if (data.getItems().size() > 5) {
		                        RecommendItem item = (RecommendItem) data.getItems().get(5);
		                        bindCell(5, holder.info6, holder.icon6, holder.cell6, item);
		                    }
		                    
		                    if (data.getItems().size() > 6) {
		                        RecommendItem item = (RecommendItem) data.getItems().get(6);
		                        bindCell(6, holder.info7, holder.icon7, holder.cell7, item);
		                    }
		                    
		                    if (data.getItems().size() > 7) {
		                        RecommendItem item = (RecommendItem) data.getItems().get(7);
		                        bindCell(7, holder.info8, holder.icon8, holder.cell8, item);
		                    }
			            }
			            else {
				            // With no entry list, all eight cells collapse.
				            holder.cell1.setVisibility(View.GONE);
			                holder.cell2.setVisibility(View.GONE);
			                holder.cell3.setVisibility(View.GONE);
			                holder.cell4.setVisibility(View.GONE);
			                holder.cell5.setVisibility(View.GONE);
			                holder.cell6.setVisibility(View.GONE);
			                holder.cell7.setVisibility(View.GONE);
			                holder.cell8.setVisibility(View.GONE);
			            }
			        }
			        
	            }
				break;
	        default:
	            break;
	        }
		}
		
		// Returns the footer view or the freshly bound row view.
		return convertView;
	}

	/**
	 * Fills one cell. The instanceof checks also reject nulls, so a missing view or item leaves
	 * the cell hidden as getView left it. Otherwise it sets the name, an ItemClickListener, and
	 * whatever bitmap the loader returns at once; a null bitmap clears the recycled icon. A later
	 * MSG_IMAGE_LOADED redraw calls getView, and so this method, again.
	 */
	private void bindCell(int position, TextView textView, ImageView imageView, View cell, RecommendItem item) {
	    if (textView instanceof TextView && imageView instanceof ImageView && cell instanceof View && item instanceof RecommendItem) {
	        textView.setText(item.getName());
	        imageView.setOnClickListener(new ItemClickListener(RecommendAdapter.this, item));
	        AdvertiseInfo image = CachedImageLoader.getInstance().loadBitmap(item.getIconUrl(), handler, Integer.valueOf(position), 0);
	        if (image.bitmap != null) {
	            imageView.setImageBitmap(image.bitmap);
	        } else {
	            imageView.setImageBitmap(null);
	        }
	        // The cell is made visible only after binding, reversing the reset in getView.
	        cell.setVisibility(View.VISIBLE);
	    }
	}

}
