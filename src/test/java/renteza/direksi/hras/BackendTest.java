package renteza.direksi.hras;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;

import cn.pedant.SweetAlert.SweetAlertDialog;
import hras.backend.Backend;

/** Base of the tests that run the app against the backend stand-in, started in-process. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackendTest.FileImageDecoder.class)
public abstract class BackendTest {

    /**
     * ImageView.setImageURI decodes a picked photo through ImageDecoder's file-descriptor source,
     * which Robolectric's legacy ImageDecoder lacks on SDK 35: read the file as a stream instead.
     */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) {
            return nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, source);
        }
    }

    @Before
    public void startBackend() throws Exception {
        Backend.ensureStarted();
        Backend.reset();
        // FileProvider keeps the storage roots of the first test that used it; each test has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Logs in through LoginActivity's own fields and returns the HomeActivity it opens. */
    protected static HomeActivity login(String email, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mEdtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.mEdtPassword)).setText(password);
        login.findViewById(R.id.mButtonLogin).performClick();
        return (HomeActivity) next(login, HomeActivity.class);
    }

    /**
     * Waits for the next screen of the app that from starts (implicit intents, such as a photo
     * picker's, go to other apps and are passed over), checks its class and starts it.
     */
    protected static Activity next(Activity from, Class<? extends Activity> expected) throws Exception {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null && started[0].getComponent() != null);
        org.junit.Assert.assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    /** Runs the main looper until the condition holds: the app's calls answer on other threads. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
        }
        fail("condition not met in 20 s");
    }

    /** The text of the TextView with that id in the activity or under the view. */
    protected static String text(Object parent, int id) {
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** The text of every TextView under the view, each followed by "|". */
    protected static String texts(View view) {
        if (view == null) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** The first view of that type under the view (that shows the text, unless it is null). */
    protected static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    /** The search action's filter dialog of a list screen. */
    protected static View filter(Activity host) {
        shadowOf(host).clickMenuItem(R.id.action_search);
        host.getFragmentManager().executePendingTransactions();
        return host.getFragmentManager().findFragmentByTag("Image Dialog").getView();
    }

    /** Taps the date field, then picks the day (month from 0) in the date picker it opens. */
    protected static void pickDate(Activity activity, View field, int year, int month, int day) {
        field.performClick();
        pickDate(activity, year, month, day);
    }

    /** Sets the day (month from 0) on the open date picker and presses its OK. */
    protected static void pickDate(Activity activity, int year, int month, int day) {
        activity.getFragmentManager().executePendingTransactions();
        View picker = activity.getFragmentManager().findFragmentByTag("SUBLIME_PICKER").getView();
        find(picker, DatePicker.class, null).updateDate(year, month, day);
        find(picker, Button.class, "OK").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every view of that type under the view, in layout order. */
    protected static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** Sets each day {year, month from 0, day} on the picker's DatePicker and presses its positive button. */
    protected static void pick(Activity activity, int[]... days) {
        View picker = dialog(activity, "SUBLIME_PICKER", android.app.DialogFragment.class);
        for (int[] day : days) {
            find(picker, DatePicker.class, null).updateDate(day[0], day[1], day[2]);
            List<Button> buttons = find(picker, Button.class);
            buttons.get(buttons.size() - 1).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the filter's start and end days ({year, month from 0, day}; null leaves the field as it is). */
    protected static void filterDates(Activity activity, View filter, int[] start, int[] end) {
        if (start != null) {
            filter.findViewById(R.id.mEdtMulai).performClick();
            pick(activity, start);
        }
        if (end != null) {
            filter.findViewById(R.id.mEdtSelesai).performClick();
            pick(activity, end);
        }
    }

    /** Filters by text and status, from May 1st to that day of May 2024 (no dates for day 0). */
    protected static void filter(Activity host, int lastDay, String search, String status) throws Exception {
        shadowOf(host).clickMenuItem(R.id.action_search);
        View filter = dialog(host, "Image Dialog");
        if (lastDay > 0) {
            filter.findViewById(R.id.mEdtMulai).performClick();
            pickDate(host, 2024, 4, 1);
            filter.findViewById(R.id.mEdtSelesai).performClick();
            pickDate(host, 2024, 4, lastDay);
        }
        ((EditText) filter.findViewById(R.id.mEdtSearch)).setText(search);
        choose(filter.findViewById(R.id.mEdtStatus), status);
        filter.findViewById(R.id.mButtonSearch).performClick();
    }

    /** The search action's filter dialog, which must be of that type. */
    protected static View openFilter(Activity activity, Class<?> type) {
        shadowOf(activity).clickMenuItem(R.id.action_search);
        return dialog(activity, "Image Dialog", type);
    }

    /** The view of a dialog fragment shown on the activity's platform fragment manager. */
    protected static View dialog(Activity activity, String tag) throws Exception {
        android.app.Fragment[] fragment = new android.app.Fragment[1];
        waitUntil(() -> (fragment[0] = activity.getFragmentManager().findFragmentByTag(tag)) != null
                && fragment[0].isAdded() && fragment[0].getView() != null);
        return fragment[0].getView();
    }

    /** The view of the platform fragment with that tag once the main looper is idle; it must be of that type. */
    protected static View dialog(Activity activity, String tag, Class<?> type) {
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
        assertTrue(type.isInstance(fragment));
        return fragment.getView();
    }

    /** Taps the field and returns the latest dialog. */
    protected static Dialog open(View field) {
        field.performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the field's choice list (tapping again until its data has come) and picks the item. */
    protected static void choose(View field, String item) throws Exception {
        waitUntil(() -> open(field) instanceof android.support.v7.app.AlertDialog);
        ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (item.equals(String.valueOf(items.getItemAtPosition(i)))) items.performItemClick(null, i, i);
        }
    }

    /** Searches the form's employee field for the text and picks the only match. */
    protected static void chooseEmployee(View form, String search) throws Exception {
        form.findViewById(R.id.mEdtNote).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ((EditText) chooser.findViewById(R.id.edtSearch)).setText(search);
        chooser.findViewById(R.id.btnSearch).performClick();
        ViewGroup found = chooser.findViewById(R.id.containerCleaner);
        waitUntil(() -> found.getChildCount() == 1);
        found.getChildAt(0).findViewById(R.id.mTxtName).performClick();
    }

    /** Clicks the button and answers "Ya" to the confirmation it asks. */
    protected static void confirm(View button) {
        button.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Waits for the latest dialog to be a SweetAlertDialog of that type and returns it. */
    protected static SweetAlertDialog alert(int type) throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == type);
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The error the TextView with that id under the view shows ("null" for none). */
    protected static String error(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getError());
    }

    /** The view of the tab's fragment of that type, which must be shown. */
    protected static View view(FragmentActivity activity, Class<? extends Fragment> tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return f.getView();
        }
        throw new AssertionError(tab.getSimpleName() + " not shown");
    }

    /** The list of the tab's fragment of that type, which must be shown. */
    protected static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> tab) {
        return view(activity, tab).findViewById(R.id.my_recycler_view);
    }

    /** The view of a tab's fragment once it exists. */
    protected static View tab(FragmentActivity activity, Class<?> type) throws Exception {
        View[] view = new View[1];
        waitUntil(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment)) view[0] = fragment.getView();
            }
            return view[0] != null;
        });
        return view[0];
    }

    /** A tab's list once it shows count rows. */
    protected static RecyclerView list(FragmentActivity activity, Class<?> type, int count) throws Exception {
        RecyclerView list = tab(activity, type).findViewById(R.id.my_recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == count && list.getChildCount() > 0);
        return list;
    }

    /** The row at that position once the list has had a second to lay it out; null when it is not laid out. */
    protected static View rowAt(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The text of the view with that id in the row rowAt finds; null when the row is not laid out. */
    protected static String rowText(RecyclerView list, int position, int id) {
        View row = rowAt(list, position);
        return row == null ? null : text(row, id);
    }

    /** A finger's tap on the middle of the row, as the lists' RecyclerTouchListener reads it. */
    protected static void tap(RecyclerView list, View row) {
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The stand-in's row whose key has that value; null when there is none. */
    protected static JsonObject row(String collection, String key, Object value) {
        for (String text : Backend.rows(collection)) {
            JsonObject row = new JsonParser().parse(text).getAsJsonObject();
            if (row.get(key).getAsString().equals(String.valueOf(value))) return row;
        }
        return null;
    }
}
