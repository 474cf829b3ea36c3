// Stand-in for Google App Indexing, which no package registry serves: it indexes nothing.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {

	public static final Object API = new Object();

	public static final AppIndexApi AppIndexApi = new AppIndexApi();

	public static final class AppIndexApi {

		public void start(GoogleApiClient client, Action action) {
		}

		public void end(GoogleApiClient client, Action action) {
		}
	}
}
