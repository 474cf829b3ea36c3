package com.garsanix.dynamicButtonsfullPro2;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's media database for the tests, as on the phones the app was written for: it keeps
 * each inserted row, file path included, and tells each row's type.
 */
public class FakeMediaStoreProvider extends ContentProvider {

	static final List<ContentValues> ROWS = new ArrayList<ContentValues>();

	@Override
	public boolean onCreate() {
		ROWS.clear();
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ROWS.add(values);
		return ContentUris.withAppendedId(uri, ROWS.size());
	}

	@Override
	public String getType(Uri uri) {
		return ROWS.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.MediaColumns.MIME_TYPE);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}
}
