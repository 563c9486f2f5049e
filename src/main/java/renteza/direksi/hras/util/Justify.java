/*
 * Right-justifies every wrapped line of a TextView except the last by widening its spaces, after
 * layout has run. The text is read from the view's current contents, rebuilt line by line into one
 * builder, and then written back with setText. Each space inside a line gets a transparent
 * ImageSpan whose width is the line's share of leftover space, so the words spread to the view's
 * width. The AtomicBoolean is created on each call, so it only guards the one posted runnable.
 */
package renteza.direksi.hras.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

public class Justify {

    public static void justify(final TextView textView) {

        final AtomicBoolean isJustify = new AtomicBoolean(false);

        final String textString = textView.getText().toString();

        final TextPaint textPaint = textView.getPaint();

        final SpannableStringBuilder builder = new SpannableStringBuilder();

        // Posting defers the work until the view is measured and laid out, so getLineCount,
        // getWidth and getLayout give real values.
        textView.post(() -> {
            if (!isJustify.get()) {

                final int lineCount = textView.getLineCount();
                final int textViewWidth = textView.getWidth();

                for (int i = 0; i < lineCount; i++) {

                    int lineStart = textView.getLayout().getLineStart(i);
                    int lineEnd = textView.getLayout().getLineEnd(i);

                    String lineString = textString.substring(lineStart, lineEnd);

                    // The last line is left at natural spacing and ends the loop.
                    if (i == lineCount - 1) {
                        builder.append(new SpannableString(lineString));
                        break;
                    }

                    String trimmedLineString = lineString.trim();
                    String removedSpacesLineString = lineString.replaceAll(" ", "");
                    float removedSpacesLineStringWidth = textPaint.measureText(removedSpacesLineString);
                    // Counts spaces between words only. For "ab cd ", the trimmed text "ab cd" has
                    // length 5 and "abcd" has length 4, so gaps is 1. A one-word line gives 0; the
                    // division then gives an infinite or NaN width, but no span is made because
                    // the inner loop finds no space.
                    int gaps = trimmedLineString.length() - removedSpacesLineString.length();

                    // Example: width 300, word text measuring 260, gaps 2, so each space becomes
                    // 20 px wide.
                    float spaceSize = (textViewWidth - removedSpacesLineStringWidth) / gaps;

                    SpannableString spannableString = new SpannableString(lineString);
                    for (int j = 0; j < trimmedLineString.length(); j++) {
                        char c = trimmedLineString.charAt(j);
                        if (c == ' ') {
                            // fully transparent drawable stretched to the computed gap width
                            Drawable drawable = new ColorDrawable(0x00FFFFFF);
                            drawable.setBounds(0, 0, (int) spaceSize, 0);
                            ImageSpan span = new ImageSpan(drawable);
                            // Adds the offset of the trimmed text inside the untrimmed line, so
                            // the span covers the matching space in lineString.
                            int start = lineString.indexOf(trimmedLineString) + j;
                            spannableString.setSpan(span, start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    builder.append(spannableString);
                }

                textView.setText(builder);
                isJustify.set(true);
            }
        });
    }
}
