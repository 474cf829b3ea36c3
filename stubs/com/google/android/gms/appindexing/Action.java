// Stand-in for Google App Indexing, which no package registry serves: an action that is only kept.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Action {

	public static final String TYPE_VIEW = "http://schema.org/ViewAction";

	private Action() {
	}

	public static Action newAction(String type, String title, Uri webUrl, Uri appUri) {
		return new Action();
	}
}
