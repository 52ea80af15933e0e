/*
 * Builds the credits page as inline HTML from _CONFIG values and a localized string, and shows it
 * in a WebView with a null base URL. The header's Next button is hidden, and Back finishes the
 * activity.
 */
package it.norsatix.mobile.olis;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Pagina dei crediti.
 */
public class InfoActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		((TextView)findViewById(R.id.txt_H_Title)).setText(getString(R.string.TIT_CREDITS));
		findViewById(R.id.bnt_H_Next).setVisibility(View.GONE);

		String html = "<html><body style=\"background-color:" + _CONFIG.CREDITS_BGCOLOR + ";color:#FFFFFF;text-align:center\">"
			+ "<p>" + _CONFIG.CREDITS_VERSION(this) + "</p>"
			+ "<p>" + _CONFIG.CREDITS_COPYDAT + "</p>"
			+ "<p><a style=\"color:#FFFFFF\" href=\"http://" + _CONFIG.CREDITS_WWWSITE + "\">" + _CONFIG.CREDITS_WWWSITE + "</a></p>"
			+ "<p><a style=\"color:#FFFFFF\" href=\"" + _CONFIG.LINK_NORSATIX + "\">" + _CONFIG.LINK_NORSATIX + "</a></p>"
			+ "<p>" + getString(R.string.CREDITS_DIRITTI) + "</p></body></html>";
		((WebView)findViewById(R.id.infoBrowser)).loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}

	public void btnBack_HonClick(View v) {
		finish();
	}
}
