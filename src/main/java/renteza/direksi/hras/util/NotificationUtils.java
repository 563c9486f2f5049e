package renteza.direksi.hras.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import renteza.direksi.hras.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Posts the push notifications and plays their sound
 */
public class NotificationUtils {

    private static final String TAG = NotificationUtils.class.getSimpleName();
    /**
     * The same channel the messaging service posts to.
     */
    private static final String CHANNEL_ID = "Default";

    private Context mContext;

    public NotificationUtils(Context context) {
        this.mContext = context;
    }

    /**
     * Posts a notification that opens the given intent when tapped. With an image URL that loads,
     * the notification shows the picture, otherwise the whole message text.
     *
     * @param title
     * @param message
     * @param imageUrl may be null or empty
     * @param intent   screen opened from the notification
     */
    public void showNotificationMessage(String title, String message, String imageUrl, Intent intent) {
        int notificationId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        int flags = PendingIntent.FLAG_ONE_SHOT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, notificationId, intent, flags);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent);

        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(imageUrl)) {
            // Loads over the network: this runs on the messaging service's worker thread.
            bitmap = getBitmapFromURL(imageUrl);
        }
        if (bitmap != null) {
            mBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(message));
        } else {
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        }

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Default channel", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // A new id for every message, so notifications don't replace one another.
        notificationManager.notify(notificationId, mBuilder.build());
    }

    /**
     * Returns null when the image can not be loaded.
     */
    private Bitmap getBitmapFromURL(String imageUrl) {
        try {
            InputStream input = new URL(imageUrl).openStream();
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Can not load notification image", e);
            return null;
        }
    }

    /**
     * Plays the device's notification sound
     */
    public void playNotificationSound() {
        try {
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(mContext, alarmSound);
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            Log.e(TAG, "Can not play notification sound", e);
        }
    }
}
