/*
 * Supplies the day-off screen's title, its filter dialog and its two tabs through the hooks
 * TwoTabsActivity overrides. Position 0 gives MyCutiFragment and any other position gives
 * ListCutiFragment, so only 0 and 1 are expected.
 */
package renteza.direksi.hras;

import android.app.DialogFragment;
import android.support.v4.app.Fragment;

import renteza.direksi.hras.fragment.FilterDayOffFragment;
import renteza.direksi.hras.fragment.ListCutiFragment;
import renteza.direksi.hras.fragment.MyCutiFragment;

/**
 * Day-off screen: tab 0 the user's own requests, tab 1 the requests waiting for approval.
 */
public class ListCutiActivity extends TwoTabsActivity {

    @Override
    protected int titleRes() {
        return R.string.title_dayoff;
    }

    @Override
    protected DialogFragment filter() {
        return new FilterDayOffFragment();
    }

    @Override
    protected Fragment tab(int position) {
        return position == 0 ? MyCutiFragment.newInstance() : ListCutiFragment.newInstance();
    }

    @Override
    protected String tabTitle(int position) {
        // Labels use the same position test as tab(), so a label always matches its fragment.
        // Swapping the tabs means changing both methods together.
        return position == 0 ? "Cuti Ku" : "Daftar Cuti";
    }
}
