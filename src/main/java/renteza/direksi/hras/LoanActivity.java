/*
 * Supplies the loan screen's title, filter dialog and two tabs through TwoTabsActivity's hooks.
 * Unlike the day-off screen, the approval list comes first: position 0 gives ListLoanFragment and
 * any other position gives MyLoanFragment.
 */
package renteza.direksi.hras;

import android.app.DialogFragment;
import android.support.v4.app.Fragment;

import renteza.direksi.hras.fragment.FilterLoanFragment;
import renteza.direksi.hras.fragment.ListLoanFragment;
import renteza.direksi.hras.fragment.MyLoanFragment;

/**
 * Loan screen: tab 0 the loans waiting for approval, tab 1 the user's own loans.
 */
public class LoanActivity extends TwoTabsActivity {

    @Override
    protected int titleRes() {
        return R.string.title_loan;
    }

    @Override
    protected DialogFragment filter() {
        return new FilterLoanFragment();
    }

    @Override
    protected Fragment tab(int position) {
        return position == 0 ? ListLoanFragment.newInstance() : MyLoanFragment.newInstance();
    }

    @Override
    protected String tabTitle(int position) {
        // Uses the same position test as tab(), so label and fragment stay paired. Reordering
        // means changing both methods.
        return position == 0 ? "Daftar Pinjaman" : "Pinjaman Ku";
    }
}
