// Stand-in for the StartApp ads SDK, which no package registry serves: an ad that never shows.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public static void showSplash(Activity activity, Bundle savedInstanceState) {
	}

	public void onBackPressed() {
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
