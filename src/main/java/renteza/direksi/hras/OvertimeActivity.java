/*
 * Fills in the overtime screen for TwoTabsActivity, which calls these four methods for the title,
 * the filter dialog and each tab's fragment and label while it builds the action bar, the tab
 * pager and the search action.
 */
package renteza.direksi.hras;

import android.app.DialogFragment;
import android.support.v4.app.Fragment;

import renteza.direksi.hras.fragment.FilterLemburFragment;
import renteza.direksi.hras.fragment.ListLemburFragment;
import renteza.direksi.hras.fragment.MyLemburFragment;

/**
 * Overtime screen: tab 0 the requests waiting for approval, tab 1 the user's own requests.
 */
public class OvertimeActivity extends TwoTabsActivity {

    @Override
    protected int titleRes() {
        return R.string.title_overtime;
    }

    @Override
    protected DialogFragment filter() {
        return new FilterLemburFragment();
    }

    @Override
    protected Fragment tab(int position) {
        // Any position other than 0 falls to the user's own list.
        return position == 0 ? ListLemburFragment.newInstance() : MyLemburFragment.newInstance();
    }

    @Override
    protected String tabTitle(int position) {
        return position == 0 ? "Daftar Lembur" : "Lembur Ku";
    }
}
