/*
 * Screen for requesting a password-reset email. The button runs mAttemptForgetPass, which strips
 * spaces from the entered email and validates it locally; only a valid address reaches Forget.
 * Forget shows a non-cancelable progress dialog and posts the email as a text/plain part to the
 * forgetPassword endpoint. On a "Success" status it shows a dialog whose confirm button opens
 * LoginActivity. The other handled outcomes dismiss the progress dialog and show a long MDToast
 * with either the server's result text or the generic loading_error string.
 */
package renteza.direksi.hras;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valdesekamdem.library.mdtoast.MDToast;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.ResponseForgetPassword;
import renteza.direksi.hras.util.Validation;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ForgetPasswordActivity extends AppCompatActivity {

    private EditText mEdtEmail;
    /**
     * Progress dialog shared by Forget and its callbacks. It is built once in onCreate with
     * setCancelable(false), so only the dismiss calls below close it.
     */
    private SweetAlertDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is the forget_password string, made bold by one span covering its full length.
        SpannableStringBuilder mStrTitle = new SpannableStringBuilder(getResources().getString(R.string.forget_password));
        mStrTitle.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, mStrTitle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(mStrTitle);

        if (getSupportActionBar() != null) {
            // Up navigation is handled in onOptionsItemSelected, where android.R.id.home finishes
            // this Activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        setContentView(R.layout.activity_forget_password);
        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        loading.setCancelable(false);

        mEdtEmail = findViewById(R.id.mEdtEmail);

        Button mBtnLogin = findViewById(R.id.mButtonLogin);

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAttemptForgetPass();
            }
        });

    }

    private void mAttemptForgetPass() {
        mEdtEmail.setError(null);

        String email = mEdtEmail.getText().toString().replace(" ", "");

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(email)) {
            mEdtEmail.setError(getString(R.string.login_email_blank));
            focusView = mEdtEmail;
            cancel = true;
        } else if (!Validation.isEmailValid(email)) {
            mEdtEmail.setError(getString(R.string.login_email_failed));
            focusView = mEdtEmail;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt forget
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the forget attempt.
            Forget();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the email again through Validation.mGetText and strips spaces the same way. All three
     * OkHttp timeouts use AppConstants.TIMEOUT_REQUEST seconds, and a new client and service are
     * built for each request.
     */
    private void Forget() {

        try {
            loading.show();
            RequestBody mEmail = RequestBody.create(MediaType.parse("text/plain"), Validation.mGetText(mEdtEmail).replace(" ", ""));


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
            Call<ResponseForgetPassword> call = service.forgetPassword(mEmail);
            call.enqueue(new Callback<ResponseForgetPassword>() {
                @Override
                public void onResponse(Call<ResponseForgetPassword> call, Response<ResponseForgetPassword> response) {
                    if (response.isSuccessful()) {
                        loading.dismiss();
                        // The status is compared to "Success" exactly and case-sensitively. Any
                        // other status shows the server's result text as the toast message.
                        if (response.body().getData().getStatus().equals("Success")) {
                            SweetAlertDialog pDialog = new SweetAlertDialog(ForgetPasswordActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            pDialog.setTitleText("SUKSES");
                            pDialog.setContentText("Berhasil mengirim email untuk mereset password. Silahkan cek email Anda");
                            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                public void onClick(SweetAlertDialog dialog) {
                                    Intent i = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
                                    // NEW_TASK with CLEAR_TOP brings LoginActivity forward and
                                    // clears any activities above an existing instance of it. This
                                    // screen is not finished explicitly.
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                }
                            });
                            pDialog.show();
                            // The confirm button exists only after show() has built the dialog's
                            // layout, so it is restyled after show().
                            Button btn = (Button) pDialog.findViewById(R.id.confirm_button);
                            btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            btn.setTextColor(getResources().getColor(R.color.colorWhite));
                        } else {
                            MDToast.makeText(ForgetPasswordActivity.this, response.body().getData().getResult(), MDToast.LENGTH_LONG, 2).show();
                        }

                    } else {
                        // A 403 and any other unsuccessful HTTP status are handled the same way.
                        if (response.code() == 403) {
                            loading.dismiss();
                            MDToast.makeText(ForgetPasswordActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
                        } else {
                            loading.dismiss();
                            MDToast.makeText(ForgetPasswordActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseForgetPassword> call, Throwable t) {
                    loading.dismiss();
                    MDToast.makeText(ForgetPasswordActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();

                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while setting up or enqueuing the request. Exceptions
            // inside the callbacks run later and are not caught here.
            loading.dismiss();
            MDToast.makeText(ForgetPasswordActivity.this, getResources().getString(R.string.loading_error), MDToast.LENGTH_LONG, 3).show();
        }
    }
}
