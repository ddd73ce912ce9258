/*
 * Answers content queries for any authority passed to serve. serve stores the columns and rows in
 * static fields and registers the class with Robolectric. Every later query returns all those
 * rows, whatever its uri, selection or order. Inserts, updates and deletes change nothing.
 */
package com.elvato.yuanlaiaiapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A device content provider (phone book, media store) that answers every query with the given rows. */
public class DeviceRows extends ContentProvider {
    /**
     * Static because Robolectric creates the provider instance, so serve can only reach it through
     * class state.
     */
    private static String[] columns;
    private static final List<Object[]> ROWS = new ArrayList<>();

    /** Serves the rows under the authority; null columns take the query's projection. */
    public static void serve(String authority, String[] columnNames, Object[]... rows) {
        columns = columnNames;
        ROWS.clear();
        ROWS.addAll(Arrays.asList(rows));
        Robolectric.setupContentProvider(DeviceRows.class, authority);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Every row must have as many values as there are columns, or addRow throws.
        MatrixCursor c = new MatrixCursor(columns != null ? columns : projection);
        for (Object[] row : ROWS) {
            c.addRow(row);
        }
        return c;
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
