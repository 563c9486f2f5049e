package renteza.direksi.hras;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.fragment.AttendanceFragment;
import renteza.direksi.hras.fragment.CheckInFragment;
import renteza.direksi.hras.fragment.DashboardFragment;
import renteza.direksi.hras.fragment.LateAttendanceFragment;
import renteza.direksi.hras.fragment.NotLateAttendanceFragment;
import renteza.direksi.hras.fragment.UpdateAppFragment;
import renteza.direksi.hras.model.DataVersion;
import renteza.direksi.hras.model.FetchVersion;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Home screen. It shows the dashboard, swaps the check-in and today's attendance fragments into
 * the same container, and its options menu opens every other screen and logs out. On start it
 * offers the update prompt when the server names a newer version.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // AktivitasActivity and AttendanceActivity open on the tab stored here, and
        // AttendanceActivity's back returns home only while it is "1". Home starts them from the
        // first tab.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(getResources().getString(R.string.pref_aktivitas_maps), "0")
                .apply();

        // After a recreation the fragment manager restores the fragment that was shown.
        if (savedInstanceState == null) {
            mShowFragment(new DashboardFragment());
            mCheckVersion();
        }
    }

    /**
     * Asks the server for the current version and shows UpdateAppFragment when it is newer than
     * this app's versionName. Either choice of the prompt stores pref_update_application "1" and
     * the "datenow" given here in pref_count_date_application, so after "later" it stays away for
     * the rest of that day; a forced update, which offers no "later", is shown every time.
     */
    private void mCheckVersion() {
        try {
            final String appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            String token = PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_token), "");
            RegisterAPIInterface API = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(RegisterAPIInterface.class);
            API.getVersion(token, new HashMap<String, String>()).enqueue(new Callback<FetchVersion>() {
                @Override
                public void onResponse(Call<FetchVersion> call, Response<FetchVersion> response) {
                    DataVersion version = response.isSuccessful() ? response.body().getData() : null;
                    if (version == null || isFinishing() || !mIsNewer(version.getVersionName(), appVersion)) {
                        return;
                    }
                    boolean force = Boolean.TRUE.equals(version.getIsForceUpdate());
                    String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this);
                    if (!force && "1".equals(prefs.getString(getResources().getString(R.string.pref_update_application), ""))
                            && today.equals(prefs.getString(getResources().getString(R.string.pref_count_date_application), ""))) {
                        return;
                    }
                    Bundle args = new Bundle();
                    args.putString("action", force ? "force" : "optional");
                    args.putString("version", version.getVersionName());
                    args.putString("datenow", today);
                    UpdateAppFragment dialog = new UpdateAppFragment();
                    dialog.setArguments(args);
                    getFragmentManager().beginTransaction()
                            .add(dialog, "update_app")
                            .commitAllowingStateLoss();
                }

                @Override
                public void onFailure(Call<FetchVersion> call, Throwable t) {
                    Log.v("HomeActivity", "versi gagal");
                }
            });
        } catch (Exception e) {
            Log.v("HomeActivity", "masuk catch");
        }
    }

    /** True when the dotted version, e.g. "1.10", is above the other, e.g. "1.9". */
    private static boolean mIsNewer(String version, String than) {
        String[] a = String.valueOf(version).split("\\.");
        String[] b = String.valueOf(than).split("\\.");
        try {
            for (int i = 0; i < Math.max(a.length, b.length); i++) {
                int diff = Integer.parseInt(i < a.length ? a[i] : "0") - Integer.parseInt(i < b.length ? b[i] : "0");
                if (diff != 0) {
                    return diff > 0;
                }
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }

    /**
     * Replaces the fragment in the container. DashboardFragment sets the title itself; the menu
     * sets it for the others.
     */
    private void mShowFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.mFrameHome, fragment)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_dashboard:
                mShowFragment(new DashboardFragment());
                return true;
            case R.id.action_checkin:
                mShowFragment(new CheckInFragment());
                setTitle(item.getTitle());
                return true;
            case R.id.action_attendance_today:
                mShowFragment(new AttendanceFragment());
                setTitle(item.getTitle());
                return true;
            case R.id.action_late_today:
                mShowFragment(LateAttendanceFragment.newInstance());
                setTitle(item.getTitle());
                return true;
            case R.id.action_on_time_today:
                mShowFragment(NotLateAttendanceFragment.newInstance());
                setTitle(item.getTitle());
                return true;
            case R.id.action_request_attendance:
                startActivity(new Intent(this, RequestAttendanceActivity.class));
                return true;
            case R.id.action_task:
                startActivity(new Intent(this, TaskActivity.class));
                return true;
            case R.id.action_assets:
                startActivity(new Intent(this, AssetNewActivity.class));
                return true;
            case R.id.action_activity:
                // Opens on the first tab, "Daftar Aktivitas".
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putString(getResources().getString(R.string.pref_aktivitas_maps), "0")
                        .apply();
                startActivity(new Intent(this, AktivitasActivity.class));
                return true;
            case R.id.action_snap:
                startActivity(new Intent(this, ListSnapActivity.class));
                return true;
            case R.id.action_employee_list:
                startActivity(new Intent(this, EmployeActivity.class));
                return true;
            case R.id.action_contract_expired:
                startActivity(new Intent(this, ContractExpiredActivity.class));
                return true;
            case R.id.action_salary:
                startActivity(new Intent(this, SalaryActivity.class));
                return true;
            case R.id.action_calendar:
                startActivity(new Intent(this, CalendarActivity.class));
                return true;
            case R.id.action_load_more:
                startActivity(new Intent(this, LoadMoreActivity.class));
                return true;
            case R.id.action_profile:
                // With no "detail" extra, DetailEmployeActivity shows the employee stored here:
                // the user's own.
                String employeeId = PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_employeeid), "");
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putString(getResources().getString(R.string.pref_employeeid_view), employeeId)
                        .apply();
                startActivity(new Intent(this, DetailEmployeActivity.class));
                return true;
            case R.id.action_change_password:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                return true;
            case R.id.action_logout:
                mLogout();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Blanks the stored token through DashboardFragment's own mClearPreferences, then opens the
     * login screen as the only screen of a new task. mClearPreferences needs the fragment attached,
     * so the dashboard is put back first when another fragment is shown.
     */
    private void mLogout() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mFrameHome);
        if (!(fragment instanceof DashboardFragment)) {
            fragment = new DashboardFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mFrameHome, fragment)
                    .commitNow();
        }
        ((DashboardFragment) fragment).mClearPreferences();

        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
