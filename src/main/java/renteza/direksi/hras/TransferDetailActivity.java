/*
 * Shows the details of one disbursement fetched from a remote API. An id from the "detail" extra,
 * or from any extra whose key contains "body", is passed to DetailTransfer. DetailTransfer shows a
 * blocking loading dialog and sends an authenticated request. On success it fills the amount,
 * bank, holder and note, sets a status icon and label, and reveals the scroll view, which stays
 * hidden until then. Every failure path closes the dialog and shows an error message instead.
 */
package renteza.direksi.hras;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.DataClaim;
import renteza.direksi.hras.model.ResponseDisbursement;
import renteza.direksi.hras.util.MessageDialog;
import renteza.direksi.hras.util.TypefaceUtil;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TransferDetailActivity extends AppCompatActivity {

    private Button prosesRequest, prosesDelete, prosesCair;
    public TextView mTxtNote;
    private static final int REQUEST_PHONE_CALL = 1;
    private Long id;
    TableLayout tbisCair;
    TableLayout tbDetailCair;
    TableLayout tbApprover;
    DataClaim dataClaim;
    DataClaim temp;
    private CardView mLayoutImages, mLayoutImage;
    private ImageView profile_image;
    /**
     * Shared by every DetailTransfer call: shown when a request starts and dismissed in each
     * success, error and exception path.
     */
    SweetAlertDialog loading;
    public TextView txtTransaksi,txtJumlah,txtBank,txtHolder;
    private ImageView mIconStatus;
    private MessageDialog messageDialog;
    private ImageView mImageView;
    private ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Runs before setContentView, so the font override is in place when the layout below is
        // inflated.
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Avenir.otf");


        SpannableStringBuilder biggerText = new SpannableStringBuilder(getResources().getString(R.string.detail_transfer));
        // The span covers the whole title string, so the entire action bar title is bold.
        biggerText.setSpan(new StyleSpan(Typeface.BOLD), 0, biggerText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        getSupportActionBar().setTitle(biggerText);
        setContentView(R.layout.activity_detail_transfer);



        if (getSupportActionBar() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);


        }
        String detail = getIntent().getExtras().getString("detail");


        mIconStatus = (ImageView)findViewById(R.id.mIconStatus);

        txtTransaksi = (TextView)findViewById(R.id.txtTransaksi);

        txtJumlah = (TextView)findViewById(R.id.txtJumlah);

        txtBank = (TextView)findViewById(R.id.txtBank);

        txtHolder = (TextView)findViewById(R.id.txtHolder);

        mTxtNote = (TextView)findViewById(R.id.mTxtNote);

        scrollView = (ScrollView)findViewById(R.id.scrollView);

        // Hidden so the empty layout is not shown; only a successful response makes it visible.
        scrollView.setVisibility(View.GONE);


        messageDialog =  new MessageDialog();

        loading = new SweetAlertDialog(this, 5);
        loading.getProgressHelper().setBarColor(Color.parseColor("#071f4b"));
        loading.setTitleText(getResources().getString(R.string.loading));
        // Not cancelable, so the user cannot dismiss it while a request is in flight; only the
        // request callbacks close it.
        loading.setCancelable(false);


        // The "detail" extra is absent for launches that carry the id under a "body" key instead.
        if (detail!= null){

            DetailTransfer(detail);
        }

        // The system calls onNewIntent for later intents to an existing instance; calling it here
        // sends the launch intent through the same scan. If an intent holds both "detail" and a
        // "body" key, two lookups run, and whichever response arrives last fills the views.
        onNewIntent(getIntent());
    }


    @Override
    public void onNewIntent(Intent intent) {

        // Any exception while reading the extras is ignored, leaving the screen unchanged.
        try {

            Bundle intents = intent.getExtras();

            // Notification payloads carry the disbursement id in a "body" extra
            if (intents != null) {
                for (String key : intents.keySet()) {
                    // The key match ignores case, and every matching key starts its own lookup.
                    // The value is turned into a string by concatenation, so non-string extras
                    // work and a null value becomes "null".
                    if (key.toLowerCase().contains("body")) {
                        DetailTransfer(intents.get(key) + "");
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Encodes the string's bytes in the platform default charset. NO_WRAP keeps the output on one
     * line, which an HTTP header value needs.
     */
    public String getBase64(String realString) {

        return Base64.encodeToString(realString.getBytes(), Base64.NO_WRAP);

    }

    /**
     * Looks up one disbursement by id and fills the views asynchronously. The call returns as soon
     * as the request is queued or setup fails.
     */
    public void DetailTransfer(String id){
        loading.show();
        try {


            // Basic auth with the API key as user name and an empty password
            String auth = getBase64(AppConstants.tokenXendid + ":");
            // Basic auth with the key as user name and an empty password. For example, key "abc"
            // gives "abc:", which encodes to the header "Basic YWJjOg==".
            String tokenAuth = "Basic " + auth;

            // A new Retrofit client is built on every call. Gson converts the JSON body into
            // ResponseDisbursement.
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url_xendid))
                    .addConverterFactory(GsonConverterFactory.create());

            Retrofit retrofit = builder.build();

            RegisterAPIInterface apiInterface = retrofit.create(RegisterAPIInterface.class);
            Call<ResponseDisbursement> getApi = apiInterface.getDetailTransfer(tokenAuth, id);
            // enqueue runs the request off the main thread; on Android, Retrofit delivers the
            // callbacks on the main thread, so they can touch views directly.
            getApi.enqueue(new Callback<ResponseDisbursement>() {
                @Override
                public void onResponse(Call<ResponseDisbursement> call, Response<ResponseDisbursement> response) {
                    if (response.isSuccessful()) {
                        loading.dismiss();
                        scrollView.setVisibility(View.VISIBLE);
                        // Groups digits by thousands with the default locale's separator and drops
                        // fractional digits. For example, 1500000 becomes "Rp 1,500,000" in an
                        // English locale.
                        DecimalFormat formatter = new DecimalFormat("#,###,###");

                        txtJumlah.setText("Rp "+formatter.format(response.body().getAmount()));
                        txtBank.setText(response.body().getBankCode());
                        txtHolder.setText(response.body().getAccountHolderName());
                        mTxtNote.setText(response.body().getDisbursementDescription());


                        // Both views are made visible first, so that a previous lookup that hid
                        // them does not keep them hidden. The comparisons are case-sensitive; any
                        // status other than the three exact values hides both views.
                        mIconStatus.setVisibility(View.VISIBLE);
                        txtTransaksi.setVisibility(View.VISIBLE);
                        if (response.body().getStatus().equals("PENDING")){
                            mIconStatus.setBackgroundResource(R.drawable.status_pending);
                            txtTransaksi.setText("TRANSAKSI TERTUNDA");
                        }  else if (response.body().getStatus().equals("FAILED")){
                            mIconStatus.setBackgroundResource(R.drawable.status_reject);
                            txtTransaksi.setText("TRANSAKSI GAGAL");
                        } else if (response.body().getStatus().equals("COMPLETED")){
                            mIconStatus.setBackgroundResource(R.drawable.status_accept);
                            txtTransaksi.setText("TRANSAKSI BERHASIL");
                        } else {
                            mIconStatus.setVisibility(View.GONE);
                            txtTransaksi.setVisibility(View.GONE);
                        }


                    } else {
                        // A non-2xx HTTP response takes this path.
                        loading.dismiss();
                        try {
                            // Any exception raised while showing the error dialog is swallowed.
                            messageDialog.mShowMessageError(TransferDetailActivity.this,"GAGAL",getResources().getString(R.string.loading_error));
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseDisbursement> call, Throwable t) {
                    // Network errors and body conversion errors take this path.
                    loading.dismiss();
                    try {
                        messageDialog.mShowMessageError(TransferDetailActivity.this,"GAGAL",getResources().getString(R.string.loading_error));
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e){
            // Reached when building the client or the request throws before anything is queued.
            loading.dismiss();
            try {
                messageDialog.mShowMessageError(TransferDetailActivity.this,"GAGAL",getResources().getString(R.string.loading_error));
            } catch (Exception e2) {
            }
        }
    }
}
