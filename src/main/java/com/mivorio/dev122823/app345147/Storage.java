/*
 * Keeps fetched feed entries in one SQLite table, served through a ContentProvider at CONTENT_URI.
 * Callers key a feed with sourceId, read its entries with entries, and add rows through the
 * resolver's insert. Insert notifies observers of the URI, so cursors from query learn of the
 * change. The database is opened on first access, not in onCreate. Update and delete always throw,
 * so rows are only ever added or replaced.
 */
package com.mivorio.dev122823.app345147;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The stored feed entries: one SQLite table behind a ContentProvider. The columns carry the field
 * names of FeedEntry.setField; source_id is the key of the feed an entry came from. An entry
 * fetched again replaces the stored one with the same feed and link.
 */
public final class Storage extends ContentProvider {
    static final Uri CONTENT_URI = Uri.parse("content://com.mivorio.dev122823.app345147.storage/entries");
    private static final String TABLE = "entries";

    private SQLiteOpenHelper helper;

    /** The key under which the entries of the feed at this address are stored. */
    static long sourceId(String feedUrl) {
        // String.hashCode is fixed by the language, so the same address gives the same key on
        // every run; the int is widened to long to match the INTEGER column.
        return feedUrl.hashCode();
    }

    /** The entries of one feed, newest first; the list and the entry pager share this order. */
    static Cursor entries(ContentResolver resolver, long sourceId) {
        // pubdate is compared as text, which follows time for the fixed-width form
        // DateUtils.normalize produces; _id breaks ties between equal dates, so the order is
        // always the same.
        return resolver.query(CONTENT_URI, null, "source_id=?", new String[] {String.valueOf(sourceId)},
                "pubdate DESC, _id ASC");
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "feed.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // With REPLACE, inserting a row whose source_id and link match a stored one
                // deletes the old row and adds the new one under a fresh _id. SQLite counts NULL
                // links as distinct, so entries without a link never replace each other.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, source_id INTEGER,"
                        + " title TEXT, link TEXT, description TEXT, encoded TEXT, content TEXT, thumb TEXT,"
                        + " media_link TEXT, pubdate TEXT, updated TEXT, UNIQUE (source_id, link) ON CONFLICT REPLACE)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to the URI, so the notifyChange in insert tells it that its data has
        // changed.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 when the row cannot be added; the Uri returned then
        // ends in -1.
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
