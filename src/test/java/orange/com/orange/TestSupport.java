package orange.com.orange;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import orange.com.orange.activities.RegistrationActivity;
import standin.StandInServer;

/** Starts the stand-in server once, points the app at it, and drives the screens as a user would. */
public final class TestSupport {

    private static StandInServer server;
    private static final AtomicInteger users = new AtomicInteger();

    /** Called before any of the app's classes load, so WebServiceConstants reads the stand-in's address. */
    public static void startApp() throws Exception {
        if (server == null) {
            server = new StandInServer(0);
            String base = "http://127.0.0.1:" + server.port() + "/";
            System.setProperty("orange.server", base);
            System.setProperty("orange.pincode", base);
        }
        Robolectric.setupContentProvider(PicassoProvider.class, "orange.com.orange.com.squareup.picasso");
    }

    /**
     * Lets time pass on the main looper (Picasso, for one, delivers its images after a delay), while the app's
     * web calls run on their threads, until the condition holds.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    public static Intent nextActivity(Activity activity) throws InterruptedException {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The text of the next toast that the action brings. */
    public static String toastAfter(Runnable action) throws InterruptedException {
        int shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
        action.run();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    /** Clicks the view that shows the text, as a tap on it would. */
    public static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertNotNull("no view shows " + text, found.isEmpty() ? null : found.get(0));
        found.get(0).performClick();
    }

    public static String newEmail() {
        return "user" + users.incrementAndGet() + "@example.com";
    }

    /** Signs up a new user through the sign-up screen; returns the intent that opens Home. */
    public static Intent signUp(String email, String password) throws InterruptedException {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        type(registration, R.id.sign_up_email, email);
        type(registration, R.id.first_name, "Meera");
        type(registration, R.id.last_name, "Joshi");
        type(registration, R.id.mobileNo, "9123456780");
        type(registration, R.id.password, password);
        type(registration, R.id.confirmPassword, password);
        ((TextView) registration.findViewById(R.id.female)).performClick();
        click(registration, "Sign up");
        return nextActivity(registration);
    }
}
