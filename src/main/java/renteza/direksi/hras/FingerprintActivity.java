/*
 * Runs fingerprint check-in in two stages: it first fetches the company list with the stored
 * token, then starts fingerprint listening through FingerprintHandler and passes that list along.
 * The network callback and the lifecycle methods share mDataCompanies and mIsResumed. Listening
 * starts in whichever of onResume or a successful load comes second, so it begins only when the
 * data is present and the screen is in front. onPause stops listening, and the next onResume
 * starts it again. Before listening, mStartFingerprint checks the device's fingerprint
 * prerequisites, creates a key store key and wraps a cipher built on it for the handler.
 */
package renteza.direksi.hras;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import renteza.direksi.hras.APIInterface.RegisterAPIInterface;
import renteza.direksi.hras.app.AppConstants;
import renteza.direksi.hras.model.DataCompany;
import renteza.direksi.hras.model.ResponseDataCompany;
import renteza.direksi.hras.util.MessageDialog;

import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Fingerprint check-in. Loads the company locations, then listens for a fingerprint through
 * FingerprintHandler with a cipher keyed in the Android key store; a recognised print opens
 * CheckinActivity. When the device can't read fingerprints, the reason is shown instead.
 */
public class FingerprintActivity extends AppCompatActivity {

    /**
     * Alias shared by mGenerateKey and mCipherInit; the cipher finds its key only because both use
     * this same name.
     */
    private static final String KEY_NAME = "hras_fingerprint";

    /**
     * Handed to FingerprintHandler: when true, the handler returns to HomeActivity instead of
     * only closing this screen.
     */
    boolean mIsFragment = false;

    private TextView errorText;
    private RelativeLayout mLayoutMains, mLayoutLoading;
    private FingerprintHandler mFingerprintHandler;
    /**
     * Stays null until a load succeeds; a non-null value tells onResume that listening may start.
     */
    private List<DataCompany> mDataCompanies;
    private MessageDialog messageDialog;
    private KeyStore mKeyStore;
    private Cipher mCipher;
    /**
     * Lets the network callback tell whether the screen is in the foreground before it starts the
     * sensor.
     */
    private boolean mIsResumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint);
        mSetTitle(getResources().getString(R.string.fingerprint_title));

        if (getSupportActionBar() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
            }
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        messageDialog = new MessageDialog();
        errorText = findViewById(R.id.errorText);
        mLayoutMains = findViewById(R.id.mLayoutMains);
        mLayoutLoading = findViewById(R.id.mLayoutLoading);

        // The handler shows its messages in errorText and switches these layouts itself.
        mFingerprintHandler = new FingerprintHandler(this);
        mFingerprintHandler.mLayoutMains = mLayoutMains;
        mFingerprintHandler.mLayoutLoading = mLayoutLoading;
        mFingerprintHandler.mTxShow = findViewById(R.id.mTxShow);

        // Called last because its callback may reach mStartFingerprint, which needs errorText and
        // the handler's layouts already wired.
        mGetCompanies();
    }

    void mSetTitle(String title) {
        SpannableStringBuilder mStrTitle = new SpannableStringBuilder(title);
        // The bold span runs from 0 to the full length, so the whole title is bold.
        mStrTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, mStrTitle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(mStrTitle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the check so that a load finishing later also sees the screen as resumed.
        mIsResumed = true;
        // The sensor is released in onPause, so listening starts again here once the companies
        // are loaded.
        if (mDataCompanies != null) {
            mStartFingerprint();
        }
    }

    @Override
    protected void onPause() {
        // Cleared first so that a response arriving while paused only stores the companies,
        // leaving onResume to start listening.
        mIsResumed = false;
        mFingerprintHandler.stopFingerAuth();
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the company locations FingerprintHandler checks the distance against.
     */
    private void mGetCompanies() {
        // The loading layout stays up until one of the callbacks or the outer catch swaps the
        // layouts back.
        mLayoutMains.setVisibility(View.GONE);
        mLayoutLoading.setVisibility(View.VISIBLE);
        try {
            String token = PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_token), "");

            // Connect, read and write each time out after AppConstants.TIMEOUT_REQUEST seconds.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .readTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .writeTimeout(AppConstants.TIMEOUT_REQUEST, TimeUnit.SECONDS)
                    .build();
            RegisterAPIInterface service = new Retrofit.Builder()
                    .baseUrl(getResources().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build()
                    .create(RegisterAPIInterface.class);
            Call<ResponseDataCompany> call = service.getCompany(token);
            // Retrofit on Android runs these callbacks on the main thread, which is why they can
            // change views directly.
            call.enqueue(new Callback<ResponseDataCompany>() {
                @Override
                public void onResponse(Call<ResponseDataCompany> call, Response<ResponseDataCompany> response) {
                    mLayoutLoading.setVisibility(View.GONE);
                    mLayoutMains.setVisibility(View.VISIBLE);
                    try {
                        // An error code of 0 marks success; a null body makes getErrCode throw,
                        // and the catch below turns that into the same load error.
                        if (response.isSuccessful() && response.body().getErrCode().longValue() == 0) {
                            mDataCompanies = response.body().getData();
                            // If the screen is paused now, the stored list is picked up by the
                            // next onResume.
                            if (mIsResumed) {
                                mStartFingerprint();
                            }
                        } else {
                            mShowError(getResources().getString(R.string.loading_error));
                        }
                    } catch (Exception e) {
                        mShowError(getResources().getString(R.string.loading_error));
                    }
                }

                @Override
                public void onFailure(Call<ResponseDataCompany> call, Throwable t) {
                    mLayoutLoading.setVisibility(View.GONE);
                    mLayoutMains.setVisibility(View.VISIBLE);
                    mShowError(getResources().getString(R.string.loading_error));
                }
            });
        } catch (Exception e) {
            // Reached when building the client or the request throws before anything is enqueued.
            mLayoutLoading.setVisibility(View.GONE);
            mLayoutMains.setVisibility(View.VISIBLE);
            mShowError(getResources().getString(R.string.loading_error));
        }
    }

    private void mShowError(String message) {
        errorText.setText(message);
        // The message is shown both inline and in a dialog.
        messageDialog.mShowMessageError(this, "GAGAL", message);
    }

    /**
     * Checks that the device can read an enrolled fingerprint behind a secure lock screen, then
     * hands a cipher-backed CryptoObject to FingerprintHandler. Each missing piece shows its
     * reason in errorText.
     */
    private void mStartFingerprint() {
        // FingerprintManager exists from API 23 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            errorText.setText(getResources().getString(R.string.fingerprint_not_supported));
            return;
        }
        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

        // Only the first failing check is reported; for example, with hardware present and
        // permission granted but no enrolled print, the not-enrolled message is shown.
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
            errorText.setText(getResources().getString(R.string.fingerprint_not_supported));
        } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            errorText.setText(getResources().getString(R.string.fingerprint_permission));
        } else if (!fingerprintManager.hasEnrolledFingerprints()) {
            errorText.setText(getResources().getString(R.string.fingerprint_not_enrolled));
        } else if (keyguardManager == null || !keyguardManager.isKeyguardSecure()) {
            errorText.setText(getResources().getString(R.string.fingerprint_lock_screen));
        } else {
            try {
                mGenerateKey();
                mCipherInit();
                FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(mCipher);
                // Clears any reason left over from an earlier attempt.
                errorText.setText("");
                // mIsFragment is never set to true here, so the handler only closes this screen
                // after a match.
                mFingerprintHandler.startAuth(fingerprintManager, cryptoObject, mIsFragment, mDataCompanies);
            } catch (Exception e) {
                // A device or environment without the Android key store ends here.
                errorText.setText(getResources().getString(R.string.fingerprint_key_failed));
            }
        }
    }

    /**
     * Creates an AES key in the Android key store that can only be used after the user has
     * authenticated with a fingerprint.
     */
    private void mGenerateKey() throws Exception {
        // A fresh key is generated under KEY_NAME each time listening starts, so mCipherInit
        // always finds one.
        mKeyStore = KeyStore.getInstance("AndroidKeyStore");
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        // The Android key store must be loaded, with a null parameter, before entries can be read
        // or created.
        mKeyStore.load(null);
        // CBC mode and PKCS7 padding must match the transformation in mCipherInit, or the cipher's
        // init fails.
        keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(true)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .build());
        keyGenerator.generateKey();
    }

    private void mCipherInit() throws Exception {
        // Any exception from this method falls through to the catch in mStartFingerprint and shows
        // the key failure message.
        mCipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                + KeyProperties.BLOCK_MODE_CBC + "/"
                + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        // Loaded again because this method reads an entry and does not rely on the load in
        // mGenerateKey.
        mKeyStore.load(null);
        SecretKey key = (SecretKey) mKeyStore.getKey(KEY_NAME, null);
        // With no validity period set, init succeeds before authentication, and each cipher
        // operation is gated until FingerprintManager authenticates this CryptoObject.
        mCipher.init(Cipher.ENCRYPT_MODE, key);
    }
}
