/*
 * String helpers that cut a range out of a string and read the number following a case-insensitive
 * token.
 */
package app.gpx;

import app.astro.AngleUtils;

public class TextUtils {
  public static String removeRange(int start, int nchars, String s) {
    return s.substring(0, start)+s.substring(start + nchars);
  }

  public static double parseValueAfter (String text, String token) {
    String t = text.toUpperCase();
    String tk = token.toUpperCase();
    int i = t.indexOf(tk);
    // A missing token yields 0.
    if (i<0) return 0;
    return AngleUtils.parseCoordinate(removeRange(1,
            i+tk.length()-1, t));
  }

}
