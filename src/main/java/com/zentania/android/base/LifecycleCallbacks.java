/*
 * Lists the lifecycle events a component can have forwarded to it, including activity results, new
 * intents and restored state.
 */
package com.zentania.android.base;

import android.content.Intent;
import android.os.Bundle;

public interface LifecycleCallbacks {
	void onActivityResult(int requestCode, int resultCode, Intent data);
	void onNewIntent(Intent intent);
	void onRestoreState(Bundle savedInstanceState);
	void onStart();
	void onResume();
	void onPause();
	void onStop();
	void onDestroyView();
	void onDestroy();
}
