/*
 * Collects the permissions that the app's own package info requests, keeps those the platform
 * rates as dangerous and not yet granted, and asks for all of them in one request whose answer
 * comes back to the activity under requestCode.
 */
package it.norsatix.mobile.olis;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;

/**
 * Richiesta dei permessi pericolosi dichiarati nel manifest e non ancora concessi.
 */
public class AndroidPermissions {
	public static void requestAndroidPermissions(Activity activity, int requestCode) {
		PackageManager pm = activity.getPackageManager();
		ArrayList<String> missing = new ArrayList<String>();
		// Starts empty so that, if the package lookup fails, the loop runs zero times and nothing
		// is requested.
		String[] requested = new String[0];
		try {
			requested = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		for (String permission : requested) {
			try {
				if (pm.getPermissionInfo(permission, 0).getProtection() == PermissionInfo.PROTECTION_DANGEROUS
						&& activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					missing.add(permission);
				}
			} catch (PackageManager.NameNotFoundException e) {
				// Permesso sconosciuto al sistema: non si può chiedere
			}
		}
		if (!missing.isEmpty()) activity.requestPermissions(missing.toArray(new String[0]), requestCode);
	}
}
