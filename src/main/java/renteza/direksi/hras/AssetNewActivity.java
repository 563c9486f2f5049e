/*
 * Fills in the hooks of TwoTabsActivity for the asset screen: a title string resource, a
 * FilterAsetFragment as the filter dialog, and a fragment plus a title for each tab position.
 */
package renteza.direksi.hras;

import android.app.DialogFragment;
import android.support.v4.app.Fragment;

import renteza.direksi.hras.fragment.FilterAsetFragment;
import renteza.direksi.hras.fragment.ListAssetFragment;
import renteza.direksi.hras.fragment.MyAssetFragment;

/**
 * Asset screen: tab 0 all assets, tab 1 the assets the user holds.
 */
public class AssetNewActivity extends TwoTabsActivity {

    @Override
    protected int titleRes() {
        return R.string.aset;
    }

    @Override
    protected DialogFragment filter() {
        return new FilterAsetFragment();
    }

    @Override
    protected Fragment tab(int position) {
        // Any position other than 0 gets MyAssetFragment, and each call builds a new instance.
        return position == 0 ? ListAssetFragment.newInstance() : MyAssetFragment.newInstance();
    }

    @Override
    protected String tabTitle(int position) {
        return position == 0 ? "Daftar Aset" : "Aset Ku";
    }
}
