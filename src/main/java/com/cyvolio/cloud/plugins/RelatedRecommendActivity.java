/*
 * Shows the recommendation list passed in the intent extra intent_key_recommend_list, with a back
 * view that finishes the activity. The adapter gets the application context, so its click
 * listeners start activities from outside an Activity.
 */
package com.cyvolio.cloud.plugins;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;

import java.util.List;

public class RelatedRecommendActivity extends BaseActivity {

	private final String TAG = RelatedRecommendActivity.class.getSimpleName();
	
	private RecommendAdapter adapter = null;
	
	private ListView listView = null;
	private TextView titleView = null;
	private View backView = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_related_recommend);

		boolean found = false;
		Intent in = getIntent();
		if( in instanceof Intent )
		{
		    // Unchecked cast of the serializable extra; a missing extra gives null, which the
		    // instanceof check below rejects.
		    List<PluginInfo> result = (List<PluginInfo>)in.getSerializableExtra("intent_key_recommend_list");
		    if( result instanceof List<?> )
		    {
		        found = true;
		        
		        adapter = new RecommendAdapter(this.getApplicationContext());
                adapter.addItems(result);
		    }
		}
		
		// Without the extra, the layout is shown but no views are wired and no adapter is set.
		if( true == found )
		{
	        listView = (ListView)findViewById(R.id.listView);
	        backView = findViewById(R.id.back_view);
	        titleView = (TextView)findViewById(R.id.app_name);
	        
	        backView.setOnClickListener(new BackClickListener(RelatedRecommendActivity.this));
	        titleView.setText(R.string.title_recommend);
	        
	        listView.setAdapter(adapter);
	        // addItems does not notify, so the list is refreshed after the adapter is attached.
	        adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
