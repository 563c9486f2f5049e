/*
 * Feeds messages to MyFirebaseMessagingService after a login and checks the notifications it
 * posts. The checks cover title and text, the id each is posted under, and the screen and extras
 * its content intent opens. receive builds a bundle with the data keys and a notification part and
 * fetches the posted notification by id from the shadow NotificationManager. tap reads the intent
 * saved in the notification's PendingIntent, checks that it names the expected activity and starts
 * that activity with it.
 */
package renteza.direksi.hras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import renteza.direksi.hras.service.MyFirebaseMessagingService;

public class PushJobsTest extends BackendTest {

    @Test
    public void dayOffRequestNotificationOpensTheRequest() throws Exception {
        login("manajer@example.com", "manajer123");
        // The notification is looked up under 3, the same number as the message body; its text is
        // the notification part's body.
        Notification notification = receive(3, "RequestDayOff", "Pengajuan Cuti", "3");
        assertEquals("Pengajuan Cuti", shadowOf(notification).getContentTitle());
        assertEquals("Ketuk untuk membuka", shadowOf(notification).getContentText());

        DetailCutiActivity detail = (DetailCutiActivity) tap(notification, DetailCutiActivity.class);
        // The detail fills in after loading, so the approve button's visibility is awaited before
        // the fields are read.
        waitUntil(() -> detail.findViewById(R.id.prosesRequest).getVisibility() == View.VISIBLE);
        assertEquals("Urusan pribadi", text(detail, R.id.mTxtNote));
        assertEquals("MENUNGGU", text(detail, R.id.mTxtStatus));
        assertEquals("Siti Rahmawati", text(detail, R.id.profil_nama));
    }

    @Test
    public void dataOnlyRequestMessageStillPostsItsNotification() throws Exception {
        login("manajer@example.com", "manajer123");
        // Without the gcm.n keys the message is data only, yet a notification under id 3 is still
        // posted and opens the day-off detail.
        Bundle message = new Bundle();
        message.putString("click_action", "RequestDayOff");
        message.putString("title", "Pengajuan Cuti");
        message.putString("body", "3");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(3);
        assertEquals("Pengajuan Cuti", shadowOf(notification).getContentTitle());
        tap(notification, DetailCutiActivity.class);
    }

    @Test
    public void eachTransferNotificationOpensItsTransfer() throws Exception {
        login("staf@example.com", "staf123");
        // a string body is a transfer id; these notifications are all number 19, each replacing the
        // last. A title of more words takes the service's other way of reading the message.
        receive(19, "ProcessReimbursement", "Transfer", "disb-1");
        Notification loan = receive(19, "ProcessLoan", "Transfer pinjaman", "disb-2");
        // The loan's intent carries its transfer id under "detail"; the next receive replaces
        // notification 19 with the claim's.
        assertEquals("disb-2", shadowOf(loan.contentIntent).getSavedIntent().getStringExtra("detail"));

        Notification claim = receive(19, "ProcessReimbursement", "Transfer", "disb-1");
        TransferDetailActivity transfer = (TransferDetailActivity) tap(claim, TransferDetailActivity.class);
        waitUntil(() -> "TRANSAKSI BERHASIL".equals(text(transfer, R.id.txtTransaksi)));
        assertEquals("Rp 500,000", text(transfer, R.id.txtJumlah));
        assertEquals("Siti Rahmawati", text(transfer, R.id.txtHolder));
    }

    @Test
    public void unknownActionOpensTheSplash() throws Exception {
        login("staf@example.com", "staf123");
        Notification notification = receive(7, "Promo", "Info", "7");
        // An unknown action leaves the intent with no extras at all.
        assertNull(shadowOf(notification.contentIntent).getSavedIntent().getExtras());
        SplashScreenActivity splash = (SplashScreenActivity) tap(notification, SplashScreenActivity.class);
        // Running the main looper 3 s ahead lets the splash's delayed step start LoginActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Hands the app's messaging service a message as the platform would: the data (click_action,
     * title, body) and a notification part, whose text the posted notification shows.
     */
    private static Notification receive(int id, String action, String title, String body) {
        Bundle message = new Bundle();
        // "gcm.n.e" set to "1" marks the bundle as carrying a notification part, whose body
        // "gcm.n.body" becomes the shown text.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", "Ketuk untuk membuka");
        message.putString("click_action", action);
        message.putString("title", title);
        message.putString("body", body);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    /** The notification's tap: the screen its content intent names, started with that intent. */
    private static Activity tap(Notification notification, Class<? extends Activity> expected) {
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(expected.getName(), open.getComponent().getClassName());
        // setup runs create, start and resume, so the screen starts loading as if opened by the
        // tap.
        return Robolectric.buildActivity(expected, open).setup().get();
    }

}
