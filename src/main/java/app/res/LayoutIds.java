/*
 * Holds a fixed table of named int constants, one per layout name, for other code to read by field
 * name. All but text_edit are compile-time constants that callers copy in when they compile.
 */
package app.res;

public final class LayoutIds{
    public static final int date_input = 2131296258;
    public static final int local_circumstances = 2131296259;
    public static final int location_input = 2131296260;
    public static final int nothing_selected = 2131296262;
    public static final int notification_action = 2131296263;
    public static final int notification_action_tombstone = 2131296264;
    public static final int notification_media_action = 2131296265;
    public static final int notification_media_cancel_action = 2131296266;
    public static final int notification_template_big_media = 2131296267;
    public static final int notification_template_big_media_custom = 2131296268;
    public static final int notification_template_big_media_narrow = 2131296269;
    public static final int notification_template_big_media_narrow_custom = 2131296270;
    public static final int notification_template_custom_big = 2131296271;
    public static final int notification_template_icon_group = 2131296272;
    public static final int notification_template_lines_media = 2131296273;
    public static final int notification_template_media = 2131296274;
    public static final int notification_template_media_custom = 2131296275;
    public static final int notification_template_part_chronometer = 2131296276;
    public static final int notification_template_part_time = 2131296277;
    /**
     * bonuspack_bubble has the lowest value here though it is listed late; 2131296257 and
     * 2131296261 go unused in this table.
     */
    public static final int bonuspack_bubble = 2131296256;
    public static final int osmdroid = 2131296278;
    public static final int spinner_row = 2131296279;
	/**
	 * Blank final set only in the static block, so it is not a constant variable: it cannot be a
	 * switch case label, and each read loads this class instead of using an inlined number.
	 */
	public static final int text_edit;

	static {
		text_edit = 2131296280;
	}

}
