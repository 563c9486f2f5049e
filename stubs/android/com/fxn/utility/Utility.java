// Stand-in for the Pix library's com.fxn.utility.Utility (com.fxn769:pix, not served): only
// getScaledBitmap, which scales a bitmap to the given width keeping its aspect ratio.
package com.fxn.utility;

import android.graphics.Bitmap;

public class Utility {

    public static Bitmap getScaledBitmap(int maxWidth, Bitmap bitmap) {
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) maxWidth / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
    }
}
