/*
 * An Activity that loads a text file named by the launching Intent into an editor, tracks unsaved
 * edits and writes the text back through FileUtils. onCreate reads the extras, fills the EditText
 * line by line, and only then registers itself as TextWatcher, so loading does not count as an
 * edit. The OK button, the back-press dialog and the options menu all save through
 * FileUtils.writeFile. OK and Cancel finish with RESULT_OK or RESULT_CANCELED for the caller.
 */
package sylelor.forms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.res.MiscValues;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;

import app.astro.FileUtils;
import app.astro.SystemUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class Text_Edit extends Activity implements TextWatcher {
  /**
   * Used as a file path for both reading and writing. onCreate replaces it with the Intent extra,
   * or with "test.txt" when that extra is missing.
   */
  protected String fileName = "Test.txt";
  static public String TAG = "Text_Edit";
  protected EditText editText;
  /**
   * Set by onTextChanged on any edit and cleared only after a successful save.
   */
  public boolean changed = false;
  /**
   * ARGB colour for the action bar, overwritten in onCreate by the actionBarColor extra, which has
   * the same default.
   */
  protected int actionBarColor = 0xFF293D53;
  protected boolean showFileName = true;

  /**
   * Dispatches on the view id. onBackPressed calls this with views looked up by id, so the dialog
   * shares the OK and Cancel paths.
   */
  public void btnClick(View v) {
    int id = v.getId();

    if (id == ViewIds.OK_Btn) {
      Log.d(TAG, "Try saving to " + fileName);
      // A failed write keeps the editor open with its changes.
      if (!FileUtils.writeFile(editText.getText().toString(), fileName)) {
        Toast.makeText(this, StringIds.FileSaveError, Toast.LENGTH_SHORT).show();
        return;
      }
      changed = false;
      // The result is set before finish so the caller receives it.
      setResult(RESULT_OK);
      finish();
    } else if (id == ViewIds.Cancel_Btn) {
      setResult(RESULT_CANCELED);
      finish();
    } else if (id == ViewIds.Copy_Btn) {
      ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
      clipboard.setText(editText.getText());
    }
  }

  /**
   * With unsaved edits, a dialog asks whether to save. The positive button takes the OK path,
   * which saves and finishes, or stays open if the write fails. The neutral button takes the
   * Cancel path and discards the edits. Dismissing the dialog leaves the activity open.
   */
  @Override
  public void onBackPressed() {
    if (changed) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(getString(StringIds.fileChanged));
      builder.setMessage(getString(StringIds.saveFile)).setPositiveButton(getString(StringIds.OK),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              btnClick(findViewById(ViewIds.OK_Btn));
            }
          });
      builder.setNeutralButton(getString(StringIds.no), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          btnClick(findViewById(ViewIds.Cancel_Btn));
        }
      });
      builder.create().show();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * The theme is set before super.onCreate and setContentView so it applies to the inflated views.
   * Without a theme extra it defaults to Material on API 21 and later, Holo on API 11 to 20, and
   * no theme below that.
   */
  @SuppressLint("NewApi")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    if (Build.VERSION.SDK_INT >= 21) {
      setTheme(getIntent().getIntExtra("theme", android.R.style.Theme_Material));
    } else if (Build.VERSION.SDK_INT >= 11) {
      setTheme(getIntent().getIntExtra("theme", android.R.style.Theme_Holo));
    }

    Intent intent = getIntent();
    fileName = intent.getStringExtra("fileName");
    if (fileName == null) {
      fileName = "test.txt";
    }

    showFileName = intent.getBooleanExtra("showFileName", showFileName);
    actionBarColor = intent.getIntExtra("actionBarColor", 0xFF293D53);

    super.onCreate(savedInstanceState);

    setContentView(LayoutIds.text_edit);

    // The background and text colours are applied only when their extras are present. Otherwise
    // the layout's colours stay.
    RelativeLayout relativeLayout = (RelativeLayout) findViewById(ViewIds.rl);
    if (intent.hasExtra("textBackground")) {
      relativeLayout.setBackgroundColor(intent.getIntExtra("textBackground", 0));
    }

    TextView fileNameTV = (TextView) findViewById(ViewIds.FileName);

    if (showFileName) {
      fileNameTV.setText(fileName);
      // textColor colours both the file-name label and the editor.
      if (intent.hasExtra("textColor")) {
        fileNameTV.setTextColor(getIntent().getIntExtra("textColor",
            fileNameTV.getCurrentTextColor()));
      }
    } else {
      fileNameTV.setVisibility(View.GONE);
    }
    editText = (EditText) findViewById(ViewIds.Edit_TXT);

    if (intent.hasExtra("textColor")) {
      editText.setTextColor(getIntent().getIntExtra("textColor",
          editText.getCurrentTextColor()));
    }
    try {
      Log.d(TAG, "readActionsFile, Reading CSV file: " + fileName);

      // The editor is emptied before the lines are appended one by one.
      editText.setText("");

      BufferedReader br = new BufferedReader(new FileReader(fileName));
      String line;
      boolean firstLine = true;
      while ((line = br.readLine()) != null) {
        // A separator goes before every line but the first, so there is no trailing newline,
        // and leading empty lines of the file are kept.
        if (!firstLine) {
          editText.append("\n");
        }
        editText.append(line);
        firstLine = false;
      }
      br.close();
      // The cursor is moved to the start unless the cursorToEnd extra is true.
      if (!getIntent().getBooleanExtra("cursorToEnd", false)) {
        editText.setSelection(0);
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      Log.d(TAG, "ReadActionsFile: FileNotFound Exception: " + fileName);
    } catch (IOException e) {
      e.printStackTrace();
      Log.d(TAG, "ReadActionsFile: IO Exception");
    }
    // Registered after loading, so filling the editor does not set changed.
    editText.addTextChangedListener(this);
    // Any exception, such as from a missing action bar, is ignored. SystemUtils.styleActionBar is
    // applied afterwards with actionBarColor.
    try {
      if (Build.VERSION.SDK_INT >= 11) {
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getInteger(MiscValues.actionBarBlue)));
      }
    } catch (Exception ex) {
    }
    SystemUtils.styleActionBar(this, actionBarColor);

    if (intent.hasExtra("title")) {
      setTitle(intent.getStringExtra("title"));
    }

    // The keyboard is hidden unless the showKeyboard extra is true.
    if (!getIntent().getBooleanExtra("showKeyboard", false)) {
      SystemUtils.hideKeyboard(this);
    }
  }

  /**
   * Item ids match those added in onPrepareOptionsMenu. Every item is reported as handled.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int i = item.getItemId();
    if (i == 8) { // Exit
      onBackPressed();
    } else if (i == 1) { // Save
      // Save keeps the activity open and clears changed only when the write succeeds.
      if (FileUtils.writeFile(editText.getText().toString(), fileName)) {
        Toast.makeText(this, StringIds.FileSaved, Toast.LENGTH_SHORT).show();
        changed = false;
      } else {
        Toast.makeText(this, StringIds.FileSaveError, Toast.LENGTH_SHORT).show();
      }
    } else if (i == 2) { // Save As
      // The outer activity is kept in self because, inside the listeners, this is the listener.
      final Text_Edit self = this;
      final EditText input = new EditText(this);
      input.setText(fileName);
      AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
          .setTitle(getString(StringIds.saveFileAs))
          .setView(input)
          .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              final String name = input.getText().toString();
              // An existing target needs confirmation. On yes, the file is backed up and then
              // overwritten. Save As never changes fileName or clears changed.
              if (FileUtils.fileExists(name)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(self);
                builder
                    .setTitle(String.format(getString(StringIds.FileExists), ""))
                    .setMessage(
                        String.format(getString(StringIds.OverwriteFile), name))
                    .setPositiveButton(getString(StringIds.yes),
                            new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog2, int which2) {
                                FileUtils.backupFile(name);
                                if (FileUtils.writeFile(
                                    editText.getText().toString(), name)) {
                                  Toast.makeText(self, StringIds.FileSaved,
                                      Toast.LENGTH_SHORT)
                                      .show();
                                } else {
                                  Toast.makeText(self, StringIds.FileSaveError,
                                      Toast.LENGTH_SHORT)
                                      .show();
                                }
                              }
                            }).setNegativeButton(getString(StringIds.cancel),
                            new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                              }
                            }).show();
              } else {
                if (FileUtils.writeFile(editText.getText().toString(), name)) {
                  Toast.makeText(self, StringIds.FileSaved, Toast.LENGTH_SHORT).show();
                } else {
                  Toast.makeText(self, StringIds.FileSaveError, Toast.LENGTH_SHORT)
                      .show();
                }
              }
            }
          });
      alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
      }).show();
    } else if (i == 4) { // Clear
      // setText fires onTextChanged, so clearing marks the text as changed.
      editText.setText("");
    } else if (i == 3) { // Copy
      ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
      clipboard.setText(editText.getText());
    }
    return true;
  }

  /**
   * The menu is cleared and rebuilt each time it is prepared, so items are not added twice.
   */
  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    menu.clear();
    // The saveFile string is also the back-press dialog question, so any "?" is removed for the
    // menu label.
    menu.add(Menu.NONE, 1, Menu.NONE, getString(StringIds.saveFile).replace("?", ""));
    menu.add(Menu.NONE, 2, Menu.NONE, getString(StringIds.saveFileAs) + "...");
    menu.add(Menu.NONE, 3, Menu.NONE, getString(StringIds.Menu_Copy));
    menu.add(Menu.NONE, 4, Menu.NONE, getString(StringIds.Menu_Clear));
    menu.add(Menu.NONE, 8, Menu.NONE, getString(StringIds.Close));
    return super.onPrepareOptionsMenu(menu);
  }

  /**
   * Empty, but required by TextWatcher, like beforeTextChanged.
   */
  @Override
  public void afterTextChanged(Editable arg0) {
  }

  @Override
  public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
  }

  /**
   * Fires for every edit, including Clear, but not for loading, since the listener is added
   * afterwards.
   */
  @Override
  public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    changed = true;
  }

}
