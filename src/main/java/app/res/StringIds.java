/*
 * Mirrors string resource IDs from this package's R.string class as int constants that keep the
 * same names, so callers can refer to them through StringIds. Each value is copied from R.string
 * when this class initializes.
 */
package app.res;

public final class StringIds {
  /**
   * Names match the R.string entries exactly, including case, so renaming or removing a string
   * resource breaks compilation here until this list is updated.
   */
  public static final int Close = R.string.Close;
  public static final int FileExists = R.string.FileExists;
  public static final int FileSaveError = R.string.FileSaveError;
  public static final int FileSaved = R.string.FileSaved;
  public static final int Menu_Clear = R.string.Menu_Clear;
  public static final int Menu_Copy = R.string.Menu_Copy;
  public static final int OK = R.string.OK;
  public static final int OverwriteFile = R.string.OverwriteFile;
  /**
   * Permission and Permissions are two separate resource entries with separate IDs.
   */
  public static final int Permission = R.string.Permission;
  public static final int Permissions = R.string.Permissions;
  public static final int cancel = R.string.cancel;
  public static final int denied = R.string.denied;
  public static final int fileChanged = R.string.fileChanged;
  public static final int granted = R.string.granted;
  public static final int no = R.string.no;
  public static final int pCalendar = R.string.pCalendar;
  public static final int pCamera = R.string.pCamera;
  public static final int pLocation = R.string.pLocation;
  public static final int pStorage = R.string.pStorage;
  public static final int saveFile = R.string.saveFile;
  public static final int saveFileAs = R.string.saveFileAs;
  public static final int yes = R.string.yes;
}
