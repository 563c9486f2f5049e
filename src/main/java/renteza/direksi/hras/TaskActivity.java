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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;

import renteza.direksi.hras.fragment.FilterTaskFragment;
import renteza.direksi.hras.fragment.ListTaskFragmet;
import renteza.direksi.hras.fragment.MyTaskFragment;

/**
 * Two tabs of tasks, the list of tasks to follow up and the user's own. A filter dialog from the
 * search action reaches both tabs through the refresh listeners.
 */
public class TaskActivity extends AppCompatActivity {

    /**
     * One slot per tab fragment. A null slot means that tab is not refreshed.
     */
    private FragmentRefreshListener1 fragmentRefreshListener1;
    private FragmentRefreshListener2 fragmentRefreshListener2;

    public FragmentRefreshListener1 getFragmentRefreshListener1() {
        return fragmentRefreshListener1;
    }

    /**
     * Overloaded with the setter below, so the compile-time type of the argument decides which
     * slot is filled.
     */
    public void setFragmentRefreshListener(FragmentRefreshListener1 fragmentRefreshListener) {
        this.fragmentRefreshListener1 = fragmentRefreshListener;
    }

    public FragmentRefreshListener2 getFragmentRefreshListener2() {
        return fragmentRefreshListener2;
    }

    public void setFragmentRefreshListener(FragmentRefreshListener2 fragmentRefreshListener) {
        this.fragmentRefreshListener2 = fragmentRefreshListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_asset_new);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setElevation(0);

        SpannableStringBuilder biggerText = new SpannableStringBuilder(getResources().getString(R.string.title_task));
        biggerText.setSpan(new StyleSpan(Typeface.BOLD), 0, biggerText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        getSupportActionBar().setTitle(biggerText);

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
            case R.id.action_search:
                // The filter is a platform dialog fragment, so it goes through the platform
                // fragment manager rather than the support one used for the tabs.
                FragmentManager fm = getFragmentManager();
                FilterTaskFragment filterDialog = new FilterTaskFragment();
                Bundle args = new Bundle();
                filterDialog.setArguments(args);
                filterDialog.show(fm, "Image Dialog");
                return true;
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public interface FragmentRefreshListener1 {
        void onRefresh();
    }

    public interface FragmentRefreshListener2 {
        void onRefresh();
    }

    /**
     * Called by FilterTaskFragment after it stored the filter in preferences. The value itself is
     * not used; both lists only reload.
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
     * Position 0 is the list of tasks to follow up, position 1 the user's own tasks. TAB_COUNT must
     * match the cases in getItem.
     */
    private static class TabsAdapter extends FragmentPagerAdapter {

        private static final int TAB_COUNT = 2;

        TabsAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0:
                    return ListTaskFragmet.newInstance();
                case 1:
                    return MyTaskFragment.newInstance();
            }
            return ListTaskFragmet.newInstance();
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 1 ? "Tugas Ku" : position == 0 ? "Daftar Tugas" : "";
        }
    }
}
