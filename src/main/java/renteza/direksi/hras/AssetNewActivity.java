package renteza.direksi.hras;

import android.app.FragmentManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;

import renteza.direksi.hras.fragment.FilterAsetFragment;
import renteza.direksi.hras.fragment.ListAssetFragment;
import renteza.direksi.hras.fragment.MyAssetFragment;

/**
 * Screen with two tabs, all assets and the assets the user holds. The filter dialog from the
 * search action reaches both tabs through the refresh listeners.
 */
public class AssetNewActivity extends AppCompatActivity {

    private FragmentRefreshListener1 fragmentRefreshListener1;
    private FragmentRefreshListener2 fragmentRefreshListener2;

    public FragmentRefreshListener1 getFragmentRefreshListener1() {
        return fragmentRefreshListener1;
    }

    /**
     * Overloaded with the setter below. The list tab registers a FragmentRefreshListener1 and the
     * user's own tab a FragmentRefreshListener2.
     */
    public void setFragmentRefreshListener(FragmentRefreshListener1 fragmentRefreshListener1) {
        this.fragmentRefreshListener1 = fragmentRefreshListener1;
    }

    public interface FragmentRefreshListener1 {
        void onRefresh();
    }

    public FragmentRefreshListener2 getFragmentRefreshListener2() {
        return fragmentRefreshListener2;
    }

    public void setFragmentRefreshListener(FragmentRefreshListener2 fragmentRefreshListener2) {
        this.fragmentRefreshListener2 = fragmentRefreshListener2;
    }

    public interface FragmentRefreshListener2 {
        void onRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_new);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setElevation(0);
        SpannableStringBuilder sb = new SpannableStringBuilder(getResources().getString(R.string.aset));
        sb.setSpan(new StyleSpan(Typeface.BOLD), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        this.getSupportActionBar().setTitle(sb);
        if (getSupportActionBar() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        TabLayout tabLayout = (TabLayout) findViewById(R.id.materialup_tabs);
        ViewPager viewPager = (ViewPager) findViewById(R.id.materialup_viewpager);

        viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_search:
                // FilterAsetFragment is a platform dialog fragment, so the platform manager shows
                // it.
                FragmentManager fm = this.getFragmentManager();
                FilterAsetFragment dialogFilter = new FilterAsetFragment();
                Bundle bundle = new Bundle();
                dialogFilter.setArguments(bundle);
                dialogFilter.show(fm, "Image Dialog");
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by FilterAsetFragment after it has stored the filter in preferences. The value is
     * not used; each registered tab reloads and reads the filter itself.
     */
    public void onUserSelectValue(String selectedValue) {
        if (getFragmentRefreshListener1() != null) {
            getFragmentRefreshListener1().onRefresh();
        }
        if (getFragmentRefreshListener2() != null) {
            getFragmentRefreshListener2().onRefresh();
        }
    }

    /**
     * Position 0 is the list of all assets, position 1 the user's own. TAB_COUNT must match the
     * cases in getItem and getPageTitle.
     */
    private static class TabsAdapter extends FragmentPagerAdapter {
        private static final int TAB_COUNT = 2;

        TabsAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return ListAssetFragment.newInstance();
                case 1:
                    return MyAssetFragment.newInstance();
            }
            return ListAssetFragment.newInstance();
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 1) {
                return "Aset Ku";
            } else if (position == 0) {
                return "Daftar Aset";
            }
            return "";
        }
    }
}
