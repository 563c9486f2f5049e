/*
 * Exercises attendance in Robolectric against the backend, whose clock each test sets through
 * Backend.setClock: check-in and check-out, the team and own lists, late and on-time lists, the
 * profile summary and the fingerprint screens. The device side is simulated here. at() places a
 * GPS position, and fingerprintDevice() fakes the sensor, a secure lock screen and, through a
 * provider registered as "AndroidKeyStore", the key store and AES key generator. Checking in
 * follows a fixed chain. openCheckIn waits for the office position in the preferences, a press on
 * mLayoutIn or mLayoutOut starts CheckinActivity, and checkin() serves the GPSTrackerActivity
 * lookup it starts, then lets it post. Results are read from the SweetAlertDialog shown and from
 * the attendances table, whose 7 seeded rows make the next ID 8.
 */
package renteza.direksi.hras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import cn.pedant.SweetAlert.SweetAlertDialog;
import hras.backend.Backend;
import renteza.direksi.hras.fragment.AttendanceFragment;
import renteza.direksi.hras.fragment.FilterAttendanceFragment;
import renteza.direksi.hras.fragment.LateAttendanceFragment;
import renteza.direksi.hras.fragment.ListAttendanceFragment;
import renteza.direksi.hras.fragment.MyAttendanceFragment;
import renteza.direksi.hras.fragment.NotLateAttendanceFragment;
import renteza.direksi.hras.fragment.SummaryFragment;

/**
 * Each test sets what it depends on itself (clock, position, sensor). The key-store provider is
 * removed after every test by forgetTheKeyStore.
 */
public class AttendanceJobsTest extends BackendTest {

    /**
     * The reference office position that tests offset from. OFFICE_LAT - 0.0003 and OFFICE_LNG +
     * 0.0002 are stored as -6.2003 and 106.8168, and OFFICE_LAT + 0.01 is reported as 1 km away.
     */
    private static final double OFFICE_LAT = -6.2000, OFFICE_LNG = 106.8166;

    // ---- the device: location, fingerprint sensor and key store ----

    /** Grants the location permissions and puts the device at lat/lng. */
    private static void at(double lat, double lng) {
        // Both fine and coarse location are granted and the GPS provider is enabled before the
        // position is simulated. The Location has 5 m accuracy and carries the current wall-clock
        // and elapsed-realtime times.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
    }

    /** The device's key store ("AndroidKeyStore"), which the JVM lacks: keys kept in memory by alias. */
    public static final class DeviceKeyStore extends KeyStoreSpi {
        /**
         * Static and shared with DeviceKeyGenerator, which stores each generated key here under
         * its alias. Only Key entries are kept: certificate calls answer null or false, and load
         * and store do nothing, so the store holds just what was generated in this JVM.
         */
        static final Map<String, Key> KEYS = new HashMap<>();

        public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
        public Certificate[] engineGetCertificateChain(String alias) { return null; }
        public Certificate engineGetCertificate(String alias) { return null; }
        public Date engineGetCreationDate(String alias) { return null; }
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { }
        public void engineSetCertificateEntry(String alias, Certificate cert) { }
        public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
        public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        public int engineSize() { return KEYS.size(); }
        public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        public boolean engineIsCertificateEntry(String alias) { return false; }
        public String engineGetCertificateAlias(Certificate cert) { return null; }
        public void engineStore(OutputStream stream, char[] password) { }
        public void engineLoad(InputStream stream, char[] password) { }
    }

    /** The device's AES key generator: keeps the key under the alias of its KeyGenParameterSpec. */
    public static final class DeviceKeyGenerator extends KeyGeneratorSpi {
        private String mAlias;

        protected void engineInit(SecureRandom random) { }
        /**
         * Only this initialiser records an alias, taken from the KeyGenParameterSpec, so
         * generation has to follow an init with such a spec. Any other spec type fails the cast.
         */
        protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) { mAlias = ((KeyGenParameterSpec) spec).getKeystoreAlias(); }
        protected void engineInit(int keySize, SecureRandom random) { }

        /**
         * Builds a 16-byte AES key and puts it into DeviceKeyStore under the alias from init, so a
         * later key-store lookup of that alias finds it.
         */
        protected SecretKey engineGenerateKey() {
            SecretKey key = new SecretKeySpec(new byte[16], "AES");
            DeviceKeyStore.KEYS.put(mAlias, key);
            return key;
        }
    }

    /** A device with a fingerprint sensor, an enrolled print (or none), a secure lock screen and its key store. */
    private static ShadowFingerprintManager fingerprintDevice(boolean enrolled) {
        // The provider maps the KeyStore type "AndroidKeyStore" and the AES KeyGenerator to the
        // classes above. An earlier provider of that name is removed first, because
        // Security.addProvider does not install a second provider under a name already present.
        Provider provider = new Provider("AndroidKeyStore", 1.0, "device key store") { };
        provider.put("KeyStore.AndroidKeyStore", DeviceKeyStore.class.getName());
        provider.put("KeyGenerator.AES", DeviceKeyGenerator.class.getName());
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(provider);
        Context app = RuntimeEnvironment.getApplication();
        // The device gets a secure lock screen, detected hardware, 1 or 0 enrolled prints and the
        // USE_FINGERPRINT permission. The shadow is returned so a test can fire authentication
        // failures and successes.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ShadowFingerprintManager manager = Shadow.extract(app.getSystemService(FingerprintManager.class));
        manager.setIsHardwareDetected(true);
        manager.setDefaultFingerprints(enrolled ? 1 : 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        return manager;
    }

    /**
     * Removes the provider after every test, so a later test does not find the fake key store
     * still registered.
     */
    @After
    public void forgetTheKeyStore() {
        Security.removeProvider("AndroidKeyStore");
    }

    // ---- the screens ----

    private static void idle(long seconds) {
        // Advances the main looper by that much simulated time, running the delayed posts that
        // fall due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A weekday of the device's current month at that time, which the own lists (by month) show. */
    private static LocalDateTime weekdayThisMonth(int hour, int minute) {
        // Starts at the 1st and steps past Saturday and Sunday (getValue 6 and 7), so the day is
        // at most the 3rd and stays in the current month. For example, a month beginning on a
        // Saturday gives Monday the 3rd.
        LocalDate day = LocalDate.now().withDayOfMonth(1);
        while (day.getDayOfWeek().getValue() > 5) day = day.plusDays(1);
        return day.atTime(hour, minute);
    }

    private static SweetAlertDialog sweet() {
        // Null when the latest dialog is not a SweetAlertDialog, so the waits below can test it
        // without a cast failure.
        return ShadowDialog.getLatestDialog() instanceof SweetAlertDialog ? (SweetAlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    /** Waits for a shown SweetAlertDialog of that type and returns its text. */
    private static String sweetText(int type) throws Exception {
        // Matches the alert type too, so a still-open dialog of another type is not taken for the
        // answer.
        waitUntil(() -> sweet() != null && sweet().isShowing() && sweet().getAlerType() == type);
        return sweet().getContentText();
    }

    /** Waits until the latest dialog says text (a dialog of the same type may still be up). */
    private static void shows(String text) throws Exception {
        // Compares the text alone, unlike sweetText. This is needed where the previous answer was
        // a dialog of the same type.
        waitUntil(() -> sweet() != null && text.equals(sweet().getContentText()));
    }

    private static void confirm() {
        // Presses the confirm button of the latest SweetAlertDialog, which has to be showing
        // already.
        sweet().findViewById(R.id.confirm_button).performClick();
    }

    /** Opens the check-in screen from the home menu and waits until the office position is stored. */
    private static void openCheckIn(HomeActivity home) throws Exception {
        // The check-in menu item leads to the office position being written to pref_longitude. The
        // wait makes sure that has happened before mLayoutIn or mLayoutOut is pressed.
        shadowOf(home).clickMenuItem(R.id.action_checkin);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home);
        waitUntil(() -> !prefs.getString(home.getString(R.string.pref_longitude), "").isEmpty());
    }

    /** Follows CheckinActivity: the GPS lookup it starts for a result, then its post. */
    private static CheckinActivity checkin(Activity from) throws Exception {
        // Three seconds of looper time pass before the next started activity is read, so the GPS
        // lookup has been started by then.
        CheckinActivity checkin = (CheckinActivity) next(from, CheckinActivity.class);
        idle(3);
        Intent lookup = shadowOf(checkin).getNextStartedActivity();
        assertEquals(GPSTrackerActivity.class.getName(), lookup.getComponent().getClassName());
        // GPSTrackerActivity is built from the lookup intent and its result handed back to
        // CheckinActivity. Two more seconds let the post and its answer dialog come through.
        Activity gps = Robolectric.buildActivity(GPSTrackerActivity.class, lookup).setup().get();
        shadowOf(checkin).receiveResult(lookup, shadowOf(gps).getResultCode(), shadowOf(gps).getResultIntent());
        idle(2);
        return checkin;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(AppCompatActivity activity, Class<T> type) throws Exception {
        // A one-slot array carries the match out of the lambda. Only a fragment whose view exists
        // counts, and of several matches the last one is kept.
        Object[] found = new Object[1];
        waitUntil(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) found[0] = fragment;
            }
            return found[0] != null;
        });
        return (T) found[0];
    }

    private static RecyclerView list(Fragment fragment) {
        // Every list fragment used here puts its RecyclerView under my_recycler_view.
        return fragment.getView().findViewById(R.id.my_recycler_view);
    }

    /** Waits until the list holds count rows and returns the text of view id in each row on screen. */
    private static String rows(RecyclerView list, int count, int id) throws Exception {
        // Only rows laid out on screen are read, which can be fewer than count. For example, the
        // manager's team list of 4 entries yields just two names.
        waitUntil(() -> list.getAdapter().getItemCount() == count && list.getChildCount() > 0);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) texts.append(text(list.getChildAt(i), id)).append(";");
        return texts.toString();
    }

    /** Taps the row as a finger does (RecyclerTouchListener reads taps). */
    private static void tap(RecyclerView list, int position) {
        // position is a child index among the rows on screen, not an adapter position. The down
        // and up events land 2 px inside the row's top-left corner, 20 ms apart, which reads as a
        // tap.
        View row = list.getChildAt(position);
        float x = row.getLeft() + 2, y = row.getTop() + 2;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** AttendanceActivity's search: a name and a day picked in the date picker. */
    private static void search(AttendanceActivity attendance, String name, int year, int month, int day) {
        // Idling after the menu click lets the filter dialog fragment attach under the "Image
        // Dialog" tag before its view is read.
        shadowOf(attendance).clickMenuItem(R.id.action_search);
        shadowOf(Looper.getMainLooper()).idle();
        View filter = ((FilterAttendanceFragment) attendance.getFragmentManager().findFragmentByTag("Image Dialog")).getView();
        ((EditText) filter.findViewById(R.id.mEdtSearch)).setText(name);
        // month is 1-based here and the picker's is 0-based, so search(…, 2024, 5, 13) picks 13
        // May 2024.
        pickDate(attendance, filter.findViewById(R.id.mEdtMulai), year, month - 1, day);
        filter.findViewById(R.id.mButtonSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastRow() {
        // The newest row is the last one of the attendances table.
        List<String> rows = Backend.rows("attendances");
        return rows.get(rows.size() - 1);
    }

    // ---- check in and out ----

    @Test
    public void checkInInsideTheOfficeStoresItWithTheServersTimeAndShowsItInMyAttendance() throws Exception {
        // At 08:20 on a weekday of this month the check-in is 20 minutes late, and it appears in
        // the own list, which covers the device's month.
        LocalDateTime now = weekdayThisMonth(8, 20);
        Backend.setClock(now);
        at(OFFICE_LAT - 0.0003, OFFICE_LNG + 0.0002);
        HomeActivity home = login("andi@example.com", "andi123");
        openCheckIn(home);
        home.findViewById(R.id.mLayoutIn).performClick();
        CheckinActivity checkin = checkin(home);
        assertTrue(sweetText(SweetAlertDialog.SUCCESS_TYPE).endsWith("dengan ID 8"));
        // The new row is ID 8 after 7 seeded rows, for employee 3, stamped with the backend clock.
        // LocalDateTime prints 08:20 without seconds, so ":00" is appended to match the stored
        // text.
        assertTrue(lastRow(), lastRow().startsWith("{\"attendanceID\":8,\"employeeID\":3,\"dateTime\":\"" + now + ":00\",\"inOut\":\"IN\","
                + "\"latitude\":-6.2003,\"longitude\":106.8168,\"isLate\":true,\"lateTimeInMinute\":20,"));
        // Confirming the success dialog moves on to the AttendanceActivity that CheckinActivity
        // starts.
        confirm();
        AttendanceActivity attendance = (AttendanceActivity) next(checkin, AttendanceActivity.class);
        MyAttendanceFragment mine = fragment(attendance, MyAttendanceFragment.class);
        assertEquals("IN;", rows(list(mine), 1, R.id.txtAbsen));
        // Lateness reads as hours and minutes plus the minute total, so 20 minutes gives "0 jam 20
        // menit ( Total 20 menit )".
        assertEquals("0 jam 20 menit ( Total 20 menit )", text(mine.getView(), R.id.txtLate));
    }

    /**
     * At 07:50 the next morning a press on mLayoutIn first asks about the missing check-out in a
     * warning dialog. Confirming runs the usual lookup and post, which stores an OUT dated 14 May
     * with isYesterday true.
     */
    @Test
    public void checkOutForgottenYesterdayFromTheReminder() throws Exception {
        // The manager's check-in of 13 May has no check-out yet.
        Backend.setClock(LocalDateTime.of(2024, 5, 14, 7, 50));
        at(OFFICE_LAT, OFFICE_LNG);
        HomeActivity home = login("manajer@example.com", "manajer123");
        openCheckIn(home);
        home.findViewById(R.id.mLayoutIn).performClick();
        assertEquals(home.getString(R.string.confirmation_out_yesterday), sweetText(SweetAlertDialog.WARNING_TYPE));
        confirm();
        checkin(home);
        sweetText(SweetAlertDialog.SUCCESS_TYPE);
        assertTrue(lastRow(), lastRow().matches("\\{\"attendanceID\":8,\"employeeID\":1,\"dateTime\":\"2024-05-14T07:50:00\",\"inOut\":\"OUT\".*\"isYesterday\":true.*"));
    }

    @Test
    public void checkInAndOutRefusals() throws Exception {
        // Away from the office the screen refuses by itself.
        at(OFFICE_LAT + 0.01, OFFICE_LNG);
        // At 18:00 on 13 May the staff user, going by the answers below, already has both an IN
        // and an OUT for that day.
        Backend.setClock(LocalDateTime.of(2024, 5, 13, 18, 0));
        HomeActivity home = login("staf@example.com", "staf123");
        openCheckIn(home);
        home.findViewById(R.id.mLayoutIn).performClick();
        // The distance check runs on the device: the warning comes before any CheckinActivity,
        // here for a point 0.01 degree north of the office.
        assertEquals("Jarak anda terlalu jauh dari Kantor. Saat ini anda berjarak 1 km dari kantor ", sweetText(SweetAlertDialog.WARNING_TYPE));
        // At the office the server refuses what was done already, or not yet.
        at(OFFICE_LAT, OFFICE_LNG);
        openCheckIn(home);
        home.findViewById(R.id.mLayoutIn).performClick();
        // These refusals are told apart by text alone, since an earlier dialog may still be
        // showing, hence shows rather than sweetText.
        shows(home.getString(R.string.failed_already_in));
        home.findViewById(R.id.mLayoutOut).performClick();
        shows(home.getString(R.string.failed_already_out));
        // At 08:00 the next morning, before any check-in, a check-out is refused too.
        Backend.setClock(LocalDateTime.of(2024, 5, 14, 8, 0));
        home.findViewById(R.id.mLayoutOut).performClick();
        shows(home.getString(R.string.failed_not_yet_in));
        // None of the refused presses left a started activity, and the table keeps its 7 seeded
        // rows.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertEquals(7, Backend.rows("attendances").size());
    }

    @Test
    public void checkInOnADayWithoutWorkingHoursIsRefusedByTheServer() throws Exception {
        // 18 May 2024 is a Saturday. The device accepts the position and posts, but the answer is
        // an error dialog and no row is added.
        Backend.setClock(LocalDateTime.of(2024, 5, 18, 8, 0));
        at(OFFICE_LAT, OFFICE_LNG);
        HomeActivity home = login("andi@example.com", "andi123");
        openCheckIn(home);
        home.findViewById(R.id.mLayoutIn).performClick();
        checkin(home);
        assertEquals("Jam kerja tidak ada", sweetText(SweetAlertDialog.ERROR_TYPE));
        assertEquals(7, Backend.rows("attendances").size());
    }

    @Test
    public void fingerprintCheckInOpensTheCheckInAfterARecognisedPrint() throws Exception {
        // With an enrolled print, pressing mLayoutIn leads to InOutActivity, titled for checking
        // in, before any CheckinActivity.
        ShadowFingerprintManager sensor = fingerprintDevice(true);
        Backend.setClock(LocalDateTime.of(2024, 5, 14, 7, 30));
        at(OFFICE_LAT, OFFICE_LNG);
        HomeActivity home = login("andi@example.com", "andi123");
        openCheckIn(home);
        home.findViewById(R.id.mLayoutIn).performClick();
        InOutActivity inOut = (InOutActivity) next(home, InOutActivity.class);
        assertEquals("Absen Masuk", inOut.getSupportActionBar().getTitle().toString());
        TextView message = inOut.findViewById(R.id.errorText);
        // The error text stays empty until an attempt. Once the layout is visible, a failed print
        // sets the failure message and a recognised one finishes InOutActivity.
        waitUntil(() -> inOut.findViewById(R.id.mLayoutMains).getVisibility() == View.VISIBLE);
        assertEquals("", message.getText().toString());
        sensor.authenticationFails();
        assertEquals("Otentikasi Sidik Jari gagal.", message.getText().toString());
        sensor.authenticationSucceeds();
        assertTrue(inOut.isFinishing());
        // The CheckinActivity it starts carries isFragment true, then goes through the same lookup
        // and post, recording an IN at 07:30.
        CheckinActivity checkin = checkin(inOut);
        assertTrue(checkin.getIntent().getBooleanExtra("isFragment", false));
        sweetText(SweetAlertDialog.SUCCESS_TYPE);
        assertTrue(lastRow(), lastRow().contains("\"employeeID\":3,\"dateTime\":\"2024-05-14T07:30:00\",\"inOut\":\"IN\""));
    }

    // ---- today's attendance, one employee's, last month ----

    @Test
    public void todaysAttendanceShowsTheTeamAndMineAndSearches() throws Exception {
        // The attendance screen pairs the team list, here 4 entries of which two are on screen,
        // with the user's own list.
        HomeActivity home = login("manajer@example.com", "manajer123");
        home.findViewById(R.id.mLayoutTelat).performClick();
        AttendanceActivity attendance = (AttendanceActivity) next(home, AttendanceActivity.class);
        RecyclerView team = list(fragment(attendance, ListAttendanceFragment.class));
        assertEquals("Budi Santoso;Siti Rahmawati;", rows(team, 4, R.id.mTxtJudul));
        MyAttendanceFragment mine = fragment(attendance, MyAttendanceFragment.class);
        // nothing of the manager's in the device's month
        waitUntil(() -> mine.getView().findViewById(R.id.textNoInternet).getVisibility() == View.VISIBLE);

        // Searching "andi" for 13 May 2024 narrows the team list to one entry. The own list
        // follows the date too and shows one IN with no lateness.
        search(attendance, "andi", 2024, 5, 13);
        assertEquals("Andi Wijaya;", rows(team, 1, R.id.mTxtJudul));
        assertEquals("IN;", rows(list(mine), 1, R.id.txtAbsen));
        assertEquals("0 jam 0 menit ( Total 0 menit )", text(mine.getView(), R.id.txtLate));
    }

    @Test
    public void withoutTheAttendancePermissionTheTeamListsSayNoAccess() throws Exception {
        // The staff user gets the no-access text both in the attendance screen's team list and in
        // the home screen's late-today list.
        HomeActivity home = login("staf@example.com", "staf123");
        home.findViewById(R.id.mLayoutTelat).performClick();
        AttendanceActivity attendance = (AttendanceActivity) next(home, AttendanceActivity.class);
        assertEquals("Tidak ada hak akses", text(fragment(attendance, ListAttendanceFragment.class).getView(), R.id.textNoInternet));
        shadowOf(home).clickMenuItem(R.id.action_late_today);
        assertEquals("Tidak ada hak akses", text(fragment(home, LateAttendanceFragment.class).getView(), R.id.textNoInternet));
    }

    @Test
    public void oneEmployeesAttendanceAndItsDetail() throws Exception {
        HomeActivity home = login("manajer@example.com", "manajer123");
        home.findViewById(R.id.mLayoutTelat).performClick();
        AttendanceActivity attendance = (AttendanceActivity) next(home, AttendanceActivity.class);
        // An empty name with 13 May 2024 lists all 4 team entries for that day. Child 1 on screen
        // opens that employee's days.
        search(attendance, "", 2024, 5, 13);
        RecyclerView team = list(fragment(attendance, ListAttendanceFragment.class));
        rows(team, 4, R.id.mTxtJudul);
        tap(team, 1);
        DetailListAttendanceActivity siti = (DetailListAttendanceActivity) next(attendance, DetailListAttendanceActivity.class);
        assertEquals("Siti Rahmawati", siti.getSupportActionBar().getTitle().toString());
        RecyclerView days = siti.findViewById(R.id.my_recycler_view);
        // That employee's list shows an OUT then an IN and 15 minutes late in total. Child 1, the
        // IN, opens its detail.
        assertEquals("OUT;IN;", rows(days, 2, R.id.txtAbsen));
        assertEquals("0 jam 15 menit ( Total 15 menit )", text(siti.getWindow().getDecorView(), R.id.txtLate));

        tap(days, 1);
        DetailAttendancesActivity detail = (DetailAttendancesActivity) next(siti, DetailAttendancesActivity.class);
        View screen = detail.getWindow().getDecorView();
        // The detail fills in after loading, so the test waits on the name before the status,
        // source, coordinates and organisation are compared in one string.
        waitUntil(() -> text(screen, R.id.profil_nama).equals("Siti Rahmawati"));
        assertEquals("IN Telat Aplikasi -6.2000 106.8166 Operasional", text(screen, R.id.txtAbsen) + " " + text(screen, R.id.mTxtStatus) + " "
                + text(screen, R.id.txtVia) + " " + text(screen, R.id.txtLatitude) + " " + text(screen, R.id.txtLongitude) + " "
                + text(screen, R.id.txtOrganisasi));
        assertTrue(text(screen, R.id.mTxtStart).endsWith("13 May 2024 08:15"));
    }

    @Test
    public void lastMonthsAttendance() throws Exception {
        // The search first sets 13 May 2024. HistoryAttendanceActivity, from the history menu
        // item, then shows two rows and 30 minutes late in total.
        HomeActivity home = login("staf@example.com", "staf123");
        home.findViewById(R.id.mLayoutTelat).performClick();
        AttendanceActivity attendance = (AttendanceActivity) next(home, AttendanceActivity.class);
        search(attendance, "", 2024, 5, 13);
        shadowOf(attendance).clickMenuItem(R.id.action_history);
        HistoryAttendanceActivity history = (HistoryAttendanceActivity) next(attendance, HistoryAttendanceActivity.class);
        assertEquals("OUT;IN;", rows(history.findViewById(R.id.my_recycler_view), 2, R.id.txtAbsen));
        assertEquals("0 jam 30 menit ( Total 30 menit )", text(history.getWindow().getDecorView(), R.id.txtLate));
    }

    // ---- late and on time today ----

    @Test
    public void lateAndOnTimeTodayOfTheTeam() throws Exception {
        // At 09:00 on 13 May the late list holds one entry 15 minutes late, and its detail shows
        // the same figure once loaded. The on-time list holds one other entry marked "Tidak
        // Telat".
        Backend.setClock(LocalDateTime.of(2024, 5, 13, 9, 0));
        HomeActivity home = login("manajer@example.com", "manajer123");
        shadowOf(home).clickMenuItem(R.id.action_late_today);
        RecyclerView late = list(fragment(home, LateAttendanceFragment.class));
        assertEquals("Siti Rahmawati;", rows(late, 1, R.id.mTxtJudul));
        assertEquals("0 jam 15 menit ( Total 15 menit )", text(late.getChildAt(0), R.id.txtTerlambat));
        tap(late, 0);
        DetailAttendancesActivity detail = (DetailAttendancesActivity) next(home, DetailAttendancesActivity.class);
        waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.txtTerlambat).equals("0 jam 15 menit ( Total 15 menit )"));

        shadowOf(home).clickMenuItem(R.id.action_on_time_today);
        RecyclerView onTime = list(fragment(home, NotLateAttendanceFragment.class));
        assertEquals("Andi Wijaya;", rows(onTime, 1, R.id.mTxtJudul));
        assertEquals("Tidak Telat", text(onTime.getChildAt(0), R.id.mTxtStatus));
    }

    // ---- the employee's summary and the old today's-attendance screen ----

    @Test
    public void summaryOfTheProfileAndItsCards() throws Exception {
        // The summary's five figures each show "-" until loaded. The wait holds until none does,
        // and then all five are compared in one string in the order listed.
        Backend.setClock(LocalDateTime.of(2024, 5, 20, 9, 0));
        HomeActivity home = login("staf@example.com", "staf123");
        shadowOf(home).clickMenuItem(R.id.action_profile);
        DetailEmployeActivity profile = (DetailEmployeActivity) next(home, DetailEmployeActivity.class);
        View summary = fragment(profile, SummaryFragment.class).getView();
        // each figure shows "-" until its answer has come
        int[] figures = {R.id.txtTelat, R.id.txtCuti, R.id.txtLembur, R.id.txtSisa, R.id.txtSP};
        waitUntil(() -> java.util.Arrays.stream(figures).noneMatch(id -> text(summary, id).equals("-")));
        assertEquals("0 jam 45 menit ( Total 45 menit ) | 2 hari | 2 jam 0 menit ( Total 120 menit ) | Rp 2,500,000 | 1",
                text(summary, R.id.txtTelat) + " | " + text(summary, R.id.txtCuti) + " | " + text(summary, R.id.txtLembur)
                        + " | " + text(summary, R.id.txtSisa) + " | " + text(summary, R.id.txtSP));
        // The attendance card starts DetailListAttendanceActivity with the employee's JSON in the
        // "detail" extra, employeeID 2 for the staff user. The dayoff card starts
        // SelectedDayoffActivity.
        summary.findViewById(R.id.llSumAttendannce).performClick();
        Intent days = shadowOf(profile).getNextStartedActivity();
        assertEquals(DetailListAttendanceActivity.class.getName(), days.getComponent().getClassName());
        assertTrue(days.getStringExtra("detail").contains("\"employeeID\":2"));
        summary.findViewById(R.id.llDayoff).performClick();
        assertEquals(SelectedDayoffActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOlderTodaysAttendanceListsTodaysCheckInAndOffersTheFingerprint() throws Exception {
        // A check-in at 07:40 on a weekday of this month is on time, so the older
        // AttendanceFragment's list shows "Tidak Telat". Its send button then starts
        // FingerprintActivity.
        Backend.setClock(weekdayThisMonth(7, 40));
        at(OFFICE_LAT, OFFICE_LNG);
        HomeActivity home = login("andi@example.com", "andi123");
        openCheckIn(home);
        home.findViewById(R.id.mLayoutIn).performClick();
        checkin(home);
        sweetText(SweetAlertDialog.SUCCESS_TYPE);
        shadowOf(home).clickMenuItem(R.id.action_attendance_today);
        View today = fragment(home, AttendanceFragment.class).getView();
        RecyclerView list = today.findViewById(R.id.rv_reports);
        assertEquals("Tidak Telat;", rows(list, 1, R.id.mTxtStatus));
        today.findViewById(R.id.mButtonSend).performClick();
        assertEquals(FingerprintActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fingerprintWithoutAnEnrolledPrintSaysSo() throws Exception {
        // With the sensor present but no enrolled print, FingerprintActivity writes
        // fingerprint_not_enrolled into its error text once it has checked, hence the wait for
        // non-empty text.
        fingerprintDevice(false);
        HomeActivity home = login("andi@example.com", "andi123");
        shadowOf(home).clickMenuItem(R.id.action_attendance_today);
        fragment(home, AttendanceFragment.class).getView().findViewById(R.id.mButtonSend).performClick();
        FingerprintActivity fingerprint = (FingerprintActivity) next(home, FingerprintActivity.class);
        TextView message = fingerprint.findViewById(R.id.errorText);
        waitUntil(() -> message.getText().length() > 0);
        assertEquals(fingerprint.getString(R.string.fingerprint_not_enrolled), message.getText().toString());
    }
}
