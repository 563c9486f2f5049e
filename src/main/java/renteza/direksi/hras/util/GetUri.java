/*
 * Bitmap and image-file helpers. getImageUri1 saves a bitmap as a JPEG in app-private storage and
 * returns a file URI, and getImageUri inserts it into the media store. calculateInSampleSize works
 * out a downsampling factor for decoding, and createImageFile creates an empty, uniquely named
 * .jpg under a HRAS folder on external storage. The methods share no state.
 */
package renteza.direksi.hras.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Get URI Class
 */
public class GetUri {

    /**
     * Get Uri from Image
     *
     * @param context
     * @param image
     * @return Uri from bitmap
     */
    public static Uri getImageUri1(Context context, Bitmap image) {
        Uri mUriSavedImage;
        try {
            BitmapFactory.Options options = null;
            options = new BitmapFactory.Options();
            // A fresh Options has outWidth and outHeight of 0, so this call returns 1.
            options.inSampleSize = calculateInSampleSize(options, 50, 50);
            options.inJustDecodeBounds = false;
            // The name holds a random int that may be negative, e.g. "Image-42.jpeg";
            // openFileOutput takes only the name and writes into the same files directory, so the
            // returned URI points at the written file.
            File path = new File(context.getFilesDir(), "Image" + new Random().nextInt() + ".jpeg");
            FileOutputStream out = context.openFileOutput(path.getName(), Context.MODE_WORLD_READABLE);
            image.compress(Bitmap.CompressFormat.JPEG, 20, out);
            out.flush();
            out.close();
            String photoPath = path.getAbsolutePath();
            mUriSavedImage = Uri.fromFile(new File(photoPath));
            return mUriSavedImage;
        } catch (Exception e) {
            // Any failure is logged and null is returned.
            Log.e("Your Error Message", e.getMessage());
        }
        return null;
    }

    /**
     * Get Uri from Image
     *
     * @param inContext
     * @param inImage
     * @return Uri from bitmap
     */
    public static Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 20, bytes);
        // insertImage returns null when the insert fails, and null is then returned.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        if (path == null) {
            return null;
        }
        return Uri.parse(path);
    }

    /**
     * Calculate rate size
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return rate size
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Each side's ratio is rounded, and the smaller one is kept so neither side shrinks far
        // below its requested size.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);
            inSampleSize = Math.min(halfHeight, halfWidth);
        }

        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // The factor then grows by one until the sampled pixel count is at most twice the
        // requested area: 4000x3000 at 50x50 gives ratios 80 and 60, so 60; 12,000,000/3600 is
        // about 3333, within 5000, so 60 is returned.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * Create image file
     *
     * @return File
     * @throws IOException
     */
    public static File createImageFile() throws IOException {
        // If the folder cannot be created, createTempFile below throws IOException.
        File root = Environment.getExternalStorageDirectory();
        File storageDir = new File(root, "HRAS/");

        if (!storageDir.exists())
            storageDir.mkdirs();

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // createTempFile inserts random digits between prefix and suffix and creates the empty
        // file, so two calls in the same second still get distinct names.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }
}
