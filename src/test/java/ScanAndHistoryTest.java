/*
 * Drives two user paths under Robolectric: scanning a code with the app's camera activity and
 * handing the result back to the main screen, then opening and deleting saved codes in the history
 * list. The frame helper builds preview frames that the shadow camera feeds to the scanner's
 * preview callback. Each test checks saved codes through DatabaseHelper, which reads the store the
 * activities write to, and checks the portal page through the PostedForm shadow, which records the
 * URL and form the browser posts.
 */
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ExpandableListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import it.norsatix.mobile.olis.BrowserActivity;
import it.norsatix.mobile.olis.CameraActivity;
import it.norsatix.mobile.olis.MainActivity;
import it.norsatix.mobile.olis.QRCodeListActivity;
import it.norsatix.mobile.olis.R;
import it.norsatix.mobile.olis.classes.DatabaseHelper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The internal scanner and the QR history, from the app's start against the stub web service. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = BrowserActivityTest.PostedForm.class)
public class ScanAndHistoryTest {
	/** A preview frame (NV21) of the camera's preview size, holding the code when one is given. */
	static byte[] frame(Camera camera, String code) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 holds a full-size luma plane followed by a half-size chroma plane, hence
		// width*height*3/2; a 640x480 preview gives 307200 plus 153600 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// All-white luma, so a frame without a code holds nothing to decode.
		Arrays.fill(frame, (byte)255);
		if (code != null) {
			// The code is drawn as a square whose side is the preview height, so it fits inside
			// each row on a landscape preview; each dark module sets one luma byte at row y,
			// column x to 0, leaving chroma untouched.
			BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size.height, size.height);
			for (int y = 0; y < qr.getHeight(); y++)
				for (int x = 0; x < qr.getWidth(); x++)
					if (qr.get(x, y)) frame[y * size.width + x] = 0;
		}
		return frame;
	}

	@Test
	public void internalScannerSavesTheCodeAndOpensItsPortalPage() throws Exception {
		MainActivity main = MainActivityTest.start();
		Intent scan = MainActivityTest.clickForActivity(main, R.id.IB_QR);
		CameraActivity scanner = Robolectric.buildActivity(CameraActivity.class, scan).setup().get();
		SurfaceView preview = (SurfaceView)scanner.findViewById(R.id.cameraPreview);
		// The fake surface's callbacks are fired by hand so the scanner's surface setup runs and
		// the preview can start.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		// The scanner's private camera field is read through reflection so its shadow can be
		// driven.
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		assertTrue(shadowOf(camera).isPreviewing());

		// A blank frame must leave the scanner open and store nothing.
		shadowOf(camera).invokePreviewCallback(frame(camera, null));
		assertFalse(scanner.isFinishing());
		assertEquals(0, new DatabaseHelper(scanner).CountFamilyQR());

		// A readable frame must finish the scanner, release the camera and return RESULT_OK.
		shadowOf(camera).invokePreviewCallback(frame(camera, "SN-4711"));
		assertTrue(scanner.isFinishing());
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

		// Returns the scanner's result to main as if from startActivityForResult, which should
		// show the model dialog and save the code.
		shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
		AlertDialog model = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.MSG_MODEL, "SN-4711"), MainActivityTest.message(model));
		DatabaseHelper db = new DatabaseHelper(main);
		assertEquals("SN-4711", db.selectAllQRbyData(db.selectAllCode().get(0)).get(0).getCode());

		MainActivityTest.ok(model);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals("SN-4711", page.getStringExtra("QRCODE"));
		Robolectric.buildActivity(BrowserActivity.class, page).setup();
		assertEquals("https://portal.example/mobile/Login.aspx", BrowserActivityTest.PostedForm.url);
		assertEquals("username=&password=&QRCODE=SN-4711", BrowserActivityTest.PostedForm.form);
	}

	@Test
	public void historyOpensACodeAndDeletesOneInEditMode() throws Exception {
		MainActivity main = MainActivityTest.start();
		DatabaseHelper db = new DatabaseHelper(main);
		db.InsertQR("SN-1", "QUI");
		db.InsertQR("SN-2", "QUI");
		Intent intent = new Intent(main, QRCodeListActivity.class);
		QRCodeListActivity history = Robolectric.buildActivity(QRCodeListActivity.class, intent).setup().get();
		ExpandableListView list = (ExpandableListView)history.findViewById(R.id.ExpandableListView01);

		// Outside edit mode a tap opens the code in BrowserActivity; child 1 of group 0 is SN-2,
		// the second code inserted.
		MainActivityTest.tapChild(list, 0, 1);
		Intent page = shadowOf(history).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("SN-2", page.getStringExtra("QRCODE"));

		// After this click a tap asks to delete the code instead of opening it.
		history.findViewById(R.id.bnt_H_Next).performClick();
		MainActivityTest.tapChild(list, 0, 0);
		AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.MSG_DELETE_QR, "SN-1"), shadowOf(delete).getTitle());
		MainActivityTest.ok(delete);
		// Confirming finishes this history and starts a fresh one, which the next step builds from
		// the next started intent.
		assertTrue(history.isFinishing());
		assertEquals(1, db.selectAllQRbyData(db.selectAllCode().get(0)).size());

		history = Robolectric.buildActivity(QRCodeListActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
		list = (ExpandableListView)history.findViewById(R.id.ExpandableListView01);
		// The rebuilt list must show only the remaining SN-2.
		assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("SN-2", ((it.norsatix.mobile.olis.classes.ObjCode)list.getExpandableListAdapter().getChild(0, 0)).getCode());
	}
}
