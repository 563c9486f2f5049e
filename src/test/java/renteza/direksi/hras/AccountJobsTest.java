/*
 * Robolectric tests for the account screens: forgot password, change password, logout, the update
 * prompt and the own profile. Each test clicks real buttons and menu items, follows the activities
 * they start, and then checks the rows stored by the test backend and the default shared
 * preferences. Server answers arrive asynchronously, so the tests wait for them with waitUntil or
 * by idling the main looper in a timed loop. Row 1 of "employees" is the staff account, whose
 * seeded password is "staf123".
 */
package renteza.direksi.hras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import hras.backend.Backend;

public class AccountJobsTest extends BackendTest {

    @Test
    public void forgotPasswordGivesANewPasswordThatLogsIn() throws Exception {
        Activity forget = openForgetPassword();
        ((EditText) forget.findViewById(R.id.mEdtEmail)).setText("staf@example.com");
        forget.findViewById(R.id.mButtonLogin).performClick();
        // The success dialog has to be confirmed before the forgot screen starts LoginActivity.
        alert(SweetAlertDialog.SUCCESS_TYPE).findViewById(R.id.confirm_button).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(forget).getNextStartedActivity().getComponent().getClassName());

        // The generated password is taken from the first passwordResets row. It must also be the
        // staff row's password, and a real login with it must then succeed.
        String password = row("passwordResets", 0).get("password").getAsString();
        assertEquals(password, row("employees", 1).get("password").getAsString());
        login("staf@example.com", password);
    }

    @Test
    public void forgotPasswordEmptyOrUnknownEmail() throws Exception {
        Activity forget = openForgetPassword();
        EditText email = forget.findViewById(R.id.mEdtEmail);
        // An empty field is refused before any request is sent, and the blank-email message is
        // shown as the EditText error.
        forget.findViewById(R.id.mButtonLogin).performClick();
        assertEquals(forget.getString(R.string.login_email_blank), String.valueOf(email.getError()));

        email.setText("siapa@example.com");
        forget.findViewById(R.id.mButtonLogin).performClick();
        // An unknown address is only rejected once the server answers, so the toast is awaited.
        // Neither a reset row nor a password change may result.
        waitUntil(() -> ShadowToast.showedCustomToast("Email tidak terdaftar", android.R.id.message));
        assertTrue(Backend.rows("passwordResets").isEmpty());
        assertEquals("staf123", row("employees", 1).get("password").getAsString());
    }

    @Test
    public void changePasswordMakesTheNextLoginNeedTheNewOne() throws Exception {
        HomeActivity home = login("staf@example.com", "staf123");
        Activity change = changePassword(home, "staf123", "rahasia9", "rahasia9");
        alert(SweetAlertDialog.SUCCESS_TYPE).findViewById(R.id.confirm_button).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        assertEquals("rahasia9", row("employees", 1).get("password").getAsString());

        // As the logout test shows, a blank token brings back the login form. The next login
        // therefore really checks the new password against the server.
        prefs().edit().putString(home.getString(R.string.pref_token), "").commit();
        login("staf@example.com", "rahasia9");
    }

    @Test
    public void changePasswordMismatchOrWrongOldPassword() throws Exception {
        HomeActivity home = login("staf@example.com", "staf123");
        Activity change = changePassword(home, "staf123", "rahasia9", "rahasia8");
        // A mismatched confirmation is caught on the screen itself, with the error set on the
        // confirm TextInputLayout.
        assertEquals(home.getString(R.string.error_field_not_match),
                String.valueOf(((TextInputLayout) change.findViewById(R.id.input_layout_confirm_new_password)).getError()));

        ((EditText) change.findViewById(R.id.input_old_password)).setText("salah123");
        ((EditText) change.findViewById(R.id.input_confirm_new_password)).setText("rahasia9");
        // Once the confirmation matches, a wrong old password reaches the server and returns the
        // "Kata Sandi salah" error dialog.
        change.findViewById(R.id.btnUbahPassword).performClick();
        assertEquals("Kata Sandi salah", alert(SweetAlertDialog.ERROR_TYPE).getContentText());
        assertEquals("staf123", row("employees", 1).get("password").getAsString());
    }

    @Test
    public void logoutBlanksTheTokenSoLaterCallsAreRefused() throws Exception {
        HomeActivity home = login("staf@example.com", "staf123");
        shadowOf(home).clickMenuItem(R.id.action_logout);
        Activity login = next(home, LoginActivity.class);
        assertTrue(home.isFinishing());
        // The default of null tells the two cases apart: logout must store an empty token, not
        // remove the key.
        assertEquals("", prefs().getString(home.getString(R.string.pref_token), null));
        // The login form is shown, not skipped to home as with a stored token.
        assertTrue(login.findViewById(R.id.mEdtEmail).isShown());

        // This change screen is opened directly and sends with the blank token. The error dialog
        // and the unchanged row show that the server refused the call.
        Activity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        changePassword(change, "staf123", "rahasia9", "rahasia9");
        alert(SweetAlertDialog.ERROR_TYPE);
        assertEquals("staf123", row("employees", 1).get("password").getAsString());
    }

    @Test
    public void newerVersionIsPromptedUntilLaterIsChosenThatDay() throws Exception {
        // Seeds a newer, non-forced version so the home screen's version check has something to
        // offer.
        Backend.addRow("versions", "{\"versionID\": 2, \"versionCode\": 2, \"versionName\": \"1.1\", \"isForceUpdate\": false}");
        HomeActivity home = login("staf@example.com", "staf123");
        waitUntil(() -> home.getFragmentManager().findFragmentByTag("update_app") != null);
        View prompt = home.getFragmentManager().findFragmentByTag("update_app").getView();
        // The surrounding spaces make sure the version name appears as a separate word in the
        // message.
        assertTrue(((TextView) prompt.findViewById(R.id.messageDialog)).getText().toString().contains(" 1.1 "));
        prompt.findViewById(R.id.btnYesDialog).performClick();
        // Clicking the dialog button stores "1" under pref_update_application. The second home
        // screen below must honour that flag.
        assertEquals("1", prefs().getString(home.getString(R.string.pref_update_application), ""));

        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Its version call answers within the second; the prompt must stay away.
        for (int i = 0; i < 50; i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(again.getFragmentManager().findFragmentByTag("update_app"));
    }

    @Test
    public void versionNameWithASuffixLeavesTheHomeOpenWithoutAPrompt() throws Exception {
        // The same check with a name carrying a suffix. The home screen must stay open and show no
        // prompt.
        Backend.addRow("versions", "{\"versionID\": 2, \"versionCode\": 2, \"versionName\": \"1.1-beta\", \"isForceUpdate\": false}");
        HomeActivity home = login("staf@example.com", "staf123");
        for (int i = 0; i < 50; i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(home.getFragmentManager().findFragmentByTag("update_app"));
    }

    @Test
    public void ownProfileShowsTheUserAndThePhotoOpensZoom() throws Exception {
        HomeActivity home = login("manajer@example.com", "manajer123");
        shadowOf(home).clickMenuItem(R.id.action_profile);
        Activity profile = next(home, DetailEmployeActivity.class);
        TextView name = profile.findViewById(R.id.txtNama);
        // The name view only becomes visible once the profile has loaded.
        waitUntil(() -> name.isShown());
        assertEquals("Budi Santoso", name.getText().toString());
        assertEquals("manajer@example.com", ((TextView) profile.findViewById(R.id.txtEmail)).getText().toString());
        assertEquals("12 hari", ((TextView) profile.findViewById(R.id.txtJatah)).getText().toString());

        profile.findViewById(R.id.profile_image).performClick();
        Intent zoom = shadowOf(profile).getNextStartedActivity();
        assertEquals(ZoomPhotoActivity.class.getName(), zoom.getComponent().getClassName());
        // The extra holds the photo path as stored, not a full URL.
        assertEquals("uploads/foto-budi.png", zoom.getStringExtra("image"));
        // Building the zoom screen from the captured intent checks that it starts with that extra.
        Robolectric.buildActivity(ZoomPhotoActivity.class, zoom).setup();
    }

    /**
     * Starts from a fresh LoginActivity and uses its forget-password link.
     */
    private static Activity openForgetPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.mTxtForgetPassword).performClick();
        return next(login, ForgetPasswordActivity.class);
    }

    /** Opens ChangePasswordActivity from the home menu (or uses the screen given), fills it in and sends. */
    private static Activity changePassword(Activity from, String old, String password, String confirm) throws Exception {
        Activity change = from;
        // Any other activity is filled in as the change screen itself. The logout test relies on
        // this.
        if (from instanceof HomeActivity) {
            shadowOf(from).clickMenuItem(R.id.action_change_password);
            change = next(from, ChangePasswordActivity.class);
        }
        ((EditText) change.findViewById(R.id.input_old_password)).setText(old);
        ((EditText) change.findViewById(R.id.input_new_password)).setText(password);
        ((EditText) change.findViewById(R.id.input_confirm_new_password)).setText(confirm);
        change.findViewById(R.id.btnUbahPassword).performClick();
        return change;
    }

    private static JsonObject row(String collection, int index) {
        // Parses the stored JSON text of the row at that index; index 0 is the first row in the
        // collection.
        return new JsonParser().parse(Backend.rows(collection).get(index)).getAsJsonObject();
    }

    private static SharedPreferences prefs() {
        // The preferences of the test application, where the token and update flag asserted above
        // are read.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
