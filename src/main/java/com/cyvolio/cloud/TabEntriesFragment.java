package com.cyvolio.cloud;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.cloud.commonview.ToastUtil;

import java.util.ArrayList;

/**
 * A tab of the XlShare home that lists the screens of its area; a row opens its screen. The title
 * and rows come in the arguments: "title" (string id), "labels" (string ids), "screens" (the
 * screens' class names) and optionally "extras" (each row's intent extras).
 */
public class TabEntriesFragment extends Fragment implements AdapterView.OnItemClickListener {

	public static TabEntriesFragment create(int title, int[] labels, String[] screens) {
		return create(title, labels, screens, null);
	}

	/** As above, each row's screen opened with that row's extras. */
	public static TabEntriesFragment create(int title, int[] labels, String[] screens, Bundle[] extras) {
		Bundle args = new Bundle();
		args.putParcelableArray("extras", extras);
		args.putInt("title", title);
		args.putIntArray("labels", labels);
		args.putStringArray("screens", screens);
		TabEntriesFragment f = new TabEntriesFragment();
		f.setArguments(args);
		return f;
	}

	private String[] screens;
	protected TextView summary;
	protected ListView list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.xlshare_entries_fragment, container, false);
		Bundle args = getArguments();
		((TextView) root.findViewById(R.id.entries_title)).setText(args.getInt("title"));
		summary = (TextView) root.findViewById(R.id.entries_summary);
		list = (ListView) root.findViewById(R.id.entries_list);
		screens = args.getStringArray("screens");
		ArrayList<String> rows = new ArrayList<String>();
		for (int label : args.getIntArray("labels")) {
			rows.add(getString(label));
		}
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener(this);
		return root;
	}

	/** Opens the screen of a row. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent().setClassName(getActivity(), screens[position]);
		android.os.Parcelable[] extras = getArguments().getParcelableArray("extras");
		if (extras != null) {
			intent.putExtras((Bundle) extras[position]);
		}
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtil.show(getActivity(), "该功能暂不可用", Toast.LENGTH_SHORT);
		}
	}
}
