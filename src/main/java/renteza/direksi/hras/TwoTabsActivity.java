package renteza.direksi.hras;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;

/**
 * A screen with two tabs, the area's list (the items waiting for the user to approve or follow up,
 * or all assets) and the user's own (day off, overtime, claims, loans, tasks, attendance corrections,
 * assets). The area's filter dialog from the search action stores its values in
 * preferences and reloads both tabs through the refresh listeners.
 */
public abstract class TwoTabsActivity extends AppCompatActivity {

    /**
     * One slot per tab: the area's list fills slot 1 and the user's own list slot 2. A null slot
     * is skipped on refresh.
     */
    private FragmentRefreshListener1 fragmentRefreshListener1;
    private FragmentRefreshListener2 fragmentRefreshListener2;

    public FragmentRefreshListener1 getFragmentRefreshListener1() {
        return fragmentRefreshListener1;
    }

    /**
     * Overloaded with the setter below; the argument's interface type decides which slot is filled.
     */
    public void setFragmentRefreshListener(FragmentRefreshListener1 fragmentRefreshListener1) {
        this.fragmentRefreshListener1 = fragmentRefreshListener1;
    }

    public FragmentRefreshListener2 getFragmentRefreshListener2() {
        return fragmentRefreshListener2;
    }

    public void setFragmentRefreshListener(FragmentRefreshListener2 fragmentRefreshListener2) {
        this.fragmentRefreshListener2 = fragmentRefreshListener2;
    }

    public interface FragmentRefreshListener1 {
        void onRefresh();
    }

    public interface FragmentRefreshListener2 {
        void onRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_new);

        getSupportActionBar().setElevation(0);
        SpannableStringBuilder sb = new SpannableStringBuilder(getResources().getString(titleRes()));
        sb.setSpan(new StyleSpan(Typeface.BOLD), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(sb);
        if (getSupportActionBar() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        TabLayout tabLayout = findViewById(R.id.materialup_tabs);
        ViewPager viewPager = findViewById(R.id.materialup_viewpager);
        viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_search:
                // The filter is a platform dialog fragment, so it goes on the platform manager.
                FragmentManager fm = getFragmentManager();
                DialogFragment filterDialog = filter();
                filterDialog.setArguments(new Bundle());
                filterDialog.show(fm, "Image Dialog");
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by the filter dialog after it stored the filter. The value itself is not used;
     * each registered tab reloads with the stored filter.
     */
    public void onUserSelectValue(String selectedValue) {
        if (getFragmentRefreshListener1() != null) {
            getFragmentRefreshListener1().onRefresh();
        }
        if (getFragmentRefreshListener2() != null) {
            getFragmentRefreshListener2().onRefresh();
        }
    }

    /** The screen's title. */
    protected abstract int titleRes();

    /** The area's filter dialog. */
    protected abstract DialogFragment filter();

    /** The fragment of tab 0 or 1. */
    protected abstract Fragment tab(int position);

    /** The title of tab 0 or 1. */
    protected abstract String tabTitle(int position);

    private class TabsAdapter extends FragmentPagerAdapter {

        TabsAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tab(position);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitle(position);
        }
    }
}
