/*
 * Holds named int constants that other code uses to pick out single views: edit fields, numbered
 * input rows with spinners and step buttons, location controls, bubble parts and notification
 * parts. Most are compile-time constants that callers inline. Six are blank finals set once in the
 * closing static block, so each read goes through this class at run time, and none of those six
 * can serve as a switch case label.
 */
package app.res;

public final class ViewIds{
	public static final int RL_Spinner1_2 = 2131165219;  
	public static final int EditAlt = 2131165190;  
	public static final int RL_OUTPUT_INPUT = 2131165218;  
	/**
	 * Blank final that gets its value only in the static block at the end; the compiler rejects
	 * the class if that assignment is removed or repeated.
	 */
	public static final int OK_Btn;  
	public static final int TextViewSpacer1 = 2131165225;  
	public static final int EditLon = 2131165192;  
	public static final int Copy_Btn;  
	public static final int OSMRL = 2131165217;  
	public static final int EditLat = 2131165191;  
	public static final int TextView03 = 2131165224;  
	public static final int Edit_TXT;  
	public static final int JD_TEXT = 2131165196;
	public static final int RL_Spinner3_4 = 2131165220;
	public static final int	TextViewSpacer2 = 2131165226; 
	public static final int	TextViewSpacer3 = 2131165227; 
	public static final int	ScrollView01 = 2131165222; 
	public static final int	ARClickLoc = 2131165184; 
	public static final int BackBtn = 2131165185; 
	public static final int Button01 = 2131165186;  
	public static final int Cancel_Btn;
	/**
	 * Blank final like OK_Btn; its value, 2131165361, falls between right_side and safety in
	 * numeric order.
	 */
	public static final int	rl; 
	public static final int FileName;
	public static final int 	 nothingSelected = 2131165339;
	public static final int	JD_Header  = 2131165195;
	public static final int  DateLine = 2131165189;
	
    /**
     * The seven inputs take consecutive values 2131165306 to 2131165312, so input n equals input1
     * plus n minus 1; input4, for example, is 2131165306 + 3 = 2131165309.
     */
    public static final int input1 = 2131165306;
    public static final int input2 = 2131165307;
    public static final int input3 = 2131165308;
    public static final int input4 = 2131165309;
    public static final int input5 = 2131165310;
    public static final int input6 = 2131165311;
    public static final int input7 = 2131165312;

    /**
     * The four spinners are consecutive too, running from 2131165364 to 2131165367.
     */
    public static final int spinner1 = 2131165364;
    public static final int spinner2 = 2131165365;
    public static final int spinner3 = 2131165366;
    public static final int spinner4 = 2131165367;
    public static final int textView1 = 2131165388;
    public static final int output = 2131165348;
	public static final int LL01 = 2131165198;
	public static final int LL_Edit = 2131165201;
	public static final int LL_FavBtns = 2131165202;
	public static final int LL_FinishBtns = 2131165203;
	public static final int LL_SearchBtns = 2131165204;
    /**
     * Each input row n from 1 to 7 has a minus and a plus button. The minus values run from
     * 2131165330 to 2131165336 and the plus values from 2131165349 to 2131165355, so for row 3
     * minusBtn3 is 2131165330 + 2 and plusBtn3 is 2131165349 + 2.
     */
    public static final int minusBtn1 = 2131165330;
    public static final int plusBtn1 = 2131165349;

    public static final int minusBtn2 = 2131165331;
    public static final int plusBtn2 = 2131165350;

    public static final int minusBtn3 = 2131165332;
    public static final int plusBtn3 = 2131165351;
	
	public static final int minusBtn4 = 2131165333;
	/**
	 * Only rows 4, 5 and 6 have a null button, with consecutive values 2131165344 to 2131165346;
	 * there is no nullBtn1, nullBtn2, nullBtn3 or nullBtn7.
	 */
	public static final int nullBtn4 = 2131165344;
    public static final int plusBtn4 = 2131165352;

	public static final int minusBtn5 = 2131165334;
	public static final int nullBtn5 = 2131165345;
    public static final int plusBtn5 = 2131165353;

	public static final int minusBtn6 = 2131165335;
	public static final int nullBtn6 = 2131165346;
    public static final int plusBtn6 = 2131165354;

    public static final int minusBtn7 = 2131165336;
    public static final int plusBtn7 = 2131165355;
	/**
	 * The Loc_ fields take values 2131165205 to 2131165215 in ASCII order of their names, which
	 * puts Loc_dummy last because lowercase sorts after uppercase.
	 */
	public static final int Loc_AltText = 2131165205;
	public static final int Loc_Save = 2131165213;
	public static final int gpsBtn = 2131165300;
	public static final int Loc_CurrentPos = 2131165206;
	public static final int Loc_EditAddress = 2131165207;
	public static final int Loc_EnterAddress = 2131165208;
	public static final int Loc_Found = 2131165209;
	public static final int Loc_LatText = 2131165210;
	public static final int Loc_LonText = 2131165211;
	public static final int Loc_Offline = 2131165212;
	public static final int Loc_Search = 2131165214;
	public static final int Loc_dummy = 2131165215;
	public static final int mapview = 2131165328;
	/**
	 * The six bubble fields fill 2131165277 to 2131165282 in alphabetical order of their suffixes,
	 * with description lowest and title highest.
	 */
	public static final int bubble_layout = 2131165279;
	public static final int bubble_image = 2131165278;           
    public static final int bubble_title = 2131165282;
    public static final int bubble_description = 2131165277;
    public static final int bubble_subdescription = 2131165281;
	public static final int bubble_moreinfo = 2131165280;
	public static final int nowBtn = 2131165343;
	public static final int timeText = 2131165390;
	/**
	 * line1 and line3 are consecutive, 2131165321 and 2131165322, and there is no line2 field.
	 */
	public static final int line1 = 2131165321;
	public static final int line3 = 2131165322;
	public static final int editFavorites_Btn = 2131165293;
	public static final int manageFavorites_Btn = 2131165327;
	public static final int trashCan = 2131165393;
    /**
     * From action0 down to wide the values rise with each line, in step with the alphabetical
     * order of the names, but with gaps; for example, no field here has 2131165267.
     */
    public static final int action0 = 2131165261;
    public static final int action_container = 2131165262;
    public static final int action_divider = 2131165263;
    public static final int action_image = 2131165264;
    public static final int action_text = 2131165265;
    public static final int actions = 2131165266;
    public static final int adjust_height = 2131165268;
    public static final int adjust_width = 2131165269;
    public static final int async = 2131165272;
    public static final int auto = 2131165273;
    public static final int blocking = 2131165275;
    public static final int bottom = 2131165276;
    public static final int cancel_action = 2131165283;
    public static final int chronometer = 2131165287;
    public static final int cust_view = 2131165290;
    public static final int dark = 2131165291;
    public static final int end = 2131165294;
    public static final int end_padder = 2131165295;
    public static final int forever = 2131165299;
    public static final int header = 2131165301;
    public static final int icon = 2131165302;
    public static final int icon_group = 2131165303;
    public static final int icon_only = 2131165304;
    public static final int info = 2131165305;
    public static final int italic = 2131165313;
    public static final int left = 2131165319;
    public static final int light = 2131165320;
    public static final int media_actions = 2131165329;
    public static final int none = 2131165337;
    public static final int normal = 2131165338;
    public static final int notification_background = 2131165340;
    public static final int notification_main_column = 2131165341;
    public static final int notification_main_column_container = 2131165342;
    public static final int openStreetMap = 2131165347;
    public static final int right = 2131165358;
    public static final int right_icon = 2131165359;
    public static final int right_side = 2131165360;
    public static final int safety = 2131165362;
    public static final int standard = 2131165368;
    public static final int start = 2131165369;
    public static final int status_bar_latest_event_content = 2131165371;
    public static final int tag_transition_group = 2131165382;
    public static final int tag_unhandled_key_event_manager = 2131165383;
    public static final int tag_unhandled_key_listeners = 2131165384;
    public static final int text = 2131165386;
    public static final int text2 = 2131165387;
    public static final int time = 2131165389;
    public static final int title = 2131165391;
    public static final int top = 2131165392;
    public static final int wide = 2131165398;

    static {
        // These six assignments give the blank finals their only values; they run once when the
        // class is first initialized, before any read of these fields returns.
        Cancel_Btn = 2131165187;
        Copy_Btn = 2131165188;
        Edit_TXT = 2131165193;
        FileName = 2131165194;
        OK_Btn = 2131165216;
        rl = 2131165361;
    }
}
