/*
 * Robolectric tests of the profile and card flows. Edit profile is pre-filled from the stored
 * user, fills country, state, district and area from a PIN look-up, and saves these into the
 * stored user. A card is linked in two steps, card number then OTP, and only after the profile is
 * completed. The virtual card then shows the stored card. Each screen is opened from Home's
 * drawer, and the asynchronous steps are polled.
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
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import orange.com.orange.activities.EditProfileActivity;
import orange.com.orange.activities.HomeActivity;
import orange.com.orange.activities.LinkYourCardActivity;
import orange.com.orange.activities.VirtualCardActivity;
import orange.com.orange.utils.PreferenceHelper;

/** Jobs 9, 10 and 11: edit the profile with a PIN look-up, link a card by OTP, see the virtual card. */
@RunWith(RobolectricTestRunner.class)
public class ProfileCardJobsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startApp();
    }

    /**
     * A non-empty user name in the drawer header shows that Home has loaded the user.
     */
    private static HomeActivity home(Intent intent) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        waitUntil(() -> ((TextView) home.findViewById(R.id.nav_view).findViewById(R.id.userName)).length() > 0);
        return home;
    }

    /**
     * Runs a drawer item and returns the Intent it starts.
     */
    private static Intent drawer(HomeActivity home, int item) throws Exception {
        home.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(item, 0);
        return nextActivity(home);
    }

    private static JSONObject storedUser() throws Exception {
        return new JSONObject(PreferenceHelper.getPref(RuntimeEnvironment.getApplication(), "user"));
    }

    private static String text(EditProfileActivity profile, int id) {
        return ((EditText) profile.findViewById(id)).getText().toString();
    }

    /** Opens Edit profile from Home's drawer, looks up PIN 411001 and saves; returns the Home it opens. */
    private static Intent completeProfile(HomeActivity home) throws Exception {
        // Edit profile is opened from the drawer item with id nav_camera.
        EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class, drawer(home, R.id.nav_camera)).setup().get();
        type(profile, R.id.pinCode, "411001");
        // The PIN look-up is asynchronous; the country field filling in marks it as done.
        waitUntil(() -> text(profile, R.id.country).equals("India"));
        type(profile, R.id.password, "secret");
        type(profile, R.id.confirmPassword, "secret");
        click(profile, "Save");
        // Returns the Intent that Save starts, so a test can build Home from it.
        return nextActivity(profile);
    }

    @Test
    public void editProfileShowsTheUserFillsThePostalDetailsAndSaves() throws Exception {
        String email = newEmail();
        HomeActivity home = home(signUp(email, "secret"));
        EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class, drawer(home, R.id.nav_camera)).setup().get();
        assertEquals(email, text(profile, R.id.sign_up_email));
        assertEquals("Joshi", text(profile, R.id.last_name));
        assertEquals("9123456780", text(profile, R.id.mobileNo));
        // The password field starts empty even though the user has one.
        assertEquals("the password is not shown", "", text(profile, R.id.password));
        // The sign-up data selects female, so this radio button comes pre-checked.
        assertTrue(((RadioButton) profile.findViewById(R.id.female)).isChecked());

        type(profile, R.id.pinCode, "411001");
        // The PIN 411001 fills all four postal fields in one look-up, checked below.
        waitUntil(() -> text(profile, R.id.country).equals("India"));
        assertEquals("Maharashtra", text(profile, R.id.state));
        assertEquals("Pune", text(profile, R.id.district));
        assertEquals("Pune H.O", text(profile, R.id.area));
        type(profile, R.id.first_name, "Mira");
        type(profile, R.id.password, "secret");
        type(profile, R.id.confirmPassword, "secret");
        click(profile, "Save");

        assertEquals(HomeActivity.class.getName(), nextActivity(profile).getComponent().getClassName());
        JSONObject user = storedUser();
        assertEquals("Mira", user.getString("firstName"));
        assertEquals("411001", user.getString("pinCode"));
        assertEquals("Pune", user.getString("city"));
        // City takes the district, and the address joins area, district, state and country with ",
        // ".
        assertEquals("Pune H.O, Pune, Maharashtra, India", user.getString("address"));

        // Built without an Intent, the screen is filled from the stored user alone.
        EditProfileActivity reopened = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        assertEquals("411001", text(reopened, R.id.pinCode));
        assertEquals("Maharashtra", text(reopened, R.id.state));
    }

    @Test
    public void editProfileRefusesAnUnknownPinAndBadFields() throws Exception {
        HomeActivity home = home(signUp(newEmail(), "secret"));
        EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class, drawer(home, R.id.nav_camera)).setup().get();

        // Five digits. The look-up runs on the keyboard's done action and refuses this PIN by
        // toast.
        type(profile, R.id.pinCode, "99999");
        EditText pinCode = profile.findViewById(R.id.pinCode);
        assertEquals("Invalid PIN code", toastAfter(() -> pinCode.onEditorAction(EditorInfo.IME_ACTION_DONE)));

        type(profile, R.id.first_name, "");
        type(profile, R.id.mobileNo, "912345678");
        type(profile, R.id.confirmPassword, "other");
        ShadowDialog.reset();
        assertEquals("Please fill up all fields.", toastAfter(() -> click(profile, "Save")));
        assertEquals("This field is required", error(profile, R.id.first_name));
        assertEquals("This field is required", error(profile, R.id.mobileNo));
        assertEquals("Passwords do not match", error(profile, R.id.confirmPassword));
        // All three refusals come from the form itself, and no request is sent.
        assertEquals("nothing is sent", null, ShadowDialog.getLatestDialog());

        type(profile, R.id.first_name, "Meera");
        type(profile, R.id.mobileNo, "9123456780");
        type(profile, R.id.password, "secret");
        type(profile, R.id.confirmPassword, "secret");
        // The PIN is cleared and the postal fields typed by hand; Save still builds the address
        // from them.
        type(profile, R.id.pinCode, "");
        type(profile, R.id.country, "India");
        type(profile, R.id.state, "Kerala");
        type(profile, R.id.district, "Kochi");
        type(profile, R.id.area, "Fort");
        click(profile, "Save");
        nextActivity(profile);
        assertEquals("Fort, Kochi, Kerala, India", storedUser().getString("address"));
        // The reopened area field holds only "Fort", not the joined address that was saved.
        assertEquals("the area is shown without what save adds", "Fort", text(Robolectric.buildActivity(EditProfileActivity.class).setup().get(), R.id.area));
    }

    @Test
    public void withoutAProfileOrACardTheCardScreensSendTheUserOn() throws Exception {
        HomeActivity home = home(signUp(newEmail(), "secret"));
        // With no card linked, the drawer item with id nav_slideshow shows this toast instead of
        // the virtual card.
        assertEquals("Please link your card.", toastAfter(() -> home.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(R.id.nav_slideshow, 0)));

        LinkYourCardActivity link = Robolectric.buildActivity(LinkYourCardActivity.class, drawer(home, R.id.nav_gallery)).setup().get();
        type(link, R.id.cardNo, "5399000033334444");
        click(link, "Submit");
        // With the profile not completed, Submit shows an alert, and its positive button opens
        // Edit profile.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(EditProfileActivity.class.getName(), nextActivity(link).getComponent().getClassName());
    }

    @Test
    public void aCardIsLinkedByOtpAndShownAsTheVirtualCard() throws Exception {
        // The calls run from the inside out: sign up, open Home, complete the profile, then open
        // Home again from the Intent that Save starts.
        HomeActivity home = home(completeProfile(home(signUp(newEmail(), "secret"))));
        LinkYourCardActivity link = Robolectric.buildActivity(LinkYourCardActivity.class, drawer(home, R.id.nav_gallery)).setup().get();
        View cardLayout = link.findViewById(R.id.cardLayout);
        View otpLayout = link.findViewById(R.id.otpLayout);
        EditText otp = link.findViewById(R.id.otp);

        type(link, R.id.cardNo, "539900001111222");
        // Fifteen digits are refused before any request is sent.
        assertEquals("Card number should be of 16 digits.", toastAfter(() -> click(link, "Submit")));
        type(link, R.id.cardNo, "1234567812345678");
        // Each of these numbers gets its own refusal toast, and the screen stays on the card step.
        assertEquals("Card not found.", toastAfter(() -> click(link, "Submit")));
        type(link, R.id.cardNo, "5399000055556666");
        assertEquals("Card is mapped with some other mobile number.", toastAfter(() -> click(link, "Submit")));

        type(link, R.id.cardNo, "5399000011112222");
        click(link, "Submit");
        waitUntil(() -> otpLayout.getVisibility() == View.VISIBLE);
        // An accepted number hides the card step and shows the OTP step.
        assertEquals(View.GONE, cardLayout.getVisibility());
        // The OTP field comes pre-filled with the six-digit code that was sent.
        assertTrue(otp.getText().toString().matches("\\d{6}"));
        String sent = otp.getText().toString();
        // Picks a code sure to differ from the one sent: "111111" if the sent code is "000000",
        // otherwise "000000".
        otp.setText(sent.equals("000000") ? "111111" : "000000");
        assertEquals("Invalid Otp", toastAfter(() -> click(link, "Submit")));

        // Back on the OTP step returns to the card step rather than leaving the screen.
        link.onBackPressed();
        assertEquals(View.VISIBLE, cardLayout.getVisibility());
        assertEquals(View.GONE, otpLayout.getVisibility());
        // The card number is still in its field, so submitting again asks for a new OTP.
        click(link, "Submit");
        waitUntil(() -> otpLayout.getVisibility() == View.VISIBLE);
        // Submitting the pre-filled code links the card and finishes the screen.
        click(link, "Submit");
        waitUntil(link::isFinishing);
        assertEquals("5399000011112222", storedUser().getJSONObject("card").getString("cardNumber"));

        // Home built from an empty Intent still reads the user, and now the card, from
        // preferences.
        HomeActivity later = home(new Intent());
        // Once a card is stored, the link item shows this toast instead of opening the screen.
        assertEquals("You have already linked your card", toastAfter(() -> later.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(R.id.nav_gallery, 0)));
        VirtualCardActivity card = Robolectric.buildActivity(VirtualCardActivity.class, drawer(later, R.id.nav_slideshow)).setup().get();
        assertEquals("Meera Joshi", ((TextView) card.findViewById(R.id.card_holder_name)).getText().toString());
        // The number is shown in groups of four: 5399000011112222 becomes "5399 0000 1111 2222".
        assertEquals("5399 0000 1111 2222", ((TextView) card.findViewById(R.id.card_no)).getText().toString());
    }
}
