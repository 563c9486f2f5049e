/*
 * Shows a two-tab pager of activity records, the full list and the user's own, under a bold action
 * bar title. The starting tab comes from an index saved as text in shared preferences. TabsAdapter
 * supplies the tab fragments. Fragments register up to two refresh callbacks through the
 * setFragmentRefreshListener overloads, and onUserSelectValue calls whichever are set. The options
 * menu goes back, opens the employee activity screen or shows the filter dialog.
 */
package renteza.direksi.hras;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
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
import android.widget.ImageView;

import renteza.direksi.hras.fragment.FilterAktivitasFragment;
import renteza.direksi.hras.fragment.ListActivityFragment;
import renteza.direksi.hras.fragment.MyActivityFragment;

public class AktivitasActivity extends AppCompatActivity implements
        AppBarLayout.OnOffsetChangedListener {

    private boolean mIsAvatarShown = true;

    private ImageView mProfileImage;
    private int mMaxScrollSize;
    private static final int PERCENTAGE_TO_ANIMATE_AVATAR = 20;

    public FragmentRefreshListener1 getFragmentRefreshListener1() {
        return fragmentRefreshListener1;
    }

    /**
     * The two overloads are chosen by the argument's static type, so a bare null, or an object
     * whose type implements both interfaces, will not compile here until it is cast to one
     * interface.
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

    /**
     * Each slot holds one listener; a later set call replaces the earlier one, and null means that
     * slot gets no refresh.
     */
    private FragmentRefreshListener1 fragmentRefreshListener1;
    private FragmentRefreshListener2 fragmentRefreshListener2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_new);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setElevation(0);
        // The bold span runs from index 0 to the title's full length; SPAN_EXCLUSIVE_INCLUSIVE
        // would also stretch it over text appended at the end.
        SpannableStringBuilder sb = new SpannableStringBuilder(getResources().getString(R.string.activity));
        final StyleSpan bss = new StyleSpan(Typeface.BOLD); // Span to make text bold
        sb.setSpan(bss, 0, sb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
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
        // These ids must exist in activity_asset_new with these widget types, otherwise the casts
        // or the later calls on the views fail.
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.materialup_tabs);
        ViewPager viewPager = (ViewPager) findViewById(R.id.materialup_viewpager);
        AppBarLayout appbarLayout = (AppBarLayout) findViewById(R.id.materialup_appbar);
        mProfileImage = (ImageView) findViewById(R.id.profile_image);

        appbarLayout.addOnOffsetChangedListener(this);
        mMaxScrollSize = appbarLayout.getTotalScrollRange();

        viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        // The preference stores the start tab as text, for example "1" to open Aktivitas Ku. An
        // empty or non-numeric value makes parseInt throw NumberFormatException, so the preference
        // must hold a number before this screen opens. The adapter is set first so the pager knows
        // its page count when the index is applied.
        viewPager.setCurrentItem(Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_aktivitas_maps), "")));
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Launches the screen with no extras, so the starting tab still comes only from the
     * preference.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, AktivitasActivity.class);
        context.startActivity(starter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_aktivitas, menu);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_employee:
                startActivity(new Intent(getApplicationContext(), EmployeeAktivitasActivity.class));
                return true;
            case R.id.action_search:
                // This is the framework FragmentManager, not the support one the pager uses, so
                // the filter dialog is shown through the platform API with an empty arguments
                // bundle.
                FragmentManager fm = this.getFragmentManager();
                FilterAktivitasFragment dialogEditPhoto = new FilterAktivitasFragment();
                Bundle bundle = new Bundle();
                dialogEditPhoto.setArguments(bundle);
                dialogEditPhoto.show(fm, "Image Dialog");
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The selected value is not read. Listener one is called before listener two, and each only if
     * it has been set.
     */
    public void onUserSelectValue(String selectedValued) {
        if (getFragmentRefreshListener1() != null) {
            getFragmentRefreshListener1().onRefresh();
        }
        if (getFragmentRefreshListener2() != null) {
            getFragmentRefreshListener2().onRefresh();
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    }

    /**
     * FragmentPagerAdapter keeps created pages in the support FragmentManager, so getItem runs
     * only when a position has no fragment yet and must return a new instance each time.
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
                    return ListActivityFragment.newInstance();
                case 1:
                    return MyActivityFragment.newInstance();
            }
            // Positions other than 0 and 1 fall back to the list tab; with TAB_COUNT of 2 the
            // pager does not request them.
            return ListActivityFragment.newInstance();
        }


        @Override
        public int getCount() {
            return TAB_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 1) {
                return "Aktivitas Ku";
            } else if (position == 0) {
                return "Daftar Aktivitas";
            }
            return "";
        }
    }
}
