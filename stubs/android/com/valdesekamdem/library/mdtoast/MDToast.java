// Stand-in for MDToast (com.valdesekamdem.library.mdtoast, not served): a Toast whose view is the
// message on a rounded background coloured by type (info, success, warning, error).
package com.valdesekamdem.library.mdtoast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

public class MDToast extends Toast {

    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    public static final int TYPE_INFO = 0;
    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_WARNING = 2;
    public static final int TYPE_ERROR = 3;

    // Background colours indexed by type.
    private static final int[] COLORS = {
            Color.parseColor("#1976D2"),
            Color.parseColor("#388E3C"),
            Color.parseColor("#F57C00"),
            Color.parseColor("#D32F2F")
    };

    private MDToast(Context context) {
        super(context);
    }

    /**
     * The message view has the id android.R.id.message, so a test can find the text with
     * ShadowToast.showedCustomToast(text, android.R.id.message).
     */
    public static MDToast makeText(Context context, String message, int duration, int type) {
        float density = context.getResources().getDisplayMetrics().density;

        GradientDrawable background = new GradientDrawable();
        background.setColor(COLORS[type]);
        background.setCornerRadius(8 * density);

        TextView textView = new TextView(context);
        textView.setId(android.R.id.message);
        textView.setText(message);
        textView.setTextColor(Color.WHITE);
        textView.setBackground(background);
        textView.setPadding((int) (16 * density), (int) (10 * density), (int) (16 * density), (int) (10 * density));

        MDToast toast = new MDToast(context);
        toast.setView(textView);
        toast.setDuration(duration);
        return toast;
    }
}
