package renteza.direksi.hras.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of the default typefaces with a font from the assets
 */
public class TypefaceUtil {

    private static final String TAG = TypefaceUtil.class.getSimpleName();

    /**
     * Overrides a static default typeface of Typeface (for example "SERIF") with a font from the
     * assets, so every view that uses that default typeface shows the custom font. Failures are
     * only logged and the default typeface stays.
     *
     * @param context
     * @param defaultFontNameToOverride  name of the static field in Typeface, e.g. "SERIF"
     * @param customFontFileNameInAssets path of the font in the assets, e.g. "fonts/Avenir.otf"
     */
    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        try {
            final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);

            final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
            Log.e(TAG, "Can not set custom font " + customFontFileNameInAssets + " instead of " + defaultFontNameToOverride, e);
        }
    }
}
