/*
 * Opens the bitcoin map from the drawer, with or without a stored centre. It checks which venue
 * markers appear, where the camera sits, what is written back to prefs, and how the warning, venue
 * details, search and info dialogs behave. open writes prefs before launching, and map() waits for
 * the SupportMapFragment's asynchronous map; the other helpers read from that map, from nav or
 * from prefs. Loads finish off the test's call, so checks poll with waitUntil, and loadDone waits
 * for the load button to be enabled again and the progress view to be gone. tearDown turns the
 * connection back on, resets the web API and ends the activity.
 */
package com.garvarex.saul.coinmarketcap.aptoide.bitcoinmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.garvarex.saul.coinmarketcap.aptoide.Navigation;
import com.garvarex.saul.coinmarketcap.aptoide.R;
import com.garvarex.saul.coinmarketcap.aptoide.testutil.AppHost;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The bitcoin map, opened from the drawer, against the coinmap stand-in (stubs/webapi/data/venues.json:
 * two venues in Madrid, one each in Paris, London and New York) and the Maps stand-in, whose visible
 * span halves per zoom level (45 x 22.5 degrees at the map's lowest zoom, 3).
 */
@RunWith(RobolectricTestRunner.class)
public class BitcoinMapTest {

    /**
     * The stored centre most tests open at.
     */
    private static final double MADRID_LAT = 40.4168, MADRID_LNG = -3.7038;

    /**
     * Kept so that tearDown can pause, stop and destroy the activity.
     */
    private ActivityController<Navigation> controller;
    private Navigation nav;

    @After
    public void tearDown() {
        AppHost.setOnline(true);
        AppHost.useWebApi();
        controller.pause().stop().destroy();
    }

    /** Launches the app with the given stored map centre (null: none) and opens the map from the drawer. */
    private GoogleMap open(Double lat, Double lng) {
        AppHost.prefs().edit().putBoolean("showTuto", false).commit();
        // lng is read only when lat is set, so a non-null lat with a null lng throws. Storing a
        // centre here also turns the map warning off.
        if (lat != null) {
            // Stored as text through Double.toString, so 40.4168 is kept as "40.4168".
            AppHost.prefs().edit().putString("map_latitud", lat.toString()).putString("map_longitud", lng.toString())
                    .putBoolean("show_map_warning", false).commit();
        }
        controller = AppHost.launch();
        nav = controller.get();
        AppHost.openDrawerEntry(nav, R.id.nav_map);
        return map();
    }

    private GoogleMap map() {
        // The map page is found by its tag, and the map is a child fragment inside it.
        Fragment page = nav.getSupportFragmentManager().findFragmentByTag(Navigation.FRAGMENT_MAP);
        // A one-slot array lets the callback hand the map out of the lambda.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) page.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // getMapAsync can call back later, so the helper waits until the map has arrived.
        assertTrue(AppHost.waitUntil(() -> map[0] != null));
        return map[0];
    }

    private static List<String> titles(GoogleMap map) {
        List<String> out = new ArrayList<>();
        for (Marker marker : map.getMarkers()) out.add(marker.getTitle());
        return out;
    }

    private static boolean shows(GoogleMap map, String... titles) {
        // Compares in order, so expected titles must be listed in the order getMarkers returns
        // them; false if they never match within the wait.
        return AppHost.waitUntil(() -> titles(map).equals(Arrays.asList(titles)));
    }

    private static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) if (title.equals(marker.getTitle())) return marker;
        // Fails with the missing title instead of returning null.
        throw new AssertionError("no marker " + title);
    }

    private static void assertAt(GoogleMap map, double lat, double lng, float zoom) {
        // Coordinates are compared within 1e-6 degrees; the zoom must match exactly.
        assertEquals(lat, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(lng, map.getCameraPosition().target.longitude, 1e-6);
        assertEquals(zoom, map.getCameraPosition().zoom, 0);
    }

    private static void assertStored(double lat, double lng) {
        // Fails with NullPointerException when no centre is stored, since parseDouble rejects
        // null.
        assertEquals(lat, Double.parseDouble(AppHost.prefs().getString("map_latitud", null)), 1e-6);
        assertEquals(lng, Double.parseDouble(AppHost.prefs().getString("map_longitud", null)), 1e-6);
    }

    private boolean loadDone() {
        // Both parts are needed: the button is disabled and the progress view shown while a load
        // runs.
        return AppHost.waitUntil(() -> nav.findViewById(R.id.fabLoad).isEnabled() && nav.findViewById(R.id.progress).getVisibility() == View.GONE);
    }

    private Bitmap icon(int drawable) {
        // sameAs compares pixels, so a marker icon matches only the drawable it was made from.
        return ((BitmapDrawable) nav.getDrawable(drawable)).getBitmap();
    }

    private DialogFragment venueDialog() {
        // The details dialog lives on the framework fragment manager under the tag venue_data;
        // this returns null while no dialog is shown.
        return (DialogFragment) nav.getFragmentManager().findFragmentByTag("venue_data");
    }

    private void tapDetails(GoogleMap map, String title) {
        Marker marker = marker(map, title);
        // Clicking the marker opens its info window, and clicking that window asks for the venue's
        // details.
        map.clickMarker(marker);
        assertTrue(marker.isInfoWindowShown());
        assertEquals("Tap for more details", marker.getSnippet());
        map.clickInfoWindow(marker);
    }

    private String venueText(int id) {
        return ((TextView) venueDialog().getView().findViewById(id)).getText().toString();
    }

    private boolean venueShown(int id) {
        return venueDialog().getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    private ShadowActivity.IntentForResult search(int resultCode, Intent result) {
        // Clicks the search menu item, takes the intent started for a result, and feeds back the
        // given code and data as if the search screen had returned.
        shadowOf(nav).clickMenuItem(R.id.action_search);
        ShadowActivity.IntentForResult started = shadowOf(nav).getNextStartedActivityForResult();
        shadowOf(nav).receiveResult(started.intent, resultCode, result);
        return started;
    }

    @Test
    public void opensAtTheStoredCentreLoadsTheVenuesInViewWithTheirIconsAndWarnsUntilToldNotTo() {
        // A centre is stored but show_map_warning isn't, so the warning still appears.
        AppHost.prefs().edit().putString("map_latitud", "40.4168").putString("map_longitud", "-3.7038").commit();
        GoogleMap map = open(null, null);
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals("Place data comes from a third party and may be out of date.",
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        // New York lies outside the view around Madrid.
        assertTrue(shows(map, "Corner Cafe", "Bitcoin ATM Sol", "Tech Shop", "Harbour Hotel"));
        // The answer had venues, so the camera zoomed in one level, from 3 to 4.
        assertAt(map, MADRID_LAT, MADRID_LNG, 4);
        assertTrue(marker(map, "Corner Cafe").getIcon().getBitmap().sameAs(icon(R.drawable.ic_cafe)));
        assertTrue(marker(map, "Bitcoin ATM Sol").getIcon().getBitmap().sameAs(icon(R.drawable.ic_atm)));
        assertFalse(marker(map, "Bitcoin ATM Sol").getIcon().getBitmap().sameAs(icon(R.drawable.ic_cafe)));
        assertTrue(marker(map, "Tech Shop").getIcon().getBitmap().sameAs(icon(R.drawable.ic_shopping)));
        assertTrue(marker(map, "Harbour Hotel").getIcon().getBitmap().sameAs(icon(R.drawable.ic_lodging)));

        // OK only closes the warning; it comes back on the next visit until "Do not show again".
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.openDrawerEntry(nav, R.id.nav_map);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != warning && again.isShowing());
        assertEquals("Do not show again", again.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The flag may be written after the click returns, hence the wait.
        assertTrue(AppHost.waitUntil(() -> !AppHost.prefs().getBoolean("show_map_warning", true)));
        AppHost.openDrawerEntry(nav, R.id.nav_map);
        // No new dialog appears once "Do not show again" was chosen.
        assertSame(again, ShadowDialog.getLatestDialog());
    }

    @Test
    public void withNothingStoredOpensAtTheDefaultCentreAndAnEmptyAnswerChangesNothing() {
        GoogleMap map = open(null, null);
        assertTrue(loadDone());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No venue near the default centre: no marker, and the camera does not zoom in.
        assertAt(map, 19.42847, -99.12766, 3);
        assertTrue(map.getMarkers().isEmpty());
        assertStored(19.42847, -99.12766);
    }

    @Test
    public void loadButtonShowsTheVenuesOfTheVisibleRegionAndStoresItsCentre() {
        // open() also stores show_map_warning as false, so no warning dialog gets in the way.
        GoogleMap map = open(MADRID_LAT, MADRID_LNG);
        assertTrue(shows(map, "Corner Cafe", "Bitcoin ATM Sol", "Tech Shop", "Harbour Hotel"));
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(40.7128, -74.006)));
        nav.findViewById(R.id.fabLoad).performClick();
        // Checked right after the click, while the load is still running.
        assertFalse(nav.findViewById(R.id.fabLoad).isEnabled());
        assertEquals(View.VISIBLE, nav.findViewById(R.id.progress).getVisibility());
        // A non-empty answer replaces the markers: the four near Madrid are gone.
        assertTrue(shows(map, "Food Corner"));
        assertTrue(loadDone());
        assertTrue(marker(map, "Food Corner").getIcon().getBitmap().sameAs(icon(R.drawable.ic_food)));
        // Another answer with venues zoomed the camera in one more level, from 4 to 5.
        assertAt(map, 40.7128, -74.006, 5);
        assertStored(40.7128, -74.006);

        // Open sea: the empty answer keeps the markers and the zoom; the centre is still stored.
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(0, -30)));
        nav.findViewById(R.id.fabLoad).performClick();
        assertTrue(loadDone());
        assertEquals(Arrays.asList("Food Corner"), titles(map));
        assertAt(map, 0, -30, 5);
        assertStored(0, -30);
    }

    @Test
    public void offlineOrAFailingServerGivesAMessageAndKeepsTheMap() {
        GoogleMap map = open(MADRID_LAT, MADRID_LNG);
        assertTrue(shows(map, "Corner Cafe", "Bitcoin ATM Sol", "Tech Shop", "Harbour Hotel"));
        assertTrue(loadDone());
        // Offline, the load button shows a toast and starts no load, so the button stays enabled.
        // The centre is still stored and the markers are unchanged.
        AppHost.setOnline(false);
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(48.8566, 2.3522)));
        nav.findViewById(R.id.fabLoad).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(nav.findViewById(R.id.fabLoad).isEnabled());
        assertStored(48.8566, 2.3522);
        ShadowToast.reset();
        tapDetails(map, "Corner Cafe");
        // This venue's details haven't been fetched in this test, so tapping them offline gives
        // the same toast.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(4, map.getMarkers().size());

        AppHost.setOnline(true);
        // From here on, requests fail on the server side.
        System.setProperty("api.base", System.getProperty("api.base") + "down/");
        ShadowToast.reset();
        nav.findViewById(R.id.fabLoad).performClick();
        assertTrue(AppHost.waitUntil(() -> "Please try again later".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(loadDone());
        assertEquals(4, map.getMarkers().size());
        ShadowToast.reset();
        tapDetails(map, "Corner Cafe");
        assertTrue(AppHost.waitUntil(() -> "Please try again later".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(loadDone());
        // After the failed details fetch, no details dialog is shown.
        assertNull(venueDialog());
    }

    @Test
    public void infoWindowOpensTheVenueDetailsFetchedOnce() {
        GoogleMap map = open(MADRID_LAT, MADRID_LNG);
        assertTrue(shows(map, "Corner Cafe", "Bitcoin ATM Sol", "Tech Shop", "Harbour Hotel"));
        tapDetails(map, "Corner Cafe");
        assertTrue(AppHost.waitUntil(() -> venueDialog() != null && venueDialog().getView() != null));
        assertEquals("Corner Cafe", venueText(R.id.tvName));
        assertEquals("cafe", venueText(R.id.tvCategory));
        assertEquals("Calle Mayor 12, 28013 Madrid", venueText(R.id.tvAddress));
        assertEquals("+34 910000001", venueText(R.id.tvPhone));
        assertEquals("info@cornercafe.example", venueText(R.id.tvEmail));
        assertEquals("https://cornercafe.example", venueText(R.id.tvWebsite));
        assertEquals("cornercafe", venueText(R.id.tvFacebook));
        assertEquals("cornercafe", venueText(R.id.tvTwitter));
        // The creation date is shown as day/month abbreviation/year after "Since".
        assertEquals("Since 01/Jan/2015", venueText(R.id.tvSince));
        assertEquals("Coffee paid in bitcoin.", venueText(R.id.tvDescription));
        for (int id : new int[]{R.id.tvAddress, R.id.tvPhone, R.id.tvEmail, R.id.tvWebsite, R.id.tvFacebook, R.id.tvTwitter, R.id.tvSince, R.id.tvDescription}) {
            assertTrue(venueShown(id));
        }

        // Fetched once: offline, the same venue's details still open.
        venueDialog().dismiss();
        assertTrue(AppHost.waitUntil(() -> venueDialog() == null));
        // Offline, a second tap on the same venue still opens its details with no toast, which
        // shows that they were kept after the first fetch.
        AppHost.setOnline(false);
        ShadowToast.reset();
        tapDetails(map, "Corner Cafe");
        assertTrue(AppHost.waitUntil(() -> venueDialog() != null && venueDialog().getView() != null));
        assertEquals("Corner Cafe", venueText(R.id.tvName));
        assertNull(ShadowToast.getTextOfLatestToast());

        // Only the fields the venue has are shown (no creation date: created_on 0).
        AppHost.setOnline(true);
        venueDialog().dismiss();
        assertTrue(AppHost.waitUntil(() -> venueDialog() == null));
        tapDetails(map, "Harbour Hotel");
        assertTrue(AppHost.waitUntil(() -> venueDialog() != null && venueDialog().getView() != null));
        assertEquals("Harbour Hotel", venueText(R.id.tvName));
        assertEquals("Strand 7, WC2N London", venueText(R.id.tvAddress));
        assertTrue(venueShown(R.id.tvWebsite) && venueShown(R.id.tvDescription));
        // Each field the venue lacks is hidden, and with created_on 0 the "Since" line is hidden
        // too.
        for (int id : new int[]{R.id.tvPhone, R.id.tvEmail, R.id.tvFacebook, R.id.tvTwitter, R.id.tvSince}) {
            assertFalse(venueShown(id));
        }
    }

    @Test
    public void searchedPlaceMovesTheCameraAndReloads() {
        GoogleMap map = open(MADRID_LAT, MADRID_LNG);
        assertTrue(shows(map, "Corner Cafe", "Bitcoin ATM Sol", "Tech Shop", "Harbour Hotel"));
        assertTrue(loadDone());

        // A cancelled or failed search leaves the map as it was.
        ShadowActivity.IntentForResult started = search(Activity.RESULT_CANCELED, null);
        assertEquals(AutocompleteActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("FULLSCREEN", started.intent.getStringExtra("places/mode"));
        assertEquals(Arrays.asList("ID", "NAME", "LAT_LNG"), started.intent.getStringArrayListExtra("places/fields"));
        // An error result carrying a status leaves the camera where it was, just as cancelling
        // does.
        search(AutocompleteActivity.RESULT_ERROR, new Intent().putExtra(Autocomplete.EXTRA_STATUS, new Status(9012, "quota")));
        assertAt(map, MADRID_LAT, MADRID_LNG, 4);

        // The returned place's location becomes the new centre; it is loaded, zoomed in one level
        // to 5 and stored.
        search(Activity.RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, new Place(new LatLng(48.8566, 2.3522))));
        assertTrue(shows(map, "Tech Shop", "Harbour Hotel"));
        assertAt(map, 48.8566, 2.3522, 5);
        assertStored(48.8566, 2.3522);
    }

    @Test
    public void infoMenuExplainsTheMap() {
        open(MADRID_LAT, MADRID_LNG);
        // The info menu item shows a dialog that explains the load button.
        shadowOf(nav).clickMenuItem(R.id.action_info);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Shows places that accept bitcoin. Press the button to load the visible area.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
