package renteza.direksi.hras;

import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Fingerprint check-in or check-out, opened by CheckInFragment after it has stored pref_in_out.
 * The title names the direction, and the handler returns to HomeActivity afterwards.
 */
public class InOutActivity extends FingerprintActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mIsFragment = true;
        super.onCreate(savedInstanceState);

        String inOut = PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_in_out), "");
        if (inOut.equals(getResources().getString(R.string.txt_out))) {
            mSetTitle(getResources().getString(R.string.fingerprint_out));
        } else {
            mSetTitle(getResources().getString(R.string.fingerprint_in));
        }
    }
}
