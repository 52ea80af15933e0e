package it.norsatix.mobile.olis.classes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Funzioni di utilità condivise dalle activity.
 */
public class Shared {
	/**
	 * @return true se il telefono ha una connessione di rete attiva
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network counts as no connection.
		return info != null && info.isConnected();
	}

	/**
	 * Legge tutto lo stream come testo UTF-8.
	 */
	public static String convertStreamToString(InputStream is) throws IOException {
		// "\\A" matches only at the start of the input, so the single token is the whole stream.
		// An empty stream gives "".
		Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}
}
