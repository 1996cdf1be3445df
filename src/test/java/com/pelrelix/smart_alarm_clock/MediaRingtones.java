/*
 * Answers queries on the media authority once install() registers it with Robolectric: sixteen
 * titled rows for internal audio URIs and an empty cursor for any other URI. Tests pair TITLES
 * with uri() to predict the title and URI the app shows or stores for a chosen row.
 */
package com.pelrelix.smart_alarm_clock;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * The device's media store as RingtoneManager reads it: more ringtones than a screen shows, each
 * column of the asked projection filled (id, title, the quoted base uri, the sort key).
 */
public class MediaRingtones extends ContentProvider {
    public static final String[] TITLES = {"Argon", "Beacon", "Cedar", "Dune", "Ember", "Fjord",
            "Grove", "Harbor", "Iris", "Jade", "Kite", "Lumen", "Maple", "Nova", "Opal", "Pine"};

    public static void install() {
        Robolectric.setupContentProvider(MediaRingtones.class, "media");
    }

    /** The uri that OtherUtilsPelreLix.getAllSound gives the ringtone with this index. */
    public static String uri(int index) {
        // The id is the index plus one, matching the _id column that query fills in; uri(1) ends
        // in /2, the row titled Beacon.
        return "content://media/internal/audio/media/" + (index + 1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // The empty cursor still carries the requested columns, so the caller sees no rows rather
        // than a missing column.
        if (!uri.toString().startsWith("content://media/internal")) return cursor;
        for (int i = 0; i < TITLES.length; i++) {
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                String column = projection[c];
                // A column written in double quotes yields its text without the quotes, so the
                // quoted base URI comes back as a plain value; every other column takes the title.
                row[c] = column.equals("_id") ? String.valueOf(i + 1)
                        : column.startsWith("\"") ? column.substring(1, column.length() - 1) : TITLES[i];
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded.
        return true;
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

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
