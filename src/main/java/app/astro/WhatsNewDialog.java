/*
 * Shows an "what's new" dialog at most once per update, remembering the last version shown in a
 * SharedPreferences file named by subject.
 */
package app.astro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

public class WhatsNewDialog {

	public static void showWhatsNewFromResource(final Activity activity, int title, int msg, String subject, int WhatsNewSince ) {
		// Resolves the message resource and delegates.
		showWhatsNew(activity, title, activity.getString(msg), subject, WhatsNewSince);
		
	}

	
	public static void showWhatsNew(final Activity activity, int title, String msg, String subject, int WhatsNewSince ) {
	  try {
	    //fetch current version code!
	    PackageManager pm = activity.getPackageManager();
	    PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
	    int versionCode = pi.versionCode;
	    
	    //fetch already shown version code from preferences!
	    final SharedPreferences runcodeSettings = activity.getSharedPreferences(subject, 4); 
	    int WhatsNewSincePref = runcodeSettings.getInt("WhatsNewSince", 0);
	    
	    //if this version code is bigger than shown version fetched from preferences!
	    if ((versionCode > WhatsNewSincePref) && WhatsNewSincePref<WhatsNewSince && !msg.trim().equals(""))  { 
		    
		      //Show Dialog

		    final SpannableString link = new SpannableString(msg); 
	        // Web addresses become clickable spans.
	        Linkify.addLinks(link, Linkify.WEB_URLS);
	        TextView tv = new TextView(activity);
	        tv.setText(link); 
	        
		    new AlertDialog.Builder(activity).
	        setTitle(title).
	        setView(tv).
	            setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    
	                }
	            }).setCancelable(true).show();
           // Without a movement method the links would not respond to taps.
           tv.setMovementMethod(LinkMovementMethod.getInstance());
	      
	      //Save current versionCode into preferences!
	      final SharedPreferences.Editor runcode = runcodeSettings.edit();
	      // Saved as soon as the dialog opens, so it won't reappear even if the user never presses
	      // OK.
	      runcode.putInt("WhatsNewSince", versionCode);
	      runcode.commit();
	    }
	  } catch (Exception ex) {    
	    ex.printStackTrace();
	  }
	}    

}
