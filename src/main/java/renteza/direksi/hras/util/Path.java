package renteza.direksi.hras.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File path of a picked image
 */
public class Path {

    /**
     * Returns the file path behind an image Uri: the path itself for a file Uri, otherwise the
     * DATA column of the media row. Falls back to the Uri's own path when the provider gives no
     * row or no DATA column.
     *
     * @param context
     * @param contentUri
     * @return file path of the image
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        if (ContentResolver.SCHEME_FILE.equals(contentUri.getScheme())) {
            return contentUri.getPath();
        }

        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        }

        try {
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (index == -1 || !cursor.moveToFirst() || cursor.getString(index) == null) {
                return contentUri.getPath();
            }
            return cursor.getString(index);
        } finally {
            cursor.close();
        }
    }
}
