/*
 * Fills in the hooks of TwoTabsActivity for the claim screen: a title string resource, a
 * FilterClaimFragment as the filter dialog, and a fragment plus a title for each tab position.
 */
package renteza.direksi.hras;

import android.app.DialogFragment;
import android.support.v4.app.Fragment;

import renteza.direksi.hras.fragment.FilterClaimFragment;
import renteza.direksi.hras.fragment.ListClaimFragment;
import renteza.direksi.hras.fragment.MyClaimFragment;

/**
 * Reimbursement claim screen: tab 0 the claims waiting for approval, tab 1 the user's own claims.
 */
public class ClaimActivity extends TwoTabsActivity {

    @Override
    protected int titleRes() {
        return R.string.title_claim;
    }

    @Override
    protected DialogFragment filter() {
        return new FilterClaimFragment();
    }

    @Override
    protected Fragment tab(int position) {
        // Any position other than 0 gets MyClaimFragment, and each call builds a new instance;
        // tabTitle follows the same 0-versus-other split.
        return position == 0 ? ListClaimFragment.newInstance() : MyClaimFragment.newInstance();
    }

    @Override
    protected String tabTitle(int position) {
        return position == 0 ? "Daftar Klaim" : "Klaim Ku";
    }
}
