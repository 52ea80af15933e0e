/*
 * The app's start on this machine: Robolectric, the app's host here, launches the manifest's
 * launcher activity with the stub web service running, and this prints what the main screen shows.
 * Run it with: mvn test -Dtest=Start
 */
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import it.norsatix.mobile.olis.R;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class Start {
	/** Runs the main looper until done() holds, while the app's tasks work in the background. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (!done.getAsBoolean()) Thread.sleep(50);
		}
	}

	@Test
	public void start() throws Exception {
		StubWebService.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
			.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		System.out.println("Main screen of " + main.getTitle() + ":");
		for (int id : new int[] { R.id.LBL_Start, R.id.LBL_QR, R.id.LBL_Doc, R.id.LBL_Pref, R.id.LBL_Exit }) {
			System.out.println("  label: " + ((TextView)main.findViewById(id)).getText());
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("  dialog: " + (dialog == null ? "none" : shadowOf(dialog).getTitle()));
	}
}
