/*
 * Robolectric tests cover app start. The splash screen shows its label and opens login after its
 * delay, and starts nothing if it stops first. A successful login stores the token, employee id
 * and approval flag in default shared preferences before the dashboard shows the user's figures. A
 * blank email or a wrong password leaves the user on the login screen.
 */
package renteza.direksi.hras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class StartJobsTest extends BackendTest {

    @Test
    public void splashShowsLabelAndVersionThenOpensLogin() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals("HRAS Versi 1.0", ((TextView) splash.findViewById(R.id.txtVersion)).getText().toString());
        // Nothing is started while the delay is still pending.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Advancing the main looper by three seconds runs the delayed start of login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashLeftBeforeItsDelayOpensNoLogin() throws Exception {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Pausing and stopping before the delay has passed must keep the pending start from
        // firing.
        splash.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void loginStoresTheUserAndTheDashboardShowsTheirFigures() throws Exception {
        HomeActivity home = login("staf@example.com", "staf123");
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Only the stored token's length, 32, is checked, not its value.
        assertEquals(32, prefs.getString(home.getString(R.string.pref_token), "").length());
        assertEquals("2", prefs.getString(home.getString(R.string.pref_employeeid), ""));
        // Flags are stored as strings, so this staff member's missing approval right reads
        // "false".
        assertEquals("false", prefs.getString(home.getString(R.string.pref_CanApproveDayOff), ""));

        TextView name = home.findViewById(R.id.txtHaiName);
        TextView waiting = home.findViewById(R.id.mTxtCutiMenunggu);
        // The count shows "-" until the dashboard's data arrives, so the test waits for it to
        // change.
        waitUntil(() -> !waiting.getText().toString().equals("-"));
        assertTrue(name.getText().toString().contains("Siti"));
        // the seed holds one waiting day-off request of the staff member
        assertEquals("1", waiting.getText().toString().trim());
        home.findViewById(R.id.mLayoutCuti).performClick();
        assertEquals(ListCutiActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordAndEmptyEmailStayOnLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = login.findViewById(R.id.mEdtEmail);
        EditText password = login.findViewById(R.id.mEdtPassword);
        password.setText("staf123");
        login.findViewById(R.id.mButtonLogin).performClick();
        // A blank email stops the login even with a password typed in, setting the field's error.
        assertEquals(login.getString(R.string.login_email_blank), String.valueOf(email.getError()));

        email.setText("staf@example.com");
        password.setText("salah123");
        login.findViewById(R.id.mButtonLogin).performClick();
        // A wrong password gets an error alert from the server's reply.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == SweetAlertDialog.ERROR_TYPE);
        // No activity is started after the failed login.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
