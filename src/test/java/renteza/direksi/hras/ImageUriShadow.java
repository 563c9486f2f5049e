package renteza.direksi.hras;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

/**
 * ImageView.setImageURI for every test (robolectric.properties): Robolectric's legacy graphics
 * cannot decode an image from the file descriptor ImageView opens for a file or content Uri, so
 * the image is read from the Uri's stream and shown as a bitmap; an unreadable Uri shows nothing.
 */
@Implements(ImageView.class)
public class ImageUriShadow extends ShadowView {

    @Implementation
    protected void setImageURI(Uri uri) {
        ImageView view = (ImageView) realView;
        try (InputStream in = view.getContext().getContentResolver().openInputStream(uri)) {
            view.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            view.setImageDrawable(null);
        }
    }
}
