package renteza.direksi.hras.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Check the internet connection
 */
public class InternetConnection {

    /**
     * Check the internet connection
     * @param context
     * @return true when there is no active network
     */
    public static boolean checkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context. getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // The sense is inverted: true means offline. False only shows that an active network
        // exists, not that it is connected.
        if (activeNetwork == null) {
            return true;
        } else {
            return false;
        }
    }
}
