package renteza.direksi.hras;

import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import renteza.direksi.hras.fragment.FilterRequestAttendanceFragment;
import renteza.direksi.hras.fragment.ListRequestAttendanceFragment;
import renteza.direksi.hras.fragment.MyRequestAttendanceFragment;

/**
 * Attendance correction requests: tab 0 the requests to approve, tab 1 the user's own.
 */
public class RequestAttendanceActivity extends TwoTabsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tabs read the filter from these keys, so a filter left by another screen is cleared
        // first; status "0" lists every status. The tabs read the keys once their views are made,
        // after onCreate, so clearing them after the base class set up the tabs comes in time.
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mPrefs.edit().putString(getResources().getString(R.string.pref_dayoff_search), "")
                .putString(getResources().getString(R.string.pref_dayoff_start), "")
                .putString(getResources().getString(R.string.pref_dayoff_end), "")
                .putString(getResources().getString(R.string.pref_dayoff_end_shadow), "")
                .putString(getResources().getString(R.string.pref_dayoff_start1), "")
                .putString(getResources().getString(R.string.pref_dayoff_end1), "")
                .putString(getResources().getString(R.string.pref_dayoff_status), "0")
                .apply();
    }

    @Override
    protected int titleRes() {
        return R.string.request_attendance;
    }

    @Override
    protected DialogFragment filter() {
        return new FilterRequestAttendanceFragment();
    }

    @Override
    protected Fragment tab(int position) {
        return position == 0 ? ListRequestAttendanceFragment.newInstance() : MyRequestAttendanceFragment.newInstance();
    }

    @Override
    protected String tabTitle(int position) {
        return position == 0 ? "Daftar Permintaan" : "Permintaan Ku";
    }
}
