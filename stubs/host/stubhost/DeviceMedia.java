// The device's pictures (host side, not a stand-in for a library): MediaStore's provider, listing the image rows
// inserted (by the start script's picture lines or by tests), newest first, in the columns asked for.
package stubhost;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class DeviceMedia extends ContentProvider {
    final List<ContentValues> rows = new ArrayList<>();

    /** Installs the provider under MediaStore's authority. */
    public static void install() {
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    /** A picture file of this size, taken at date, as the media scanner records it. */
    public static void insert(String path, String mime, long size, long date) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, path);
        v.put(MediaStore.Images.Media.MIME_TYPE, mime);
        v.put(MediaStore.Images.Media.SIZE, size);
        v.put(MediaStore.Images.Media.DATE_TAKEN, date);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    public boolean onCreate() { return true; }

    /**
     * Selection, its arguments and sortOrder are ignored, unlike MediaStore's provider; rows come
     * newest-inserted first.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int r = rows.size() - 1; r >= 0; r--) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) values[i] = rows.get(r).get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    public Uri insert(Uri uri, ContentValues values) {
        rows.add(values);
        return null;
    }

    public String getType(Uri uri) { return null; }

    public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
}
