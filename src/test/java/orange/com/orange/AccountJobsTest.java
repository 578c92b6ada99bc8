/*
 * Robolectric tests of the account flows, driven through the real screens. Each test signs a user
 * up, then checks what preferences hold, which activity starts next and which toast or field error
 * appears. Offline cases set the shadow ConnectivityManager's active network to null, which
 * Utils.isNetworkAvailable reads as no connection. After a ShadowDialog reset, the tests read the
 * absence of any new dialog as nothing having been sent.
 */
package orange.com.orange;

import static orange.com.orange.TestSupport.click;
import static orange.com.orange.TestSupport.error;
import static orange.com.orange.TestSupport.newEmail;
import static orange.com.orange.TestSupport.nextActivity;
import static orange.com.orange.TestSupport.signUp;
import static orange.com.orange.TestSupport.toastAfter;
import static orange.com.orange.TestSupport.type;
import static orange.com.orange.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import orange.com.orange.activities.HomeActivity;
import orange.com.orange.activities.LoginActivity;
import orange.com.orange.activities.RegistrationActivity;
import orange.com.orange.networkcommunication.APIManager;
import orange.com.orange.utils.ExceptionType;
import orange.com.orange.utils.PreferenceHelper;

/** Jobs 1, 2, 12 and 13: log in, sign up, share and log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The Robolectric application context, through which the tests reach both the stored
     * preferences and the connectivity service.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.startApp();
    }

    /**
     * A key that was never written reads as the empty string, so the isEmpty checks below stand
     * for absence.
     */
    private String stored(String key) {
        return PreferenceHelper.getPref(context, key);
    }

    @Test
    public void logInStoresTheUserAndTokenAndOpensHome() throws Exception {
        String email = newEmail();
        signUp(email, "secret");
        // Kept so the end of the test can show that logging in stores a token different from the
        // one sign-up left.
        String signUpToken = stored("authorization");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email, email);
        type(login, R.id.password, "secret");
        click(login, "Log in");

        assertEquals(HomeActivity.class.getName(), nextActivity(login).getComponent().getClassName());
        // Login finishes itself after it opens Home.
        assertTrue(login.isFinishing());
        assertEquals(email, new JSONObject(stored("user")).getString("emailId"));
        // The stored user JSON keeps the email but has no password field.
        assertFalse("the password is not kept", new JSONObject(stored("user")).has("password"));
        assertFalse(stored("authorization").isEmpty());
        assertNotEquals(signUpToken, stored("authorization"));
    }

    @Test
    public void logInRefusesBadInputWrongPasswordAndNoNetwork() throws Exception {
        String email = newEmail();
        signUp(email, "secret");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Cleared here so that dialogs shown while the screen was created don't count toward the
        // assertion below.
        ShadowDialog.reset();

        click(login, "Log in");
        assertEquals("This field is required", error(login, R.id.email));
        type(login, R.id.email, "not-an-email");
        click(login, "Log in");
        // A malformed email gets the same message as an empty one.
        assertEquals("This field is required", error(login, R.id.email));
        type(login, R.id.email, email);
        click(login, "Log in");
        assertEquals("This field is required", error(login, R.id.password));
        // None of the three refused attempts opened a dialog.
        assertNull("nothing is sent", ShadowDialog.getLatestDialog());

        type(login, R.id.password, "wrong");
        // A wrong password is answered by a toast, and no screen is started.
        assertEquals("Invalid email or password", toastAfter(() -> click(login, "Log in")));
        assertNull(shadowOf(login).peekNextStartedActivity());

        type(login, R.id.password, "secret");
        // From here the device looks offline. The screen's toast is checked first, then the status
        // that the API layer itself reports.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("Failed to do login", toastAfter(() -> click(login, "Log in")));
        // One-slot array, because the lambda can capture only effectively final locals but must
        // still record the status.
        ExceptionType[] status = new ExceptionType[1];
        APIManager.getInstance().login(login, (requestType, response, responseStatus, headers, responseObject) -> status[0] = responseStatus, "POST", new JSONObject());
        // The callback can arrive asynchronously, so the test polls rather than asserting at once.
        waitUntil(() -> status[0] != null);
        assertEquals(ExceptionType.NETWORK_FAILURE, status[0]);
    }

    @Test
    public void signUpFromTheLoginScreenStoresTheUserAndOpensHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, "New here? Sign up");
        // Only the link's target is checked; the sign-up itself goes through signUp below.
        assertEquals(RegistrationActivity.class.getName(), nextActivity(login).getComponent().getClassName());

        String email = newEmail();
        Intent home = signUp(email, "secret");

        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        JSONObject user = new JSONObject(stored("user"));
        assertEquals(email, user.getString("emailId"));
        // Neither the name nor the mobile number is passed in, so these values come from the fixed
        // form data that signUp fills in.
        assertEquals("Meera", user.getString("firstName"));
        assertEquals("9123456780", user.getString("mobileNo"));
        assertFalse(stored("authorization").isEmpty());
    }

    @Test
    public void signUpRefusesABadFormAndATakenEmail() throws Exception {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // Reset so that only dialogs from the Sign up taps below are seen.
        ShadowDialog.reset();

        // With every field empty, the email gets an invalid-address message and the password a
        // length message, while the other fields get the generic required message.
        assertEquals("Please fill up all fields.", toastAfter(() -> click(registration, "Sign up")));
        assertEquals("This email address is invalid", error(registration, R.id.sign_up_email));
        assertEquals("This field is required", error(registration, R.id.first_name));
        assertEquals("This field is required", error(registration, R.id.last_name));
        assertEquals("This field is required", error(registration, R.id.mobileNo));
        assertEquals("Password must have at least 4 letters", error(registration, R.id.password));

        type(registration, R.id.sign_up_email, newEmail());
        type(registration, R.id.first_name, "Meera");
        type(registration, R.id.last_name, "Joshi");
        // Nine digits. The next submit marks this field as required, just as for an empty one,
        // while the ten-digit 9123456780 used by signUp is accepted.
        type(registration, R.id.mobileNo, "912345678");
        type(registration, R.id.password, "secret");
        // Differs from "secret" only in the case of its last letter, yet it is refused, so the
        // comparison is case-sensitive.
        type(registration, R.id.confirmPassword, "secreT");
        assertEquals("Please fill up all fields.", toastAfter(() -> click(registration, "Sign up")));
        assertEquals("This field is required", error(registration, R.id.mobileNo));
        assertEquals("Passwords do not match", error(registration, R.id.confirmPassword));
        assertNull("nothing is sent", ShadowDialog.getLatestDialog());

        String email = newEmail();
        signUp(email, "secret");
        RegistrationActivity again = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        type(again, R.id.sign_up_email, email);
        type(again, R.id.first_name, "Other");
        type(again, R.id.last_name, "Person");
        type(again, R.id.mobileNo, "9000000000");
        type(again, R.id.password, "other");
        type(again, R.id.confirmPassword, "other");
        // Choosing a gender fills this form as fully as the first sign-up, so the reused email is
        // the only difference.
        again.findViewById(R.id.male).performClick();
        // A taken email gets the same toast as a wrong login password, and Home is not opened.
        assertEquals("Invalid email or password", toastAfter(() -> click(again, "Sign up")));
        assertNull(shadowOf(again).peekNextStartedActivity());
    }

    @Test
    public void shareSendsTheInvitationText() throws Exception {
        // The Intent that signUp returns is the one that opens Home, so Home starts just as it
        // would after a real sign-up.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, signUp(newEmail(), "secret")).setup().get();

        // Runs the drawer's Share item directly, without opening the drawer.
        home.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(R.id.nav_share, 0);

        Intent share = nextActivity(home);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Hey, download this app!", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void logOutClearsTheStoredUserAndReturnsToLogin() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, signUp(newEmail(), "secret")).setup().get();

        // The drawer item with id nav_send is the log-out action.
        home.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(R.id.nav_send, 0);

        assertEquals(LoginActivity.class.getName(), nextActivity(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        // Both keys now read back as the empty string, the value getPref gives for an absent key.
        assertEquals("", stored("user"));
        assertEquals("", stored("authorization"));
    }
}
