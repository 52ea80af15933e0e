/*
 * Drives BrowserActivity under Robolectric after starting the app through MainActivityTest's
 * helpers. A WebView shadow captures the posted login form instead of loading it. The tests cover
 * the login POST, in-portal links, the footer's history button, a download that is then opened and
 * listed, and a missing document. Downloads finish asynchronously, so those tests wait with
 * Start.idleUntil before checking.
 */
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import it.norsatix.mobile.olis.BrowserActivity;
import it.norsatix.mobile.olis.DocumentListActivity;
import it.norsatix.mobile.olis.MainActivity;
import it.norsatix.mobile.olis.QRCodeListActivity;
import it.norsatix.mobile.olis.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The portal and the documents, from the app's start against the stub web service. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = BrowserActivityTest.PostedForm.class)
public class BrowserActivityTest {
	/** Robolectric's WebView with postUrl recorded: the form that the portal is sent. */
	@Implements(WebView.class)
	public static class PostedForm extends ShadowWebView {
		/**
		 * The fields are static because Robolectric creates the shadow itself; each post
		 * overwrites the values left by the previous one.
		 */
		static String url;
		static String form;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			PostedForm.url = url;
			PostedForm.form = new String(postData, StandardCharsets.UTF_8);
		}
	}

	MainActivity main;

	/** Starts the app with an account saved and opens the portal with the Start button. */
	BrowserActivity portal() throws Exception {
		main = MainActivityTest.start();
		// The password holds an ampersand and a space, so the form check can show both being
		// percent-encoded.
		MainActivityTest.prefs().edit().putString("CONFUsername", "mario").putString("CONFPassword", "p&ss word").commit();
		// Starting a new BrowserActivity from the Start button's own intent gives the portal the
		// same urlDoc extra that MainActivity chose.
		return Robolectric.buildActivity(BrowserActivity.class, MainActivityTest.clickForActivity(main, R.id.IB_Start)).setup().get();
	}

	static WebView browser(BrowserActivity portal) {
		return (WebView)portal.findViewById(R.id.mainBrowser);
	}

	static boolean follow(BrowserActivity portal, String link) {
		// Calls the activity's WebViewClient directly, as the WebView would when a link is tapped,
		// and returns whether it took over the load.
		return shadowOf(browser(portal)).getWebViewClient().shouldOverrideUrlLoading(browser(portal), link);
	}

	@Test
	public void startPostsTheLoginFormAndLinksStayInThePortal() throws Exception {
		BrowserActivity portal = portal();
		assertEquals("https://portal.example/mobile/Login.aspx", PostedForm.url);
		// '&' becomes %26 and the space %20, in the order the builder appended the fields.
		assertEquals("username=mario&password=p%26ss%20word", PostedForm.form);
		assertTrue(follow(portal, "https://portal.example/mobile/Page.aspx"));
		assertEquals("https://portal.example/mobile/Page.aspx", shadowOf(browser(portal)).getLastLoadedUrl());
		// No activity is started, which shows that an ordinary link stays inside the WebView.
		assertNull(shadowOf(portal).getNextStartedActivity());
	}

	@Test
	public void historyInTheFooterOpensTheQrHistory() throws Exception {
		Intent history = MainActivityTest.clickForActivity(portal(), R.id.btn_F_History);
		assertEquals(QRCodeListActivity.class.getName(), history.getComponent().getClassName());
	}

	@Test
	public void documentLinkSavesOpensAndListsTheDocument() throws Exception {
		// The document exists only in this test's temporary folder, which the stub is pointed at.
		StubWebService.documents = Files.createTempDirectory("stub").toFile();
		Files.write(new File(StubWebService.documents, "manual 1.pdf").toPath(), "%PDF-1.4".getBytes());
		BrowserActivity portal = portal();
		assertTrue(follow(portal, "https://portal.example/mobile/Doc.aspx#APRIDOC:manual%201.pdf"));
		Start.idleUntil(() -> shadowOf(portal).peekNextStartedActivity() != null);
		Intent view = shadowOf(portal).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		File saved = new File(view.getData().getPath());
		// The saved file sits in the Olis subfolder of the external files directory and keeps the
		// decoded name with its space.
		assertEquals(new File(portal.getExternalFilesDir(null), "Olis/manual 1.pdf"), saved);
		assertEquals("%PDF-1.4", new String(Files.readAllBytes(saved.toPath())));

		DocumentListActivity documents = Robolectric.buildActivity(DocumentListActivity.class,
			MainActivityTest.clickForActivity(main, R.id.IB_Doc)).setup().get();
		ExpandableListView list = (ExpandableListView)documents.findViewById(R.id.ExpandableListView01);
		// The single document was saved today, so the first group is today's date in the same
		// yyyy-MM-dd form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), ((Map<?, ?>)list.getExpandableListAdapter().getGroup(0)).get("day"));
		MainActivityTest.tapChild(list, 0, 0);
		// Tapping the listed child opens the same file URI that the download opened.
		assertEquals(view.getData(), shadowOf(documents).getNextStartedActivity().getData());
	}

	@Test
	public void documentThatThePortalLacksShowsNotFoundAndSavesNothing() throws Exception {
		BrowserActivity portal = portal();
		follow(portal, "https://portal.example/mobile/Doc.aspx#APRIDOC:missing.pdf");
		String notFound = portal.getString(R.string.MSG_DOCNOTFOUND);
		Start.idleUntil(() -> MainActivityTest.message(ShadowAlertDialog.getLatestAlertDialog()).equals(notFound));
		assertEquals(notFound, MainActivityTest.message(ShadowAlertDialog.getLatestAlertDialog()));
		// No file is left behind, because a non-200 reply returns before anything is written.
		assertFalse(new File(portal.getExternalFilesDir(null), "Olis/missing.pdf").exists());
		assertNull(shadowOf(portal).getNextStartedActivity());
	}
}
