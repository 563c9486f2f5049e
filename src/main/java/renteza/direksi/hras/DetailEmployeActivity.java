/*
 * Opens an employee's profile as nine tabs in a ViewPager and publishes which employee is shown
 * through SharedPreferences. onCreate takes the employee id from the JSON extra or from the stored
 * pref_employeeid_view, writes it back with the name through mSetEmployee and, without an extra,
 * fills the name later from the server through mGetEmployee. The preferences are written before
 * the adapter is attached, so fragments created by TabsAdapter already see the current employee.
 * TabsAdapter maps each position to a new fragment and a fixed title.
 */
package renteza.direksi.hras;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.fragment.CertificateEmployeFragment;
import renteza.direksi.hras.fragment.EducationEmployeFragment;
import renteza.direksi.hras.fragment.JobEmployeFragment;
import renteza.direksi.hras.fragment.OrganizationEmployeFragment;
import renteza.direksi.hras.fragment.OrganizationFragment;
import renteza.direksi.hras.fragment.ProfilFragmentActivity;
import renteza.direksi.hras.fragment.RelativeEmployeeFragment;
import renteza.direksi.hras.fragment.RuleEmployeFragment;
import renteza.direksi.hras.fragment.SummaryFragment;
import renteza.direksi.hras.model.ResponseDataEmployeeID;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Profile of one employee in tabs: profile, summary, organization, rules, education, certificates,
 * jobs, organization history and relatives. Every tab reads the employee from pref_employeeid_view.
 * The employee comes as JSON in the "detail" extra (a DataEmployee from EmployeActivity and
 * EmployeeAktivitasActivity, a DataAktivitas from ListAktivitasActivity); without the extra the
 * employee already stored under pref_employeeid_view is shown and its name is fetched.
 */
public class DetailEmployeActivity extends AppCompatActivity {

    /**
     * Id of the employee on screen, kept as text; both the preferences and the request use it.
     */
    private String mEmployeeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_employe);

        if (getSupportActionBar() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        // Default shared preferences are the channel through which the tab fragments learn the
        // employee.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String detail = getIntent().getStringExtra("detail");
        // The extra takes precedence; the stored id is used only when the activity opens without
        // it.
        if (detail != null) {
            // Both row types carry employeeID; a DataEmployee has firstName and lastName, a
            // DataAktivitas the whole name in employeeName.
            JsonObject data = new Gson().fromJson(detail, JsonObject.class);
            // employeeID is read unconditionally, so every caller's JSON must carry it;
            // getAsString also turns a JSON number such as 12 into "12".
            mEmployeeId = data.get("employeeID").getAsString();
            String firstName = "";
            String lastName = "";
            if (data.has("firstName")) {
                firstName = data.get("firstName").getAsString();
                // lastName is optional even when firstName is present and defaults to an empty
                // string.
                lastName = data.has("lastName") ? data.get("lastName").getAsString() : "";
            } else if (data.has("employeeName")) {
                firstName = data.get("employeeName").getAsString();
            }
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the tabs created below read the new id.
            sharedPreferences.edit()
                    .putString(getResources().getString(R.string.pref_employeeid_view), mEmployeeId)
                    .apply();
            mSetEmployee(firstName, lastName);
        } else {
            // Empty string when nothing was ever stored; the fetch below then asks for that empty
            // id.
            mEmployeeId = sharedPreferences.getString(getResources().getString(R.string.pref_employeeid_view), "");
            // The title starts empty while the attendance preferences already get the id;
            // mGetEmployee later overwrites both names when its response arrives.
            mSetEmployee("", "");
            mGetEmployee();
        }

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.materialup_tabs);
        ViewPager viewPager = (ViewPager) findViewById(R.id.materialup_viewpager);
        // setupWithViewPager takes the tab labels from getPageTitle of this adapter.
        viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Shows the name as the bold title and stores the employee for SummaryFragment, whose
     * attendance card opens DetailListAttendanceActivity with these three values.
     */
    private void mSetEmployee(String firstName, String lastName) {
        // The three keys are overwritten on every call, so the latest call decides which employee
        // the summary card opens.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                .putString(getResources().getString(R.string.pref_attendance_id), mEmployeeId)
                .putString(getResources().getString(R.string.pref_attendance_firstname), firstName)
                .putString(getResources().getString(R.string.pref_attendance_lastname), lastName)
                .apply();
        // trim drops the joining space when a part is empty: ("X", "") gives "X" and ("", "")
        // gives an empty title.
        SpannableStringBuilder sb = new SpannableStringBuilder((firstName + " " + lastName).trim());
        sb.setSpan(new StyleSpan(Typeface.BOLD), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(sb);
    }

    /**
     * Fetches the employee stored under pref_employeeid_view for its name.
     */
    private void mGetEmployee() {
        try {
            // The token falls back to an empty string when none is stored.
            String token = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(getResources().getString(R.string.pref_token), "");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RegisterAPIInterface API = retrofit.create(RegisterAPIInterface.class);
            // Argument order is token first, then employee id.
            Call<ResponseDataEmployeeID> call = API.getEmployeeID(token, mEmployeeId);
            call.enqueue(new Callback<ResponseDataEmployeeID>() {
                @Override
                public void onResponse(Call<ResponseDataEmployeeID> call, Response<ResponseDataEmployeeID> response) {
                    // No title update happens once the activity is finishing; an unsuccessful or
                    // empty answer only logs and keeps the current title.
                    if (response.isSuccessful() && response.body().getData() != null && !isFinishing()) {
                        String firstName = response.body().getData().getFirstName();
                        String lastName = response.body().getData().getLastName();
                        // Null names become empty strings so the title never shows the text
                        // "null".
                        mSetEmployee(firstName != null ? firstName : "", lastName != null ? lastName : "");
                    } else {
                        Log.v("DetailEmployeActivity", "tidak sukses");
                    }
                }

                @Override
                public void onFailure(Call<ResponseDataEmployeeID> call, Throwable t) {
                    Log.v("DetailEmployeActivity", "on failure");
                }
            });
        } catch (Exception e) {
            // Failures while building the request are only logged, and the title then stays empty.
            Log.v("DetailEmployeActivity", "masuk catch");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * TAB_COUNT must match the cases in getItem and getPageTitle.
     */
    private static class TabsAdapter extends FragmentPagerAdapter {
        /**
         * FragmentPagerAdapter asks getItem once per position and keeps that fragment afterwards,
         * so each tab is built only once per screen.
         */
        private static final int TAB_COUNT = 9;

        TabsAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each case builds a new fragment through its newInstance factory, in the same order
            // as the labels in getPageTitle.
            switch (position) {
                case 0:
                    return ProfilFragmentActivity.newInstance();
                case 1:
                    return SummaryFragment.newInstance();
                case 2:
                    return OrganizationFragment.newInstance();
                case 3:
                    return RuleEmployeFragment.newInstance();
                case 4:
                    return EducationEmployeFragment.newInstance();
                case 5:
                    return CertificateEmployeFragment.newInstance();
                case 6:
                    return JobEmployeFragment.newInstance();
                case 7:
                    return OrganizationEmployeFragment.newInstance();
                case 8:
                    return RelativeEmployeeFragment.newInstance();
            }
            // Not reached for positions below TAB_COUNT; any other position falls back to the
            // profile tab.
            return ProfilFragmentActivity.newInstance();
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Profil";
                case 1:
                    return "Ringkasan";
                case 2:
                    return "Organisasi";
                case 3:
                    return "Aturan";
                case 4:
                    return "Pendidikan";
                case 5:
                    return "Sertifikat";
                case 6:
                    return "Pekerjaan";
                case 7:
                    return "Pengalaman Organisasi";
                case 8:
                    return "Keluarga";
            }
            // Positions outside 0 to 8 get an empty label.
            return "";
        }
    }
}
