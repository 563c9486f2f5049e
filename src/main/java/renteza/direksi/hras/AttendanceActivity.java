/*
 * Shows the attendance screen as two swipeable tabs: an attendance list and the user's own
 * attendance. The screen opens on the tab whose index is saved in the pref_aktivitas_maps
 * preference. The same value decides whether Back returns to HomeActivity with a cleared task.
 * Each time the screen resumes, five day-off preference keys are blanked. The menu opens a filter
 * dialog or starts HistoryAttendanceActivity for the logged-in employee. Fragments register
 * refresh callbacks through the overloaded setFragmentRefreshListener, and onUserSelectValue fires
 * whichever of them are registered.
 */
package renteza.direksi.hras;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.google.gson.Gson;

import renteza.direksi.hras.fragment.FilterAttendanceFragment;
import renteza.direksi.hras.fragment.ListAttendanceFragment;
import renteza.direksi.hras.fragment.MyAttendanceFragment;
import renteza.direksi.hras.model.DataEmploye;

public class AttendanceActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {

    private ImageView mProfileImage;
    private boolean mIsAvatarShown = true;

    private int mMaxScrollSize;
    private static final int PERCENTAGE_TO_ANIMATE_AVATAR = 20;
    private FragmentRefreshListener1 fragmentRefreshListener1;

    public FragmentRefreshListener1 getFragmentRefreshListener1() {
        return fragmentRefreshListener1;
    }

    /**
     * The two setFragmentRefreshListener overloads differ only in parameter type, and the
     * argument's interface type picks which slot is filled. Both interfaces declare the same void
     * onRefresh(), so a bare lambda would be ambiguous. Callers must pass an object typed as one
     * of the two interfaces.
     */
    public void setFragmentRefreshListener(FragmentRefreshListener1 fragmentRefreshListener) {
        this.fragmentRefreshListener1 = fragmentRefreshListener;
    }

    private FragmentRefreshListener2 fragmentRefreshListener2;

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
        // A bold span across the whole string makes the title bold. SPAN_EXCLUSIVE_INCLUSIVE also
        // stretches the span over any text appended at the end.
        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(getResources().getString(R.string.kehadiran));
        spannableStringBuilder2.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableStringBuilder2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        getSupportActionBar().setTitle(spannableStringBuilder2);
        if (getSupportActionBar() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);

        }
        SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        TabLayout tabLayout = (TabLayout) findViewById(R.id.materialup_tabs);
        ViewPager viewPager = (ViewPager) findViewById(R.id.materialup_viewpager);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.materialup_appbar);
        mProfileImage = (ImageView) findViewById(R.id.profile_image);
        appBarLayout.addOnOffsetChangedListener(this);
        mMaxScrollSize = appBarLayout.getTotalScrollRange();

        viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        // The saved preference is used directly as the page index. For example, "1" opens the
        // second tab ("Kehadiran Ku") and "0" opens the first. The preference must hold a whole
        // number: the "" default or any non-numeric value makes Integer.parseInt throw, and
        // onCreate does not catch it.
        viewPager.setCurrentItem(Integer.parseInt(appPrefs.getString(getResources().getString(R.string.pref_aktivitas_maps), "")));


        // setupWithViewPager runs after the adapter is set, so the tabs are built from the
        // adapter's two page titles.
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

    public static void start(Context context) {
        context.startActivity(new Intent(context, AttendanceActivity.class));
    }

    /**
     * Maps the two pager positions to fragments. FragmentPagerAdapter calls getItem only when the
     * fragment for that position is not already held by the fragment manager.
     */
    private static class TabsAdapter extends FragmentPagerAdapter {

        private static final int TAB_COUNT = 2;

        TabsAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {

                case 0:
                    fragment = ListAttendanceFragment.newInstance();
                    break;
                case 1:
                    fragment = MyAttendanceFragment.newInstance();
                    break;
                default:
                    // getCount is 2, so the pager never asks for a position outside 0 and 1. Any
                    // other position would still get the list fragment.
                    fragment = ListAttendanceFragment.newInstance();
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles match getItem's mapping: 0 is the list and 1 is the user's own attendance.
            // Any other position gets an empty title.
            String title = "";

            if (position == 1)
                title = "Kehadiran Ku";
            else if (position == 0)
                title = "Daftar Kehadiran";
            return title;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The five day-off keys are blanked each time the activity returns to the foreground, so
        // values left by another screen do not carry over into this one. apply() writes
        // asynchronously.
        mPrefs.edit().putString(getResources().getString(R.string.pref_dayoff_start), "").putString(getResources().getString(R.string.pref_dayoff_end), "").
                putString(getResources().getString(R.string.pref_dayoff_end1), "").
                putString(getResources().getString(R.string.pref_dayoff_end_shadow), "").
                putString(getResources().getString(R.string.pref_dayoff_start1), "").
                apply();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_kehadiran, menu);


        return true;

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {

            case R.id.action_search:

                // This is the framework FragmentManager, not the support one, so
                // FilterAttendanceFragment has to be an android.app dialog fragment to be shown
                // here. It gets an empty argument bundle.
                FragmentManager fm = getFragmentManager();
                FilterAttendanceFragment dialogFragment = new FilterAttendanceFragment();

                Bundle args = new Bundle();

                dialogFragment.setArguments(args);
                dialogFragment.show(fm, "Image Dialog");

                return true;
            case R.id.action_history:

                // The stored employee ID must be numeric. The "" default or any non-numeric string
                // makes Long.parseLong throw NumberFormatException, which is not caught here.
                String employeeid = PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_employeeid), "");
                DataEmploye data = new DataEmploye();
                data.setEmployeeID(Long.parseLong(employeeid));

                SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Before HistoryAttendanceActivity starts, the day-off flag is set to "1" and the
                // viewed-employee key gets this user's own ID. Both writes go in one apply().
                mPrefs.edit().putString(getResources().getString(R.string.pref_dayoff_flag), "1").putString(getResources().getString(R.string.pref_employeeid_view), data.getEmployeeID().toString()).apply();
                Intent intent = new Intent(getApplicationContext(), HistoryAttendanceActivity.class);
                // The employee object travels to the history screen as a Gson JSON string under
                // the "detail" extra.
                intent.putExtra("detail", new Gson().toJson(data));
                startActivity(intent);

                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

    }

    public interface FragmentRefreshListener1 {
        void onRefresh();
    }
    public interface FragmentRefreshListener2 {
        void onRefresh();
    }

    /**
     * The parameter is not read. The method refreshes listener 1 first, then listener 2, and skips
     * either one if it is not registered.
     */
    public void onUserSelectValue(String a) {
        if (getFragmentRefreshListener1() != null) {
            getFragmentRefreshListener1().onRefresh();
        }

        if (getFragmentRefreshListener2() != null) {
            getFragmentRefreshListener2().onRefresh();
        }
    }


    @Override
public void onBackPressed() {

        SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        String settingCamera = appPrefs.getString(getResources().getString(R.string.pref_aktivitas_maps), "");

        // This reads the same preference that chose the starting tab. Only the exact string "1"
        // sends Back to HomeActivity; "0", "" or anything else falls through to the normal back
        // behaviour.
        if (settingCamera.equals("1")) {

            Intent i2 = new Intent(getApplicationContext(), HomeActivity.class);
            // NEW_TASK together with CLEAR_TASK drops every activity in the current task before
            // HomeActivity starts, so Back from Home will not return here.
            i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i2);
            finish();

        } else {
            super.onBackPressed();
        }
    }


}
