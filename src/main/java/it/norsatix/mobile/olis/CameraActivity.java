/*
 * Opens the default camera once the preview surface exists and passes every preview frame to a QR
 * decoder. On the first success it releases the camera and finishes with the text in the
 * SCAN_RESULT extra. The camera is released from onPause, from surface destruction and after a
 * hit; releaseCamera clears the field, so repeated calls do nothing.
 */
package it.norsatix.mobile.olis;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Scanner interno: legge i codici QR dall'anteprima della fotocamera posteriore e
 * restituisce il testo in SCAN_RESULT, come lo scanner esterno.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr);
		((SurfaceView)findViewById(R.id.cameraPreview)).getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// If opening or starting the camera throws, the error is shown in a toast and the
			// activity ends without setting a result.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.TIT_Error) + ": " + e.getMessage(), Toast.LENGTH_LONG).show();
			finish();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		try {
			// The first plane of the frame is read as luminance over the full preview size, with
			// no crop and no horizontal flip.
			String text = reader.decode(new BinaryBitmap(new HybridBinarizer(
				new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
			// Releasing before finish stops further frames from reaching this callback.
			releaseCamera();
			setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
			finish();
		} catch (ReaderException e) {
			// Nessun codice in questo fotogramma: si attende il successivo
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
