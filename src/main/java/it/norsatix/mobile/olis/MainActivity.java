/*
 * Runs the app's home screen: it shrinks the five button labels to one shared font size, starts a
 * background chain that finds the service host and checks the privacy-notice version, and sends
 * button clicks to other activities or to an external barcode scanner. All state passes through
 * the SharedPreferences file named by _CONFIG.PREFS_NAME. onCreate writes CONFWSPARAMETER,
 * RetrieveConUrlsTask reads it and writes WSURL, CONFURL, CONFWSURL and CONFDWNURL, and
 * RetrievePrivacyVersionTask reads CONFWSURL and compares the online version with PRIVACY_VERSION.
 * The version task starts only after the URL task succeeds; offline or on failure, the bundled
 * privacy page is shown instead. Scan results come back through onActivityResult, which stores
 * them with DatabaseHelper and offers to open them in BrowserActivity.
 */
package it.norsatix.mobile.olis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.norsatix.mobile.olis.classes.AutoResizeTextView;
import it.norsatix.mobile.olis.classes.DatabaseHelper;
import it.norsatix.mobile.olis.classes.Shared;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MainActivity, il punto di ingresso dell'applicazione
 */
public class MainActivity extends Activity {
	/**
	 * Request code passed to AndroidPermissions once the user accepts the privacy notice;
	 * onRequestPermissionsResult acts only on this code.
	 */
	public static final int PERMISSION_REQUEST_CODE = 99;
	
	/**
	 * One scan intent is shared by onScan and by btnQRCODEonClick, which first asks the
	 * PackageManager whether any installed activity handles it.
	 */
	private final static Intent SCAN_INTENT = new Intent("com.google.zxing.client.android.SCAN");
	/**
	 * Smallest label font size in pixels, lowered by correctWidth and by the resize listeners. It
	 * starts at Float.MAX_VALUE so the first measured size always becomes the minimum. Being
	 * static, it outlives the instance until onDestroy resets it.
	 */
	private static float smallestTextSize = Float.MAX_VALUE;
	
	// Inizializzazione variabili
	DatabaseHelper db = null;				// Puntatore al database
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is caught and logged here, so the activity stays open with
		// whatever was set up before the failure.
		try {
			super.onCreate(savedInstanceState);
			
	        setContentView(R.layout.main);
			
	        // The same preference file is read by PreferencesActivity and by both background
	        // tasks.
	        SharedPreferences settings = getSharedPreferences(_CONFIG.PREFS_NAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
	
	        // Inizializzazione database locale
	        db = new DatabaseHelper(getApplicationContext());
	        
	        // Impostazione endpoint del WebService
			editor.putString("CONFWSPARAMETER", "https://ws.example/ServiceSSL/Service.svc/");
			// The endpoint is committed before RetrieveConUrlsTask starts below, because that task
			// builds its request URL by appending the method name to CONFWSPARAMETER.
			editor.commit();

			// Calcolo larghezza dei pulsanti
			int buttonWidth = (getWindowManager().getDefaultDisplay().getWidth() - 12) / 5;
			
			// Riduzione dimensione della label al fine di farla rientrare nel pulsante.
			// Se una delle labels si riduce prima di tutte, il font size di tutte le altre labels viene adeguato.
			correctWidth((AutoResizeTextView)findViewById(R.id.LBL_Start), buttonWidth);
			// Each call can only lower smallestTextSize. On a 1080 px wide display the width
			// passed is (1080 - 12) / 5 = 213 px for every label.
			correctWidth((AutoResizeTextView)findViewById(R.id.LBL_QR), buttonWidth);
			correctWidth((AutoResizeTextView)findViewById(R.id.LBL_Doc), buttonWidth);
			correctWidth((AutoResizeTextView)findViewById(R.id.LBL_Pref), buttonWidth);
			correctWidth((AutoResizeTextView)findViewById(R.id.LBL_Exit), buttonWidth);
			
			((AutoResizeTextView)findViewById(R.id.LBL_Start)).setOnResizeListener(new AutoResizeTextView.OnTextResizeListener() {
				// Each listener keeps the minimum across all five labels, so a later automatic
				// shrink of any single label lowers the shared size.
				public void onTextResize(TextView textView, float oldSize, float newSize) {
					if (newSize < smallestTextSize) smallestTextSize = newSize;
				}				
			});
			
			((AutoResizeTextView)findViewById(R.id.LBL_QR)).setOnResizeListener(new AutoResizeTextView.OnTextResizeListener() {
				public void onTextResize(TextView textView, float oldSize, float newSize) {
					if (newSize < smallestTextSize) smallestTextSize = newSize;
				}				
			});
			
			((AutoResizeTextView)findViewById(R.id.LBL_Doc)).setOnResizeListener(new AutoResizeTextView.OnTextResizeListener() {
				public void onTextResize(TextView textView, float oldSize, float newSize) {
					if (newSize < smallestTextSize) smallestTextSize = newSize;
				}				
			});
			
			((AutoResizeTextView)findViewById(R.id.LBL_Pref)).setOnResizeListener(new AutoResizeTextView.OnTextResizeListener() {
				public void onTextResize(TextView textView, float oldSize, float newSize) {
					if (newSize < smallestTextSize) smallestTextSize = newSize;
				}				
			});
			
			((AutoResizeTextView)findViewById(R.id.LBL_Exit)).setOnResizeListener(new AutoResizeTextView.OnTextResizeListener() {
				public void onTextResize(TextView textView, float oldSize, float newSize) {
					if (newSize < smallestTextSize) smallestTextSize = newSize;
				}				
			});
			
			// All five labels get one size, two pixels below the smallest measured one; a minimum
			// of 30 px gives 28 px. The sizes are set in pixel units because getTextSize, used by
			// correctWidth, returns pixels.
			float labelTextSize = smallestTextSize-2;
			((AutoResizeTextView)findViewById(R.id.LBL_Start)).setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
			((AutoResizeTextView)findViewById(R.id.LBL_QR)).setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
			((AutoResizeTextView)findViewById(R.id.LBL_Doc)).setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
			((AutoResizeTextView)findViewById(R.id.LBL_Pref)).setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
			((AutoResizeTextView)findViewById(R.id.LBL_Exit)).setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);

	        // -1 means no privacy version has ever been accepted on this device.
	        int currentPrivacyVersion = settings.getInt("PRIVACY_VERSION", -1);	        
			// With a network, the URL task and then the version task decide which dialog appears;
			// without one, the bundled notice is shown at once.
			if (Shared.isNetworkAvailable(this) == true) {		        
		        new RetrieveConUrlsTask().execute();
			} else {
				// With no stored version, accepting the offline notice records version 1.
				if (currentPrivacyVersion < 0) currentPrivacyVersion = 1;
				createPrivacyDialog(false, currentPrivacyVersion);
			}
		} catch (Exception e) {
			Log.e("onCreate", e.getMessage());
		}    
	}
	
	/**
	 * Shows the consent dialog only while PRIVACY_ACCEPTED is false. useOnlineVersion chooses the
	 * remote or the bundled page through getPrivacyHtml, and privacyVersion is the value saved
	 * when the user agrees. The dialog cannot be cancelled, so the user must pick one of the two
	 * buttons.
	 */
	private void createPrivacyDialog(final boolean useOnlineVersion, final int privacyVersion) {
		final SharedPreferences settings = getSharedPreferences(_CONFIG.PREFS_NAME, MODE_PRIVATE);
		boolean privacyAccepted = settings.getBoolean("PRIVACY_ACCEPTED", false);
		
		if (privacyAccepted == false) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);	    	
	    	builder.setTitle(getString(R.string.PRIVACY_TITLE));
	    	builder.setCancelable(false);	    	
	    	builder.setNegativeButton(getString(R.string.PRIVACY_DISAGREE), new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int id) {
	    			MainActivity.this.finish();	    			
	    			// Declining closes the activity and then ends the whole process.
	    			System.exit(0x65);
	    		}
	    	});
	    	
	    	builder.setPositiveButton(getString(R.string.PRIVACY_AGREE), new DialogInterface.OnClickListener() {	    		
	    		public void onClick(DialogInterface dialog, int id) {
	    			// Agreement stores the accepted flag and the version. Permissions are
	    			// requested only after that, so the system permission prompts follow consent.
	    			SharedPreferences.Editor ed = settings.edit();
	    			ed.putBoolean("PRIVACY_ACCEPTED", true);
	    			ed.commit();
	    			ed.putInt("PRIVACY_VERSION", privacyVersion);
	    			ed.commit();
	    			
	    			AndroidPermissions.requestAndroidPermissions(MainActivity.this, PERMISSION_REQUEST_CODE);

					dialog.dismiss();
				}
	    	});
	    	
	    	
			LayoutInflater inflater = getLayoutInflater();					
			// The dialog body holds a progress bar and a WebView. The WebViewClient below hides
			// the bar and shows the WebView once the page has loaded.
			View dialogView = inflater.inflate(R.layout.dialog_privacy, null);
			builder.setView(dialogView);
			
			final ProgressBar progress = (ProgressBar)dialogView.findViewById(R.id.progress); 			
			final WebView wv = (WebView)dialogView.findViewById(R.id.wv);
			// Caching is turned off so that a changed notice is fetched fresh rather than served
			// from a stored copy.
			wv.getSettings().setAppCacheEnabled(false);
			wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			wv.loadUrl(getPrivacyHtml(useOnlineVersion));
			
			wv.setWebViewClient(new WebViewClient() {
 			    @Override
			    public void onPageFinished(WebView view, String url) {
			        super.onPageFinished(view, url);
			        // Replaces the spinner with the loaded page.
			        progress.setVisibility(View.GONE);
			        wv.setVisibility(View.VISIBLE);
			    }
			    
			    @Override
			    public boolean shouldOverrideUrlLoading(WebView view, String url) { 
			        view.loadUrl(url); 
			        return true; 
			    } 
			});
			
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	}
	
	/**
	 * Picks the notice language from the default locale's language code: Italian, French, German,
	 * Spanish or Russian, and English for anything else. The online address is WSURL followed by
	 * the privacy folder path and a file name such as privacy_it.htm. The offline address is the
	 * matching _CONFIG constant.
	 */
	private String getPrivacyHtml(boolean useOnlineVersion) {
		SharedPreferences settings = getSharedPreferences(_CONFIG.PREFS_NAME, MODE_PRIVATE);
        String wsurl = settings.getString("WSURL", "");
        
        String privacy = "";        
        String urlDoc = "";
        
        // Only the language part is compared, so a regional locale such as Swiss French still
        // selects French.
        if (Locale.getDefault().getLanguage().equals(Locale.ITALIAN.getLanguage())) {
        	privacy = String.format("%sprivacy/0230_HU876UI/privacy_it.htm", wsurl);
        	urlDoc = _CONFIG.PRIVACY_HTML_OFFLINE_IT;
        } else if (Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage())) {
        	privacy = String.format("%sprivacy/0230_HU876UI/privacy_fr.htm", wsurl);
        	urlDoc = _CONFIG.PRIVACY_HTML_OFFLINE_FR;
        } else if (Locale.getDefault().getLanguage().equals(Locale.GERMAN.getLanguage())) {
        	privacy = String.format("%sprivacy/0230_HU876UI/privacy_de.htm", wsurl);
        	urlDoc = _CONFIG.PRIVACY_HTML_OFFLINE_DE;
        } else if (Locale.getDefault().getLanguage().equals(new Locale("es", "ES").getLanguage())) {
        	privacy = String.format("%sprivacy/0230_HU876UI/privacy_es.htm", wsurl);
        	urlDoc = _CONFIG.PRIVACY_HTML_OFFLINE_ES;
        } else if (Locale.getDefault().getLanguage().equals(new Locale("ru", "RU").getLanguage())) {
        	privacy = String.format("%sprivacy/0230_HU876UI/privacy_ru.htm", wsurl);
        	urlDoc = _CONFIG.PRIVACY_HTML_OFFLINE_RU;
        } else {
        	privacy = String.format("%sprivacy/0230_HU876UI/privacy_en.htm", wsurl);
        	urlDoc = _CONFIG.PRIVACY_HTML_OFFLINE_EN;
        }
        
        // Both addresses are built on every call; the flag only decides which one is returned.
        return useOnlineVersion ? privacy : urlDoc;
	}
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // Handles only this activity's own permission request code and logs each permission next to
      // its result (PackageManager.PERMISSION_GRANTED is 0, PERMISSION_DENIED is -1).
      switch(requestCode) {
        case PERMISSION_REQUEST_CODE:
	        for (int i = 0; i < grantResults.length; i++) {
	          Log.d("OLIS", permissions[i] + " " + grantResults[i]);
	        }

	        break;
      }
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static minimum so that the next instance measures its labels from scratch.
		smallestTextSize = Float.MAX_VALUE;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on RESULT_OK with request code 0, which every startActivityForResult call in
		// this class uses. The scanned text is read from the SCAN_RESULT extra.
		if (resultCode == Activity.RESULT_OK && requestCode == 0) {
			final String scanResult = data.getStringExtra("SCAN_RESULT");

			// The scan is saved to the local database, with a fixed second argument, before the
			// dialog appears, so it is kept whichever button the user presses.
			db = new DatabaseHelper(getApplicationContext());
			db.InsertQR(scanResult, "QUI");									        

			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);	    	
	    	builder.setTitle(this.getString(R.string.TIT_INFO));   
	    	// The MSG_MODEL text is a format string that receives the scanned text.
	    	builder.setMessage(String.format(this.getBaseContext().getString(R.string.MSG_MODEL), scanResult));
	    	builder.setCancelable(false);
	    	builder.setPositiveButton(this.getBaseContext().getString(R.string.BTN_OK), new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int id) {
	    			SharedPreferences settings = getSharedPreferences(_CONFIG.PREFS_NAME, MODE_PRIVATE);
					// OK opens BrowserActivity with the login URL from CONFURL and passes the
					// scanned code as QRCODE; the Back button only closes the dialog.
					Intent myIntent = new Intent(getBaseContext(), BrowserActivity.class);
					myIntent.putExtra("urlDoc", settings.getString("CONFURL", ""));
					myIntent.putExtra("QRCODE", scanResult);
					startActivityForResult(myIntent, 0);
	    			}
	    	});

	    	builder.setNegativeButton(this.getBaseContext().getString(R.string.BTN_BACK), null);
	    	AlertDialog alertDialog = builder.create();
	    	alertDialog.show();
		}
	}

	public void onScan(View view) {
		// Starts the shared scan intent; the result arrives in onActivityResult with request code
		// 0.
		startActivityForResult(SCAN_INTENT, 0);
	}

	/*********************************************/
	/********** Gestione degli eventi ************/
	/*********************************************/

	/**
	 * Click sul pulsante Start/Home: Se è presente la connessione allora legge i parametri di configurazione e se sono corretti carica la pagina, altrimenti mostra un dialogo.
	 * @param v oggetto che ha scatenato l'evento (pulsante)
	 */
	public void btnStartonClick(View v) {
		// Checks run in order: network first, then both stored credentials must be non-empty; each
		// failed check shows its own info dialog.
		if (Shared.isNetworkAvailable(this) == true) {
			SharedPreferences settings = getSharedPreferences(_CONFIG.PREFS_NAME, MODE_PRIVATE);
			String valUsername = settings.getString("CONFUsername", "");
			String valPassword = settings.getString("CONFPassword", "");
			if (!"".equals(valUsername) && !"".equals(valPassword)) {
				Intent myIntent=new Intent(v.getContext(), BrowserActivity.class);
				myIntent.putExtra("urlDoc", settings.getString("CONFURL", ""));
				startActivityForResult(myIntent, 0);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);	    	
		    	builder.setTitle(this.getString(R.string.TIT_INFO));   
		    	builder.setMessage(this.getString(R.string.MSG_ACCOUNT));
		    	builder.setCancelable(false);
		    	builder.setPositiveButton(this.getString(R.string.BTN_OK), new DialogInterface.OnClickListener() {
		    		// The listener is empty, so OK only closes the dialog.
		    		public void onClick(DialogInterface dialog, int id) {}
		    	});
		    	AlertDialog alertDialog = builder.create();
		    	alertDialog.show();
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);	    	
	    	builder.setTitle(this.getString(R.string.TIT_INFO));   
	    	builder.setMessage(this.getString(R.string.MSG_CONNECTION));
	    	builder.setCancelable(false);
	    	builder.setPositiveButton(this.getString(R.string.BTN_OK), new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int id) {}
	    	});
	    	AlertDialog alertDialog = builder.create();
	    	alertDialog.show();
		}
	}
	
	/**
	 * Click sul pulsante Documenti: vai alla pagina dei documenti.
	 * @param v oggetto che ha scatenato l'evento (pulsante)
	 */
	public void btnDoconClick(View v) {
		Intent myIntent=new Intent(v.getContext(), DocumentListActivity.class);
		startActivityForResult(myIntent, 0);
	}
	
	/**
	 * Click sul pulsante Preferenze: vai alla pagina delle preferenze.
	 * @param v oggetto che ha scatenato l'evento (pulsante)
	 */
	public void btnPrefonClick(View v) {
		Intent myIntent=new Intent(v.getContext(), PreferencesActivity.class);
		startActivityForResult(myIntent, 0);
	}

	/**
	 * Click sul pulsante Informazioni: vai alla pagina informativa.
	 * @param v oggetto che ha scatenato l'evento (pulsante)
	 */
	public void btnInfoonClick(View v) {
		Intent myIntent=new Intent(v.getContext(), InfoActivity.class);
		startActivityForResult(myIntent, 0);
	}

	/**
	 * Click sul pulsante QRCODE: se in preferenza è scelto lo scanner esterno e c'è connessione, avvia l'applicazione di lettura;
	 * 							  se questa non è presente propone l'installazione. Altrimenti apre la fotocamera interna.
	 * @param v oggetto che ha scatenato l'evento (pulsante)
	 */
	public void btnQRCODEonClick(View v) {
		// CONFScanner is the toggle saved by PreferencesActivity. true selects the external
		// scanner app, which needs a network; false selects the built-in CameraActivity.
		Boolean valscanner = false;
		SharedPreferences settings = getSharedPreferences(_CONFIG.PREFS_NAME, MODE_PRIVATE);
		valscanner = settings.getBoolean("CONFScanner", false);
		if (valscanner == true) {
			// SCANNER ESTERNO
			if (Shared.isNetworkAvailable(this) == true) {
				PackageManager packageManager = getPackageManager();
				// A null result means no installed app handles the scan action, so the user is
				// offered the store page for the scanner package.
				ResolveInfo resolveInfo =
				packageManager.resolveActivity(SCAN_INTENT,
				PackageManager.GET_RESOLVED_FILTER);
				if (resolveInfo == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
			    	builder.setTitle(this.getBaseContext().getString(R.string.TIT_INFO));
			    	builder.setMessage(this.getBaseContext().getString(R.string.MSG_APPNOTFOUND));
			    	builder.setCancelable(false);	    	
			    	builder.setPositiveButton(this.getBaseContext().getString(R.string.BTN_OK), new DialogInterface.OnClickListener() {
			    		public void onClick(DialogInterface dialog, int id) {
							Intent marketIntent = new Intent("android.intent.action.VIEW");
							// The market scheme opens the store listing for the scanner package
							// given by id.
							marketIntent.setData(Uri.parse("market://details?id=com.google.zxing.client.android"));
							startActivity(marketIntent);
			    		}
			    	});
			    	builder.setNegativeButton(this.getBaseContext().getString(R.string.BTN_NO), null);
			    	AlertDialog alertDialog = builder.create();
			    	alertDialog.show();
				} else {
					Intent intent = new Intent("com.google.zxing.client.android.SCAN");
					// Limits the external scanner to the listed barcode and 2D formats.
					intent.putExtra("SCAN_FORMATS", "CODE_39,CODE_93,CODE_128,DATA_MATRIX,ITF,CODABAR,EAN_13,EAN_8,UPC_A,QR_CODE");
					startActivityForResult(intent, 0);
				}
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);	    	
		    	builder.setTitle(this.getString(R.string.TIT_INFO));   
		    	builder.setMessage(this.getString(R.string.MSG_CONNECTION));
		    	builder.setCancelable(false);
		    	builder.setPositiveButton(this.getString(R.string.BTN_OK), new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int id) {}
		    	});
		    	AlertDialog alertDialog = builder.create();
		    	alertDialog.show();
			}
		} else {
			// The built-in camera path does not check the network.
			Intent myIntent=new Intent(v.getContext(), CameraActivity.class);
			startActivityForResult(myIntent, 0);
		}
	}
	
	/**
	 * Click sul pulsante Esci: esci definitivamente dall'app.
	 * @param v oggetto che ha scatenato l'evento (pulsante)
	 */
	public void btnExitClick(View v) {
		// Closes only this activity; the process itself is not ended here.
		this.finish();
	}
	
	
	/*********************************************/
	/*********** Funzioni di utilità *************/
	/*********************************************/
	
	//***************************//
	/****** WebService ********/
	//***************************//
	
	private HttpsURLConnection httpsPostConnection(URL url, JSONObject json) throws IOException {
		// Opens a POST connection with 10-second connect and read timeouts, connects, and writes
		// the JSON body when one is given. The caller reads the response code and stream and must
		// disconnect. The URL must use https, otherwise the cast to HttpsURLConnection throws a
		// ClassCastException.
		HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();
		conn.setReadTimeout(10000);
    	conn.setConnectTimeout(10000);
    	conn.setRequestMethod("POST");
    	conn.setDoInput(true);
    	conn.setDoOutput(true);
    	conn.setUseCaches(false);
    	conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
    	conn.connect();
    	
        // Invio del corpo JSON della richiesta
        if (json != null) {
            DataOutputStream dataOut = new DataOutputStream(conn.getOutputStream());
            // The stream is flushed and closed so that the whole request body has been written
            // before the caller asks for the response code.
            dataOut.writeBytes(json.toString());
            dataOut.flush();
            dataOut.close();
        }
        
        return conn;
    }
	
	/**
	 * Measures the label's text with its own typeface and current size, then lowers the size one
	 * pixel at a time until the measured width is no larger than maxWidth. For example, text 230
	 * px wide at 40 px with a 213 px limit shrinks step by step until it fits. Empty text measures
	 * 0 wide, so the loop never runs. Only smallestTextSize is updated; the label itself keeps its
	 * size.
	 */
	public void correctWidth(TextView textView, int maxWidth) {
		Paint textPaint = new Paint();
		Rect bounds = new Rect();
		textPaint.setTypeface(textView.getTypeface());
		float textSize = textView.getTextSize();
		textPaint.setTextSize(textSize);
		String text = textView.getText().toString();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
	
		while (bounds.width() > maxWidth) {
			textSize--;
			textPaint.setTextSize(textSize);
			textPaint.getTextBounds(text, 0, text.length(), bounds);
		}
		
		if (textSize < smallestTextSize) smallestTextSize = textSize;
	}
	
	/* Insert Con Url */
	class RetrieveConUrlsTask extends AsyncTask<String, Void, Boolean> {
		
		/**
		 * Initialised when the task is built on the UI thread, using the enclosing activity's
		 * preferences.
		 */
		final SharedPreferences settings = getSharedPreferences(_CONFIG.PREFS_NAME, MODE_PRIVATE);

		protected Boolean doInBackground(String... urls) {
    		HttpsURLConnection conn = null;
	    	try {
	    		// The endpoint is CONFWSPARAMETER plus the method name GetUrlPost.
	    		URL url = new URL(settings.getString("CONFWSPARAMETER", "") + "GetUrlPost");

	    		System.out.println("DEBUG: URL " + settings.getString("CONFWSPARAMETER", "") + "GetUrlPost");
	    		
	    		JSONObject json = new JSONObject();
				// The request body identifies the company with the configured _CONFIG value.
				json.put("scompany", _CONFIG.PREFS_SCOMPANY);
				
				conn = httpsPostConnection(url, json);
				
	    		// Any status other than 200 logs the server message and falls through to return
	    		// false.
	    		if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {				
					InputStream in = conn.getInputStream();
					
					JSONObject jsonCon = new JSONObject(Shared.convertStreamToString(in));					
					in.close();
					
	    			// The reply field holds a bare host name. It is turned into four addresses:
	    			// WSURL is the host root, CONFURL the mobile login page, CONFWSURL the service
	    			// path ending in a slash, and CONFDWNURL the download page with its name
	    			// parameter left open for appending.
	    			String host = jsonCon.getString("GetUrlPostResult");
					SharedPreferences.Editor ed = settings.edit();
					ed.putString("WSURL", String.format("https://%s/", host));
					ed.commit();
					ed.putString("CONFURL", String.format("https://%s/mobile/Login.aspx", host));
					ed.commit();
					ed.putString("CONFWSURL", String.format("https://%s/service/service.svc/", host));
					ed.commit();
					ed.putString("CONFDWNURL", String.format("https://%s/download.aspx?name=", host));
					ed.commit();
					
					if (conn != null) conn.disconnect();
					
					return true;
	    		} else {
	    			System.out.println("DEBUG: HttpResult " + conn.getResponseMessage());		    		
	    		}
	    	} catch (MalformedURLException e) {
	    		  e.printStackTrace();
	    	} catch (JSONException e) {
	    		  e.printStackTrace();
		    } catch (IOException e) {
	    		  e.printStackTrace();
		    }
	    	
	    	// Reached after a non-200 reply or a caught exception; the connection is released and
	    	// the result is false.
	    	if (conn != null) conn.disconnect();

	    	return false;
		}

		/**
		 * Runs on the UI thread. On success it starts the version check against CONFWSURL. On
		 * failure it shows the bundled notice with the stored version, or 1 if none is stored.
		 */
		protected void onPostExecute(Boolean result) {
			if (result == true) {
				new RetrievePrivacyVersionTask().execute(settings.getString("CONFWSURL", ""));
			} else {
				int currentPrivacyVersion = settings.getInt("PRIVACY_VERSION", -1);
				createPrivacyDialog(false, currentPrivacyVersion < 0 ? 1 : currentPrivacyVersion);
			}
	    }
	  }
	
	/* Retrieve Privacy Version */
	class RetrievePrivacyVersionTask extends AsyncTask<String, Void, Integer> {
		/**
		 * urls[0] is CONFWSURL, which ends in a slash, so the method name can be appended
		 * directly.
		 */
		protected Integer doInBackground(String... urls) {
			HttpsURLConnection conn = null;
			try {		    	
				URL url = new URL(urls[0] + "GetPrivacyVersionPost");
	    		
	    		System.out.println("DEBUG: URL " + urls[0] + "GetPrivacyVersionPost");

	    		JSONObject json = new JSONObject();
				json.put("orgcommid", "0230");
				json.put("foldersalt", "HU876UI");
				
				conn = httpsPostConnection(url, json);
				
	    		if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {				
	    			InputStream in = conn.getInputStream();
					JSONObject jsonPrivacy = new JSONObject(Shared.convertStreamToString(in));					
					in.close();
					
					// The version arrives as a string field and is parsed into an int.
					int onlinePrivacyVersion = Integer.parseInt(jsonPrivacy.getString("GetPrivacyVersionPostResult"));
					
					if (conn != null) conn.disconnect();
					return onlinePrivacyVersion;
	    		} else {
	    			System.out.println("DEBUG: HttpResult " + conn.getResponseMessage());		    		
	    		}
	    	} catch (MalformedURLException e) {
	    		  e.printStackTrace();
	    	} catch (JSONException e) {
	    		  e.printStackTrace();
		    } catch (IOException e) {
	    		  e.printStackTrace();
		    }
	    	
	    	if (conn != null) conn.disconnect();

	    	// 0 signals failure. If a version is already stored, 0 is never greater than it, so no
	    	// dialog follows. If none is stored, the notice is still shown online and 0 is saved
	    	// on agreement.
	    	return 0;
		}

		/**
		 * Handles three cases. With no stored version, it clears the flag and shows the online
		 * notice. If the online version is newer, for example stored 2 and online 3, it clears the
		 * flag, announces the update and then shows the notice. Otherwise, for example stored 3
		 * and online 3, nothing is shown.
		 */
		protected void onPostExecute(final Integer onlinePrivacyVersion) {
			SharedPreferences settings = getSharedPreferences(_CONFIG.PREFS_NAME, MODE_PRIVATE);
			int currentPrivacyVersion = settings.getInt("PRIVACY_VERSION", -1);
			
			if (currentPrivacyVersion < 0) {
				SharedPreferences.Editor ed = settings.edit();
				// Clearing the flag is required because createPrivacyDialog shows nothing while
				// PRIVACY_ACCEPTED is true.
				ed.putBoolean("PRIVACY_ACCEPTED", false);
				ed.commit();
				
				createPrivacyDialog(true, onlinePrivacyVersion);
			} else if (onlinePrivacyVersion > currentPrivacyVersion) {
				SharedPreferences.Editor ed = settings.edit();
				ed.putBoolean("PRIVACY_ACCEPTED", false);
				ed.commit();
				
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		    	builder.setTitle(MainActivity.this.getString(R.string.PRIVACY_TITLE));
		    	builder.setMessage(MainActivity.this.getString(R.string.PRIVACY_UPDATE));
		    	builder.setCancelable(false);	    	
		    	builder.setPositiveButton(MainActivity.this.getString(R.string.BTN_OK), new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int id) {
		    			createPrivacyDialog(true, onlinePrivacyVersion);
		    		}
		    	});
		    	AlertDialog alertDialog = builder.create();
		    	alertDialog.show();
			}
	    }
	  }
}
