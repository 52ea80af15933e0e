package it.norsatix.mobile.olis;

import android.app.Activity;
import android.content.pm.PackageInfo;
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
		try {
			PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
			for (String permission : info.requestedPermissions) {
				PermissionInfo pi = pm.getPermissionInfo(permission, 0);
				if (pi.getProtection() == PermissionInfo.PROTECTION_DANGEROUS
						&& activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					missing.add(permission);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (!missing.isEmpty()) activity.requestPermissions(missing.toArray(new String[0]), requestCode);
	}
}
