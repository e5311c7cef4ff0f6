/*
 * Passes a host activity's lifecycle on to a delegate chosen from the launching intent. onCreate
 * accepts only intents whose _ssjj_from_ extra equals assistant, ignoring case. It creates a
 * FileChooserActivity when _ssjj_action_ is openFileChooser. Every later lifecycle call goes to
 * that delegate, and while there is no delegate the call is only logged.
 */
package com.welvaren.plugin.assistant.sdk.assistant;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welvaren.plugin.assistant.sdk.assistant.activity.BaseActivity;
import com.welvaren.plugin.assistant.sdk.assistant.activity.FileChooserActivity;
import com.welvaren.plugin.assistant.sdk.common.Logger;

public class SdkHandleActivity extends BaseActivity {

	private static final String TAG = SdkHandleActivity.class.getSimpleName();
	
	private BaseActivity handler = null;
	
	public SdkHandleActivity(Activity activity) {
		super(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.debug(TAG, "onCreate");
		// Once a delegate exists, a second onCreate is ignored so the delegate is not created
		// twice; while none exists, each onCreate examines the intent again.
		if (handler != null) {
			Logger.debug(TAG, "has onCreate!");
			return;
		}

		Intent intent = getActivity().getIntent();
		if (intent == null) {
			Logger.debug(TAG, "intent = null");
			return;
		}
		String from = intent.getStringExtra("_ssjj_from_");
		if (!"assistant".equalsIgnoreCase(from)) {
			Logger.debug(TAG, "not assistant");
			return;
		}

		String action = intent.getStringExtra("_ssjj_action_");
		// Any other action leaves handler null, so the remaining callbacks only log.
		if ("openFileChooser".equalsIgnoreCase(action)) {
			// The delegate shares the host activity and receives the same saved state.
			handler = new FileChooserActivity(getActivity());
			handler.onCreate(savedInstanceState);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		Logger.debug(TAG, "onNewIntent");
		// The intent is forwarded as it is and does not repeat the delegate selection done in
		// onCreate.
		if (handler != null) {
			handler.onNewIntent(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Logger.debug(TAG, "onActivityResult");
		if (handler != null) {
			handler.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		Logger.debug(TAG, "onConfigurationChanged");
		if (handler != null) {
			handler.onConfigurationChanged(config);
		}
	}

	@Override
	public void onStart() {
		Logger.debug(TAG, "onStart");
		if (handler != null) {
			handler.onStart();
		}
	}

	@Override
	public void onRestart() {
		Logger.debug(TAG, "onRestart");
		if (handler != null) {
			handler.onRestart();
		}
	}

	@Override
	public void onResume() {
		Logger.debug(TAG, "onResume");
		if (handler != null) {
			handler.onResume();
		}
	}

	@Override
	public void onPause() {
		Logger.debug(TAG, "onPause");
		if (handler != null) {
			handler.onPause();
		}
	}

	@Override
	public void onStop() {
		Logger.debug(TAG, "onStop");
		if (handler != null) {
			handler.onStop();
		}
	}

	@Override
	public void onDestroy() {
		Logger.debug(TAG, "onDestroy");
		if (handler != null) {
			handler.onDestroy();
		}
	}

}
