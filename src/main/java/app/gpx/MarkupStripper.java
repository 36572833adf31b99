package app.gpx;

public class MarkupStripper {
  /**
   * Strips HTML tags from text.
   * @param text Text to strip
   * @return Text without HTML. Content between HTML characters < and > are removed entirely.
   */
  public static String stripTags(String text) {
    String r = text;
    int i, j;
    i = r.indexOf('<');
    // Stops at a '<' that is the last character or has no later '>'. That rest stays, so "a<b>c<d"
    // gives "ac<d".
    while ((r.length() > i + 1) & (i >= 0)) {
      j = r.indexOf('>', i);
      if (j < 0) break;
      r = r.substring(0, i) + r.substring(j + 1);
      i = r.indexOf('<');
    }
    return r;
  }

}
