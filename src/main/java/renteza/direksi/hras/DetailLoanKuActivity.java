package renteza.direksi.hras;

import android.view.View;

import renteza.direksi.hras.model.DataLoan;

/**
 * The requester's view of one of the user's own loans with its payments; a pending loan can be
 * deleted. The screen is DetailLoanActivity's without the approver's part: no approve or disburse
 * button, and neither the notif flag nor the borrower's id is stored.
 */
public class DetailLoanKuActivity extends DetailLoanActivity {

    @Override
    protected void markOpenedFromNotification() {
    }

    @Override
    protected void keepBorrowerId(DataLoan data) {
    }

    /**
     * Only a pending loan can be deleted.
     */
    @Override
    protected void showButtons(DataLoan getData) {
        prosesDelete.setVisibility(getData.getIsApproved() == null ? View.VISIBLE : View.GONE);
    }
}
