/*
 * Robolectric tests of Text_Edit, which opens the file named by the fileName extra in an EditText,
 * tracks edits in changed, and writes the file back on OK, Save or Save as. Helpers write a file
 * into the app's files folder, open the editor on it and press buttons of the latest AlertDialog.
 * Contents are read back with FileUtils.readFileUtf8, which ends every line with \n: a file
 * written as "old" and never saved reads back as "old\n".
 */
package com.sylelor.gpstacho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import app.astro.FileUtils;
import app.res.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import sylelor.forms.Text_Edit;

@RunWith(RobolectricTestRunner.class)
public class TextEditTest {

	static String file(String name, String text) {
		String path = new File(Device.app().getFilesDir(), name).getPath();
		FileUtils.writeFile(text, path);
		return path;
	}

	static Text_Edit open(String path) {
		Intent intent = new Intent(Device.app(), Text_Edit.class).putExtra("fileName", path);
		return Robolectric.buildActivity(Text_Edit.class, intent).setup().get();
	}

	static EditText editor(Text_Edit editor) {
		return editor.findViewById(ViewIds.Edit_TXT);
	}

	static void click(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		// Runs the work the click posted, so the caller sees its effect at once.
		Device.idle(0);
	}

	@Test
	public void opensTheFileEditsAndSavesWithOk() {
		String path = file("colors.txt", "\n30 #FFFF00\n100 red\n");
		Text_Edit editor = open(path);
		// The file's final newline is not shown in the editor.
		assertEquals("\n30 #FFFF00\n100 red", editor(editor).getText().toString()); // the leading empty line stays
		assertFalse(editor.changed);
		editor(editor).append("\n120 #FF00FF");
		assertTrue(editor.changed);
		editor.findViewById(ViewIds.OK_Btn).performClick();
		// OK writes the file, sets RESULT_OK and finishes in one step.
		assertEquals("\n30 #FFFF00\n100 red\n120 #FF00FF\n", FileUtils.readFileUtf8(path));
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void cancelAndBackWithoutSavingLeaveTheFile() {
		String path = file("a.txt", "old");
		Text_Edit editor = open(path);
		editor(editor).setText("new");
		editor.onBackPressed();
		assertEquals("File changed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		click(AlertDialog.BUTTON_NEUTRAL); // No
		assertTrue(editor.isFinishing());
		assertEquals("old\n", FileUtils.readFileUtf8(path));

		editor = open(path);
		editor(editor).setText("new");
		editor.onBackPressed();
		click(AlertDialog.BUTTON_POSITIVE); // OK saves
		assertEquals("new\n", FileUtils.readFileUtf8(path));

		editor = open(path);
		editor.findViewById(ViewIds.Cancel_Btn).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
		editor = open(path);
		editor.onBackPressed(); // unchanged: no question
		assertTrue(editor.isFinishing());
	}

	@Test
	public void saveAsAsksBeforeOverwritingAndBacksTheOldFileUp() {
		String path = file("a.txt", "mine");
		String other = file("other.txt", "theirs");
		Text_Edit editor = open(path);
		// Item 2 is Save as. It asks for the target path in a dialog whose view is an EditText.
		shadowOf(editor).clickMenuItem(2);
		AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(nameDialog).getView()).setText(other);
		click(AlertDialog.BUTTON_POSITIVE);
		AlertDialog overwrite = ShadowAlertDialog.getLatestAlertDialog();
		// The overwrite question is a new dialog, not the name dialog reused.
		assertTrue(overwrite != nameDialog);
		assertEquals("Overwrite " + other + "?", shadowOf(overwrite).getMessage().toString());
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("mine", FileUtils.readFileUtf8(other).trim());
		// The overwritten file's old text is kept beside it, with .bak in place of .txt.
		assertEquals("theirs", FileUtils.readFileUtf8(other.replace(".txt", ".bak")).trim());

		// The path does not exist, so a single OK saves it with no overwrite question.
		String fresh = new File(Device.app().getFilesDir(), "fresh.txt").getPath();
		shadowOf(editor).clickMenuItem(2);
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(fresh);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("mine", FileUtils.readFileUtf8(fresh).trim());
	}

	@Test
	public void menuSavesCopiesClearsAndCloses() {
		String path = file("a.txt", "speed");
		Text_Edit editor = open(path);
		shadowOf(editor).clickMenuItem(3); // Copy
		ClipboardManager clipboard = (ClipboardManager) editor.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("speed", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		shadowOf(editor).clickMenuItem(4); // Clear
		assertEquals("", editor(editor).getText().toString());
		assertTrue(editor.changed);
		shadowOf(editor).clickMenuItem(1); // Save
		assertEquals("", FileUtils.readFileUtf8(path));
		assertFalse(editor.changed);
		editor(editor).setText("x");
		shadowOf(editor).clickMenuItem(8); // Close asks first
		assertEquals("File changed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void aFailedSaveKeepsTheEditorOpenWithItsChanges() {
		Text_Edit editor = open(file("plain.txt", "x") + "/colors.txt"); // its folder is a file: no write
		editor(editor).setText("100 red");
		shadowOf(editor).clickMenuItem(1); // Save
		// The path lies under a regular file, so the write fails and only a toast reports it.
		assertEquals("File could not be saved", ShadowToast.getTextOfLatestToast());
		assertTrue(editor.changed);
		editor.findViewById(ViewIds.OK_Btn).performClick();
		// A failed save also stops OK from finishing, so the edited text stays in the editor.
		assertFalse(editor.isFinishing());
		assertEquals("100 red", editor(editor).getText().toString());
	}
}
