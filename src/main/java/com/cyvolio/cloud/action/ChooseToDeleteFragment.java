package com.cyvolio.cloud.action;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list page of the share screens whose rows can be chosen for deletion: a state line, a delete
 * bar and the rows. A tap runs the row's action; a long press starts choosing rows to delete,
 * which the bar deletes and back leaves.
 */
public abstract class ChooseToDeleteFragment<T> extends Fragment {

	protected final List<T> items = new ArrayList<T>();
	protected TextView state;
	private ListView list;
	private Button delete;
	private ArrayAdapter<String> adapter;
	private boolean editMode;

	/** The ids of the state line, the delete bar (0: none) and the list, and the bar's text. */
	protected abstract int[] viewIds();

	protected abstract int deleteText();

	/** What a row shows. */
	protected abstract String rowText(T item);

	/** What the state line says of the rows shown. */
	protected abstract String stateText();

	/** A tap on a row, when not choosing. */
	protected abstract void onRowClick(T item);

	/** Deletes the rows chosen (at least one). */
	protected abstract void deleteItems(List<T> chosen);

	/** The views are made: the page fills them. */
	protected abstract void onViewsMade();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int[] ids = viewIds();
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		state = new TextView(getActivity());
		if (ids[0] != 0) {
			state.setId(ids[0]);
		}
		state.setPadding(24, 16, 24, 16);
		root.addView(state);
		delete = new Button(getActivity());
		if (ids[1] != 0) {
			delete.setId(ids[1]);
		}
		delete.setText(deleteText());
		delete.setVisibility(View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteChosen();
			}
		});
		root.addView(delete);
		list = new ListView(getActivity());
		list.setId(ids[2]);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice,
				new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!editMode) {
					onRowClick(items.get(position));
				}
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				setEditMode(true);
				list.setItemChecked(position, true);
				return true;
			}
		});
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		onViewsMade();
		return root;
	}

	/** Shows the rows and the state line again (once the views are made). */
	protected void showItems() {
		if (adapter == null) {
			return;
		}
		adapter.clear();
		for (T item : items) {
			adapter.add(rowText(item));
		}
		state.setText(stateText());
	}

	protected void setEditMode(boolean on) {
		editMode = on;
		list.clearChoices();
		list.setChoiceMode(on ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
		delete.setVisibility(on ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	private void deleteChosen() {
		List<T> chosen = new ArrayList<T>();
		for (int i = 0; i < items.size(); i++) {
			if (list.isItemChecked(i)) {
				chosen.add(items.get(i));
			}
		}
		setEditMode(false);
		if (!chosen.isEmpty()) {
			deleteItems(chosen);
		}
	}

	/** Back leaves the choosing of rows; true when it did. */
	public boolean handleBackPressed() {
		if (editMode) {
			setEditMode(false);
			return true;
		}
		return false;
	}

	/** Whether rows are being chosen. */
	protected boolean isEditMode() {
		return editMode;
	}
}
