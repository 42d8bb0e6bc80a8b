/*
 * Runs the app once the way a person would start it: it boots the backend replacement, opens the
 * manifest's launcher, optionally logs in, then prints every visible text and saves a picture of
 * the screen. The login path polls for the started activity instead of using Flow.next, so it ends
 * quietly if none is started and the login screen is shown instead. Native graphics mode makes the
 * view drawing produce real pixels for the PNG.
 */
package agri.amrs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import agri.amrs.backend.Backend;

/**
 * The README's start command: runs the manifest's launcher in Robolectric against the backend
 * replacement, prints the texts of its screen and saves it as target/screen.png. With
 * -Damrs.user=NAME (and -Damrs.password, default amrs123) it logs in first and shows the home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Backend.startOnce();
        // The package's launch intent names the activity the manifest marks as launcher.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("agri.amrs");
        Activity activity = Robolectric.buildActivity(Flow.activityClass(intent.getComponent().getClassName()), intent).setup().get();
        String user = System.getProperty("amrs.user");
        // Without the amrs.user property the launcher screen itself is printed and saved.
        if (user != null) {
            ((EditText) activity.findViewById(R.id.username)).setText(user);
            ((EditText) activity.findViewById(R.id.password)).setText(System.getProperty("amrs.password", "amrs123"));
            activity.findViewById(R.id.btn_login).performClick();
            Intent next = null;
            // Polls for up to 500 passes of about 10 ms, roughly five seconds, for the activity
            // the login starts.
            for (int i = 0; i < 500 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivity();
                Thread.sleep(10);
            }
            // If login started nothing, for example on a wrong password, the login screen stays
            // the one shown.
            if (next != null) {
                activity = Robolectric.buildActivity(Flow.activityClass(next.getComponent().getClassName()), next).setup().get();
                // About a second of idling lets the home's own loads return and fill its views
                // before they are printed.
                for (int i = 0; i < 100; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(10);
                }
            }
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        printTexts(root);
        // The bitmap has the decor view's laid-out size, and draw paints the whole view tree into
        // it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must already
        // exist there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved target/screen.png");
    }

    private static void printTexts(View view) {
        // An INVISIBLE or GONE view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field shows its hint instead; String.valueOf turns a missing hint into the
            // string "null", which the next check drops.
            String shown = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
            if (!shown.isEmpty() && !shown.equals("null")) {
                System.out.println(shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
