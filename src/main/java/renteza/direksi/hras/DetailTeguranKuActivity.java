package renteza.direksi.hras;

import renteza.direksi.hras.model.DataReprimand;

/**
 * Read-only screen of one reprimand as the reprimanded employee sees it: who issued it, its
 * category, date, note and attachment. Opened from the lists and from the reprimand notification.
 * The screen is DetailTeguranActivity's without the issuer's delete and contact actions.
 */
public class DetailTeguranKuActivity extends DetailTeguranActivity {

    /**
     * The employee's view has no delete: the button stays gone, as in the layout.
     */
    @Override
    protected void showDelete() {
    }

    @Override
    protected void showContactActions(DataReprimand detailTeguran) {
    }
}
