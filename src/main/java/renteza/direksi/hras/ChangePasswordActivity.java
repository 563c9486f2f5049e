/*
 * Lets a signed-in user change their password. onCreate bolds the action bar title, binds three
 * masked password fields with their layouts, wires the button and prepares a progress dialog. A
 * click runs clickChangePassword, which validates the fields on the device and, only if all pass,
 * calls ChangePassword. ChangePassword reads the stored user id and token from default shared
 * preferences, sends the old and new password through Retrofit, and answers with a success dialog
 * that restarts HomeActivity or with an error dialog from gagal. The loading dialog is shared
 * state, shown when a request starts and dismissed in each callback branch and in the catch block.
 */
package renteza.direksi.hras;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.model.ResponseDataChangePassword;
import renteza.direksi.hras.util.Validation;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChangePasswordActivity extends AppCompatActivity {
    private Button btnUbahPassword;
    private EditText inputOldPass, inputNewPass, inputConfirmNewPass;
    private TextInputLayout til_old_password, til_new_password, til_confirm_new_password;
    private Validation val;
    /**
     * Created once in onCreate and reused for every request, so ChangePassword relies on onCreate
     * having run first.
     */
    SweetAlertDialog loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chage_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SpannableStringBuilder SS = new SpannableStringBuilder(getResources().getString(R.string.change_password));
        // The span covers the whole string, from 0 to its length, so the entire title is bold, and
        // SPAN_EXCLUSIVE_INCLUSIVE would also bold any text appended at the end.
        SS.setSpan(new StyleSpan(Typeface.BOLD), 0, SS.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(SS);

        if (getSupportActionBar() != null) {

            // The custom back arrow is set only on API level 11 or above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }

            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        btnUbahPassword = (Button) findViewById(R.id.btnUbahPassword);
        inputOldPass = (EditText) findViewById(R.id.input_old_password);
        // Each field masks typed characters as dots, whatever input type the layout declares.
        inputOldPass.setTransformationMethod(new PasswordTransformationMethod());
        inputNewPass = (EditText) findViewById(R.id.input_new_password);
        inputNewPass.setTransformationMethod(new PasswordTransformationMethod());
        inputConfirmNewPass = (EditText) findViewById(R.id.input_confirm_new_password);
        inputConfirmNewPass.setTransformationMethod(new PasswordTransformationMethod());

        til_old_password = (TextInputLayout) findViewById(R.id.input_layout_old_password);
        til_new_password = (TextInputLayout) findViewById(R.id.input_layout_new_password);
        til_confirm_new_password = (TextInputLayout) findViewById(R.id.input_layout_confirm_new_password);

        btnUbahPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickChangePassword();
            }
        });

        /*  SWEET ALERT  */
        loading = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        // Colours the spinner of the progress dialog.
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        // Not cancelable, so the user cannot close the spinner while a request runs; only the
        // response handlers dismiss it.
        loading.setCancelable(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /*HANDLE ACTIONBAR BACK BUTTON*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar arrow does the same as the hardware back key and closes this screen.
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }



    /**
     * Checks every field instead of stopping at the first failure, so each invalid field shows its
     * own error. Focus goes to the last failing field in the order old, new, confirm. For example,
     * an empty old password plus a mismatched confirmation shows both errors and focuses the
     * confirmation field.
     */
    void clickChangePassword() {
        View focusView = null;
        boolean cancel = false;
        // Errors from an earlier attempt are cleared so a field the user has corrected does not
        // keep its old message.
        til_old_password.setError(null);
        til_new_password.setError(null);
        til_confirm_new_password.setError(null);

        String oldPassword = inputOldPass.getText().toString();
        String newPassword = inputNewPass.getText().toString();
        String confirmPassword = inputConfirmNewPass.getText().toString();

        if (TextUtils.isEmpty(oldPassword)) {
            til_old_password.setError(getResources().getString(R.string.error_password_required));
            focusView = inputOldPass;
            cancel = true;
        }


        if (TextUtils.isEmpty(newPassword)) {
            til_new_password.setError(getResources().getString(R.string.error_password_required));
            focusView = inputNewPass;
            cancel = true;
        } else if (!isPasswordValid6(newPassword)) {
            til_new_password.setError(getResources().getString(R.string.error_invalid_password));
            focusView = inputNewPass;
            cancel = true;
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            til_confirm_new_password.setError(getResources().getString(R.string.error_password_required));
            focusView = inputConfirmNewPass;
            cancel = true;
        } else if (!newPassword.equals(confirmPassword)) {
            til_confirm_new_password.setError(getResources().getString(R.string.error_field_not_match));
            focusView = inputConfirmNewPass;
            cancel = true;
        }

        // Every branch that sets cancel also sets focusView, so focusView is non-null here.
        if (cancel) {
            focusView.requestFocus();
        } else {
            ChangePassword();
        }

    }

    /**
     * Sends the request asynchronously; the dialogs shown from the callbacks report the result.
     */
    public void ChangePassword(){
        loading.show();
        try {
            // A missing stored id or token falls back to an empty string rather than aborting.
            final String userId             = PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_id),"");
            final String Bearertoken        = PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_token),"");
            PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_email),"");

            Map<String, String> Param = new HashMap<String, String>();
            Param.put("userID",userId );
            // The passwords are read again from the fields, and since this runs straight after
            // validation in the same click, they equal the checked values.
            Param.put("oldPassword", inputOldPass.getText().toString());
            Param.put("NewPassword", inputNewPass.getText().toString());

            // A new Retrofit client is built on each call, using the base URL from string
            // resources and a Gson converter that maps the JSON body to
            // ResponseDataChangePassword.
            RegisterAPIInterface apiInterface = new retrofit2.Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(RegisterAPIInterface.class);
            Call<ResponseDataChangePassword> call = apiInterface.changePassword(Bearertoken,Param);
            Log.v("ForgetPassword", "sebelum call enqueue");
            // enqueue returns at once; on Android, Retrofit delivers these callbacks on the main
            // thread, so they can show dialogs directly.
            call.enqueue(new Callback<ResponseDataChangePassword>() {
                @Override
                public void onResponse(Call<ResponseDataChangePassword> call, Response<ResponseDataChangePassword> response) {
                    if (response.isSuccessful()) {
                        ResponseDataChangePassword ForgetPasswordModel = response.body();
                        // An HTTP 2xx still counts as success only when the status equals
                        // "Success" exactly, and any other status is reported as a wrong password.
                        if (ForgetPasswordModel.getData().getStatus().equals("Success")) {
                            loading.dismiss();
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ChangePasswordActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            sweetAlertDialog.setTitleText("SUKSES");
                            sweetAlertDialog.setContentText("");
                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    Intent intent = new Intent(ChangePasswordActivity.this, HomeActivity.class);
                                    // Clearing the task makes HomeActivity the only screen on the
                                    // stack, so back from Home cannot return here.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            });
                            sweetAlertDialog.show();
                            // The button is looked up after show(), once the dialog layout exists,
                            // and then recoloured to the app colours.
                            Button btn =(Button) sweetAlertDialog.findViewById(R.id.confirm_button);
                            btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            btn.setTextColor(getResources().getColor(R.color.colorWhite));
                        }
                        else {
                            loading.dismiss();
                            gagal("Kata Sandi salah");
                        }
                        Log.v("ForgetPassword", "Response Successful");
                    } else if (response.code()==403){
                        loading.dismiss();
                        gagal("");
                    }
                    else if (response.errorBody() != null ) {
                        loading.dismiss();
                        gagal("");
                    }else if(response.code()==401){
                        loading.dismiss();
                        gagal("");
                    }else{
                        loading.dismiss();
                        gagal("");
                    }
                }


                @Override
                public void onFailure(Call<ResponseDataChangePassword> call, Throwable t) {
                    loading.dismiss();
                    gagal("");
                }
            });
            Log.v("ForgetPassword", "akhir dari TRY");
        }catch (Exception e){
            loading.dismiss();
            gagal("");
        }

    }

    /**
     * Shows a red error dialog titled GAGAL with the given message, and its confirm button only
     * closes the dialog, so the user stays on this screen and can try again.
     */
    private void gagal(String pesan){
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ChangePasswordActivity.this, SweetAlertDialog.ERROR_TYPE);
        sweetAlertDialog.setTitleText("GAGAL");
        sweetAlertDialog.setContentText(pesan);
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
            }
        });
        sweetAlertDialog.show();
        Button btn =(Button) sweetAlertDialog.findViewById(R.id.confirm_button);
        btn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        btn.setTextColor(getResources().getColor(R.color.colorWhite));


    }

    private boolean isPasswordValid6(String password) {
        // True only for 6 or more characters; an empty string gives false.
        return password.length() > 5;
    }

    private boolean isPasswordValid8(String password) {
        // True only for 8 or more characters; for example, a 7-character password fails.
        return password.length() > 7;
    }
}
