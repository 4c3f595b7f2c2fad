/*
 * A fragment-hosting activity that only runs the base creation step and sets no layout or behavior
 * of its own.
 */
package com.cyvolio.cloud;

import android.os.Bundle;

import android.support.v4.app.FragmentActivity;

public class PlayerBasicActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
