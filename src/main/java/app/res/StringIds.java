package app.res;

/**
 * Holds only int resource ids copied from the generated R.string class in this package. They are
 * not text; resolve one through Android's Resources or Context getString to get the string for the
 * current locale. Each field keeps the exact name of its R.string entry, so renaming or deleting a
 * string resource stops this file from compiling until the matching line changes too. Fields are
 * sorted in plain character order, with every name starting in upper case before every name
 * starting in lower case; keep that order when adding so a name can be found and a duplicate
 * spotted. The class is final but declares no constructor, so Java still gives it a public
 * no-argument one.
 */
public final class StringIds {
  public static final int ARBtn = R.string.ARBtn;
  public static final int ARMidMark = R.string.ARMidMark;
  public static final int AZI_ELE_STRING = R.string.AZI_ELE_STRING;
  public static final int Abort = R.string.Abort;
  public static final int Accuracy = R.string.Accuracy;
  public static final int AcousticReminders = R.string.AcousticReminders;
  public static final int ActionsListSettings = R.string.ActionsListSettings;
  public static final int Altitude = R.string.Altitude;
  public static final int AndroidQDuplicateHint = R.string.AndroidQDuplicateHint;
  public static final int AndroidQFileHint = R.string.AndroidQFileHint;
  public static final int AndroidQLamento = R.string.AndroidQLamento;
  public static final int AndroidQLamentoTitle = R.string.AndroidQLamentoTitle;
  public static final int BackBtn = R.string.BackBtn;
  public static final int CalAdded = R.string.CalAdded;
  public static final int Calib = R.string.Calib;
  public static final int CalibInstruction = R.string.CalibInstruction;
  public static final int CalibToast = R.string.CalibToast;
  public static final int Close = R.string.Close;
  public static final int Copy = R.string.Copy;
  public static final int Copyright = R.string.Copyright;
  public static final int Coverage = R.string.Coverage;
  public static final int DEFAULT_CITY = R.string.DEFAULT_CITY;
  public static final int DEFAULT_FAV = R.string.DEFAULT_FAV;
  /**
   * DEFAULT_LAT and DEFAULT_LON are string resources, so any coordinate they hold comes back as
   * text. A caller needs its own parsing and must handle text that is not a number.
   */
  public static final int DEFAULT_LAT = R.string.DEFAULT_LAT;
  public static final int DEFAULT_LON = R.string.DEFAULT_LON;
  /**
   * DefaultLatitude, DefaultLocation and DefaultLongitude sit next to the upper-case DEFAULT_
   * entries above but are separate resources. Changing one set does not change the other.
   */
  public static final int DefaultLatitude = R.string.DefaultLatitude;
  public static final int DefaultLocation = R.string.DefaultLocation;
  public static final int DefaultLongitude = R.string.DefaultLongitude;
  public static final int DeleteFile = R.string.DeleteFile;
  public static final int Depth = R.string.Depth;
  public static final int DoNotShowAgain = R.string.DoNotShowAgain;
  public static final int Duration = R.string.Duration;
  public static final int FileAccessDenied = R.string.FileAccessDenied;
  public static final int FileExists = R.string.FileExists;
  public static final int FileManagerErr = R.string.FileManagerErr;
  public static final int FileNotFound = R.string.FileNotFound;
  public static final int FileSaveError = R.string.FileSaveError;
  public static final int FileSaved = R.string.FileSaved;
  public static final int Finished = R.string.Finished;
  public static final int GPSLoc = R.string.GPSLoc;
  public static final int GeneralSettings = R.string.GeneralSettings;
  public static final int GlobalEvents = R.string.GlobalEvents;
  public static final int GpsFollow = R.string.GpsFollow;
  public static final int GpsNoFollow = R.string.GpsNoFollow;
  public static final int Headline = R.string.Headline;
  public static final int Homepage = R.string.Homepage;
  public static final int InstallAndExplorer = R.string.InstallAndExplorer;
  public static final int JD = R.string.JD;
  public static final int KitKat = R.string.KitKat;
  public static final int LineOLat = R.string.LineOLat;
  public static final int LineOLatNL = R.string.LineOLatNL;
  public static final int LineOLon = R.string.LineOLon;
  public static final int Loc_Alt = R.string.Loc_Alt;
  public static final int Loc_CheckBox = R.string.Loc_CheckBox;
  public static final int Loc_CurrentPos = R.string.Loc_CurrentPos;
  public static final int Loc_EditAddress = R.string.Loc_EditAddress;
  public static final int Loc_EnterAddress = R.string.Loc_EnterAddress;
  public static final int Loc_EnterManual = R.string.Loc_EnterManual;
  public static final int Loc_FoundFooter = R.string.Loc_FoundFooter;
  public static final int Loc_FoundHeader = R.string.Loc_FoundHeader;
  public static final int Loc_FoundHeaderActual = R.string.Loc_FoundHeaderActual;
  public static final int Loc_Lat = R.string.Loc_Lat;
  public static final int Loc_Lon = R.string.Loc_Lon;
  public static final int Loc_NotFound = R.string.Loc_NotFound;
  public static final int Loc_Offline = R.string.Loc_Offline;
  public static final int Loc_Save = R.string.Loc_Save;
  public static final int Loc_Search = R.string.Loc_Search;
  public static final int Loc_SearchReset = R.string.Loc_SearchReset;
  public static final int Loc_actual_GPS = R.string.Loc_actual_GPS;
  public static final int Loc_actual_NET = R.string.Loc_actual_NET;
  public static final int LocalBtn = R.string.LocalBtn;
  public static final int Location = R.string.Location;
  public static final int MAP_HELP = R.string.MAP_HELP;
  public static final int MENU_BING = R.string.MENU_BING;
  public static final int MENU_CYCLEMAP = R.string.MENU_CYCLEMAP;
  public static final int MENU_HELP = R.string.MENU_HELP;
  public static final int MENU_HIKEBIKE = R.string.MENU_HIKEBIKE;
  public static final int MENU_HYB = R.string.MENU_HYB;
  public static final int MENU_MAP = R.string.MENU_MAP;
  public static final int MENU_MAPNIK = R.string.MENU_MAPNIK;
  public static final int MENU_MAPQUESTOSM = R.string.MENU_MAPQUESTOSM;
  public static final int MENU_PUBLIC_TRANSPORT = R.string.MENU_PUBLIC_TRANSPORT;
  public static final int MENU_SAT = R.string.MENU_SAT;
  public static final int MENU_TERR = R.string.MENU_TERR;
  public static final int MENU_USGS_TOPO = R.string.MENU_USGS_TOPO;
  public static final int MagDiam = R.string.MagDiam;
  public static final int MagTabItem = R.string.MagTabItem;
  public static final int MagTable = R.string.MagTable;
  public static final int Magnitude = R.string.Magnitude;
  public static final int Menu_5MCSE = R.string.Menu_5MCSE;
  public static final int Menu_AddCal = R.string.Menu_AddCal;
  public static final int Menu_Clear = R.string.Menu_Clear;
  public static final int Menu_Copy = R.string.Menu_Copy;
  public static final int Menu_Date = R.string.Menu_Date;
  public static final int Menu_Eclipse = R.string.Menu_Eclipse;
  public static final int Menu_EditLocs = R.string.Menu_EditLocs;
  public static final int Menu_Homepage = R.string.Menu_Homepage;
  public static final int Menu_Info = R.string.Menu_Info;
  public static final int Menu_Maps = R.string.Menu_Maps;
  public static final int Menu_MeteoblueWeb = R.string.Menu_MeteoblueWeb;
  public static final int Menu_MeteoblueWidget = R.string.Menu_MeteoblueWidget;
  public static final int Menu_Ort = R.string.Menu_Ort;
  public static final int Menu_STOP_ANIM = R.string.Menu_STOP_ANIM;
  public static final int MeteoblueWeb = R.string.MeteoblueWeb;
  public static final int MeteoblueWidget = R.string.MeteoblueWidget;
  public static final int MidTable = R.string.MidTable;
  public static final int Moon = R.string.Moon;
  public static final int NetLoc = R.string.NetLoc;
  public static final int No_Service = R.string.No_Service;
  public static final int OK = R.string.OK;
  public static final int OverwriteFile = R.string.OverwriteFile;
  public static final int P1 = R.string.P1;
  public static final int P2 = R.string.P2;
  public static final int P3 = R.string.P3;
  public static final int P4 = R.string.P4;
  public static final int PercentLine = R.string.PercentLine;
  public static final int Permission = R.string.Permission;
  public static final int Permissions = R.string.Permissions;
  public static final int Photo = R.string.Photo;
  public static final int QuitNoSave = R.string.QuitNoSave;
  public static final int RaDe = R.string.RaDe;
  public static final int Rise = R.string.Rise;
  public static final int RiseCulmSet = R.string.RiseCulmSet;
  public static final int RiseCulmSetAz = R.string.RiseCulmSetAz;
  /**
   * The SPINNER_ ids are grouped only by name. The order of any on-screen list they fill comes
   * from the code that builds it, not from the order here.
   */
  public static final int SPINNER_BRA = R.string.SPINNER_BRA;
  public static final int SPINNER_CAN = R.string.SPINNER_CAN;
  public static final int SPINNER_FAV = R.string.SPINNER_FAV;
  public static final int SPINNER_GPS = R.string.SPINNER_GPS;
  public static final int SPINNER_MAN = R.string.SPINNER_MAN;
  public static final int SPINNER_MAP = R.string.SPINNER_MAP;
  public static final int SPINNER_MEX = R.string.SPINNER_MEX;
  public static final int SPINNER_SEARCH = R.string.SPINNER_SEARCH;
  public static final int SPINNER_USA = R.string.SPINNER_USA;
  public static final int SPINNER_WORLD = R.string.SPINNER_WORLD;
  public static final int Saros = R.string.Saros;
  public static final int Set = R.string.Set;
  public static final int Settings = R.string.Settings;
  public static final int Settings_ARAvComm = R.string.Settings_ARAvComm;
  public static final int Settings_ARAverage = R.string.Settings_ARAverage;
  public static final int Settings_Ecliptic = R.string.Settings_Ecliptic;
  public static final int Settings_ViewAngle = R.string.Settings_ViewAngle;
  public static final int ShadowBands = R.string.ShadowBands;
  public static final int ShortEast = R.string.ShortEast;
  public static final int ShortNord = R.string.ShortNord;
  public static final int ShortNorth = R.string.ShortNorth;
  public static final int ShortSouth = R.string.ShortSouth;
  public static final int ShortWest = R.string.ShortWest;
  public static final int SizeRatio = R.string.SizeRatio;
  public static final int Sun = R.string.Sun;
  /**
   * TTS300sec, TTS30sec and TTS60sec sort as text, not by the number in the name, so 300 comes
   * before 30. Do not rely on field order for anything timed.
   */
  public static final int TTS300sec = R.string.TTS300sec;
  public static final int TTS30sec = R.string.TTS30sec;
  public static final int TTS60sec = R.string.TTS60sec;
  public static final int TTS_MID = R.string.TTS_MID;
  public static final int TTS_ShadesOn = R.string.TTS_ShadesOn;
  public static final int TimeLetters = R.string.TimeLetters;
  public static final int TimeZone = R.string.TimeZone;
  public static final int TimeZoneStrg = R.string.TimeZoneStrg;
  public static final int Title_Eclipse = R.string.Title_Eclipse;
  public static final int Translator = R.string.Translator;
  public static final int U1 = R.string.U1;
  public static final int U4 = R.string.U4;
  public static final int UTC = R.string.UTC;
  public static final int UTMForm = R.string.UTMForm;
  public static final int UnitDeg = R.string.UnitDeg;
  public static final int UnitFT = R.string.UnitFT;
  public static final int UnitGon = R.string.UnitGon;
  public static final int UnitKM = R.string.UnitKM;
  public static final int UnitKMH = R.string.UnitKMH;
  public static final int UnitKT = R.string.UnitKT;
  public static final int UnitM = R.string.UnitM;
  public static final int UnitMI = R.string.UnitMI;
  public static final int UnitMPH = R.string.UnitMPH;
  public static final int UnitNM = R.string.UnitNM;
  public static final int VersionStrg = R.string.VersionStrg;
  public static final int Volume_Adjust = R.string.Volume_Adjust;
  public static final int accept = R.string.accept;
  public static final int actBrightness = R.string.actBrightness;
  public static final int actPressure = R.string.actPressure;
  public static final int addFavorites = R.string.addFavorites;
  public static final int alt = R.string.alt;
  public static final int altFactor = R.string.altFactor;
  public static final int altUnit = R.string.altUnit;
  public static final int annular = R.string.annular;
  public static final int annularity = R.string.annularity;
  public static final int annularity2 = R.string.annularity2;
  public static final int applyRefr = R.string.applyRefr;
  public static final int at = R.string.at;
  /**
   * These two names follow the Google Play services naming pattern rather than this file's own
   * style. The strings they point at are merged in from that library, so their text is not defined
   * beside this app's own strings.
   */
  public static final int auth_google_play_services_client_facebook_display_name = R.string.auth_google_play_services_client_facebook_display_name;
  public static final int auth_google_play_services_client_google_display_name = R.string.auth_google_play_services_client_google_display_name;
  public static final int calEntry = R.string.calEntry;
  public static final int cancel = R.string.cancel;
  public static final int centerDialog = R.string.centerDialog;
  public static final int centerline = R.string.centerline;
  public static final int classicLayout = R.string.classicLayout;
  /**
   * The common_google_play_services_ block mirrors the Google Play services library strings.
   * Removing that library from the build removes these R.string entries and breaks this file.
   * Leave these lines when trimming the app's own strings.
   */
  public static final int common_google_play_services_api_unavailable_text = R.string.common_google_play_services_api_unavailable_text;
  public static final int common_google_play_services_enable_button = R.string.common_google_play_services_enable_button;
  public static final int common_google_play_services_enable_text = R.string.common_google_play_services_enable_text;
  public static final int common_google_play_services_enable_title = R.string.common_google_play_services_enable_title;
  public static final int common_google_play_services_install_button = R.string.common_google_play_services_install_button;
  public static final int common_google_play_services_install_text_phone = R.string.common_google_play_services_install_text_phone;
  public static final int common_google_play_services_install_text_tablet = R.string.common_google_play_services_install_text_tablet;
  public static final int common_google_play_services_install_title = R.string.common_google_play_services_install_title;
  public static final int common_google_play_services_invalid_account_text = R.string.common_google_play_services_invalid_account_text;
  public static final int common_google_play_services_invalid_account_title = R.string.common_google_play_services_invalid_account_title;
  public static final int common_google_play_services_network_error_text = R.string.common_google_play_services_network_error_text;
  public static final int common_google_play_services_network_error_title = R.string.common_google_play_services_network_error_title;
  public static final int common_google_play_services_notification_ticker = R.string.common_google_play_services_notification_ticker;
  public static final int common_google_play_services_restricted_profile_text = R.string.common_google_play_services_restricted_profile_text;
  public static final int common_google_play_services_restricted_profile_title = R.string.common_google_play_services_restricted_profile_title;
  public static final int common_google_play_services_sign_in_failed_text = R.string.common_google_play_services_sign_in_failed_text;
  public static final int common_google_play_services_sign_in_failed_title = R.string.common_google_play_services_sign_in_failed_title;
  public static final int common_google_play_services_unknown_issue = R.string.common_google_play_services_unknown_issue;
  public static final int common_google_play_services_unsupported_text = R.string.common_google_play_services_unsupported_text;
  public static final int common_google_play_services_unsupported_title = R.string.common_google_play_services_unsupported_title;
  public static final int common_google_play_services_update_button = R.string.common_google_play_services_update_button;
  public static final int common_google_play_services_update_text = R.string.common_google_play_services_update_text;
  public static final int common_google_play_services_update_title = R.string.common_google_play_services_update_title;
  public static final int common_google_play_services_updating_text = R.string.common_google_play_services_updating_text;
  public static final int common_google_play_services_updating_title = R.string.common_google_play_services_updating_title;
  public static final int common_google_play_services_wear_update_text = R.string.common_google_play_services_wear_update_text;
  public static final int common_open_on_phone = R.string.common_open_on_phone;
  public static final int common_signin_button_text = R.string.common_signin_button_text;
  public static final int common_signin_button_text_long = R.string.common_signin_button_text_long;
  public static final int confirmDelete = R.string.confirmDelete;
  public static final int create_calendar_message = R.string.create_calendar_message;
  public static final int create_calendar_title = R.string.create_calendar_title;
  public static final int daysStrg = R.string.daysStrg;
  public static final int daysStrgAkk = R.string.daysStrgAkk;
  public static final int dddForm = R.string.dddForm;
  public static final int decline = R.string.decline;
  public static final int deleteFavorites = R.string.deleteFavorites;
  public static final int deleteLog = R.string.deleteLog;
  public static final int deletedFavorites = R.string.deletedFavorites;
  public static final int deltaT = R.string.deltaT;
  public static final int deltaUTC = R.string.deltaUTC;
  public static final int denied = R.string.denied;
  public static final int distCL = R.string.distCL;
  public static final int distCL2 = R.string.distCL2;
  public static final int distCL_LCs = R.string.distCL_LCs;
  public static final int distLimit = R.string.distLimit;
  public static final int distance = R.string.distance;
  public static final int distanceFactor = R.string.distanceFactor;
  public static final int distanceUnit = R.string.distanceUnit;
  public static final int dmmForm = R.string.dmmForm;
  public static final int dmsForm = R.string.dmsForm;
  public static final int doNotMove = R.string.doNotMove;
  public static final int downloadError = R.string.downloadError;
  public static final int downloadFile = R.string.downloadFile;
  public static final int downloadFinish = R.string.downloadFinish;
  public static final int durStrg = R.string.durStrg;
  public static final int duration = R.string.duration;
  public static final int eclEnd = R.string.eclEnd;
  public static final int eclMax = R.string.eclMax;
  public static final int eclStart = R.string.eclStart;
  public static final int eclipse = R.string.eclipse;
  public static final int eclipseService = R.string.eclipseService;
  public static final int emergencyListTXT = R.string.emergencyListTXT;
  public static final int endCL = R.string.endCL;
  public static final int eventListTXT = R.string.eventListTXT;
  public static final int fileChanged = R.string.fileChanged;
  public static final int followGPS = R.string.followGPS;
  public static final int fused = R.string.fused;
  public static final int gamma = R.string.gamma;
  public static final int granted = R.string.granted;
  public static final int helpCenOvals = R.string.helpCenOvals;
  public static final int helpMaximumP1P4 = R.string.helpMaximumP1P4;
  public static final int helpMaximumRiseSet = R.string.helpMaximumRiseSet;
  public static final int helpNoRefraction = R.string.helpNoRefraction;
  public static final int helpRefractionIsApplied = R.string.helpRefractionIsApplied;
  public static final int helpRefractionSelectable = R.string.helpRefractionSelectable;
  public static final int hintClick = R.string.hintClick;
  public static final int hours = R.string.hours;
  public static final int improveString = R.string.improveString;
  public static final int installMaps = R.string.installMaps;
  public static final int invalidInput = R.string.invalidInput;
  public static final int invisible = R.string.invisible;
  public static final int jetzt = R.string.jetzt;
  public static final int km = R.string.km;
  public static final int language = R.string.language;
  public static final int languageName = R.string.languageName;
  public static final int left = R.string.left;
  /**
   * The lg_ entries and the ol_ entries below come in pairs with the same suffixes, ar through
   * zh_rTW. A language added to one list needs its partner in the other. lg_0 is the only member
   * with no ol_ counterpart, so code that pairs the two lists by suffix or by position must handle
   * it separately.
   */
  public static final int lg_0 = R.string.lg_0;
  public static final int lg_ar = R.string.lg_ar;
  public static final int lg_ca = R.string.lg_ca;
  public static final int lg_de = R.string.lg_de;
  public static final int lg_en = R.string.lg_en;
  public static final int lg_es = R.string.lg_es;
  public static final int lg_fr = R.string.lg_fr;
  public static final int lg_hu = R.string.lg_hu;
  public static final int lg_in = R.string.lg_in;
  public static final int lg_it = R.string.lg_it;
  public static final int lg_ms = R.string.lg_ms;
  public static final int lg_mt = R.string.lg_mt;
  public static final int lg_nl = R.string.lg_nl;
  public static final int lg_pt = R.string.lg_pt;
  public static final int lg_ru = R.string.lg_ru;
  public static final int lg_sr = R.string.lg_sr;
  public static final int lg_tr = R.string.lg_tr;
  public static final int lg_zh = R.string.lg_zh;
  /**
   * The _rTW tail follows Android's resource qualifier style for a region, which keeps it apart
   * from plain zh. Treat the two as different entries and never merge them.
   */
  public static final int lg_zh_rTW = R.string.lg_zh_rTW;
  public static final int loadEventList = R.string.loadEventList;
  public static final int loadingDB = R.string.loadingDB;
  public static final int logBrightness = R.string.logBrightness;
  public static final int logFileTXT = R.string.logFileTXT;
  public static final int logLocation = R.string.logLocation;
  public static final int logPhotos = R.string.logPhotos;
  public static final int logPressure = R.string.logPressure;
  public static final int m = R.string.m;
  public static final int manageFavorites = R.string.manageFavorites;
  public static final int mapMark = R.string.mapMark;
  public static final int mapPublication = R.string.mapPublication;
  public static final int map_name = R.string.map_name;
  public static final int map_name_default = R.string.map_name_default;
  public static final int maxEclipse = R.string.maxEclipse;
  public static final int maxVisible = R.string.maxVisible;
  public static final int metricForm = R.string.metricForm;
  public static final int metricUnits = R.string.metricUnits;
  public static final int miles = R.string.miles;
  public static final int moonrise = R.string.moonrise;
  public static final int moonset = R.string.moonset;
  public static final int moveTo = R.string.moveTo;
  public static final int msgAnnular = R.string.msgAnnular;
  public static final int msgNoEclipse = R.string.msgNoEclipse;
  public static final int msgPartial = R.string.msgPartial;
  public static final int msgTotal = R.string.msgTotal;
  public static final int myLocation = R.string.myLocation;
  public static final int nLimit = R.string.nLimit;
  public static final int needsDownload = R.string.needsDownload;
  public static final int no = R.string.no;
  public static final int noFav = R.string.noFav;
  public static final int noRefr = R.string.noRefr;
  public static final int noncentral = R.string.noncentral;
  public static final int notavailable = R.string.notavailable;
  public static final int nothingSelected = R.string.nothingSelected;
  public static final int notification_Setting = R.string.notification_Setting;
  public static final int now = R.string.now;
  public static final int obsTippsBetween = R.string.obsTippsBetween;
  public static final int obsTippsEyeProtection = R.string.obsTippsEyeProtection;
  public static final int obsTippsIntro = R.string.obsTippsIntro;
  public static final int obsTippsPrecaution = R.string.obsTippsPrecaution;
  public static final int obsTippsWatchTotal = R.string.obsTippsWatchTotal;
  public static final int offlineMap = R.string.offlineMap;
  /**
   * Parallel to the lg_ block above, in the same suffix order. Missing zero entry: see lg_0.
   */
  public static final int ol_ar = R.string.ol_ar;
  public static final int ol_ca = R.string.ol_ca;
  public static final int ol_de = R.string.ol_de;
  public static final int ol_en = R.string.ol_en;
  public static final int ol_es = R.string.ol_es;
  public static final int ol_fr = R.string.ol_fr;
  public static final int ol_hu = R.string.ol_hu;
  public static final int ol_in = R.string.ol_in;
  public static final int ol_it = R.string.ol_it;
  public static final int ol_ms = R.string.ol_ms;
  public static final int ol_mt = R.string.ol_mt;
  public static final int ol_nl = R.string.ol_nl;
  public static final int ol_pt = R.string.ol_pt;
  public static final int ol_ru = R.string.ol_ru;
  public static final int ol_sr = R.string.ol_sr;
  public static final int ol_tr = R.string.ol_tr;
  public static final int ol_zh = R.string.ol_zh;
  public static final int ol_zh_rTW = R.string.ol_zh_rTW;
  public static final int openStreetMap = R.string.openStreetMap;
  public static final int pCalendar = R.string.pCalendar;
  public static final int pCamera = R.string.pCamera;
  public static final int pLocation = R.string.pLocation;
  public static final int pStorage = R.string.pStorage;
  public static final int photoDir = R.string.photoDir;
  public static final int play1min = R.string.play1min;
  public static final int play30sec = R.string.play30sec;
  public static final int play5min = R.string.play5min;
  public static final int playCountdown = R.string.playCountdown;
  public static final int playMid = R.string.playMid;
  public static final int right = R.string.right;
  public static final int sLimit = R.string.sLimit;
  public static final int saveFile = R.string.saveFile;
  public static final int saveFileAs = R.string.saveFileAs;
  public static final int selectCity = R.string.selectCity;
  public static final int selectCountry = R.string.selectCountry;
  public static final int selectLanguage = R.string.selectLanguage;
  public static final int selectMode = R.string.selectMode;
  public static final int selectProvince = R.string.selectProvince;
  public static final int selectState = R.string.selectState;
  public static final int selectedLanguage = R.string.selectedLanguage;
  public static final int serviceRunning = R.string.serviceRunning;
  public static final int shadowSpeed = R.string.shadowSpeed;
  public static final int shiftFactorTxt = R.string.shiftFactorTxt;
  public static final int shortHours = R.string.shortHours;
  public static final int shortSeconds = R.string.shortSeconds;
  public static final int show10percent = R.string.show10percent;
  public static final int showGlobalEvents = R.string.showGlobalEvents;
  public static final int showLastEvents = R.string.showLastEvents;
  public static final int showMagTable = R.string.showMagTable;
  public static final int showMaxEvents = R.string.showMaxEvents;
  public static final int showPhotos = R.string.showPhotos;
  public static final int simulation = R.string.simulation;
  /**
   * The size_ entries line up by name with the SPINNER_ entries BRA, CAN, MEX, USA and WORLD.
   * size_world_cities has no SPINNER_ entry of the same name.
   */
  public static final int size_brazil = R.string.size_brazil;
  public static final int size_canada = R.string.size_canada;
  public static final int size_mexico = R.string.size_mexico;
  public static final int size_usa = R.string.size_usa;
  public static final int size_world = R.string.size_world;
  public static final int size_world_cities = R.string.size_world_cities;
  public static final int soleclipse = R.string.soleclipse;
  public static final int speedFactor = R.string.speedFactor;
  public static final int speedUnit = R.string.speedUnit;
  public static final int startCL = R.string.startCL;
  public static final int startSimulation = R.string.startSimulation;
  /**
   * Like the Google Play services block, this name follows a library's naming pattern, not the
   * app's. Keep it while that library is in the build.
   */
  public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
  public static final int store_picture_message = R.string.store_picture_message;
  public static final int store_picture_title = R.string.store_picture_title;
  public static final int sunRadius = R.string.sunRadius;
  public static final int sunrise = R.string.sunrise;
  public static final int sunset = R.string.sunset;
  public static final int synchronizeFavorites = R.string.synchronizeFavorites;
  public static final int tileCacheSize = R.string.tileCacheSize;
  public static final int tipDialog = R.string.tipDialog;
  public static final int tipMarker = R.string.tipMarker;
  public static final int total = R.string.total;
  public static final int totality = R.string.totality;
  public static final int totality2 = R.string.totality2;
  public static final int unfollowGPS = R.string.unfollowGPS;
  public static final int unzipping_long = R.string.unzipping_long;
  public static final int useGoogle = R.string.useGoogle;
  public static final int useGoogleInOSM = R.string.useGoogleInOSM;
  public static final int useOSM = R.string.useOSM;
  public static final int viewLog = R.string.viewLog;
  public static final int volumeTestText = R.string.volumeTestText;
  public static final int wait = R.string.wait;
  public static final int whatsNewTitle = R.string.whatsNewTitle;
  public static final int yes = R.string.yes;
  public static final int yourLocation = R.string.yourLocation;
  public static final int yourSelLocation = R.string.yourSelLocation;
}
