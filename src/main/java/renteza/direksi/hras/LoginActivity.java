/*
 * Login runs as a chain: the button calls mAttemptLogin, which checks the fields locally. Only
 * valid input reaches mLogin, which sends one asynchronous Retrofit request. Its callback either
 * stores the reply through mSavePreferences and moves on with mOpenHome, or reports through gagal.
 * The shared loading dialog is shown at the start of mLogin and dismissed on every outcome: a
 * reply, a network failure, or an exception while building the request.
 */
package renteza.direksi.hras;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.iid.FirebaseInstanceId;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.DataLoginOrganizations;
import renteza.direksi.hras.model.Pengguna;
import renteza.direksi.hras.model.Permissions;
import renteza.direksi.hras.model.ResponseLoginPengguna;
import renteza.direksi.hras.model.User;
import renteza.direksi.hras.util.Validation;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Signs the user in with email and password. A successful login stores the token, the user's ids,
 * name, organization and permission flags in the default shared preferences and opens
 * HomeActivity. With a token already stored, HomeActivity opens at once.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Set only after the token check passes. When HomeActivity opens early these fields stay null,
     * but the activity is already finishing then.
     */
    private EditText mEdtEmail, mEdtPassword;
    /**
     * Non-cancelable progress dialog. Only the request's outcomes in mLogin close it.
     */
    private SweetAlertDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stored token is sent as the Authorization header by every screen, so a non-empty
        // one means the user is still signed in. Logging out blanks it.
        String token = PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_token), "");
        // Returning before setContentView means the layout, dialog and listeners are never built
        // for a signed-in user.
        if (!token.isEmpty()) {
            mOpenHome();
            return;
        }

        setContentView(R.layout.activity_login);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        // The back key cannot close the dialog while a request is running, so the user cannot
        // resubmit mid-call.
        loading.setCancelable(false);

        mEdtEmail = findViewById(R.id.mEdtEmail);
        mEdtPassword = findViewById(R.id.mEdtPassword);
        Button mBtnLogin = findViewById(R.id.mButtonLogin);
        TextView mTxtForgetPassword = findViewById(R.id.mTxtForgetPassword);

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAttemptLogin();
            }
        });

        mTxtForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
            }
        });
    }

    private void mAttemptLogin() {
        mEdtEmail.setError(null);
        mEdtPassword.setError(null);

        String email = mEdtEmail.getText().toString().replace(" ", "");
        String password = mEdtPassword.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Password is checked before email, so when both fail, both fields show an error but focus
        // lands on the email field, because the later assignment wins.
        if (TextUtils.isEmpty(password)) {
            mEdtPassword.setError(getString(R.string.error_password_required));
            focusView = mEdtPassword;
            cancel = true;
        }

        // Blank input is checked first, so blank and malformed addresses get different messages.
        if (TextUtils.isEmpty(email)) {
            mEdtEmail.setError(getString(R.string.login_email_blank));
            focusView = mEdtEmail;
            cancel = true;
        } else if (!Validation.isEmailValid(email)) {
            mEdtEmail.setError(getString(R.string.login_email_failed));
            focusView = mEdtEmail;
            cancel = true;
        }

        // Each branch that sets cancel also sets focusView, so focusView is never null here.
        if (cancel) {
            focusView.requestFocus();
        } else {
            mLogin(email, password);
        }
    }

    private void mLogin(String email, String password) {
        try {
            // Shown before anything is built, which is why the outer catch must also dismiss it.
            loading.show();

            User user = new User();
            user.setEmail(email);
            user.setPassword(password);
            user.setDeviceID(mGetDeviceID());

            // The same AppConstants.TIMEOUT_REQUEST value, in seconds, limits connecting, reading
            // and writing separately.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();

            RegisterAPIInterface service = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(RegisterAPIInterface.class);
            // No token exists yet, so the header goes out empty.
            Call<ResponseLoginPengguna> call = service.mLoginUser("", user);
            call.enqueue(new Callback<ResponseLoginPengguna>() {
                @Override
                public void onResponse(Call<ResponseLoginPengguna> call, Response<ResponseLoginPengguna> response) {
                    loading.dismiss();
                    // A successful HTTP reply with no body, or with no data inside it, throws
                    // here. The catch turns that into the generic error, and nothing is stored.
                    try {
                        if (response.isSuccessful()) {
                            // A wrong email or password comes back with a non-zero errCode and
                            // the server's message.
                            if (response.body().getErrCode() == 0) {
                                // Saving comes before opening home so HomeActivity reads the new
                                // token. apply() updates the in-memory values at once, even though
                                // the disk write happens later.
                                mSavePreferences(response.body());
                                mOpenHome();
                            } else {
                                gagal(Validation.replaceNull(response.body().getErrMessage()));
                            }
                        } else {
                            // Any non-2xx HTTP status shows the generic loading error, not a
                            // server message.
                            gagal(getResources().getString(R.string.loading_error));
                        }
                    } catch (Exception e) {
                        gagal(getResources().getString(R.string.loading_error));
                    }
                }

                @Override
                public void onFailure(Call<ResponseLoginPengguna> call, Throwable t) {
                    loading.dismiss();
                    gagal(getResources().getString(R.string.loading_error));
                }
            });
        } catch (Exception e) {
            // Reached when building the client or request throws before enqueue. No callback will
            // follow, so the dialog is closed here.
            loading.dismiss();
            gagal(getResources().getString(R.string.loading_error));
        }
    }

    /**
     * The push token of this device, sent as deviceID so the server can address notifications.
     * Without a configured Firebase app there is none, and an empty one is sent.
     */
    private String mGetDeviceID() {
        // Any exception from the Firebase lookup falls back to an empty device id, so login still
        // goes ahead.
        try {
            return Validation.replaceNull(FirebaseInstanceId.getInstance().getToken());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Writes the values the other screens read. The permission flags are stored as the strings
     * "true" or "false", which is what the readers compare with; a missing flag is "false".
     */
    private void mSavePreferences(ResponseLoginPengguna body) {
        // A null data object makes the next lines throw. The exception reaches onResponse's catch
        // before edit() runs, so a partial login is never stored.
        Pengguna data = body.getData();
        // When the reply has no permission object, a new Permissions stands in. Any flag that is
        // not exactly Boolean.TRUE, null included, is stored as "false".
        Permissions permissions = data.getPermission() != null ? data.getPermission() : new Permissions();
        DataLoginOrganizations organization = data.getOrganization();
        // trim() removes the joining space when one part is empty: first "Budi" and last "" give
        // "Budi", not "Budi ".
        String nama = (Validation.replaceNull(data.getFirstName()) + " " + Validation.replaceNull(data.getLastName())).trim();

        // A single editor writes every key and applies once, replacing whatever a previous user
        // left under the same keys.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(getResources().getString(R.string.pref_token), Validation.replaceNull(body.getToken()))
                .putString(getResources().getString(R.string.pref_employeeid), data.getEmployeeID() != null ? data.getEmployeeID().toString() : "")
                .putString(getResources().getString(R.string.pref_id), Validation.replaceNull(data.getId()))
                .putString(getResources().getString(R.string.pref_email), Validation.replaceNull(data.getEmail()))
                .putString(getResources().getString(R.string.pref_nama), nama)
                .putString(getResources().getString(R.string.pref_namaOrganization), organization != null ? Validation.replaceNull(organization.getName()) : "")
                .putString(getResources().getString(R.string.pref_CanApproveDayOff), String.valueOf(Boolean.TRUE.equals(permissions.getCanApproveDayOff())))
                .putString(getResources().getString(R.string.pref_CanApproveLoan), String.valueOf(Boolean.TRUE.equals(permissions.getCanApproveLoan())))
                .putString(getResources().getString(R.string.pref_CanApproveOvertime), String.valueOf(Boolean.TRUE.equals(permissions.getCanApproveOvertime())))
                .putString(getResources().getString(R.string.pref_CanApproveReimbursement), String.valueOf(Boolean.TRUE.equals(permissions.getCanApproveReimbursement())))
                .putString(getResources().getString(R.string.pref_CanApproveRequestAttendance), String.valueOf(Boolean.TRUE.equals(permissions.getCanApproveRequestAttendance())))
                .putString(getResources().getString(R.string.pref_CanIssueReprimand), String.valueOf(Boolean.TRUE.equals(permissions.getCanIssueReprimand())))
                .putString(getResources().getString(R.string.pref_CanViewActivity), String.valueOf(Boolean.TRUE.equals(permissions.getCanViewActivity())))
                .putString(getResources().getString(R.string.pref_CanViewAsset), String.valueOf(Boolean.TRUE.equals(permissions.getCanViewAsset())))
                .putString(getResources().getString(R.string.pref_CanViewAttendance), String.valueOf(Boolean.TRUE.equals(permissions.getCanViewAttendance())))
                .putString(getResources().getString(R.string.pref_CanViewTask), String.valueOf(Boolean.TRUE.equals(permissions.getCanViewTask())))
                .apply();
    }

    /**
     * finish() takes login off the back stack, so Back from home leaves the app instead of
     * returning here.
     */
    private void mOpenHome() {
        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
        finish();
    }

    /**
     * Shared error report for every failure path. The message is shown as given and only the OK
     * button closes the dialog.
     */
    private void gagal(String pesan) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE);
        sweetAlertDialog.setTitleText("GAGAL");
        sweetAlertDialog.setContentText(pesan);
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
            }
        });
        sweetAlertDialog.show();
        // Styled after show(), because a dialog builds its views when first shown, so an earlier
        // lookup could find no button.
        Button btn = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
        btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        btn.setTextColor(getResources().getColor(R.color.colorWhite));
    }
}
