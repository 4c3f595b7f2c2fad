package com.cyvolio.cloud.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar a list shows at the bottom of its screen while items are chosen: how many are chosen,
 * a button that chooses all (or the most allowed) or gives up the choice, and one button per
 * operation (a string id; 0 leaves a slot out). The callback hears which was pressed.
 */
public class MultiOperateBar {

	public interface OperateCallBack {
		/** An operation's button, by its string id. */
		void onOperate(int operateId);

		/** The choice was given up. */
		void onCancel();

		/** Choose all (or as many as allowed). */
		void onSelectAll(boolean isSelectAll);
	}

	/** What the choose button offers: all items, the most allowed, or giving up the choice. */
	public enum OperateMode {
		ALL, MAX, CANCEL
	}

	private static final int ROW_DP = 48;

	private final Activity activity;
	private final OperateCallBack callBack;
	private final LinearLayout bar;
	private final TextView countText;
	private final Button modeButton;
	private final LinearLayout operations;
	private OperateMode mode = OperateMode.ALL;

	public MultiOperateBar(Activity activity, OperateCallBack callBack) {
		this.activity = activity;
		this.callBack = callBack;
		bar = new LinearLayout(activity);
		bar.setOrientation(LinearLayout.VERTICAL);
		bar.setBackgroundColor(Color.rgb(0x2b, 0x7b, 0xd6));
		bar.setVisibility(View.GONE);
		LinearLayout top = new LinearLayout(activity);
		top.setGravity(Gravity.CENTER_VERTICAL);
		countText = new TextView(activity);
		countText.setTextColor(Color.WHITE);
		countText.setPadding(dp(12), 0, 0, 0);
		top.addView(countText, new LinearLayout.LayoutParams(0, dp(ROW_DP), 1));
		countText.setGravity(Gravity.CENTER_VERTICAL);
		modeButton = new Button(activity);
		modeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mode == OperateMode.CANCEL) {
					MultiOperateBar.this.callBack.onCancel();
				} else {
					MultiOperateBar.this.callBack.onSelectAll(true);
				}
			}
		});
		top.addView(modeButton);
		bar.addView(top);
		operations = new LinearLayout(activity);
		bar.addView(operations, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(ROW_DP)));
	}

	private int dp(int value) {
		return Math.round(value * activity.getResources().getDisplayMetrics().density);
	}

	/** The bar's height in pixels (a list keeps this much room free below it). */
	public int getHeight() {
		return dp(ROW_DP * 2);
	}

	public void setMode(OperateMode mode) {
		this.mode = mode;
		modeButton.setText(mode == OperateMode.ALL ? "全选" : mode == OperateMode.MAX ? "选前40项" : "取消选择");
	}

	/** Shows the bar with a button for each non-zero string id and the number chosen. */
	public void show(int[] operateIds, int count) {
		if (bar.getParent() == null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
			((ViewGroup) activity.findViewById(android.R.id.content)).addView(bar, params);
		}
		countText.setText("已选择" + count + "项");
		operations.removeAllViews();
		for (final int id : operateIds) {
			if (id == 0) {
				continue;
			}
			Button b = new Button(activity);
			b.setText(id);
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.onOperate(id);
				}
			});
			operations.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		bar.setVisibility(View.VISIBLE);
	}

	public void hide() {
		bar.setVisibility(View.GONE);
	}

	public void dismiss() {
		hide();
	}
}
