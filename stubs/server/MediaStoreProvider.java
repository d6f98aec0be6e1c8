// Stand-in for the device's media provider (MediaStore, authority "media"), which Robolectric doesn't have: tests register it.
package server;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps image rows in memory, one per file path (_data is unique, as on a device); a query returns them all. */
public class MediaStoreProvider extends ContentProvider {
    private final Map<String, ContentValues> rows = new LinkedHashMap<>();

    @Override public boolean onCreate() { return true; }

    /**
     * Unlike the platform provider, projection, selection and sort order are ignored: every row
     * comes back.
     */
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE});
        long id = 0;
        for (ContentValues row : rows.values()) cursor.addRow(new Object[] {++id, row.getAsString(MediaStore.MediaColumns.DATA), row.getAsString(MediaStore.MediaColumns.MIME_TYPE)});
        return cursor;
    }

    @Override public Uri insert(Uri uri, ContentValues values) {
        rows.put(values.getAsString(MediaStore.MediaColumns.DATA), new ContentValues(values));
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override public String getType(Uri uri) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
