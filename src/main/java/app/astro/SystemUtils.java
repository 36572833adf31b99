/*
 * Adds Android helpers to FileUtils: choosing a writable storage directory, hiding the keyboard,
 * styling the action bar, opening URLs and reading package details. storagePath starts under
 * external storage, and selectStoragePath overwrites it with the first candidate directory where a
 * probe write succeeds. checkWriteAccess runs the probe through writeFileLogged and deleteFile.
 */
package app.astro;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class SystemUtils extends FileUtils {

	public static String storageRoot;
	public static String storageDirName = "/.com.example/"; 
	public static String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + storageDirName;
	public static boolean storageChecked = false;
	public static String tag="SystemUtils";

	static {
		// storageRoot keeps the first external path, so each selectStoragePath call starts from it
		// even after storagePath has changed.
		storageRoot = storagePath;
	}
	public static boolean hasActivityFor(Context context, String string) {
    	 PackageManager mgr = context.getPackageManager();
    	 Intent i = new Intent(string);
    	 List<ResolveInfo> list =
    	      mgr.queryIntentActivities(i,
    	                                PackageManager.MATCH_DEFAULT_ONLY);
    	 // True when at least one activity accepts the action with MATCH_DEFAULT_ONLY.
    	 return list.size()>0;
	}

	public static void hideKeyboard(Activity act) {
	    InputMethodManager inputManager = (InputMethodManager)
	            act.getSystemService(Context.INPUT_METHOD_SERVICE);
	    if (inputManager != null)
	    try {
	        // Errors here, such as having no focused view, are ignored so the window mode below is
	        // still set.
	        inputManager.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);		    
	    } catch (Exception ex) {  }
	    try {
	    	act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    } catch (Exception ex) {	    	
	    }
	}

	public static String getFilesDirPath(Context context) {
		return context.getFilesDir().getPath().toString() + '/';
	}

	public static boolean isBetaBuild(Context context) {
		try {
		  PackageManager manager = context.getPackageManager();
		  // A versionName containing "beta" or "debug" in any case counts; any exception gives
		  // false.
		  return manager.getPackageInfo(
		      context.getPackageName(), 0).versionName.toLowerCase().contains("beta") ||
		      manager.getPackageInfo(
				      context.getPackageName(), 0).versionName.toLowerCase().contains("debug") 
		      ;
		} catch (Exception e) {

		}
		return false;
	}

	public static double getScreenDensity(Context context) {
		return (double)context.getResources().getDisplayMetrics().density;
	}

	public static void applyDefaultActionBarStyle(Activity act) {
		styleActionBar(act, 0xff293d53);	
	}


	public static void openUrl(Context context, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
        	// With no app to handle the URL, the exception is printed and nothing opens.
        	context.startActivity(i);
        } catch (Exception ex) { ex.printStackTrace(); }
	}

    @SuppressLint("NewApi")
	public static void styleActionBar(Activity act, int color) {
		try {
	    // The action bar API needs API 11. The logo falls back from activity logo to activity
	    // icon, application logo and application icon, and the first non-null one is used.
	    if (Build.VERSION.SDK_INT >= 11) { 
	    	ActionBar bar = act.getActionBar();
	    	ColorDrawable cld = new ColorDrawable(color);
	    	bar.setBackgroundDrawable(cld);
	    	bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME );
	    	Drawable logo = null;
	    	logo = act.getPackageManager().getActivityLogo(act.getComponentName());
	    	if (logo == null) logo = act.getPackageManager().getActivityIcon(act.getComponentName());
	    	if (logo == null) logo = act.getPackageManager().getApplicationLogo(act.getApplicationInfo());
	    	if (logo == null) logo = act.getPackageManager().getApplicationIcon(act.getApplicationInfo());
	    	if (logo !=null) {
				act.getActionBar().setIcon(logo);
	    	}
	    }
		} catch (Exception ex) { ex.printStackTrace(); }
	}

	public static boolean checkWriteAccess(Context context, String path, boolean log)  {
		if (!path.endsWith("/")) path += "/";
		boolean result = false;
		path += "test.storage.csv";
		if (path.toUpperCase().contains("DCIM") || path.toLowerCase().contains("picture") || 
				path.toLowerCase().contains("camera"))
			path = path.substring(0, path.length()-4)+".jpg";
		result = writeFileLogged("Testfile, delete this file.", path, log);
		if (result) {
			// Both probe names are 16 characters, so cutting 16 logs just the directory.
			Log.d(tag,"checkWriteAccess: "+path.substring(0, path.length()-16)+"  verified: "+result);
			FileUtils.deleteFile(path);
		}
    	return result;
	}
	public static boolean selectStoragePath(Context context) {
		return selectStoragePath(context, false);
	}

	
	/**
	 * Candidates are tried in order: storageRoot, or the app's external files directory when
	 * usePrivate is set and it exists; the public Documents folder plus storageDirName; the app's
	 * external files directory; then internal app storage. The returned flag is the last probe's
	 * result.
	 */
	public static boolean selectStoragePath(Context context, boolean usePrivate) {
		boolean result = false;
		String path = storageRoot;
		// Check primary public
		if (usePrivate && context.getExternalFilesDir("") != null) {
			path = context.getExternalFilesDir("").getAbsolutePath()+ "/";
		}
		if (!(result = checkWriteAccess(context,path, false ))) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Documents" + storageDirName;			
			// Before API 19 the Documents path is built by hand; newer versions ask Environment
			// for it.
			if (Build.VERSION.SDK_INT >= 19) 
				path = Environment.getExternalStoragePublicDirectory(
					    Environment.DIRECTORY_DOCUMENTS
				).getAbsolutePath() + storageDirName;
			if (!(result = checkWriteAccess(context, path, false))) {
				// Without external storage the failed Documents path is probed again.
				if (context.getExternalFilesDir("") != null) path = context.getExternalFilesDir("").getAbsolutePath() + "/";
				if (!(result = checkWriteAccess(context, path, false))) {
					path = context.getFilesDir().getPath().toString() + '/';
					Log.d(tag,"checkSD Private internal "+path+"  verified: "+(result = checkWriteAccess(context, path, false)));
				}
				else
					Log.d(tag,"checkSD Private external "+path+"  verified: "+result);
			} 
			else
				Log.d(tag,"checkSD Public external documents "+path+"  verified: "+result);
		}
		else
			Log.d(tag,"checkSD Public external "+path+"  verified: "+result);
		// storagePath takes the last path tried, even if every probe failed.
		storagePath = path;
		storageChecked = false;
		return result;
	}

}
