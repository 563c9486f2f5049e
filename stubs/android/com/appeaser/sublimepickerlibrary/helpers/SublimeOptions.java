// Stand-in for SublimePicker's SublimeOptions (com.appeaser.sublimepickerlibrary, not served): the
// picker's options, passed to it in a Bundle. Only a date picker exists here, so the display
// options are kept but the picker always shows the date picker.
package com.appeaser.sublimepickerlibrary.helpers;

import android.os.Parcel;
import android.os.Parcelable;

public class SublimeOptions implements Parcelable {

    public static final int ACTIVATE_DATE_PICKER = 1;

    private boolean mCanPickDateRange;
    private int mDisplayOptions = ACTIVATE_DATE_PICKER;

    public SublimeOptions() {
    }

    private SublimeOptions(Parcel in) {
        mCanPickDateRange = in.readInt() != 0;
        mDisplayOptions = in.readInt();
    }

    public void setCanPickDateRange(boolean canPickDateRange) {
        mCanPickDateRange = canPickDateRange;
    }

    public boolean canPickDateRange() {
        return mCanPickDateRange;
    }

    public void setDisplayOptions(int displayOptions) {
        mDisplayOptions = displayOptions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCanPickDateRange ? 1 : 0);
        dest.writeInt(mDisplayOptions);
    }

    public static final Creator<SublimeOptions> CREATOR = new Creator<SublimeOptions>() {
        @Override
        public SublimeOptions createFromParcel(Parcel in) {
            return new SublimeOptions(in);
        }

        @Override
        public SublimeOptions[] newArray(int size) {
            return new SublimeOptions[size];
        }
    };
}
