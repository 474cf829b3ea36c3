/*
 * Stands in for the phone's contacts provider in the ringtone tests. query ignores its arguments
 * and always returns the same three rows of display name and lookup key, two of them named Bruno.
 * update records the CUSTOM_RINGTONE value in the slot of whichever lookup key appears among the
 * Uri's path segments, so a test can tell which namesake changed. The static arrays outlive
 * instances, so onCreate clears the recorded ringtones each time the provider is registered.
 */
package com.garsanix.dynamicButtonsfullPro2;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * The phone's contacts for the tests: three contacts, two of them with one name, and the ringtone
 * each update sets by lookup key.
 */
public class FakeContactsProvider extends ContentProvider {

	/**
	 * NAMES, KEYS and RINGTONES are parallel: index i is one contact.
	 */
	static final String[] NAMES = { "Ana", "Bruno", "Bruno" };
	static final String[] KEYS = { "key-ana", "key-bruno", "key-bruno-2" };
	static final String[] RINGTONES = new String[3];

	@Override
	public boolean onCreate() {
		RINGTONES[0] = RINGTONES[1] = RINGTONES[2] = null;
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.LOOKUP_KEY });
		for (int i = 0; i < NAMES.length; i++)
			cursor.addRow(new Object[] { NAMES[i], KEYS[i] });
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		for (int i = 0; i < KEYS.length; i++) {
			// The match is on a whole path segment, so key-bruno does not match a Uri that carries
			// key-bruno-2.
			if (uri.getPathSegments().contains(KEYS[i])) {
				RINGTONES[i] = values.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE);
				return 1;
			}
		}
		// A Uri that carries no known key updates nothing and reports 0 rows.
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}
}
