/*
 * Sample screen showing the required call order for a custom bar height and background color.
 */
package com.quavivik.acionbar;

import android.os.Bundle;

/**
 * Demo Activity
 */
public class DemoActivity extends ActionBarActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
        // Must run before super.onCreate, which sizes the bar.
        setActionBarHeightByDP(56);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
        setActionBarBackgroundColor(getResources().getColor(R.color.action_bar_test_color));
	}

}
