/*
 * Holds five named int constants; only actionBarBlue is set in the static block rather than
 * inlined into callers.
 */
package app.res;

public final class MiscValues{
	public final static int actionBarBlue;
	public final static int google_play_services_version = 2131230729;
	public final static int sunRadius = 2131230732;
	public final static int status_bar_notification_info_maxnum = 2131230731;
	public final static int cancel_button_image_alpha = 2131230722;

	static {
		actionBarBlue = 2131230720;
	}

}
