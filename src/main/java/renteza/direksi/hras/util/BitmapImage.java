package renteza.direksi.hras.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * Bitmap helpers for the photos taken or picked in the forms
 */
public class BitmapImage {

    private static final String TAG = BitmapImage.class.getSimpleName();

    /**
     * Turns the bitmap upright as the EXIF orientation of the image file asks (rotation and
     * mirroring). A file without orientation gives the same bitmap back.
     *
     * @param bitmap
     * @param imageAbsolutePath path of the file the bitmap was decoded from
     * @return upright bitmap
     * @throws IOException when the file can not be read
     */
    public static Bitmap modifyOrientation(Bitmap bitmap, String imageAbsolutePath) throws IOException {
        ExifInterface exifInterface = new ExifInterface(imageAbsolutePath);
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.postScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.postRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.postRotate(270);
                matrix.postScale(-1, 1);
                break;
            default:
                return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Saves the bitmap as a JPEG in the media store (the gallery). When the media store refuses it,
     * the image is saved in the app's files folder instead, as getImageUri1 does.
     *
     * @param context
     * @param image
     * @return content Uri of the saved image, or the file Uri of the fallback
     */
    public static Uri getImageUri(Context context, Bitmap image) {
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), image, "Title", null);
        if (path == null) {
            Log.e(TAG, "insertImage failed, saving in the files folder");
            return getImageUri1(context, image);
        }
        return Uri.parse(path);
    }

    /**
     * Saves the bitmap as a JPEG in the app's files folder
     *
     * @param context
     * @param image
     * @return file Uri of the saved image, null when it could not be written
     */
    public static Uri getImageUri1(Context context, Bitmap image) {
        try {
            File file = new File(context.getFilesDir(), "Image" + new Random().nextInt(Integer.MAX_VALUE) + ".jpeg");
            FileOutputStream out = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            return Uri.fromFile(file);
        } catch (IOException e) {
            Log.e(TAG, "Can not save image", e);
        }
        return null;
    }
}
