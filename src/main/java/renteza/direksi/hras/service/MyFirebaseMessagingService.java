/*
 * Turns incoming push messages into tappable system notifications that open a detail screen for
 * the record each message names. onMessageReceived handles only messages with a data payload: it
 * first tries to read that data as a JSON object for handleDataMessage, and if that read throws it
 * passes the body, click_action and title strings to handleErrorDataMessage instead. Both handlers
 * choose the target activity by testing the click action against the same ordered chain of
 * keywords. They put the body id into a small model object serialized by Gson as the "detail"
 * extra, and post a notification on the "Default" channel whose id is that body id. Per-message
 * values travel through instance fields, so each handler reads what the same call has just
 * written, and a sound is played through NotificationUtils once a handler returns.
 */
package renteza.direksi.hras.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import renteza.direksi.hras.DetailAktivitasActivity;
import renteza.direksi.hras.DetailClaimActivity;
import renteza.direksi.hras.DetailClaimKuActivity;
import renteza.direksi.hras.DetailCutiActivity;
import renteza.direksi.hras.DetailCutiKuActivity;
import renteza.direksi.hras.DetailLemburActivity;
import renteza.direksi.hras.DetailLemburKuActivity;
import renteza.direksi.hras.DetailLoanActivity;
import renteza.direksi.hras.DetailLoanKuActivity;
import renteza.direksi.hras.DetailNewsActivity;
import renteza.direksi.hras.DetailRequestAttendanceActivity;
import renteza.direksi.hras.DetailRequestAttendanceKuActivity;
import renteza.direksi.hras.DetailTaskActivity;
import renteza.direksi.hras.DetailTaskKuActivity;
import renteza.direksi.hras.DetailTeguranKuActivity;
import renteza.direksi.hras.DetailTrackingAsetKuActivity;
import renteza.direksi.hras.R;
import renteza.direksi.hras.SplashScreenActivity;
import renteza.direksi.hras.TransferDetailActivity;
import renteza.direksi.hras.model.AssetMyAssetList;
import renteza.direksi.hras.model.DataAktivitas;
import renteza.direksi.hras.model.DataClaim;
import renteza.direksi.hras.model.DataCuti;
import renteza.direksi.hras.model.DataLembur;
import renteza.direksi.hras.model.DataLoan;
import renteza.direksi.hras.model.DataNews;
import renteza.direksi.hras.model.DataReprimand;
import renteza.direksi.hras.model.DataRequestAttendance;
import renteza.direksi.hras.model.DataTask;
import renteza.direksi.hras.model.JsonNotif;
import renteza.direksi.hras.model.JsonNotifString;
import renteza.direksi.hras.util.NotificationUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingService";
    /**
     * Rebuilt on the application context for each handled message, just before the sound is
     * played.
     */
    private NotificationUtils notificationUtils;
    /**
     * These fields are rewritten on every message. idXendid holds the body of the latest message as
     * a string.
     */
    private String mTitle, idXendid, mMessage;
    /**
     * The intent that the current handler builds and then wraps in a PendingIntent; both handlers
     * overwrite it on every message.
     */
    private Intent resultIntent;
    /**
     * Numeric id from the body in handleDataMessage, or 19 when the body is a string. It serves as
     * the intent action suffix and as the notification id. handleErrorDataMessage has a String
     * parameter of the same name that shadows this field, so that path leaves the field unchanged.
     */
    private Integer mId;

    /**
     * Only messages with a non-empty data map are handled. Both paths read the text from the
     * notification part when there is one. Any exception escaping here is logged.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Anything thrown below, including by the sound playback, ends in the log call at the
        // bottom instead of leaving the service.
        try {
            Log.e(TAG, "From: " + remoteMessage.getFrom());

            if (remoteMessage == null)
                return;

            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {
                Log.e(TAG, "DataOrder Payload: " + remoteMessage.getData().toString());
                // A data-only message has no notification part; its notification then has no text.
                final String mBody = remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : null;
                try {
                    // getData().toString() gives the map's "{key=value, ...}" text, not JSON.
                    // Whenever the constructor cannot read that text, the catch below rebuilds the
                    // object from the map entries themselves.
                    JSONObject json = new JSONObject(String.valueOf(remoteMessage.getData().toString()));
                    // handleDataMessage catches every Exception itself, so the catch that follows
                    // is reached only when the JSONObject constructor on the line above throws.
                    handleDataMessage(json, mBody);
                } catch (Exception e) {
                    // These locals shadow the fields of the same names. They start empty so that a
                    // key that cannot be read leaves a blank value rather than null.
                    String mTitle = "";
                    String mClickAct = "";
                    String mId = "";
                    Map data = remoteMessage.getData();
                    // Built straight from the map entries, so no text parsing happens here and
                    // each key maps to its string value.
                    JSONObject json = new JSONObject(data);
                    // The reads stop at the first missing key. If "body" is absent, all three
                    // values stay empty. If only "title" is absent, the id and click action are
                    // kept and the heading stays empty.
                    try {
                        mId = json.getString("body");
                        mClickAct = json.getString("click_action");
                        mTitle = json.getString("title");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // Example: data {body=42, click_action=ApproveLoan, title=Loan} arrives here
                    // as "42", "ApproveLoan" and "Loan", together with the notification-part text.
                    handleErrorDataMessage(mId, mClickAct, mTitle, mBody);
                }

                // Both handlers swallow their own exceptions, so this runs after whichever one
                // handled the message.
                notificationUtils = new NotificationUtils(getApplicationContext());
                notificationUtils.playNotificationSound();
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to handle message", e);
        }
    }

    /**
     * Builds and posts the notification for data that parsed as JSON. Body is the
     * notification-part text used as the content text, and it is null for data-only messages. If
     * "body" is missing, json.get throws and the catch at the end discards it, so nothing is
     * posted. A null click action fails in the same way at the first match test.
     */
    private void handleDataMessage(JSONObject json, String Body) {
        try {
            Gson gson = new Gson();
            JsonNotif data = new JsonNotif();

            // Chooses the model by the parsed type of "body". For example, body 42 deserializes
            // into JsonNotif with id 42 and idXendid "42". A string body such as "TRX-7" goes
            // through JsonNotifString instead, and its text is kept only in idXendid.
            if (json.get("body") instanceof Integer){
                data = gson.fromJson(json.toString(), JsonNotif.class);
                idXendid = String.valueOf(data.getBody());

            } else {
                JsonNotifString camelCase = gson.fromJson(json.toString(), JsonNotifString.class);
                // Every string body gets the same id 19. All such notifications therefore share
                // one notification id, and each new one replaces the one shown before.
                data.setBody(19);
                data.setIcon(camelCase.getIcon());
                data.setSound(camelCase.getSound());
                data.setTitle(camelCase.getTitle());
                data.setClickAction(camelCase.getClickAction());
                data.setShowInForeground(camelCase.getShowInForeground());
                idXendid = camelCase.getBody();
            }

            // mTitle receives the click action, which drives the routing below, and mMessage
            // receives the title, which becomes the notification heading.
            mTitle = data.getClickAction();
            mMessage = data.getTitle();
            mId = data.getBody();

            // A branch matches on a case-insensitive exact match or a case-sensitive substring,
            // and the first match wins. "approveloan" matches ApproveLoan exactly and
            // "ApproveLoanReminder" matches by substring, but "APPROVELOAN_X" matches nothing and
            // falls through to the splash screen. A value such as "ApproveLoanActivity" lands in
            // the Activity branch because that branch is tested earlier.
            if (mTitle.equalsIgnoreCase("Article") || mTitle.contains("Article")) {
                // Each detail screen receives its record as a JSON string in the "detail" extra: a
                // fresh model whose only set field is the id, serialized with Gson.
                resultIntent = new Intent(getApplicationContext(), DetailNewsActivity.class);

                DataNews detail = new DataNews();
                detail.setArticleID(mId.longValue());

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mTitle.equalsIgnoreCase("Activity") || mTitle.contains("Activity")) {

                resultIntent = new Intent(getApplicationContext(), DetailAktivitasActivity.class);

                DataAktivitas detail = new DataAktivitas();
                detail.setActivityID(mId.longValue());

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mTitle.equalsIgnoreCase("HandoverAsset") || mTitle.contains("HandoverAsset")) {

                // The three specific asset keys are tested before the bare "Asset" key, although
                // all four branches build the same intent and payload.
                resultIntent = new Intent(getApplicationContext(), DetailTrackingAsetKuActivity.class);

                AssetMyAssetList detail = new AssetMyAssetList();
                detail.setAssetID(mId.longValue());

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mTitle.equalsIgnoreCase("AssetTracking") || mTitle.contains("AssetTracking")) {

                resultIntent = new Intent(getApplicationContext(), DetailTrackingAsetKuActivity.class);

                AssetMyAssetList detail = new AssetMyAssetList();
                detail.setAssetID(mId.longValue());

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mTitle.equalsIgnoreCase("RejectAsset") || mTitle.contains("RejectAsset")) {

                resultIntent = new Intent(getApplicationContext(), DetailTrackingAsetKuActivity.class);

                AssetMyAssetList detail = new AssetMyAssetList();
                detail.setAssetID(mId.longValue());

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mTitle.equalsIgnoreCase("Asset") || mTitle.contains("Asset")) {

                resultIntent = new Intent(getApplicationContext(), DetailTrackingAsetKuActivity.class);

                AssetMyAssetList detail = new AssetMyAssetList();
                detail.setAssetID(mId.longValue());

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mTitle.equalsIgnoreCase("RequestDayOff") || mTitle.contains("RequestDayOff")) {

                // For day off, loan, overtime, reimbursement and attendance, the Request key and
                // the Approve key open two different screens but carry the same kind of model.
                resultIntent = new Intent(getApplicationContext(), DetailCutiActivity.class);

                DataCuti detail = new DataCuti();
                detail.setDayOffID(mId.longValue());

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mTitle.equalsIgnoreCase("ApproveDayOff") || mTitle.contains("ApproveDayOff")) {

                DataCuti detail = new DataCuti();
                detail.setDayOffID(mId.longValue());

                resultIntent = new Intent(getApplicationContext(), DetailCutiKuActivity.class);
                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mTitle.equalsIgnoreCase("RequestLoan") || mTitle.contains("RequestLoan")) {

                resultIntent = new Intent(getApplicationContext(), DetailLoanActivity.class);

                DataLoan detail = new DataLoan();
                detail.setLoanID(mId.longValue());

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mTitle.equalsIgnoreCase("ApproveLoan") || mTitle.contains("ApproveLoan")) {

                // Example: click action "ApproveLoan" with body 42 opens DetailLoanKuActivity with
                // a DataLoan whose loan id is 42, and the notification gets id 42.
                resultIntent = new Intent(getApplicationContext(), DetailLoanKuActivity.class);

                DataLoan detail = new DataLoan();
                detail.setLoanID(mId.longValue());

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mTitle.equalsIgnoreCase("RequestOvertime") || mTitle.contains("RequestOvertime")) {

                resultIntent = new Intent(getApplicationContext(), DetailLemburActivity.class);

                DataLembur detail = new DataLembur();
                detail.setOvertimeID(mId.longValue());

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mTitle.equalsIgnoreCase("ApproveOvertime") || mTitle.contains("ApproveOvertime")) {

                resultIntent = new Intent(getApplicationContext(), DetailLemburKuActivity.class);

                DataLembur detail = new DataLembur();
                detail.setOvertimeID(mId.longValue());

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mTitle.equalsIgnoreCase("RequestReimbursement") || mTitle.contains("RequestReimbursement")) {

                resultIntent = new Intent(getApplicationContext(), DetailClaimActivity.class);

                DataClaim detail = new DataClaim();
                detail.setReimbursementID(mId.longValue());

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mTitle.equalsIgnoreCase("ApproveReimbursement") || mTitle.contains("ApproveReimbursement")) {

                resultIntent = new Intent(getApplicationContext(), DetailClaimKuActivity.class);

                DataClaim detail = new DataClaim();
                detail.setReimbursementID(mId.longValue());

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mTitle.equalsIgnoreCase("Reprimand") || mTitle.contains("Reprimand")) {

                resultIntent = new Intent(getApplicationContext(), DetailTeguranKuActivity.class);

                DataReprimand detail = new DataReprimand();
                detail.setReprimandID(mId.longValue());

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mTitle.equalsIgnoreCase("RequestAttendance") || mTitle.contains("RequestAttendance")) {

                resultIntent = new Intent(getApplicationContext(), DetailRequestAttendanceActivity.class);

                DataRequestAttendance detail = new DataRequestAttendance();
                // Attendance ids are passed as an int rather than a long, unlike the branches
                // above.
                detail.setAttendanceID(mId.intValue());

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mTitle.equalsIgnoreCase("ApproveAttendance") || mTitle.contains("ApproveAttendance")) {

                resultIntent = new Intent(getApplicationContext(), DetailRequestAttendanceKuActivity.class);

                DataRequestAttendance detail = new DataRequestAttendance();
                detail.setAttendanceID(mId.intValue());

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mTitle.equalsIgnoreCase("NewTask") || mTitle.contains("NewTask")) {

                resultIntent = new Intent(getApplicationContext(), DetailTaskKuActivity.class);

                DataTask detail = new DataTask();
                // Task ids are passed as the Integer itself, with no conversion.
                detail.setTaskHeaderID(mId);

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mTitle.equalsIgnoreCase("TaskFinish") || mTitle.contains("TaskFinish")) {

                resultIntent = new Intent(getApplicationContext(), DetailTaskActivity.class);

                DataTask detail = new DataTask();
                detail.setTaskHeaderID(mId);

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mTitle.equalsIgnoreCase("ProcessReimbursement") || mTitle.contains("ProcessReimbursement")) {

                // This extra is not a serialized model but the raw body text. A numeric body gives
                // digits such as "42". A string body keeps its original text while the
                // notification id is 19.
                resultIntent = new Intent(getApplicationContext(), TransferDetailActivity.class);
                resultIntent.putExtra("detail", idXendid);

            } else if (mTitle.equalsIgnoreCase("ProcessLoan") || mTitle.contains("ProcessLoan")) {

                resultIntent = new Intent(getApplicationContext(), TransferDetailActivity.class);
                resultIntent.putExtra("detail", idXendid);

            } else {
                // Any click action that matches no keyword opens the splash screen with no extra.
                resultIntent = new Intent(getApplicationContext(), SplashScreenActivity.class);
            }

            // The action has to differ per id because PendingIntent matching compares actions but
            // not extras. String bodies all get id 19 and share one PendingIntent, so the update
            // flag puts the newest message's extras on it.
            resultIntent.setAction("dummy_action_" + mId);
            // Every notification uses request code 0. FLAG_ONE_SHOT lets the PendingIntent be sent
            // only once, so a second tap cannot fire it again.
            final PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            // The channel id "Default" must match the channel created below, or Android 8 and
            // later will not show the notification. Auto-cancel removes it from the shade when it
            // is tapped.
            final NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this, "Default")
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(mMessage)
                            .setContentText(Body)
                            .setAutoCancel(true)
                            .setContentIntent(resultPendingIntent);

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Runs on every message. Creating a channel that already exists with the same values
            // performs no operation, so user settings for the channel persist.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("Default", "Default channel", NotificationManager.IMPORTANCE_DEFAULT);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }

            // Posting with an id already on screen replaces that notification. Two messages for
            // record 42 leave one notification, while ids 42 and 43 show side by side.
            mNotificationManager.notify(mId, mBuilder.build());

        } catch (Exception e) {
            // Failures are discarded here, so a failed message simply produces no notification.
            e.toString();
        }
    }

    /**
     * Plays the app's raw resource named "notification" through an android.resource URI built from
     * the package name. Any failure is printed and playback is skipped.
     */
    public void playNotificationSound() {
        try {
            Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext().getPackageName() + "/raw/notification");
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), alarmSound);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a notification through NotificationUtils
     */
    private void showNotificationMessage(Context context, String title, String message, String imageUrl, Intent intent) {

        notificationUtils = new NotificationUtils(context);

        // NEW_TASK together with CLEAR_TASK starts the target activity as the root of a fresh
        // task, clearing the existing one. The flags are set on the caller's intent object.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, imageUrl, intent);
    }

    /**
     * Fallback handler for data that could not be read as JSON; it mirrors handleDataMessage with
     * string inputs. mTitle here is the heading and mBody the content text. The id, click action
     * and heading may be empty strings when keys were missing.
     */
    private void handleErrorDataMessage(String mId, String mClickAct, String mTitle, String mBody) {
        int mIdInt;
        try {
            // Example: "42" gives 42, while "", "abc" and a value past the int range such as
            // "3000000000" all fall back to 19. Those messages then share notification id 19 with
            // string bodies handled by the other path.
            mIdInt = Integer.parseInt(mId);
        } catch (NumberFormatException e) {
            mIdInt = 19;
        }

        Gson gson = new Gson();

        try {
            // The same ordered keyword chain as in handleDataMessage. An empty click action, left
            // by a missing key, matches nothing because no keyword is contained in "", so it
            // reaches the splash screen.
            if (mClickAct.equalsIgnoreCase("Article") || mClickAct.contains("Article")) {
                resultIntent = new Intent(getApplicationContext(), DetailNewsActivity.class);

                DataNews detail = new DataNews();
                // The round trip through text yields the same value as a long, for example 42
                // becomes "42" and then 42L.
                detail.setArticleID(Long.parseLong(String.valueOf(mIdInt)));

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mClickAct.equalsIgnoreCase("Activity") || mClickAct.contains("Activity")) {

                resultIntent = new Intent(getApplicationContext(), DetailAktivitasActivity.class);

                DataAktivitas detail = new DataAktivitas();
                detail.setActivityID(Long.parseLong(String.valueOf(mIdInt)));

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mClickAct.equalsIgnoreCase("HandoverAsset") || mClickAct.contains("HandoverAsset")) {

                resultIntent = new Intent(getApplicationContext(), DetailTrackingAsetKuActivity.class);

                AssetMyAssetList detail = new AssetMyAssetList();
                detail.setAssetID(Long.parseLong(String.valueOf(mIdInt)));

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mClickAct.equalsIgnoreCase("AssetTracking") || mClickAct.contains("AssetTracking")) {

                resultIntent = new Intent(getApplicationContext(), DetailTrackingAsetKuActivity.class);

                AssetMyAssetList detail = new AssetMyAssetList();
                detail.setAssetID(Long.parseLong(String.valueOf(mIdInt)));

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mClickAct.equalsIgnoreCase("RejectAsset") || mClickAct.contains("RejectAsset")) {

                resultIntent = new Intent(getApplicationContext(), DetailTrackingAsetKuActivity.class);

                AssetMyAssetList detail = new AssetMyAssetList();
                detail.setAssetID(Long.parseLong(String.valueOf(mIdInt)));

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mClickAct.equalsIgnoreCase("Asset") || mClickAct.contains("Asset")) {

                resultIntent = new Intent(getApplicationContext(), DetailTrackingAsetKuActivity.class);

                AssetMyAssetList detail = new AssetMyAssetList();
                detail.setAssetID(Long.parseLong(String.valueOf(mIdInt)));

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mClickAct.equalsIgnoreCase("RequestDayOff") || mClickAct.contains("RequestDayOff")) {

                resultIntent = new Intent(getApplicationContext(), DetailCutiActivity.class);

                DataCuti detail = new DataCuti();
                detail.setDayOffID(Long.parseLong(String.valueOf(mIdInt)));

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mClickAct.equalsIgnoreCase("ApproveDayOff") || mClickAct.contains("ApproveDayOff")) {

                DataCuti detail = new DataCuti();
                detail.setDayOffID(Long.parseLong(String.valueOf(mIdInt)));

                resultIntent = new Intent(getApplicationContext(), DetailCutiKuActivity.class);
                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mClickAct.equalsIgnoreCase("RequestLoan") || mClickAct.contains("RequestLoan")) {

                resultIntent = new Intent(getApplicationContext(), DetailLoanActivity.class);

                DataLoan detail = new DataLoan();
                detail.setLoanID(Long.parseLong(String.valueOf(mIdInt)));

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mClickAct.equalsIgnoreCase("ApproveLoan") || mClickAct.contains("ApproveLoan")) {

                resultIntent = new Intent(getApplicationContext(), DetailLoanKuActivity.class);

                DataLoan detail = new DataLoan();
                detail.setLoanID(Long.parseLong(String.valueOf(mIdInt)));

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mClickAct.equalsIgnoreCase("RequestOvertime") || mClickAct.contains("RequestOvertime")) {

                resultIntent = new Intent(getApplicationContext(), DetailLemburActivity.class);

                DataLembur detail = new DataLembur();
                detail.setOvertimeID(Long.parseLong(String.valueOf(mIdInt)));

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mClickAct.equalsIgnoreCase("ApproveOvertime") || mClickAct.contains("ApproveOvertime")) {

                resultIntent = new Intent(getApplicationContext(), DetailLemburKuActivity.class);

                DataLembur detail = new DataLembur();
                detail.setOvertimeID(Long.parseLong(String.valueOf(mIdInt)));

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mClickAct.equalsIgnoreCase("RequestReimbursement") || mClickAct.contains("RequestReimbursement")) {

                resultIntent = new Intent(getApplicationContext(), DetailClaimActivity.class);

                DataClaim detail = new DataClaim();
                detail.setReimbursementID(Long.parseLong(String.valueOf(mIdInt)));

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mClickAct.equalsIgnoreCase("ApproveReimbursement") || mClickAct.contains("ApproveReimbursement")) {

                resultIntent = new Intent(getApplicationContext(), DetailClaimKuActivity.class);

                DataClaim detail = new DataClaim();
                detail.setReimbursementID(Long.parseLong(String.valueOf(mIdInt)));

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mClickAct.equalsIgnoreCase("Reprimand") || mClickAct.contains("Reprimand")) {

                resultIntent = new Intent(getApplicationContext(), DetailTeguranKuActivity.class);

                DataReprimand detail = new DataReprimand();
                detail.setReprimandID(Long.parseLong(String.valueOf(mIdInt)));

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mClickAct.equalsIgnoreCase("RequestAttendance") || mClickAct.contains("RequestAttendance")) {

                resultIntent = new Intent(getApplicationContext(), DetailRequestAttendanceActivity.class);

                DataRequestAttendance detail = new DataRequestAttendance();
                // Parsing the decimal text of an int gives back that same int, so the attendance
                // id equals mIdInt.
                detail.setAttendanceID(Integer.parseInt(String.valueOf(mIdInt)));

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mClickAct.equalsIgnoreCase("ApproveAttendance") || mClickAct.contains("ApproveAttendance")) {

                resultIntent = new Intent(getApplicationContext(), DetailRequestAttendanceKuActivity.class);

                DataRequestAttendance detail = new DataRequestAttendance();
                detail.setAttendanceID(Integer.parseInt(String.valueOf(mIdInt)));

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mClickAct.equalsIgnoreCase("NewTask") || mClickAct.contains("NewTask")) {

                resultIntent = new Intent(getApplicationContext(), DetailTaskKuActivity.class);

                DataTask detail = new DataTask();
                detail.setTaskHeaderID(Integer.parseInt(String.valueOf(mIdInt)));

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mClickAct.equalsIgnoreCase("TaskFinish") || mClickAct.contains("TaskFinish")) {

                resultIntent = new Intent(getApplicationContext(), DetailTaskActivity.class);

                DataTask detail = new DataTask();
                detail.setTaskHeaderID(Integer.parseInt(String.valueOf(mIdInt)));

                Gson gson2 = new Gson();
                String json2 = gson2.toJson(detail);
                resultIntent.putExtra("detail", json2);

            } else if (mClickAct.equalsIgnoreCase("ProcessReimbursement") || mClickAct.contains("ProcessReimbursement")) {

                resultIntent = new Intent(getApplicationContext(), TransferDetailActivity.class);
                // The unparsed id string goes into the extra, so a body of "abc" arrives as "abc"
                // even though the notification id is 19.
                resultIntent.putExtra("detail", mId);

            } else if (mClickAct.equalsIgnoreCase("ProcessLoan") || mClickAct.contains("ProcessLoan")) {

                resultIntent = new Intent(getApplicationContext(), TransferDetailActivity.class);
                resultIntent.putExtra("detail", mId);

            } else {
                resultIntent = new Intent(getApplicationContext(), SplashScreenActivity.class);
            }

            // The action and the notification id both use the parsed value, not the raw string, so
            // non-numeric bodies share one action and one notification slot.
            resultIntent.setAction("dummy_action_" + mIdInt);
            final PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            final NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this, "Default")
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(mTitle)
                            .setContentText(mBody)
                            .setAutoCancel(true)
                            .setContentIntent(resultPendingIntent);

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("Default", "Default channel", NotificationManager.IMPORTANCE_DEFAULT);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }

            // Same replacement rule as the other handler: a second message that resolves to the
            // same id replaces the notification already shown.
            mNotificationManager.notify(mIdInt, mBuilder.build());

        } catch (Exception e) {
        }
    }

}
