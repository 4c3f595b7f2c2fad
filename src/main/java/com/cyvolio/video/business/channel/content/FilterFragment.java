/*
 * Filter screen for a channel: it builds one row of option buttons for each filter group of the
 * channel type's GlobalFiltersPo and tracks which button is chosen in each row. On confirm,
 * filterChannel saves those choices to ChannelDataManager and opens FilterResultFragment. The
 * order rows are added in fixes each row's slot in selectedIndexes: sort, then one of duration,
 * school or area, then genres, then year. initData has to run after the views are bound, since
 * rows go into mainContent.
 */
package com.cyvolio.video.business.channel.content;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.channel.data.ChannelDataManager;
import com.cyvolio.video.business.channel.data.FilterItem;
import com.cyvolio.video.business.channel.data.FilterPo;
import com.cyvolio.video.business.channel.data.GlobalFiltersPo;
import com.cyvolio.video.business.channel.util.ChannelUtil;
import com.cyvolio.video.framework.BaseActivity;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.support.util.NetUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FilterFragment extends BaseFragment {

	private Context context;

	// 每组筛选项中选中按钮的下标
	private List<Integer> selectedIndexes = new ArrayList<Integer>();

	/**
	 * An empty string means no channel type, and then no rows are built.
	 */
	private String channelType = "";
	
	/**
	 * Index of the next row to add; it becomes that row's view id and its slot in selectedIndexes.
	 */
	private int itemGroupIndex = 0;
	
	/**
	 * Counts added rows to alternate background colours; it always advances together with
	 * itemGroupIndex.
	 */
	private int rowCount = 0;

	Button buttonFilter;
	LinearLayout mainContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with EventBus from onCreate until the matching unregister in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.inflateView(inflater, container, savedInstanceState, R.layout.channel_filter_fragment);
	}

	@Override
	public void initViewProperty() {
		((BaseActivity) getActivity()).getSupportActionBar().setTitle("筛选");
		context = getActivity();
	}

	@Override
	public void initData() {

		// The arguments must hold channel_type; a null value would fail at the equals check below.
		channelType = getArguments().getString("channel_type");
		selectedIndexes = ChannelDataManager.getInstance().getSelectedIndexes();
		// Fewer than four stored indexes resets to four zeros, picking the first option in each
		// row, e.g. an empty list becomes [0, 0, 0, 0]; addFilterItems adds at most four rows, so
		// four slots cover them all.
		if (selectedIndexes.size() < 4) {
			selectedIndexes.clear();
			selectedIndexes.add(0);
			selectedIndexes.add(0);
			selectedIndexes.add(0);
			selectedIndexes.add(0);
		}
		
		FilterPo mFilterPo = ChannelDataManager.getInstance().getFilterPo();
		if (!channelType.equals("") && mFilterPo != null) {
			addFilterItems(channelType , mFilterPo.getGlobalFiltersPoByType(channelType));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	void filterChannel() {
		
		// 判断联网模式
				if (NetUtil.getHasNet()){
					// 保存选中的下标
					ChannelDataManager.getInstance().setSelectedIndexes(selectedIndexes);
					Bundle bundle = new Bundle();
					bundle.putString("channel_type", channelType);
					SharedFragmentActivity.startFragmentActivity(this.getActivity(), FilterResultFragment.class, bundle);
					// Finishing removes the filter screen, so backing out of the results does not
					// land here.
					getActivity().finish();
				} else{
					// Without a network the choices are not saved and the screen stays open.
					showToast(R.string.net_connect_error);
				}
	}

	public void onEvent(GlobalFiltersPo filterPo) {
		
	}
	
	public void addFilterItems(String channelType , GlobalFiltersPo filtersPo) {
		if (filtersPo != null) {
			if (filtersPo.sort != null) {
				// Sort and the later groups use five buttons per sub-row; duration and school use
				// three.
				addFilterRow(ChannelUtil.getFilterItems(filtersPo.sort), "排序", 5);
			}
			
			 // Only one of duration, school or area becomes the second row: duration for vmovie,
			 // school for lesson, area otherwise; e.g. vmovie with a null play_time fails both
			 // tests and gets area.
			 if (filtersPo.play_time != null && channelType.equals("vmovie")) {
					addFilterRow( ChannelUtil.getFilterItems(filtersPo.play_time), "时长",3);
			}else if (filtersPo.school != null && channelType.equals("lesson")) {
				addFilterRow( ChannelUtil.getFilterItems(filtersPo.school) , "学校",3);
			}else {
				addFilterRow(ChannelUtil.getFilterItems(filtersPo.area) , "地区",5);
			}
			
			if (filtersPo.genres != null) {
				addFilterRow( ChannelUtil.getFilterItems(filtersPo.genres), "类型",5);
			}
			
			if (filtersPo.year != null) {
				addFilterRow(ChannelUtil.getFilterItems(filtersPo.year), "年份",5);
			}
		}
	}
	

	public void addFilterRow(List<FilterItem> filterItems, String title , int perRow) {
		
		// A null or empty list adds no row and does not advance itemGroupIndex, so the next row
		// takes over this slot in selectedIndexes.
		if (filterItems == null || filterItems.size() == 0) {
			return;
		}
		
		final View filterItemView = View.inflate(getActivity(), R.layout.channel_filter_item, null);
		// The row's id is its group index, which the click listener reads back to know which
		// selectedIndexes slot to update.
		filterItemView.setId(itemGroupIndex);
		// With one option there is nothing to choose, so the row is built but hidden; it still
		// takes an index and shifts the colour alternation.
		if (filterItems.size() == 1) {
			filterItemView.setVisibility(View.GONE);
		}
		if(rowCount % 2 == 0) {
			filterItemView.setBackgroundColor(getResources().getColor(R.color.channel_filter_area_bg_1));
		}else {
			filterItemView.setBackgroundColor(getResources().getColor(R.color.channel_filter_area_bg_2));
		}

		TextView filterSubtitle = (TextView) filterItemView
				.findViewById(R.id.filter_subtitle);
		LinearLayout buttonsWrapper = (LinearLayout) filterItemView.findViewById(R.id.filter_items_wrapper);
		
		filterSubtitle.setText(title);

		// Holds every option button of this row by item index, across all its sub-rows.
		final Button[] buttons = new Button[filterItems.size()];

		// 按钮切换监听器，改变背景色并保存下标到集合中
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				int id = filterItemView.getId();
				// The bounds check skips un-highlighting when the stored index is past this row's
				// options, e.g. a saved 6 in a row of 4 items.
				if (selectedIndexes.get(id) < buttons.length) {
					buttons[selectedIndexes.get(id)]
							.setBackgroundResource(R.drawable.filter_item_normal_selector);
					buttons[selectedIndexes.get(id)].setTextColor(context
							.getResources().getColor(R.color.channel_text_large_normal));
				}
				// Each button's id equals its item index, so v.getId() is both the new selection
				// and the index into buttons.
				selectedIndexes.set(id, v.getId());
				buttons[v.getId()].setBackgroundResource(R.drawable.img_channel_tab_selected);
				buttons[v.getId()].setTextColor(context
						.getResources().getColor(R.color.channel_filter_text_focus));

			}
		};

		// Ceiling division: 12 items at 5 per sub-row gives 3 sub-rows (5, 5, 2), while 10 items
		// gives exactly 2.
		int buttonLayoutsNum = filterItems.size() % perRow == 0 ? filterItems
				.size() / perRow : filterItems.size() / perRow + 1;

		int buttonLayoutHeight = getResources().getDimensionPixelSize(
				R.dimen.channel_filter_button_layout_height);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonLayoutHeight);
		for (int i = 0; i < buttonLayoutsNum; i++) {
			 // 每个按钮组
			LinearLayout buttonLayout = null;
			Button[] filterItemButtons = null;
			// 5 selects the five-button layout and any other value the three-button one, so perRow
			// must be 3 or 5 to match the button array used below.
			if (perRow == 5) {
				buttonLayout = (LinearLayout) View.inflate(context, R.layout.channel_filter_button_layout, null);
				buttonLayout.setLayoutParams(layoutParams);
				filterItemButtons = new Button[]{(Button) buttonLayout.findViewById(R.id.button1),
						(Button) buttonLayout.findViewById(R.id.button2),
						(Button) buttonLayout.findViewById(R.id.button3),
						(Button) buttonLayout.findViewById(R.id.button4),
						(Button) buttonLayout.findViewById(R.id.button5)}; 
			}else {
				buttonLayout = (LinearLayout) View.inflate(context, R.layout.channel_filter_button_layout_limit, null);
				buttonLayout.setLayoutParams(layoutParams);
				filterItemButtons = new Button[]{(Button) buttonLayout.findViewById(R.id.button1),
						(Button) buttonLayout.findViewById(R.id.button2),
						(Button) buttonLayout.findViewById(R.id.button3)}; 
			}

			// 设置本组内的每个按钮
			for (int j = i * perRow; j < i * perRow + perRow; j++) {
				// j - i * perRow is the slot inside this sub-row, e.g. sub-row 1 at 5 per row
				// covers items 5 to 9 in slots 0 to 4.
				Button filterItemButton = filterItemButtons[j - i * perRow];
				if (j < filterItems.size()) {
					filterItemButton.setId(j);
					filterItemButton.setText(filterItems.get(j).name);
					filterItemButton.setOnClickListener(listener);
					buttons[j] = filterItemButton;
					
				} else {
					// Unused slots are INVISIBLE rather than GONE so they keep their space and the
					// buttons stay in the same columns as in full sub-rows.
					filterItemButton.setVisibility(View.INVISIBLE);
				}
			}
			buttonsWrapper.addView(buttonLayout);

		}

		// 标记当前选中的按钮
		if (itemGroupIndex < selectedIndexes.size() && selectedIndexes.get(itemGroupIndex) < buttons.length) {
			// Restores the saved choice for this row; when the saved index is past its options, no
			// button is highlighted.
			buttons[selectedIndexes.get(itemGroupIndex)]
					.setBackgroundResource(R.drawable.img_channel_tab_selected);
			buttons[selectedIndexes.get(itemGroupIndex)].setTextColor(context
					.getResources().getColor(R.color.channel_filter_text_focus));
		}

		mainContent.addView(filterItemView);
		// Advancing only after the row is added keeps the index in step with the id given to this
		// row above.
		itemGroupIndex ++;
		rowCount ++;
	}

}
