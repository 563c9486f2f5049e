/*
 * Hosts two tabs of reprimand lists and a category filter shared with them through default
 * SharedPreferences under the pref_dayoff_status key. onCreate clears the filter, and
 * onCreateOptionsMenu fetches the category names from the API into an overflow submenu. Picking a
 * submenu item stores its title, or an empty string for "Semua ...", and then notifies the refresh
 * listeners. Fragments register these listeners through the two setFragmentRefreshListener
 * overloads. A search action opens FilterTeguranFragment as a dialog, and onUserSelectValue
 * notifies the same listeners.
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.ImageView;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.fragment.FilterTeguranFragment;
import renteza.direksi.hras.fragment.ListTeguranFragment;
import renteza.direksi.hras.fragment.MyTeguranFragment;
import renteza.direksi.hras.model.DataKategori;
import renteza.direksi.hras.model.ResponseKategori;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WarningLetterActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {

    private boolean mIsAvatarShown = true;

    private int mMaxScrollSize;
    private ImageView mProfileImage;
    private static final int PERCENTAGE_TO_ANIMATE_AVATAR = 20;
    /**
     * Each listener slot holds one listener, so a later registration replaces the earlier one.
     */
    private FragmentRefreshListener1 fragmentRefreshListener1;
    private FragmentRefreshListener2 fragmentRefreshListener2;
    SubMenu subMenu;

    public FragmentRefreshListener1 getFragmentRefreshListener1() {
        return fragmentRefreshListener1;
    }

    /**
     * Overload resolution uses the argument's static type. A lambda fits both interfaces, because
     * both have the same single method, so it needs a cast to pick one.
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

        SpannableStringBuilder biggerText = new SpannableStringBuilder(getResources().getString(R.string.title_letter));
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
        AppBarLayout appbarLayout = findViewById(R.id.materialup_appbar);

        mProfileImage = findViewById(R.id.profile_image);

        // Reset the category filter shared with the fragments
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(WarningLetterActivity.this);
        // Clears the stored filter on each creation, so a filter chosen in an earlier visit does
        // not carry over.
        sharedPrefs.edit().putString(this.getResources().getString(R.string.pref_dayoff_status), "").apply();

        appbarLayout.addOnOffsetChangedListener(this);
        mMaxScrollSize = appbarLayout.getTotalScrollRange();
        // The adapter is set before setupWithViewPager, so the tabs take their titles from
        // getPageTitle.
        viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager()));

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
     * A context that is not an Activity would need FLAG_ACTIVITY_NEW_TASK added to this intent,
     * because Android rejects such a start without it.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, WarningLetterActivity.class);

        context.startActivity(starter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reprimand, menu);

        MenuItem submenuItem = menu.findItem(R.id.menubutton_submenuButton);
        // subMenu must be assigned before mGetConstanta runs, because that method's callback adds
        // items to it. Each time the menu is created, another request appends a fresh set of
        // items.
        subMenu = submenuItem.getSubMenu();
        mGetConstanta();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menubutton_submenuButton:
                // Click listeners are attached to every item present in the submenu each time its
                // parent item is selected, just before the submenu opens.
                for (int i = 0; i < item.getSubMenu().size(); i++) {
                    item.getSubMenu().getItem(i).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            // "Semua ..." clears the category filter
                            String filterCheck = "";
                            // Titles containing "Semua" clear the filter. For example, "Semua
                            // Kategori" stores "", while a category titled "Cuti" stores "Cuti".
                            if (!item.getTitle().toString().contains("Semua")) {
                                filterCheck = item.getTitle().toString();
                            }

                            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            // apply updates the in-memory preferences at once and writes to disk
                            // later, so the new value is already in place before the listener
                            // calls below.
                            sharedPrefs.edit().putString(getResources().getString(R.string.pref_dayoff_status), filterCheck).apply();

                            if (getFragmentRefreshListener1() != null) {
                                getFragmentRefreshListener1().onRefresh();
                            }

                            if (getFragmentRefreshListener2() != null) {
                                getFragmentRefreshListener2().onRefresh();
                            }
                            // Returning false lets normal menu handling continue, so
                            // onOptionsItemSelected still receives the item and passes it to the
                            // default branch.
                            return false;
                        }
                    });
                }
                return true;


            case R.id.action_search:
                // Uses the framework fragment manager, not the support one, and shows the dialog
                // with an empty arguments bundle.
                FragmentManager fm = getFragmentManager();
                FilterTeguranFragment editNameDialogFragment = new FilterTeguranFragment();
                final Bundle args = new Bundle();
                editNameDialogFragment.setArguments(args);
                editNameDialogFragment.show(fm, "Image Dialog");

                return true;
            case android.R.id.home:
                this.finish();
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
     * The selected value itself is not used; the method only notifies whichever listeners are
     * registered.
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
     * Fetches the categories using the token stored in preferences, which defaults to "" when none
     * is saved. Only a successful response with error code 0 changes the menu: it adds "Semua
     * Kategori" first, then one item per category name, in response order. Failures leave the
     * submenu as it was, without any message.
     */
    public void mGetConstanta() {

        SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String token_code = getPrefs.getString(getResources().getString(R.string.pref_token), "");


        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(getResources().getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = builder.build();

        RegisterAPIInterface apiInterface = retrofit.create(RegisterAPIInterface.class);
        Call<ResponseKategori> getDistrict = apiInterface.getCategory(token_code);
        getDistrict.enqueue(new Callback<ResponseKategori>() {
            @Override
            public void onResponse(Call<ResponseKategori> call, Response<ResponseKategori> response) {


                if (response.isSuccessful()) {
                    if (response.body().getErrCode() == 0) {

                        subMenu.add("Semua Kategori");
                        for (DataKategori data : response.body().getData()) {
                            subMenu.add(data.getName());
                        }

                    }
                }
            }


            @Override
            public void onFailure(Call<ResponseKategori> call, Throwable t) {

            }
        });
    }


    /**
     * Pages are created lazily by FragmentPagerAdapter, which calls getItem only when no fragment
     * exists yet for that position.
     */
    private static class TabsAdapter extends FragmentPagerAdapter {

        private static final int TAB_COUNT = 2;

        TabsAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Position 0 holds ListTeguranFragment and position 1 holds MyTeguranFragment; any
            // other position falls back to ListTeguranFragment.
            switch (i) {

                case 0:
                    return ListTeguranFragment.newInstance();

                case 1:
                    return MyTeguranFragment.newInstance();
            }
            return ListTeguranFragment.newInstance();
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Position 0 is titled "Terima", position 1 is titled "Buat", and any other position
            // gets an empty title.
            return position == 1 ? "Buat" : position == 0 ? "Terima" : "";

        }
    }
}
