/*
 * Test helper that drives the app's screens the way a user would and lets the tests read back what
 * the screens show. Every screen is opened through open(), which first starts the backend
 * replacement, and every move to another screen goes through next(), which waits for the intent
 * the current screen started. waitFor() is the single loop that runs the main looper until
 * something is true, so asynchronous loads and their toasts and dialogs finish before a test
 * checks them. failing() and turnedWhileLoading() temporarily change the backend, through a system
 * property and the Store class lock, and undo the change before they return.
 */
package agri.amrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import agri.amrs.backend.Backend;
import agri.amrs.backend.Store;

/** Test helper: runs the app's screens as a user would, against the backend replacement. */
final class Flow {
    private Flow() {
    }

    /** Runs the main looper until the condition holds (AsyncTasks and OkHttp post back to it). */
    static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds from the first call; the looper is still idled on each pass,
        // so a condition that is already true returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before each check runs every callback already posted to the main thread, such
            // as a finished task's result or a dialog dismissal, so the condition sees their
            // effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checking the clock only after a false condition means a condition that turns true on
            // the last pass still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The short sleep gives background threads and the backend time to post their
                // results before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Class.forName returns Class<?>; the cast is unchecked because a class named by an intent is
     * only assumed to be an Activity.
     */
    @SuppressWarnings("unchecked")
    static Class<Activity> activityClass(String name) throws ClassNotFoundException {
        return (Class<Activity>) Class.forName(name);
    }

    /** Builds and shows the activity of the intent. */
    static Activity open(Intent intent) throws ClassNotFoundException {
        // Starting the backend on every open lets any test begin at any screen without a setup
        // method of its own.
        Backend.startOnce();
        // setup() takes the activity through create, start, post-create and resume, so the screen
        // is laid out and any load it starts on opening is already running.
        return Robolectric.buildActivity(Flow.activityClass(intent.getComponent().getClassName()), intent)
                .setup().get();
    }

    /** Waits for the activity to start another one, then opens that one. */
    static Activity next(Activity from) throws ClassNotFoundException {
        // A one-element array holds the intent because a lambda can only capture effectively final
        // locals.
        final Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the shadow's queue, so a later call sees
        // only intents started afterwards.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return open(started[0]);
    }

    /** Logs in on the Login screen and returns the home it opens. */
    static Activity login(String user, String password) throws ClassNotFoundException {
        Activity login = open(new Intent(RuntimeEnvironment.getApplication(), Login.class));
        type(login, R.id.username, user);
        type(login, R.id.password, password);
        login.findViewById(R.id.btn_login).performClick();
        return next(login);
    }

    static Activity login(String user) throws ClassNotFoundException {
        // The password the seeded users share, as LaunchApp also uses it as its default.
        return login(user, "amrs123");
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails at once with a plain assertion if the id is not on the screen, rather than with a
        // NullPointerException.
        assertNotNull(view);
        view.performClick();
    }

    /** The texts of every TextView under the view, one a line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Buttons and EditTexts are TextViews too, so their labels and typed text are part of the
        // result; the walk is depth-first in child order.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    static String texts(Activity activity) {
        // Idling first lets pending adapter and text updates reach the views before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return texts(activity.getWindow().getDecorView());
    }

    /** The text of the screen's TextView with the id. */
    static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    /** Waits for the spinner to list the label, then chooses it; its listener hears once, at layout, as after a tap. */
    static void pick(Activity activity, int id, String label) {
        Spinner spinner = activity.findViewById(id);
        // A spinner filled by a request is empty until that request returns, so the label is
        // looked up only once it appears.
        waitFor(() -> position(spinner, label) >= 0);
        // Passing false sets the selection without animation; the listener is not called here but
        // at the next layout, which the idle below triggers.
        spinner.setSelection(position(spinner, label), false);
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms that the selection held after the listener ran.
        assertEquals(label, String.valueOf(spinner.getSelectedItem()));
    }

    private static int position(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (label.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                return i;
            }
        }
        // -1 means the label is not among the items yet, which keeps waitFor polling.
        return -1;
    }

    /** Opens the screen that the state home's tile i or, for an id, the screen's button starts. */
    static Activity from(Activity screen, int step) throws ClassNotFoundException {
        // Values below 9 are taken as tile positions on the grid; anything else is treated as a
        // view id, since Android resource ids are far larger.
        if (step < 9) {
            GridView grid = screen.findViewById(R.id.gridview);
            // The adapter builds a fresh view for the position, and the position is also passed as
            // the item id, so the grid's click listener sees the same call a tap on that tile
            // would give.
            grid.performItemClick(grid.getAdapter().getView(step, null, grid), step, step);
        } else {
            click(screen, step);
        }
        return next(screen);
    }

    /** The row of the screen's list that shows the text. */
    static View row(Activity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Only rows the RecyclerView has laid out are its children, so a row that is off screen is
        // not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure message lists every row's texts so a test log shows what the list held
        // instead.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Taps the list row that shows the text as a finger would, through the list, and opens the screen it starts. */
    static Activity tap(Activity activity, String text) throws ClassNotFoundException {
        View row = row(activity, text);
        // The row's X and Y are relative to its parent, the list, so its centre is in the list's
        // own coordinates as dispatchTouchEvent expects them.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View list = activity.findViewById(R.id.recycler_view);
        // A down and an up at the same point 50 ms apart reach the list's touch handling and item
        // click detection as a short tap, not through performClick.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        return next(activity);
    }

    /** Types an RM arrival and its prices into the RM entry form. */
    static void fill(Activity entry, String arrival, String min, String modal, String max) {
        type(entry, R.id.arrival, arrival);
        type(entry, R.id.min_price, min);
        type(entry, R.id.modal_price, modal);
        type(entry, R.id.max_price, max);
    }

    /** Saves the day's figures (veg, fruit, value, farmers, consumers) from a US home; the toast once the form closed. */
    static String saveUs(Activity home, String... figures) throws ClassNotFoundException {
        click(home, R.id.btn_arr);
        Activity form = next(home);
        // The ids are in the same order as the figures, and at least five figures must be given or
        // the loop goes past the end of the array.
        int[] ids = {R.id.veg_arrival, R.id.fruit_arrival, R.id.value, R.id.no_of_farmers, R.id.no_of_consumers};
        for (int i = 0; i < ids.length; i++) {
            type(form, ids[i], figures[i]);
        }
        click(form, R.id.btn_us_save);
        // The form finishes only after the save has returned, so the toast read afterwards is the
        // one the save produced.
        waitFor(form::isFinishing);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Runs the step (opening or reloading a screen) while the backend answers requests whose path starts with the
     * prefix with status 500, waits until the screen's Loading dialog is gone and returns the toast it left.
     */
    static String failing(String prefix, Callable<?> step) throws Exception {
        // The prefix goes into a system property for the backend replacement, which the javadoc
        // says makes matching paths answer with status 500.
        System.setProperty("amrs.backend.fail", prefix);
        try {
            step.call();
            // This assumes the step showed a dialog; once the latest dialog closes, the failed
            // request has been handled and its toast posted.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            return ShadowToast.getTextOfLatestToast();
        } finally {
            // Clearing in finally restores normal answers even when the step or the wait throws,
            // so later requests in the same test succeed.
            System.clearProperty("amrs.backend.fail");
        }
    }

    /**
     * Runs the step, which starts a request from a screen and returns that screen, while the backend can answer
     * none (it waits for the Store), then turns the screen: whether the step's Loading dialog still shows then.
     */
    static boolean turnedWhileLoading(Callable<Activity> step) throws Exception {
        boolean showing;
        // Holding the Store class lock stops the backend from answering, so the request the step
        // starts stays pending while the screen is recreated.
        synchronized (Store.class) {
            Activity screen = step.call();
            // The dialog is taken before the recreate, which may show a new one; the result is
            // about this first dialog only.
            Dialog first = ShadowDialog.getLatestDialog();
            screen.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            // A false result means the old screen's Loading dialog was closed along with it.
            showing = first.isShowing();
        }
        // Outside the lock the backend can answer again, so this waits for whatever request is
        // still loading to finish before returning.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return showing;
    }

    /**
     * Taps the screen's button, whose request the backend fails (so nothing is stored), and turns the screen while
     * that request waits: whether the Loading dialog still shows then, as above.
     */
    static boolean turnedWhileSending(String prefix, Activity screen, int button) throws Exception {
        boolean[] showing = new boolean[1];
        // failing() wraps the whole turn, so the held request ends with status 500 once the lock
        // is released and nothing is stored; the array carries the result out of the lambda.
        failing(prefix, () -> showing[0] = turnedWhileLoading(() -> {
            click(screen, button);
            return screen;
        }));
        return showing[0];
    }

    /** Opens the screen with no extras (a request starts as it opens), turned while loading as above. */
    static boolean turnedWhileLoading(Class<? extends Activity> screen) throws Exception {
        // The screen is built without an intent, so it starts whatever load it makes on opening
        // with no extras.
        return turnedWhileLoading(() -> Robolectric.buildActivity(screen).setup().get());
    }

    /** Today's date as the app and the backend write it. */
    static String today() {
        // Two-digit day, two-digit month and four-digit year joined by hyphens, the form the
        // stored rows' date column is compared against.
        return LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }
}
