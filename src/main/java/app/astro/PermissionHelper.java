/*
 * Checks and requests the write-storage and fine-location runtime permissions. Below API 23 every
 * method returns true, as permissions are granted at install. From 23 on, the request methods show
 * the system dialog when needed and return whether the permission was already held; the user's
 * answer arrives later in the activity's onRequestPermissionsResult under request code 10 for
 * storage or 11 for location.
 */
package app.astro;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

/** Functions for checking and asking file and location permissions */
public class PermissionHelper {

	public static String TAG = "PermissionChecker";

	/**
	 * Accepts any permission name; checkCallingOrSelfPermission also counts a permission held by
	 * an IPC caller.
	 */
	public static boolean hasPermission(Activity activity, String permission)
	{	return Build.VERSION.SDK_INT < 23 || activity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean hasWriteStoragePermission(Context context)
	{   return (Build.VERSION.SDK_INT < 23   || context.checkCallingOrSelfPermission(
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
	}

	public static boolean hasLocationPermission(Context context)
	{   return (Build.VERSION.SDK_INT < 23   || context.checkCallingOrSelfPermission(
			Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * With force set the dialog is requested even when already granted; false means the user has
	 * just been asked and the answer is pending.
	 */
	public static boolean requestWritePermission(Activity context, boolean force)
	{
		if (Build.VERSION.SDK_INT >= 23) {    // requires API 23
			if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)            // Android M Permission check
					== PackageManager.PERMISSION_GRANTED) {
				Log.d(TAG, "askWritePermission: Write Permission is granted");
				if (force) context.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
				return true;
			} else {               // request permission from the user
				context.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
				return false;
			}
		}
		else { //permission is automatically granted on sdk<23 upon installation
			return true;
		}
	}

	/**
	 * Same flow as the storage request, with request code 11.
	 */
	public static boolean requestLocationPermission(Activity context, boolean force)
	{
		if (Build.VERSION.SDK_INT >= 23) {    // requires API 23
			if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {  // Android M Permission check
				Log.d(TAG, " ACCESS_FINE_LOCATION Permission is granted");
				if (force) context.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 11);
				return true;
			} else {                        // request permission from the user
				Log.d(TAG, " ACCESS_FINE_LOCATION Permission not granted, ask for permission");
				context.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 11);
				return false;
			}
		} else { //permission is automatically granted on sdk<23 upon installation
			return true;
		}
	}

}
