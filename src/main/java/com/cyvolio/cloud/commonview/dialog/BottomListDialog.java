/*
 * Bottom-anchored dialog with a title, a row of three mutually exclusive option buttons, a
 * single-choice list and a confirm button. Button clicks go through ButtonClickListener to
 * selectButton, which records selectedIndex and restyles all three buttons. List clicks go through
 * ItemClickHandler, which writes selectedItem and refreshes OptionAdapter; the adapter reads items
 * and selectedItem from this dialog to draw its rows. Callers fill the dialog with
 * setButtonLabels, setItems and then setSelectedItem, because setSelectedItem checks its index
 * against the current items. They read the outcome with getSelectedLabel and getSelectedItemIndex.
 */
package com.cyvolio.cloud.commonview.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出列表
 */
public final class BottomListDialog extends BaseDialog {
	Context context;
	private final int buttonCount = 3;
	private List<Button> buttons = new ArrayList();
	private List<String> labels = new ArrayList<String>();
	List<OptionItem> items = new ArrayList();
	OptionAdapter adapter = new OptionAdapter(this, (byte) 0);
	ItemSelectedListener itemSelectedListener;
	private DialogCallback callback;
	private TextView titleView;
	private ListView listView;
	private Button confirmButton;
	/**
	 * Index 0 to 2 of the chosen button in buttons, or -1 before any choice; getSelectedLabel and
	 * resetSelection treat -1 as the first button.
	 */
	private int selectedIndex = -1;
	/**
	 * Row of the checked list item, or -1; OptionAdapter reads it to place the check icon and
	 * ItemClickHandler writes it when a row is tapped.
	 */
	int selectedItem = -1;

	public BottomListDialog(Context context) {
		super(context, 2131296305);
		this.context = context;

		// Set up the UI contents.
		View layout = LayoutInflater.from(this.context).inflate(
				R.layout.dialog_bottom_list, null);
		titleView = (TextView) layout.findViewById(R.id.dialog_title);
		Button button1 = (Button) layout.findViewById(R.id.dialog_button1);
		Button button2 = (Button) layout.findViewById(R.id.dialog_button2);
		Button button3 = (Button) layout.findViewById(R.id.dialog_button3);
		buttons.add(button1);
		buttons.add(button2);
		buttons.add(button3);
		// One listener serves all three buttons, and it ignores clicks on disabled buttons, so
		// disabling a button also stops it from being chosen.
		ButtonClickListener clickListener = new ButtonClickListener(this);
		button1.setOnClickListener(clickListener);
		button2.setOnClickListener(clickListener);
		button3.setOnClickListener(clickListener);
		listView = (ListView) layout.findViewById(R.id.dialog_items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickHandler(this));
		confirmButton = (Button) layout.findViewById(R.id.dialog_confirm);
		this.setCanceledOnTouchOutside(true);
		this.setContentView(layout);
	}

	/**
	 * View.setBackground exists only from API 16 (Jelly Bean), so older devices fall back to
	 * setBackgroundDrawable.
	 */
	private static void setButtonBackground(Button button, Drawable drawable) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			button.setBackgroundDrawable(drawable);
		} else {
			button.setBackground(drawable);
		}
	}
	
	/**
	 * Three looks: selected (even when disabled), enabled but unselected, and disabled; the
	 * button's enabled state has to be set before this call so the right unselected look is
	 * picked.
	 */
	private void setButtonStyle(Button button, boolean isSelected) {
		if (button != null)
			if (isSelected) {
				button.setTextColor(this.context.getResources().getColor(
						R.color.black_dark_2));
				BottomListDialog.setButtonBackground(button, this.context
						.getResources().getDrawable(R.drawable.bg_btn_selected));
			} else {
				if (button.isEnabled()) {
					button.setTextColor(this.context.getResources().getColor(
							R.color.black_dark_1));
					BottomListDialog.setButtonBackground(button, this.context
							.getResources().getDrawable(
									R.drawable.bg_btn_normal));
				} else {
					button.setTextColor(this.context.getResources().getColor(
							R.color.black_dark_3));
					BottomListDialog.setButtonBackground(button, this.context
							.getResources().getDrawable(
									R.drawable.bg_btn_disabled));
				}
			}
	}

	/**
	 * Maps a button id to its index and styles exactly that button as selected and the other two
	 * as unselected; an unknown id leaves selectedIndex and the styles unchanged.
	 */
	final void selectButton(int resId) {
		if (resId == R.id.dialog_button1) {
			selectedIndex = 0;
			setButtonStyle(buttons.get(0), true);
			setButtonStyle(buttons.get(1), false);
			setButtonStyle(buttons.get(2), false);
		} else if (resId == R.id.dialog_button2) {
			selectedIndex = 1;
			setButtonStyle(buttons.get(0), false);
			setButtonStyle(buttons.get(1), true);
			setButtonStyle(buttons.get(2), false);
		} else if (resId == R.id.dialog_button3) {
			selectedIndex = 2;
			setButtonStyle(buttons.get(0), false);
			setButtonStyle(buttons.get(1), false);
			setButtonStyle(buttons.get(2), true);
		}
		if (callback != null) {
			DialogCallback callback = this.callback;
			int index = this.selectedIndex;
		}
	}

	/**
	 * Keeps only the chosen button enabled, defaulting to the first; e.g. with selectedIndex 1,
	 * buttons 0 and 2 become disabled and, after selectButton, take the disabled look while button
	 * 1 takes the selected look.
	 */
	public final void resetSelection() {
		if (selectedIndex < 0) {
			selectedIndex = 0;
		}
		for (int i = 0; i < buttons.size(); i++) {
			Button btn = buttons.get(i);
			if (i == selectedIndex) {
				btn.setEnabled(true);
			} else {
				btn.setEnabled(false);
			}
		}
		Button selectedBtn = buttons.get(selectedIndex);
		selectButton(selectedBtn.getId());
	}

	public final void setSelectedIndex(int index) {
		// Out-of-range values such as -1 or 3 are ignored and the current choice stays.
		if (index >= 0 && index < buttonCount) {
			selectedIndex = index;
			switch (selectedIndex) {
			case 0:
				selectButton(R.id.dialog_button1);
				break;
			case 1:
				selectButton(R.id.dialog_button2);
				break;
			case 2:
				selectButton(R.id.dialog_button3);
				break;
			}
		}
	}

	public final void setConfirmListener(DialogInterface.OnClickListener listener) {
		DialogButtonListener confirmListener = new DialogButtonListener(this,
				listener);
		if (listener != null) {
			this.confirmButton.setOnClickListener(confirmListener);
		}
	}

	public final void setOnItemSelectedListener(ItemSelectedListener listener) {
		itemSelectedListener = listener;
	}

	public final void setTitleText(String title) {
		if (title != null && !title.equals("")) {
			titleView.setText(title);
		}
	}

	public final void setButtonLabels(List<String> titleList) {
		// Needs at least three labels, otherwise nothing changes; the whole list is kept, so
		// getSelectedLabel indexes into it by button position.
		if (titleList != null && titleList.size() >= buttonCount) {
			labels = titleList;
			for (int i = 0; i < buttons.size(); i++) {
				String label = titleList.get(i);
				Button button = buttons.get(i);
				button.setText(label);
			}
		}
	}

	public final void setSelectedItem(int index) {
		// Checked against the current items, so call this after setItems; with the initial empty
		// list every index is ignored.
		if (index >= 0 && index < items.size()) {
			selectedItem = index;
		}
	}

	public final void setItems(List<OptionItem> list) {
		if (list != null && list.size() > 0) {
			// The adapter reads items through this dialog, so the new list is what it draws on its
			// next layout pass.
			items = list;
			int itemCount = list.size();
			listView.setVerticalScrollBarEnabled(false);
			// Fewer than three rows shrink the list to 50 dp per row, e.g. two rows give 100 dp
			// converted to pixels; exactly three keep the layout height with no scrollbar, and
			// more than three show a scrollbar.
			if (itemCount < 3) {
				ViewGroup.LayoutParams param = listView.getLayoutParams();
				param.height = DensityUtil.dip2px(getContext(), 50.0F) * list.size();
				listView.setLayoutParams(param);
			} else if (itemCount > 3) {
				listView.setVerticalScrollBarEnabled(true);
			}
		}
	}

	/**
	 * Disables the third button and enables the other two, then restyles through selectButton
	 * using the current selectedIndex, so a button choice must exist before this call.
	 */
	public final void disableLastButton() {
		for (int i = 0; i < buttons.size(); i++) {
			Button btn = buttons.get(i);
			if (i == buttonCount - 1) {
				btn.setEnabled(false);
			} else {
				btn.setEnabled(true);
			}
		}
		Button selectedBtn = buttons.get(selectedIndex);
		selectButton(selectedBtn.getId());
	}

	public final String getSelectedLabel() {
		// Falls back to the first label when no button has been chosen.
		return selectedIndex >= 0 ? labels.get(selectedIndex) : labels.get(0);
	}

	public final int getSelectedItemIndex() {
		return selectedItem >= 0 ? selectedItem : 0;
	}

	@Override
	public final void show() {
		// The window is pinned to the bottom and stretched to the display width before
		// super.show(), so the dialog appears full-width from its first frame.
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_anim_scale);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
		window.setAttributes(lp);
		super.show();
	}
}
