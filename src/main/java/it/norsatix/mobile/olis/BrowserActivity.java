/*
 * Shows the portal in a WebView, opened with a POST of the saved account and any scanned code.
 * Links that contain the document tag become downloads and other links load in the same WebView,
 * so the user stays in the app. Each download runs in a DownloadDocTask, which fetches the named
 * file off the main thread into the folder that DocumentListActivity owns. Back on the main thread
 * it opens the file through DocumentListActivity or shows a not-found alert.
 */
package it.norsatix.mobile.olis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Portale nella WebView: accesso con l'account salvato e scaricamento dei documenti.
 */
public class BrowserActivity extends Activity {
	WebView mainBrowser;
	ProgressBar loaderbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser);
		loaderbar = (ProgressBar)findViewById(R.id.loaderbar);
		mainBrowser = (WebView)findViewById(R.id.mainBrowser);
		mainBrowser.getSettings().setJavaScriptEnabled(true);
		mainBrowser.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				loaderbar.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Everything after the tag is the document name, still URL-encoded; Uri.decode
				// turns 'manual%201.pdf' into the file name 'manual 1.pdf'.
				int tag = url.indexOf(_CONFIG.DOC_TAG);
				if (tag >= 0) {
					new DownloadDocTask().execute(Uri.decode(url.substring(tag + _CONFIG.DOC_TAG.length())));
				} else {
					view.loadUrl(url);
				}
				// Returning true in both branches keeps the WebView from loading the URL itself,
				// so ordinary links are loaded explicitly above.
				return true;
			}
		});

		// Accesso al portale: form di login con l'account delle preferenze ed eventuale codice letto
		SharedPreferences settings = getSharedPreferences(_CONFIG.PREFS_NAME, MODE_PRIVATE);
		Uri.Builder form = new Uri.Builder()
			.appendQueryParameter("username", settings.getString("CONFUsername", ""))
			.appendQueryParameter("password", settings.getString("CONFPassword", ""));
		String qrCode = getIntent().getStringExtra("QRCODE");
		if (qrCode != null) form.appendQueryParameter("QRCODE", qrCode);
		// The body is the encoded query without a leading '?', e.g. a password 'p&ss word' is sent
		// as password=p%26ss%20word to the URL in the urlDoc extra.
		mainBrowser.postUrl(getIntent().getStringExtra("urlDoc"), form.build().getEncodedQuery().getBytes());
	}

	/**
	 * Click sul pulsante Storico del footer: apre lo storico dei codici QR.
	 * @param v oggetto che ha scatenato l'evento (pulsante)
	 */
	public void btnHistory_FonClick(View v) {
		startActivity(new Intent(this, QRCodeListActivity.class));
	}

	/* Scaricamento di un documento nella cartella dei documenti */
	class DownloadDocTask extends AsyncTask<String, Void, File> {
		protected File doInBackground(String... names) {
			SharedPreferences settings = getSharedPreferences(_CONFIG.PREFS_NAME, MODE_PRIVATE);
			File file = new File(DocumentListActivity.documentsDir(BrowserActivity.this), names[0]);
			try {
				// The name is encoded again for the query string, so 'manual 1.pdf' is appended to
				// the CONFDWNURL prefix as 'manual+1.pdf'.
				URL url = new URL(settings.getString("CONFDWNURL", "") + URLEncoder.encode(names[0], "UTF-8"));
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				try {
					// Any status other than 200 returns null before anything is written, which
					// onPostExecute shows as document not found.
					if (conn.getResponseCode() != 200) return null;
					file.getParentFile().mkdirs();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
					out.close();
					in.close();
				} finally {
					conn.disconnect();
				}
				return file;
			} catch (IOException e) {
				e.printStackTrace();
				// Removes a partly written file so that a failed download leaves nothing in the
				// documents list.
				file.delete();
				return null;
			}
		}

		protected void onPostExecute(File file) {
			if (file != null) {
				DocumentListActivity.openDocument(BrowserActivity.this, file);
			} else {
				new AlertDialog.Builder(BrowserActivity.this)
					.setTitle(getString(R.string.TIT_INFO))
					.setMessage(getString(R.string.MSG_DOCNOTFOUND))
					.setPositiveButton(getString(R.string.BTN_OK), null)
					.show();
			}
		}
	}
}
