/*
 * Runs MainActivity under Robolectric and checks place search, distance ordering, the map screens,
 * GPS handling, adding places and the menu actions. freshInstall runs before each test: it deletes
 * the copied database and map archive, points external storage at a local folder and turns the GPS
 * provider off. A test therefore has a fix only if it calls fix before launching, or before
 * re-reading location through the GPS menu. The helpers share the application's LocationManager
 * shadow and the main looper. launch and assertCentre drain queued main-thread work before
 * anything is read, and search fills the keyword box, presses the button and returns the list
 * adapter's rows.
 */
package com.example.delhi_searchoffline;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;

import com.ralradex.chennai_searchoffline.R;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The activity is expected to copy its bundled database here, and row() opens this file
	 * directly to check what was stored.
	 */
	static final File DB = new File("/data/data/com.ralradex.chennai_searchoffline/chennai.s3db");
	static final File SDCARD = new File("target/sdcard").getAbsoluteFile();
	static final File ARCHIVE = new File(SDCARD, "osmdroid/CHENNAI.zip");

	/** A device makes the app's data folder at install and has its external storage mounted. */
	@Before
	public void freshInstall() {
		// The folder must exist before the app can write into it. Deleting the leftover files
		// makes each launch copy them afresh, so places added by an earlier test cannot change row
		// counts such as the 14 checked below.
		DB.getParentFile().mkdirs();
		DB.delete();
		ARCHIVE.delete();
		ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// GPS starts off, so tests that never call fix take the default-location path.
		gps().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
	}

	static ShadowLocationManager gps() {
		return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
	}

	/**
	 * GPSTracker falls back to getLastKnownLocation when no update has arrived, so the location
	 * set here is what the activity reads next.
	 */
	static void fix(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		gps().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		gps().setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	static MainActivity launch() {
		// setup() carries the activity through create, start and resume, and idle() then runs
		// posted work such as the interstitial's loaded callback.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String[] search(MainActivity activity, String keyword) {
		((EditText) activity.findViewById(R.id.editText1)).setText(keyword);
		activity.findViewById(R.id.button1).performClick();
		ListView list = activity.findViewById(R.id.listView1);
		// Each adapter item is cast to String, so every row must be text of the form "name,
		// distance km".
		String[] rows = new String[list.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = (String) list.getAdapter().getItem(i);
		return rows;
	}

	static int markers(MapView map) {
		// Only the first overlay is counted, and it is assumed to be an ItemizedIconOverlay; a map
		// with no overlays counts as zero markers.
		return map.getOverlays().isEmpty() ? 0 : ((ItemizedIconOverlay<?>) map.getOverlays().get(0)).size();
	}

	static void assertCentre(MapView map, double lat, double lon, int zoom) {
		// Centre and zoom changes may still be queued on the main looper. The centre is read in
		// micro-degrees, hence the division by 1e6, and compared to within 1e-3 degrees.
		idle();
		assertEquals(lat, map.getMapCenter().getLatitudeE6() / 1e6, 1e-3);
		assertEquals(lon, map.getMapCenter().getLongitudeE6() / 1e6, 1e-3);
		assertEquals(zoom, map.getZoomLevel());
	}

	@Test
	public void launchShowsSearchScreenAndCopiesData() throws Exception {
		MainActivity activity = launch();
		assertNotNull(activity.findViewById(R.id.listView1));
		assertArrayEquals(activity.getAssets().open("chennai.s3db").readAllBytes(), Files.readAllBytes(DB.toPath()));
		assertArrayEquals(activity.getAssets().open("CHENNAI.zip").readAllBytes(), Files.readAllBytes(ARCHIVE.toPath()));
	}

	@Test
	public void searchWithoutFixMeasuresFromDefaultPointNearestFirst() {
		MainActivity activity = launch();
		String[] temples = { "Parthasarathy Temple,  4.75 km", "Kapaleeshwarar Temple,  8.076 km" };
		assertArrayEquals(temples, search(activity, "Temple"));
		assertTrue(ShadowToast.showedToast("2 selections available"));
		assertTrue(ShadowToast.showedToast("No GPS; Distances are from Default location"));

		String[] all = search(activity, "");
		assertEquals(14, all.length);
		// The distances must never decrease, which confirms the nearest-first order over all 14
		// rows.
		for (int i = 1; i < all.length; i++)
			assertTrue(km(all[i - 1]) <= km(all[i]));

		// A locale with a decimal comma still gets the same rows.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			assertArrayEquals(temples, search(activity, "Temple"));
		} finally {
			// Restoring the locale in finally keeps a failed assertion from leaving later tests
			// under a decimal-comma locale.
			Locale.setDefault(locale);
		}
	}

	static double km(String row) {
		// Takes the text after the comma and two spaces and drops the trailing " km". For
		// "Parthasarathy Temple,  4.75 km" the comma is at index 20, so the start is 23; the
		// length is 30, so the end is 27, giving "4.75".
		return Double.parseDouble(row.substring(row.indexOf(",  ") + 3, row.length() - 3));
	}

	@Test
	public void searchAndMapsUseTheGpsFix() {
		// The fix lies on Marina Beach's stored point, so its distance reads 0.0 km and the
		// default-location toast must not appear.
		fix(13.0500, 80.2824);
		MainActivity activity = launch();
		assertEquals("Marina Beach,  0.0 km", search(activity, "Beach")[0]);
		assertFalse(ShadowToast.showedToast("No GPS; Distances are from Default location"));

		shadowOf(activity).clickMenuItem(R.id.menu_map);
		MapView map = activity.findViewById(R.id.map1);
		assertCentre(map, 13.0500, 80.2824, 14);
		assertEquals(1, markers(map));
	}

	@Test
	public void tappingRowShowsOfflineMapWithNearestTenAndInterstitial() throws Exception {
		MainActivity activity = launch();
		String[] rows = search(activity, "");
		ListView list = activity.findViewById(R.id.listView1);
		// The map should centre on the 13th-nearest row at zoom 14 with 11 markers, stay offline,
		// repeat the row as a toast, and log the interstitial's show().
		shadowOf(list).performItemClick(12);
		idle();

		MapView map = activity.findViewById(R.id.map1);
		assertCentre(map, 13.0067, 80.2351, 14);
		assertEquals(11, markers(map));
		assertFalse(map.useDataConnection());
		assertEquals(rows[12], ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").size() > 0);

		// The tile under the default point at zoom 11 comes from the copied archive.
		MapTile tile = new MapTile(11, 1480, 948);
		// Tiles load off the main thread, so this polls up to 100 times at 50 ms, about five
		// seconds, before the final assertion.
		for (int i = 0; i < 100 && map.getTileProvider().getMapTile(tile) == null; i++)
			Thread.sleep(50);
		assertNotNull(map.getTileProvider().getMapTile(tile));
	}

	@Test
	public void overviewMapWithoutFixShowsDefaultPoint() {
		MainActivity activity = launch();
		shadowOf(activity).clickMenuItem(R.id.menu_map);
		MapView map = activity.findViewById(R.id.map1);
		assertCentre(map, 13.0822, 80.2758, 11);
		assertEquals(0, markers(map));
		assertFalse(map.useDataConnection());
	}

	@Test
	public void gpsMenuOffersSettingsThenRefreshesLocation() {
		MainActivity activity = launch();
		// With GPS off the menu raises the settings alert, and its positive button must start the
		// location source settings screen.
		shadowOf(activity).clickMenuItem(R.id.menu_GPS);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

		// Choosing the GPS menu again after a fix re-reads the location, so the next search
		// measures from the fix.
		fix(13.0500, 80.2824);
		shadowOf(activity).clickMenuItem(R.id.menu_GPS);
		assertEquals("Marina Beach,  0.0 km", search(activity, "Marina")[0]);
	}

	@Test
	public void gpsOffMenuStopsUpdates() {
		fix(13.0500, 80.2824);
		MainActivity activity = launch();
		// Launching with GPS on registers a location listener, and the GPS-off menu must remove
		// every listener.
		assertFalse(gps().getLocationUpdateListeners().isEmpty());
		shadowOf(activity).clickMenuItem(R.id.menu_GPS_OFF);
		assertTrue(gps().getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void addedPlacesAreStoredUnderNextIdAndKeptOnRelaunch() {
		fix(13.0400, 80.2500);
		MainActivity activity = launch();
		shadowOf(activity).clickMenuItem(R.id.menu_add);
		// radioButton1 takes the current GPS fix as the new place's position, and the form is
		// cleared after saving.
		activity.findViewById(R.id.radioButton1).performClick();
		EditText name = activity.findViewById(R.id.editText1);
		name.setText("Gps Corner");
		activity.findViewById(R.id.button1).performClick();
		assertTrue(ShadowToast.showedToast("One Place Added"));
		assertEquals("", name.getText().toString());

		activity.findViewById(R.id.radioButton2).performClick();
		// radioButton2 replaces the content with a map centred on the fix at zoom 11; a long click
		// takes the map centre as the place.
		MapView map = (MapView) shadowOf(activity).getContentView();
		assertCentre(map, 13.04, 80.25, 11);
		map.getController().setCenter(new GeoPoint(13.06, 80.24));
		map.performLongClick();
		assertTrue(ShadowToast.showedToast("Place Taken from map"));
		activity.onBackPressed();
		((EditText) activity.findViewById(R.id.editText1)).setText("Map Corner");
		activity.findViewById(R.id.button1).performClick();

		// The two new places should get the next ids, 15 and 16. The map-taken point is checked to
		// only 1e-3, and a relaunch must find both rows again.
		assertArrayEquals(new double[] { 15, 13.04, 80.25 }, row("Gps Corner"), 1e-6);
		assertArrayEquals(new double[] { 16, 13.06, 80.24 }, row("Map Corner"), 1e-3);
		assertEquals(2, search(launch(), "Corner").length);
	}

	static double[] row(String name) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// The name is passed as a bound argument, and moveToFirst must succeed, so a missing row
		// fails the test.
		Cursor c = db.rawQuery("SELECT ID, lat, lon FROM chennai WHERE placename = ?", new String[] { name });
		assertTrue(c.moveToFirst());
		double[] row = { c.getLong(0), c.getDouble(1), c.getDouble(2) };
		db.close();
		return row;
	}

	@Test
	public void gpsChoiceWithoutFixWarns() {
		MainActivity activity = launch();
		shadowOf(activity).clickMenuItem(R.id.menu_add);
		activity.findViewById(R.id.radioButton1).performClick();
		assertEquals("GPS not available", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void proMenusOpenStorePage() {
		MainActivity activity = launch();
		// Both menus should show the Pro toast and then open a VIEW intent for the pro package's
		// store page.
		for (int menu : new int[] { R.id.menu_statemap, R.id.menu_pro }) {
			shadowOf(activity).clickMenuItem(menu);
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please buy Pro version"));
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertTrue(intent.getDataString().contains("details?id=com.example.offlinemaps_pro"));
		}
	}

	@Test
	public void backFromEachMode() {
		MainActivity activity = launch();
		shadowOf(activity).clickMenuItem(R.id.menu_add);
		activity.findViewById(R.id.radioButton2).performClick();
		// Back from the map returns to the add form without finishing; back from the form restarts
		// MainActivity and finishes this instance.
		activity.onBackPressed();
		assertNotNull(activity.findViewById(R.id.radioButton1));
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		MainActivity search = launch();
		// Back from search finishes the activity, and the interstitial's logged show() appears
		// once the looper is drained.
		search.onBackPressed();
		assertTrue(search.isFinishing());
		idle();
		assertFalse(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
	}

	@Test
	public void copyFdToFileReplacesContents() throws Exception {
		File src = File.createTempFile("src", null);
		File dst = File.createTempFile("dst", null);
		Files.writeString(src.toPath(), "new");
		// The destination starts longer than the source, so reading back exactly "new" shows that
		// the copy truncates the old contents rather than overwriting them in place.
		Files.writeString(dst.toPath(), "old and longer");
		try (FileInputStream in = new FileInputStream(src)) {
			MainActivity.copyFdToFile(in.getFD(), dst);
		}
		assertEquals("new", Files.readString(dst.toPath()));
	}
}
