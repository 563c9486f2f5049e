/*
 * Splash screen that shows the app label and version, then after a three-second delay opens
 * LoginActivity and finishes itself. The delayed Runnable is kept in a field so onStop can cancel
 * it and onRestart can post it again, which restarts the full delay when the user comes back.
 */
package renteza.direksi.hras;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class SplashScreenActivity extends AppCompatActivity {

    private TextView txtVersion;
    private Handler handler;
    private Runnable openLogin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // requestWindowFeature has to be called before setContentView, which is why the window
            // setup comes first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_splash_screen);
            txtVersion = (TextView) findViewById(R.id.txtVersion);
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String version = pInfo.versionName;
                // The text reads as the app label, then " Versi ", then versionName; if the
                // package lookup fails, the layout's text is left as it is.
                txtVersion.setText(getApplicationInfo().loadLabel(getPackageManager()).toString() + " Versi " + version);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_scale);
            handler = new Handler();
            handler.postDelayed(openLogin = new Runnable() {

            /*
             * Showing splash screen with a timer.
             */

                @Override
                public void run() {
                    Intent i = new Intent(getApplicationContext(),LoginActivity.class);
                    startActivity(i);
                    // Finishing removes the splash from the back stack, so Back from the login
                    // screen does not return here.
                    finish();
                }
            }, 3000);
        } catch (Exception ex) {
            // Any exception during setup is only logged.
            Log.e("errrorr", ex.getMessage());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (handler != null) {
            // Cancels the pending launch so the login screen is not opened while this activity is
            // stopped.
            handler.removeCallbacks(openLogin);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (handler != null && openLogin != null) {
            handler.postDelayed(openLogin, 3000);
        }
    }

}
