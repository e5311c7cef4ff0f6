/*
 * Shows one full-screen label with a fixed version text and closes the activity as soon as it is
 * touched.
 */
package com.welvaren.plugin.assistant.sdk.assistant;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tly = new TextView(this);
		tly.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		tly.setGravity(Gravity.CENTER);
		tly.setBackgroundColor(0x111111);
		tly.setTextColor(0xffcccccc);
		tly.setTextSize(24);
		tly.setText("assistant 版本：4.1.0.18");
		// onTouch already fires on the first finger-down, so any touch closes the screen;
		// returning false leaves the event unconsumed.
		tly.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return false;
			}
		});
		setContentView(tly);
	}
}
