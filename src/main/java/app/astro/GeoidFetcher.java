/*
 * Looks up the EGM2008 geoid height for a location from an online GeoidEval page and reports it to
 * a Handler. The constructor copies the coordinates and starts its own thread, so creating the
 * object starts the request. lastRequestTime is static and shared by all instances.
 */
package app.astro;

import android.location.Location;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Locale;

public class GeoidFetcher implements Runnable {
	private   Handler handler;
	public static long lastRequestTime;
	private double latitude;
	private double longitude;

	public GeoidFetcher(Location location, Handler handlerr) {
		handler = handlerr;
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		new Thread(this).start();
	}

	// Sends what=1 with the EGM2008 geoid height, or what=0 if none could be read.
	@Override
	public void run() {
			boolean prob = true;
			try{
				String url = "http://geographiclib.sourceforge.net/cgi-bin/GeoidEval?input=";
			 	// The literal '+' joins the values and %+ always signs the longitude: 48.1, 11.5
			 	// gives "48.10000++11.50000".
			 	url += String.format(Locale.US,"%.5f+%+.5f",latitude,longitude);
			 	URL wIn = new URL(url+"");
				lastRequestTime = System.currentTimeMillis();
	            try (BufferedReader in = new BufferedReader(new InputStreamReader(wIn.openStream()))) {
		            String str; 
		            double geoidHeight = 0; 
		            prob = true;
		            while ((str = in.readLine()) != null) {
		                if (str.contains(">EGM2008</a>")) {
		                	// The number is taken from the text after the first "</a>" on the
		                	// matching line.
		                	geoidHeight = AngleUtils.parseFirstNumber(AngleUtils.stripHtml(str.substring(str.indexOf("</a>"))));
		       			 	Message msg = new Message();
		        			msg.what = 1;
		        			// arg1 holds whole meters and arg2 centimeters, both truncated: 12.345
		        			// gives 12 and 1234.
		        			msg.arg1 =  (int) (geoidHeight);
		        			msg.arg2 =  (int) (geoidHeight*100);
		        			msg.obj = geoidHeight;
		        			handler.sendMessage(msg);
		        			prob = false;
		                }
		            }
	            }
			}
			catch (IOException e){
				// do nothing, it can happen
			}
			catch (Throwable t){
				// report the failure, then pass the error on
				if (prob) {
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				}
				throw t;
			}
        	// prob is cleared only after a matching line, so a page without EGM2008 or a swallowed
        	// IOException ends here with what=0.
        	if (prob) {
    			Message msg = new Message();
    			msg.what = 0;
    			handler.sendMessage(msg);
        	}
	}
}
