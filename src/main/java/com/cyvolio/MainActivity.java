/*
 * Launcher screen that shows the activity_main layout and adds the activity_main options menu to
 * the action bar or menu key.
 */
package com.cyvolio;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

public class MainActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.activity_main, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

}
