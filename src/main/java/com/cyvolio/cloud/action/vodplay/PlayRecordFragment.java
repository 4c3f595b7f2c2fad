package com.cyvolio.cloud.action.vodplay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the signed-in user's records (play history or favourites) in PlayRecordActivity: a
 * title, a state line and the records' names; a tap plays one. Back goes to the fragment, which
 * closes the screen.
 */
public abstract class PlayRecordFragment extends Fragment {

	protected TextView state;
	protected ListView list;
	protected ArrayAdapter<String> adapter;

	/** The list's title. */
	protected abstract int getTitleId();

	/** Reads the records; {@link #showRecords} shows them. */
	protected abstract void load();

	protected abstract void play(int position);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(getActivity());
		title.setText(getTitleId());
		title.setTextSize(18);
		title.setPadding(24, 16, 24, 8);
		root.addView(title);
		state = new TextView(getActivity());
		state.setId(R.id.play_record_tip);
		state.setPadding(24, 8, 24, 8);
		state.setText(R.string.play_record_loading);
		root.addView(state);
		list = new ListView(getActivity());
		list.setId(R.id.play_record_list);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				play(position);
			}
		});
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		load();
		return root;
	}

	/** Shows the records' names, or the failure (code not 0). */
	protected void showRecords(int code, List<String> names) {
		if (getActivity() == null) {
			return;
		}
		if (code != 0) {
			state.setText(getString(R.string.play_record_failed, code));
			return;
		}
		adapter.clear();
		adapter.addAll(names);
		state.setText(names.isEmpty() ? getString(R.string.play_record_empty)
				: getString(R.string.play_record_count, names.size()));
	}

	/** Back closes the screen. */
	public void handleBackPressed() {
		getActivity().finish();
	}
}
