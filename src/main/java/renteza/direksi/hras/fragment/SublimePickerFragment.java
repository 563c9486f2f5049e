/*
 * Shows a SublimePicker in a dialog and relays the user's choice to one registered Callback. The
 * host sets the callback with setCallback and can pass a SublimeOptions object under the
 * "SUBLIME_OPTIONS" argument. onCreateView inflates the picker and hands it those options together
 * with mListener. When the picker reports a cancel, or a chosen date, time and recurrence,
 * mListener forwards it to the callback if one is set and then dismisses the dialog.
 */
package renteza.direksi.hras.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

import renteza.direksi.hras.R;

import java.text.DateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A DialogFragment that hosts a SublimePicker inside it.
 */
public class SublimePickerFragment extends DialogFragment {

    /**
     * Only one callback is kept, so a later call replaces the earlier one. With null, the picker's
     * results go nowhere, but the dialog still closes.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void onCancelled();
        /**
         * Receives the picker's values unchanged, without the SublimePicker instance that the
         * library passes to mListener.
         */
        void onDateTimeRecurrenceSet(SelectedDate selectedDate,
                                     int hourOfDay, int minute,
                                     SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                     String recurrenceRule);
    }

    Callback mCallback;

    SublimePicker mSublimePicker;

    /**
     * Bridges the library's listener to Callback. In both overrides the callback runs before
     * dismiss, so the host gets the result while the dialog is still attached.
     */
    SublimeListenerAdapter mListener = new SublimeListenerAdapter() {

        @Override
        public void onCancelled() {
            if(mCallback != null) {
                mCallback.onCancelled();
            }

            // Should close the dialog
            SublimePickerFragment.this.dismiss();
        }

        @Override
        public void onDateTimeRecurrenceSet(SublimePicker sublimePicker,
                                            SelectedDate selectedDate,
                                            int hourOfDay, int minute,
                                            SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                            String recurrenceRule) {
            if (mCallback != null) {
                mCallback.onDateTimeRecurrenceSet(
                        selectedDate,
                        hourOfDay,
                        minute,
                        recurrenceOption,
                        recurrenceRule
                );
            }

            SublimePickerFragment.this.dismiss();
        }
    };

    // Medium-style date formatter for the default locale
    DateFormat mDateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM,
            Locale.getDefault());
    // Short-style time formatter for the default locale, set to GMT in the constructor
    DateFormat mTimeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT,
            Locale.getDefault());

    public SublimePickerFragment() {
        mTimeFormatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSublimePicker = (SublimePicker) getActivity().getLayoutInflater()
                .inflate(R.layout.sublime_picker, container);

        Bundle arguments = getArguments();
        // Stays null when no arguments were set, and initializePicker receives it as it is.
        SublimeOptions options = null;

        if (arguments != null) {
            options = arguments.getParcelable("SUBLIME_OPTIONS");
        }

        mSublimePicker.initializePicker(options, mListener);

        return mSublimePicker;
    }
}
