// Stand-in for the StartApp ads SDK, which no package registry serves: set-up that does nothing.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

	public static void init(Context context, String developerId, String appId, boolean returnAds) {
	}
}
