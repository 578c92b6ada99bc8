/*
 * Robolectric tests of browsing merchants: Home's grid of three types and its search, a type's
 * merchants loaded page by page as the list scrolls, merchant search, and the map's markers.
 * Helpers build Home from a fresh sign-up and wait for the types to load, fetch a row by scrolling
 * to it, and open a type by tapping its logo. Loading is asynchronous, so most waits are polls. A
 * page request is detected by the dialog it shows, counted through ShadowDialog after a reset.
 */
package orange.com.orange;

import static orange.com.orange.TestSupport.click;
import static orange.com.orange.TestSupport.newEmail;
import static orange.com.orange.TestSupport.nextActivity;
import static orange.com.orange.TestSupport.signUp;
import static orange.com.orange.TestSupport.toastAfter;
import static orange.com.orange.TestSupport.type;
import static orange.com.orange.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import orange.com.orange.activities.HomeActivity;
import orange.com.orange.activities.MapsActivity;
import orange.com.orange.activities.MerchantsActivity;
import orange.com.orange.models.Merchant;
import orange.com.orange.networkcommunication.WebServiceConstants;

/** Jobs 3 to 8: merchant types, their search, a type's merchants page by page, merchant search and the map. */
@RunWith(RobolectricTestRunner.class)
public class MerchantJobsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startApp();
    }

    /**
     * Signs up a new address, for tests that don't need to know the email.
     */
    private static HomeActivity home() throws Exception {
        return home(newEmail());
    }

    private static HomeActivity home(String email) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, signUp(email, "secret")).setup().get();
        // Home is ready for the tests only once all three types have reached the grid's adapter.
        waitUntil(() -> grid(home).getAdapter().getItemCount() == 3);
        return home;
    }

    private static RecyclerView grid(HomeActivity home) {
        return home.findViewById(R.id.merchantCategory);
    }

    private static RecyclerView list(MerchantsActivity merchants) {
        return merchants.findViewById(R.id.merchants);
    }

    private static View row(RecyclerView recyclerView, int position) {
        // Scrolling alone does not lay the row out; idling the main looper runs the layout, so the
        // view holder exists before it is looked up.
        recyclerView.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the logo of the type shown at the position and opens the merchants screen it starts. */
    private static MerchantsActivity openType(HomeActivity home, int position) throws Exception {
        // The tap goes on the logo image, not on the whole row.
        row(grid(home), position).findViewById(R.id.merchantImage).performClick();
        MerchantsActivity merchants = Robolectric.buildActivity(MerchantsActivity.class, nextActivity(home)).setup().get();
        // Polls until the first page of that type's merchants has arrived.
        waitUntil(() -> list(merchants).getAdapter().getItemCount() > 0);
        return merchants;
    }

    @Test
    public void homeListsTheMerchantTypesAndShowsTheUser() throws Exception {
        String email = newEmail();
        HomeActivity home = home(email);

        // The types are laid out three to a row.
        assertEquals(3, ((GridLayoutManager) grid(home).getLayoutManager()).getSpanCount());
        assertEquals("Restaurants", text(row(grid(home), 0), R.id.merchantName));
        assertEquals("Electronics", text(row(grid(home), 2), R.id.merchantName));
        ImageView logo = row(grid(home), 1).findViewById(R.id.merchantImage);
        // The logo loads asynchronously, so the test polls until a drawable of the expected width
        // is set.
        waitUntil(() -> logo.getDrawable() != null && logo.getDrawable().getIntrinsicWidth() == 150);
        // The drawer header shows the first and last name from sign-up; it fills in later, so it
        // is polled.
        waitUntil(() -> text(home.findViewById(R.id.nav_view), R.id.userName).equals("Meera Joshi"));
        assertEquals(email, text(home.findViewById(R.id.nav_view), R.id.emailId));
    }

    @Test
    public void homeSaysWhenTheTypesCannotBeLoaded() throws Exception {
        Intent intent = signUp(newEmail(), "secret");
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // With no network, just creating Home shows this toast.
        assertEquals("Failed to get Merchant Types", toastAfter(() -> Robolectric.buildActivity(HomeActivity.class, intent).setup()));
    }

    @Test
    public void searchFiltersTheTypesAndATapOpensTheFilteredType() throws Exception {
        HomeActivity home = home();

        // "FASH" matches "Fashion" regardless of case and leaves one type.
        type(home, R.id.SeacrhCategory, "FASH");
        assertEquals(1, grid(home).getAdapter().getItemCount());
        row(grid(home), 0).findViewById(R.id.merchantImage).performClick();
        Intent intent = nextActivity(home);
        // The extras carry the type's id, its name under the key "marchantTypeName" as spelled,
        // and its logo URL built from MEDIA_URL.
        assertEquals(2, intent.getLongExtra("merchantTypeId", 0));
        assertEquals("Fashion", intent.getStringExtra("marchantTypeName"));
        assertEquals(WebServiceConstants.MEDIA_URL + "fashion.png", intent.getStringExtra("DefaultURL"));

        type(home, R.id.SeacrhCategory, "Fas");
        // The three-letter "Fas" brings back all three types, so a query this short does not
        // narrow the grid while the four-letter "FASH" does.
        assertEquals(3, grid(home).getAdapter().getItemCount());
    }

    @Test
    public void merchantsOfATypeComePageByPageAndAnEmptyTypeSaysSo() throws Exception {
        HomeActivity home = home();
        MerchantsActivity merchants = openType(home, 0);

        assertEquals("Restaurants", merchants.getSupportActionBar().getTitle());
        // The first page holds ten merchants.
        assertEquals(10, list(merchants).getAdapter().getItemCount());
        View first = row(list(merchants), 0);
        assertEquals("Spice Garden", text(first, R.id.merchantName));
        assertEquals("10 FC Road, Pune", text(first, R.id.address));
        assertEquals("Mobile no: 9822000001", text(first, R.id.mobileNo));

        ShadowDialog.reset();
        // The large scroll reaches the end of the list, and the one-pixel scroll back fires
        // another scroll event there. Both events together must start only one page request.
        list(merchants).scrollBy(0, 100000);
        list(merchants).scrollBy(0, -1);
        assertEquals("one page is asked for while it loads", 1, ShadowDialog.getShownDialogs().size());
        // The second page adds three, for 13 in all.
        waitUntil(() -> list(merchants).getAdapter().getItemCount() == 13);
        ShadowDialog.reset();
        assertEquals("Udupi Express", text(row(list(merchants), 12), R.id.merchantName));
        // Scrolling to row 12 after the reset opens no dialog, so with all 13 loaded no further
        // page is requested.
        assertNull("no page past the count is asked for", ShadowDialog.getLatestDialog());

        row(grid(home), 2).findViewById(R.id.merchantImage).performClick();
        Intent electronics = nextActivity(home);
        // The type at position 2 has no merchants, and opening it shows only this toast.
        assertEquals("No data found", toastAfter(() -> Robolectric.buildActivity(MerchantsActivity.class, electronics).setup()));
    }

    @Test
    public void searchReplacesTheMerchantsWithTheMatches() throws Exception {
        MerchantsActivity merchants = openType(home(), 0);
        EditText search = merchants.findViewById(R.id.searchMerchant);

        search.setText("house");
        // The search runs on the keyboard's search action, not while typing.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        waitUntil(() -> list(merchants).getAdapter().getItemCount() == 1);
        assertEquals("Curry House", text(row(list(merchants), 0), R.id.merchantName));
        // Views are reused between rows, so the match must show its own empty address rather than
        // one left over from an earlier merchant.
        assertEquals("a row shows no earlier merchant's address", "", text(row(list(merchants), 0), R.id.address));
    }

    /**
     * In this environment, each child of the map fragment's view is a TextView holding a marker's
     * title, tagged with its LatLng. The helper polls because markers are added only once the map
     * is ready.
     */
    private static List<TextView> markers(MapsActivity map) throws Exception {
        ViewGroup mapView = (ViewGroup) map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        waitUntil(() -> mapView.getChildCount() > 0);
        List<TextView> markers = new ArrayList<>();
        for (int i = 0; i < mapView.getChildCount(); i++) {
            markers.add((TextView) mapView.getChildAt(i));
        }
        return markers;
    }

    @Test
    public void theMapShowsAMarkerPerMerchant() throws Exception {
        MerchantsActivity merchants = openType(home(), 0);

        // Tapping a row sends a list holding just that merchant to the map.
        row(list(merchants), 0).performClick();
        Intent one = nextActivity(merchants);
        assertEquals(1, ((ArrayList<?>) one.getSerializableExtra("merchants")).size());
        List<TextView> markers = markers(Robolectric.buildActivity(MapsActivity.class, one).setup().get());
        assertEquals(1, markers.size());
        assertEquals("Spice Garden", markers.get(0).getText().toString());
        Merchant spiceGarden = ((ArrayList<Merchant>) one.getSerializableExtra("merchants")).get(0);
        LatLng position = (LatLng) markers.get(0).getTag();
        // The coordinates are doubles, so they are compared within a tolerance of 1e-6.
        assertEquals(spiceGarden.getLat(), position.latitude, 1e-6);
        assertEquals(spiceGarden.getLongt(), position.longitude, 1e-6);

        // "Show on map" sends every loaded merchant, so one marker is shown for each of the ten.
        click(merchants, "Show on map");
        assertEquals(10, markers(Robolectric.buildActivity(MapsActivity.class, nextActivity(merchants)).setup().get()).size());

        // The merchant at row 2 has no location, so the tap shows a toast instead of opening the
        // map.
        assertEquals("Location is not present for this merchant", toastAfter(() -> row(list(merchants), 2).performClick()));
    }
}
