// Stand-in for SublimePicker (com.appeaser.sublimepickerlibrary, not served): a date picker view.
// One day is picked with a single android.widget.DatePicker; when the options allow a range, the
// same DatePicker is used twice, first for the start ("Lanjut") and then for the end ("OK").
// The result or the cancellation goes to the SublimeListenerAdapter given to initializePicker.
package com.appeaser.sublimepickerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

import java.util.Calendar;

public class SublimePicker extends FrameLayout {

    private TextView mTitle;
    private DatePicker mDatePicker;
    private Button mButtonPositive;
    private SublimeListenerAdapter mListener;
    private boolean mCanPickDateRange;
    // The start of a range once its first step is confirmed; null while picking a single day or
    // the start.
    private Calendar mStartDate;

    public SublimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        mTitle = new TextView(context);
        mTitle.setPadding(padding, padding, padding, 0);
        mTitle.setTextSize(18);

        mDatePicker = new DatePicker(context);

        Button buttonNegative = new Button(context, null, android.R.attr.borderlessButtonStyle);
        buttonNegative.setText("Batal");
        buttonNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onCancelled();
            }
        });

        mButtonPositive = new Button(context, null, android.R.attr.borderlessButtonStyle);
        mButtonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPositive();
            }
        });

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.addView(buttonNegative);
        buttons.addView(mButtonPositive);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(mTitle);
        content.addView(mDatePicker);
        content.addView(buttons, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(content);
    }

    /**
     * Null options pick a single day. The picker opens on today.
     */
    public void initializePicker(SublimeOptions options, SublimeListenerAdapter listener) {
        mListener = listener;
        mCanPickDateRange = options != null && options.canPickDateRange();
        mStartDate = null;

        Calendar today = Calendar.getInstance();
        mDatePicker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));

        if (mCanPickDateRange) {
            mTitle.setText("Tanggal mulai");
            mButtonPositive.setText("Lanjut");
        } else {
            mTitle.setText("Pilih tanggal");
            mButtonPositive.setText("OK");
        }
    }

    private void onPositive() {
        Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());

        if (mCanPickDateRange && mStartDate == null) {
            // First step of a range: keep the start and pick the end on the same picker.
            mStartDate = picked;
            mTitle.setText("Tanggal selesai");
            mButtonPositive.setText("OK");
            return;
        }

        SelectedDate selectedDate = new SelectedDate(mStartDate != null ? mStartDate : picked, picked);
        mListener.onDateTimeRecurrenceSet(this, selectedDate, 0, 0,
                SublimeRecurrencePicker.RecurrenceOption.DOES_NOT_REPEAT, null);
    }
}
