package com.talletia.hub.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Provider for the authority com.talletia.content that the status sync adapters run against. The
 * statuses themselves go to the Contacts provider, so this one holds no rows.
 */
public final class StatusSyncProvider extends ContentProvider {
	@Override
	public final boolean onCreate() {
		// There is nothing to set up, and true reports that the provider loaded.
		return true;
	}

	@Override
	public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// No rows are held, so every query gives null and every change reports nothing done.
		return null;
	}

	@Override
	public final String getType(Uri uri) {
		return null;
	}

	@Override
	public final Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public final int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
