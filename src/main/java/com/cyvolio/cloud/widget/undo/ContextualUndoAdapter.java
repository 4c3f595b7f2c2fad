package com.cyvolio.cloud.widget.undo;

import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.cyvolio.cloud.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives a list's rows their actions: the rows are the wrapped adapter's; a long press or a sideways
 * swipe on a row offers the actions the listener names for it (string ids), and the one chosen is handed back.
 */
public class ContextualUndoAdapter<T> extends BaseAdapter {

	public interface ItemActionListener<T> {
		void onClick(int position, int id, T itemData);

		int[] onFilterView(int position, T itemData);
	}

	/** Told when a row's offered actions have gone away. */
	public interface UndoListener {
		void onAnmiFinish();
	}

	private final BaseAdapter adapter;
	private ItemActionListener<T> listener;
	private UndoListener undoListener;
	private CustomDialog menu;
	/** Rows at the top of the wrapped adapter that are no item (a summary row); its items count from the row after them. */
	private int leadingRows;

	public ContextualUndoAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	public void setItemActionListener(ItemActionListener<T> listener) {
		this.listener = listener;
	}

	public void setUndoListener(UndoListener undoListener) {
		this.undoListener = undoListener;
	}

	public void setLeadingRows(int rows) {
		leadingRows = rows;
	}

	/** The list whose rows get the actions (by a long press, or a swipe where the list takes long presses itself). */
	public void attachToListView(final ListView listView) {
		if (listView.getOnItemLongClickListener() == null) {
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					int row = position - listView.getHeaderViewsCount();
					if (!offersActions(row)) {
						return false;
					}
					showActions(listView, row);
					return true;
				}
			});
		}
		final android.view.GestureDetector swipe = new android.view.GestureDetector(listView.getContext(),
				new android.view.GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(android.view.MotionEvent down, android.view.MotionEvent up, float vx, float vy) {
						int row = down == null ? -1 : listView.pointToPosition((int) down.getX(), (int) down.getY())
								- listView.getHeaderViewsCount();
						if (Math.abs(vx) <= Math.abs(vy) || !offersActions(row)) {
							return false;
						}
						showActions(listView, row);
						return true;
					}
				});
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, android.view.MotionEvent event) {
				if (swipe.onTouchEvent(event)) {
					event.setAction(android.view.MotionEvent.ACTION_CANCEL); // a swipe, no tap on the row
				}
				return false;
			}
		});
	}

	/** Whether the row (of the wrapped adapter) is an item that a long press or a swipe offers actions for. */
	private boolean offersActions(int row) {
		return row >= leadingRows && row < adapter.getCount() && adapter.isEnabled(row) && listener != null;
	}

	@SuppressWarnings("unchecked")
	private void showActions(ListView listView, final int row) {
		final T item = (T) adapter.getItem(row - leadingRows);
		final int[] ids = listener.onFilterView(row, item);
		if (ids == null || ids.length == 0) {
			return;
		}
		List<String> names = new ArrayList<String>();
		final List<Integer> shown = new ArrayList<Integer>();
		for (int id : ids) {
			if (id != 0) {
				names.add(listView.getContext().getString(id));
				shown.add(id);
			}
		}
		menu = new CustomDialog.AlertDialogBuilder(listView.getContext())
				.setAdapter(new ArrayAdapter<String>(new ContextThemeWrapper(listView.getContext(), android.R.style.Theme_Material_Light), android.R.layout.simple_list_item_1, names),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								listener.onClick(row, shown.get(which), item);
							}
						})
				.show();
		menu.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (undoListener != null) {
					undoListener.onAnmiFinish();
				}
			}
		});
	}

	/** Whether a row's actions are offered now. */
	public boolean isShowing() {
		return menu != null && menu.isShowing();
	}

	/** Takes the actions offered away. */
	public void dismiss() {
		if (isShowing()) {
			menu.dismiss();
		}
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return adapter.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return adapter.getView(position, convertView, parent);
	}

	/** The list is told of the wrapped adapter's changes (its screen tells that adapter). */
	@Override
	public void registerDataSetObserver(android.database.DataSetObserver observer) {
		adapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(android.database.DataSetObserver observer) {
		adapter.unregisterDataSetObserver(observer);
	}

	@Override
	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
		super.notifyDataSetChanged();
	}
}
