package agri.amrs;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import agri.amrs.backend.Backend;

/** Test helper: runs the app's screens as a user would, against the backend replacement. */
final class Flow {
    private Flow() {
    }

    /** Runs the main looper until the condition holds (AsyncTasks and OkHttp post back to it). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    static Class<Activity> activityClass(String name) throws ClassNotFoundException {
        return (Class<Activity>) Class.forName(name);
    }

    /** Builds and shows the activity of the intent. */
    static Activity open(Intent intent) throws ClassNotFoundException {
        Backend.startOnce();
        return Robolectric.buildActivity(Flow.activityClass(intent.getComponent().getClassName()), intent)
                .setup().get();
    }

    /** Waits for the activity to start another one, then opens that one. */
    static Activity next(Activity from) throws ClassNotFoundException {
        final Intent[] started = new Intent[1];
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
        return login(user, "amrs123");
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    /** The texts of every TextView under the view, one a line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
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
        shadowOf(Looper.getMainLooper()).idle();
        return texts(activity.getWindow().getDecorView());
    }
}
