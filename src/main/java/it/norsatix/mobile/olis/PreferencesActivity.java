package it.norsatix.mobile.olis;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Classe che gestisce la schermata di configurazione.
 */
public class PreferencesActivity extends Activity {
	// Inizializzazione variabili
	Button backBut;
	/**
	 * Save and Back buttons; their captions are set per language in onCreate.
	 */
	Button nextBut;
	TextView myTitle;
	EditText txtUsername;
	EditText txtPassword;
	/**
	 * Chooses the external scanner in MainActivity.btnQRCODEonClick.
	 */
	ToggleButton tb_Scanner;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pref);        
        // Impostazione titolo e caption pulsanti per lingua
        myTitle = (TextView) findViewById(R.id.txt_H_Title);        
        myTitle.setText(this.getString(R.string.TIT_PREFERENCE));
        nextBut = (Button) findViewById(R.id.bnt_H_Next);
        nextBut.setText(this.getString(R.string.BTN_SAVE));
   	 	backBut = (Button) findViewById(R.id.bnt_H_Back);
   	 	backBut.setText(this.getString(R.string.BTN_BACK));
        // Inizializzazione variabili
        txtUsername = (EditText) findViewById(R.id.txt_Username);
  	 	txtPassword = (EditText) findViewById(R.id.txt_Password);
  	    tb_Scanner = (ToggleButton) findViewById(R.id.tb_Scanner);
  	    
  	    Resources res = getResources();
  	    tb_Scanner.setTextColor(res.getColor(R.color.default_colour));
        
  	    // Lettura valori di default
  	    SharedPreferences settings = getSharedPreferences(_CONFIG.PREFS_NAME, MODE_PRIVATE);
  	    // Missing values default to empty strings and false. MainActivity refuses to open the
  	    // browser unless both credentials are non-empty.
  	    String valUsername = settings.getString("CONFUsername", "");
  	    String valPassword = settings.getString("CONFPassword", "");
  	    Boolean valscanner = settings.getBoolean("CONFScanner", false);
		txtUsername.setText(valUsername);
        txtPassword.setText(valPassword);
        tb_Scanner.setChecked(valscanner.booleanValue());
    }
	
	/**
	 * Click sul pulsante Salva: salva le modifiche apportate, chiudi la schermata di configurazione e torna a quella principale.
	 * @param v oggetto che ha scatenato l'evento (pulsante)
	 */
	public void btnNext_HonClick(View v) {
		SharedPreferences settings = getSharedPreferences(_CONFIG.PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor e = settings.edit();
        e.putString("CONFUsername", txtUsername.getText().toString());
        e.putString("CONFPassword", txtPassword.getText().toString());
		e.putBoolean("CONFScanner", tb_Scanner.isChecked());
		// All three values are written in one commit, so they are saved together.
		e.commit();
		finish();
	}
	
	/**
	 * Click sul pulsante Indietro: torna alla schermata principale senza salvare le modifiche.
	 * @param v oggetto che ha scatenato l'evento (pulsante)
	 */
	public void btnBack_HonClick(View v) {
		// Leaves without writing, so edits on screen are discarded.
		finish();
	}
}
