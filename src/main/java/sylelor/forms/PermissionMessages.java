/*
 * Builds a readable, multi-line status text for a list of Android permission names on API 23 and
 * later. Each denied permission, and each granted one when grantedToo is set, becomes one line
 * with a localized status word. A singular or plural heading goes in front, and known permission
 * names are swapped for localized labels.
 */
package sylelor.forms;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import app.res.StringIds;

import app.astro.PermissionHelper;

public class PermissionMessages extends PermissionHelper {

  static public String buildPermissionMessage(Activity activity,
      String[] perms, boolean grantedToo) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      String msg = "";
      int n = 0;
      // n counts only the permissions that produced a line, so it decides the heading below.
      for (String p : perms) {

        if (!hasPermission(activity, p)) {
          if (!msg.equals("")) {
            msg += "\n";
          }
          msg += p + " " + activity.getString(StringIds.denied);
        } else if (grantedToo) {
          if (!msg.equals("")) {
            msg += "\n";
          }
          msg += p + " " + activity.getString(StringIds.granted);
        } else {
          // Skipped permissions add no line and are not counted.
          continue;
        }
        n++;
      }

      // For example, CAMERA and READ_CALENDAR both denied with grantedToo false give n = 2, a
      // plural heading, a colon and two lines.
      if (n == 1) {
        msg = activity.getString(StringIds.Permission) + " " + msg;
      } else if (n > 1) {
        msg = activity.getString(StringIds.Permissions) + ":\n" + msg;
      }
      // Each listed name maps to a label, and the last replacement strips the prefix from any name
      // without one.
      msg = msg
          .replaceAll("android.permission.ACCESS_COARSE_LOCATION",
              activity.getString(StringIds.pLocation))
          .replaceAll("android.permission.ACCESS_FINE_LOCATION",
              activity.getString(StringIds.pLocation))
          .replaceAll("android.permission.CAMERA",
              activity.getString(StringIds.pCamera))
          .replaceAll("android.permission.READ_CALENDAR",
              activity.getString(StringIds.pCalendar))
          .replaceAll("android.permission.WRITE_EXTERNAL_STORAGE",
              activity.getString(StringIds.pStorage))
          .replaceAll("android.permission.READ_EXTERNAL_STORAGE",
              activity.getString(StringIds.pStorage))
          .replaceAll("android.permission.READ_EXTERNAL_STORAGE",
              activity.getString(StringIds.pLocation))
          .replaceAll("android.permission.", "");
      Log.d(TAG, msg);
      return msg;
    } else {
      // Runtime permission checks exist only from API 23, so older devices get an empty text.
      return "";
    }
  }
}
