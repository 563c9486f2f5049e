/*
 * Image helpers: compressImage re-encodes an image file in place as JPEG, getRealPathFromURI
 * resolves a content URI to a file path through the content resolver, loadBitmap downloads and
 * decodes an image from a URL, and getImageUri stores a bitmap in the device's media store and
 * returns its URI. The methods share no state and can be called in any order.
 */
package renteza.direksi.hras.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class CompressImage {

    public static File compressImage(File file) throws IOException {
        // BitMap is data structure of image file which store the image in memory
        Bitmap higtQltyBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // decodeFile returns null for a file it cannot decode, so such input fails here with a
        // NullPointerException before the file is touched.
        higtQltyBitmap.compress(
                Bitmap.CompressFormat.JPEG,
                30 /*ignored for PNG*/,
                stream);
        // The whole JPEG is held in memory first, so the file is only truncated once encoding has
        // finished.
        byte[] bytes = stream.toByteArray();
        //create a file to write bitmap data
        FileOutputStream fos = new FileOutputStream(file);
        // The file is overwritten with the re-encoded bytes and the original pixels are lost;
        // close runs in finally even when write throws.
        try {
            fos.write(bytes);
            fos.flush();
        } finally {
            fos.close();
        }
        return file ;
    }

    /**
     * Without a cursor, a first row or a DATA column the URI's own path is returned. Otherwise the
     * DATA column of the first row is read. Any cursor obtained is closed.
     */
    public static String getRealPathFromURI(Uri contentUri, Context context) {
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        if(cursor == null) {
            return contentUri.getPath();
        } else {
            try {
                if (!cursor.moveToFirst()) {
                    return contentUri.getPath();
                }
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (index < 0) {
                    return contentUri.getPath();
                }
                return cursor.getString(index);
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Returns null when the URL is malformed, the connection or read fails, or the stream is not a
     * decodable image; every exception is printed and swallowed.
     */
    public static Bitmap loadBitmap(String url) {
        BufferedInputStream bufferedStream = null;
        InputStream inputStream = null;
        Bitmap bitmap = null;

        Bitmap result;
        try {
            URL imageUrl = new URL(url);
            URLConnection urlConnection = imageUrl.openConnection();
            urlConnection.connect();
            inputStream = urlConnection.getInputStream();
            bufferedStream = new BufferedInputStream(inputStream, 8192);
            bitmap = BitmapFactory.decodeStream(bufferedStream);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // be closed.
            if(bufferedStream != null) {
                try {
                    bufferedStream.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            result = bitmap;
        }

        return result;
    }

    public static Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage writes inImage into the media store under the title "Title" and returns the
        // new entry's content URI as a string.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }
}
