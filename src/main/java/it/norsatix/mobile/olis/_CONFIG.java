/*
 * Holds the app-wide constants: the preferences file name, web service and page defaults, local
 * document paths, credits text and privacy page locations. It also has one helper that builds the
 * version label. Every member is static, so callers read the values without creating an instance.
 */
package it.norsatix.mobile.olis;

import android.content.Context;

import java.util.Calendar;

public class _CONFIG {
	/* Costanti per l'applicazione */
    public final static String PREFS_NAME = "OlisPrefsFile";
    public final static String PREFS_SCOMPANY = "olis";
    public final static String PREFS_SORGCOMMUID = "YOUR_ORG_ID"; // Identificativo azienda commerciale
    public final static String PREFS_SSALTUID = "YOUR_SALT";

    // tag da ricercare per l'estrazione delle informazioni
    public static final String DOC_TAG = "#APRIDOC:";
    
    // Link di default del web service
    public final static String LINK_WS_DEFAULT = "https://service.acme-parts.example/ServiceSSL/Service.svc/";
    public final static String ASPX_POST_SUF = "pam";
    public final static String ASPX_DEFAULT = "Login.aspx";
    
    /* Parametri per la visualizzazione */
    public final static String DOC_DIR = "/Olis/";
	public final static String DOC_DIR_TEMP = "/Olis/Temp/";
    public final static String DOC_WS = "DatiDoc/";
    public final static String DOC_TEMP_NAME = "documentoesterno.pdf";
    public final static String K_LOG = "ACME";
    // credits
    public final static String CREDITS_WWWSITE = "www.acme.example";
    public final static String CREDITS_BGCOLOR = "#474747";
    public final static String LINK_NORSATIX = "http://www.vendor.example";
    static Calendar calendar = Calendar.getInstance();
    /**
     * Computed once when the class loads, from the current year of the default Calendar. The year
     * therefore stays fixed until the process restarts.
     */
    public static final String CREDITS_COPYDAT = String.format("&copy; %s ACME",calendar.get(Calendar.YEAR)) ;
    /**
     * Each online privacy path starts with a %s slot, which must be filled through String.format
     * before use. The organisation and salt identifiers, joined by an underscore, form the folder
     * name, and each language has its own page.
     */
    public static final String PRIVACY_HTML_ONLINE_IT = "%sprivacy/"+PREFS_SORGCOMMUID+"_"+PREFS_SSALTUID+"/privacy_it.htm";
    public static final String PRIVACY_HTML_ONLINE_ES = "%sprivacy/"+PREFS_SORGCOMMUID+"_"+PREFS_SSALTUID+"/privacy_es.htm";
    public static final String PRIVACY_HTML_ONLINE_EN = "%sprivacy/"+PREFS_SORGCOMMUID+"_"+PREFS_SSALTUID+"/privacy_en.htm";
    public static final String PRIVACY_HTML_ONLINE_DE = "%sprivacy/"+PREFS_SORGCOMMUID+"_"+PREFS_SSALTUID+"/privacy_de.htm";
    public static final String PRIVACY_HTML_ONLINE_FR = "%sprivacy/"+PREFS_SORGCOMMUID+"_"+PREFS_SSALTUID+"/privacy_fr.htm";
    public static final String PRIVACY_HTML_ONLINE_RU = "%sprivacy/"+PREFS_SORGCOMMUID+"_"+PREFS_SSALTUID+"/privacy_ru.htm";
    /**
     * Offline copies are read from the app's assets folder and need no formatting.
     */
    public static final String PRIVACY_HTML_OFFLINE_IT = "file:///android_asset/privacy/privacy_it.htm";
    public static final String PRIVACY_HTML_OFFLINE_ES = "file:///android_asset/privacy/privacy_es.htm";
    public static final String PRIVACY_HTML_OFFLINE_EN = "file:///android_asset/privacy/privacy_en.htm";
    public static final String PRIVACY_HTML_OFFLINE_DE = "file:///android_asset/privacy/privacy_de.htm";
    public static final String PRIVACY_HTML_OFFLINE_FR = "file:///android_asset/privacy/privacy_fr.htm";
    public static final String PRIVACY_HTML_OFFLINE_RU = "file:///android_asset/privacy/privacy_ru.htm";
    
    /**
     * Fills the CREDIT_VERSIONE string with the installed package's versionName. Any exception,
     * such as a failed package lookup or a format error, is swallowed, and the method then returns
     * an empty string.
     */
    public static final String CREDITS_VERSION(Context context) {
    	String versionName = "";
		try {
			String msg = context.getResources().getString(R.string.CREDIT_VERSIONE);
			versionName= String.format(msg, context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		}catch(Exception e){}
		return versionName;
	}
}
