/*
 * Tests MainActivity under Robolectric and holds the helpers that BrowserActivityTest also uses to
 * start the app, click views, confirm dialogs and tap list rows. Each test sets its preconditions
 * in the shared preferences file and in the stub's published privacy version and portal host,
 * which publish resets before every test. The tests cover the privacy dialog on first run, after a
 * newer version and offline, the account check on Start, the preferences screen, the choice of
 * scanner, and the documents, info and exit buttons.
 */
import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import it.norsatix.mobile.olis.BrowserActivity;
import it.norsatix.mobile.olis.CameraActivity;
import it.norsatix.mobile.olis.DocumentListActivity;
import it.norsatix.mobile.olis.InfoActivity;
import it.norsatix.mobile.olis.MainActivity;
import it.norsatix.mobile.olis.PreferencesActivity;
import it.norsatix.mobile.olis.R;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's jobs, from the app's start against the stub web service. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainActivityTest {
	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		// Naming the preferences file directly lets the tests read and write exactly what the app
		// stores; mode 0 is private.
		return app().getSharedPreferences("OlisPrefsFile", 0);
	}

	/** Starts the app as its launcher does and waits for the dialog that start-up opens. */
	static MainActivity start() throws Exception {
		StubWebService.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Returns only once start-up has shown a dialog, so each test begins with the start-up
		// preferences written and that dialog up.
		Start.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return main;
	}

	/** Clicks a view of the activity and returns the dialog that it opened. */
	static AlertDialog clickForDialog(android.app.Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Returns the latest dialog, which is the clicked view's dialog only if the click opened a
		// new one.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Clicks a view of the activity and returns the intent of the activity that it started. */
	static Intent clickForActivity(android.app.Activity activity, int id) {
		activity.findViewById(id).performClick();
		// getNextStartedActivity removes the intent from the queue, so a second call for the same
		// click returns null.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Clicks the dialog's positive button; the dialog hands the click on through the main looper. */
	static void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the click handler that the dialog posts, so its effects are
		// visible when this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lays the list out with the group open and taps one of its children, as a finger would. */
	static void tapChild(ExpandableListView list, int group, int child) {
		list.expandGroup(group);
		// The list has no size in a test, so it is measured and laid out at 480 by 800 to create
		// its row views.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// The packed position becomes a flat row index, e.g. group 0 child 0 is row 1 because the
		// group header is row 0; subtracting the first visible row finds its view.
		int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
	}

	static String message(AlertDialog dialog) {
		return ((TextView)dialog.findViewById(android.R.id.message)).getText().toString();
	}

	@Before
	public void publish() {
		// Every test starts with the stub publishing privacy version 3 and a reachable portal
		// host, which single tests then change.
		StubWebService.privacyVersion = 3;
		StubWebService.portalHost = "portal.example";
	}

	@Test
	public void firstRunShowsOnlinePrivacyAndAgreeStoresItAndAsksForPermissions() throws Exception {
		// The platform's definition of CAMERA, which Robolectric's package manager lacks
		PermissionInfo camera = new PermissionInfo();
		camera.name = Manifest.permission.CAMERA;
		camera.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
		shadowOf(app().getPackageManager()).addPermissionInfo(camera);
		MainActivity main = start();
		for (int id : new int[] { R.id.LBL_Start, R.id.LBL_QR, R.id.LBL_Doc, R.id.LBL_Pref, R.id.LBL_Exit }) {
			TextView label = (TextView)main.findViewById(id);
			assertTrue(label.getWidth() > 0);
			assertTrue(label.getPaint().measureText(label.getText().toString()) <= label.getWidth());
		}
		// The stub's portal host yields the web service, login and download URLs that start-up
		// stores in the preferences.
		assertEquals("https://portal.example/", prefs().getString("WSURL", ""));
		assertEquals("https://portal.example/mobile/Login.aspx", prefs().getString("CONFURL", ""));
		assertEquals("https://portal.example/download.aspx?name=", prefs().getString("CONFDWNURL", ""));

		AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.PRIVACY_TITLE), shadowOf(privacy).getTitle());
		assertEquals("https://portal.example/privacy/0230_HU876UI/privacy_en.htm",
			shadowOf((WebView)privacy.findViewById(R.id.wv)).getLastLoadedUrl());
		ok(privacy);
		assertTrue(prefs().getBoolean("PRIVACY_ACCEPTED", false));
		// Agreeing records the acceptance together with the published version 3, and then the
		// dangerous permissions are requested.
		assertEquals(3, prefs().getInt("PRIVACY_VERSION", -1));
		assertEquals(MainActivity.PERMISSION_REQUEST_CODE, shadowOf(main).getLastRequestedPermission().requestCode);
		// CAMERA, the permission this test declared dangerous, is the only one expected in the
		// request.
		assertArrayEquals(new String[] { Manifest.permission.CAMERA }, shadowOf(main).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void newerPublishedVersionShowsTheNoticeThenThePrivacy() throws Exception {
		// An acceptance of version 2 against a published version 3 counts as outdated.
		prefs().edit().putBoolean("PRIVACY_ACCEPTED", true).putInt("PRIVACY_VERSION", 2).commit();
		start();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.PRIVACY_UPDATE), message(notice));
		ok(notice);
		// Confirming the notice clears the stored acceptance and opens a new dialog, the privacy
		// one.
		assertFalse(prefs().getBoolean("PRIVACY_ACCEPTED", true));
		assertNotSame(notice, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(app().getString(R.string.PRIVACY_TITLE), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void withoutNetworkTheBundledPrivacyShowsAndStartNeedsTheNetwork() throws Exception {
		// With no active network, the bundled privacy page from the assets is shown and Start
		// refuses with the connection message.
		shadowOf((ConnectivityManager)app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity main = start();
		assertEquals("file:///android_asset/privacy/privacy_en.htm",
			shadowOf((WebView)ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.wv)).getLastLoadedUrl());
		assertEquals(app().getString(R.string.MSG_CONNECTION), message(clickForDialog(main, R.id.IB_Start)));
	}

	@Test
	public void failedPortalLookupShowsTheBundledPrivacy() throws Exception {
		// With no portal host from the stub the lookup fails, and the bundled page is used as
		// well.
		StubWebService.portalHost = null;
		start();
		assertEquals("file:///android_asset/privacy/privacy_en.htm",
			shadowOf((WebView)ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.wv)).getLastLoadedUrl());
	}

	@Test
	public void startOpensThePortalOnlyWithAnAccount() throws Exception {
		MainActivity main = start();
		// Without saved credentials, Start shows the account message instead of opening the
		// portal.
		assertEquals(app().getString(R.string.MSG_ACCOUNT), message(clickForDialog(main, R.id.IB_Start)));
		prefs().edit().putString("CONFUsername", "mario").putString("CONFPassword", "secret").commit();
		Intent portal = clickForActivity(main, R.id.IB_Start);
		assertEquals(BrowserActivity.class.getName(), portal.getComponent().getClassName());
		assertEquals("https://portal.example/mobile/Login.aspx", portal.getStringExtra("urlDoc"));
	}

	@Test
	public void preferencesShowSaveAndBack() throws Exception {
		prefs().edit().putString("CONFUsername", "mario").putString("CONFPassword", "secret").putBoolean("CONFScanner", true).commit();
		Intent intent = clickForActivity(start(), R.id.IB_Pref);
		PreferencesActivity pref = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
		assertEquals("mario", ((EditText)pref.findViewById(R.id.txt_Username)).getText().toString());
		assertEquals("secret", ((EditText)pref.findViewById(R.id.txt_Password)).getText().toString());
		assertTrue(((ToggleButton)pref.findViewById(R.id.tb_Scanner)).isChecked());

		((EditText)pref.findViewById(R.id.txt_Username)).setText("luigi");
		pref.findViewById(R.id.tb_Scanner).performClick();
		// Back finishes without saving, so the stored username is unchanged.
		pref.findViewById(R.id.bnt_H_Back).performClick();
		assertTrue(pref.isFinishing());
		assertEquals("mario", prefs().getString("CONFUsername", ""));

		pref = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
		((EditText)pref.findViewById(R.id.txt_Username)).setText("luigi");
		pref.findViewById(R.id.tb_Scanner).performClick();
		// Next saves every field: the edited username, the untouched password and the toggled
		// scanner flag.
		pref.findViewById(R.id.bnt_H_Next).performClick();
		assertTrue(pref.isFinishing());
		assertEquals("luigi", prefs().getString("CONFUsername", ""));
		assertEquals("secret", prefs().getString("CONFPassword", ""));
		assertFalse(prefs().getBoolean("CONFScanner", true));
	}

	@Test
	public void qrButtonUsesTheChosenScanner() throws Exception {
		MainActivity main = start();
		// With CONFScanner unset, the built-in CameraActivity is started.
		assertEquals(CameraActivity.class.getName(), clickForActivity(main, R.id.IB_QR).getComponent().getClassName());

		prefs().edit().putBoolean("CONFScanner", true).commit();
		// With the external scanner chosen but no app resolving its intent, a not-found dialog
		// leads to the store page.
		AlertDialog notFound = clickForDialog(main, R.id.IB_QR);
		assertEquals(app().getString(R.string.MSG_APPNOTFOUND), message(notFound));
		ok(notFound);
		assertEquals("market://details?id=com.google.zxing.client.android", shadowOf(main).getNextStartedActivity().getDataString());

		Intent scan = new Intent("com.google.zxing.client.android.SCAN");
		ResolveInfo scanner = new ResolveInfo();
		scanner.activityInfo = new android.content.pm.ActivityInfo();
		scanner.activityInfo.packageName = "com.google.zxing.client.android";
		scanner.activityInfo.name = "CaptureActivity";
		// Once an activity resolves the scan action, the button starts that external intent.
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(scan, scanner);
		assertEquals(scan.getAction(), clickForActivity(main, R.id.IB_QR).getAction());
	}

	@Test
	public void documentsInfoAndExitButtons() throws Exception {
		MainActivity main = start();
		assertEquals(DocumentListActivity.class.getName(), clickForActivity(main, R.id.IB_Doc).getComponent().getClassName());

		Intent info = clickForActivity(main, R.id.IB_Info);
		InfoActivity credits = Robolectric.buildActivity(InfoActivity.class, info).setup().get();
		String page = shadowOf((WebView)credits.findViewById(R.id.infoBrowser)).getLastLoadDataWithBaseURL().data;
		// The credits page must show the version text and the current year.
		assertTrue(page, page.contains("Version 1.0"));
		assertTrue(page, page.contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));

		main.findViewById(R.id.IB_Exit).performClick();
		assertTrue(main.isFinishing());
	}
}
