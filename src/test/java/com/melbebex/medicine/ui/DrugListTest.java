/*
 * Exercises DrugList against the bundled database. It covers the full list, filtering by name as
 * the user types, and the text search modes that run in the background behind a progress dialog.
 * It also covers the clear button and the dialog shown when the database cannot be opened. Each
 * test builds a fresh activity in Before and destroys it in After. names() reads the rows the list
 * currently shows, and chooseMode opens the mode picker and taps one of its items.
 */
package com.melbebex.medicine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melbebex.medicine.Await;
import com.melbebex.medicine.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrugListTest {

  /**
   * The five names in the order the unfiltered list shows them; tests compare against this to see
   * that no filter is in effect.
   */
  static final List<String> ALL = Arrays.asList("АСПИРИН", "АСПИРИН КАРДИО", "НУРОФЕН", "ПАРАЦЕТАМОЛ", "ЦИТРАМОН П");

  private ActivityController<DrugList> controller;
  private DrugList activity;
  private ListView list;
  private EditText search;

  @Before
  public void open() {
    controller = Robolectric.buildActivity(DrugList.class).setup();
    activity = controller.get();
    list = activity.findViewById(R.id.list);
    search = activity.findViewById(R.id.search);
  }

  @After
  public void close() {
    controller.destroy();
  }

  private List<String> names() {
    List<String> names = new ArrayList<>();
    for (int i = 0; i < list.getCount(); i++) {
      // Column 1 of each row's cursor is read as the drug name.
      names.add(((Cursor) list.getItemAtPosition(i)).getString(1));
    }
    return names;
  }

  private void chooseMode(int mode) {
    activity.findViewById(R.id.search_mode).performClick();
    // Taps the item at the given index in the latest alert dialog, which is the picker the mode
    // button just opened.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(mode);
  }

  @Test
  public void listsEveryDrugWithItsManufacturer() {
    assertEquals(ALL, names());
    View row = list.getAdapter().getView(1, null, list);
    assertEquals("АСПИРИН КАРДИО", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
    assertEquals("Байер", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
  }

  @Test
  public void nameModesFilterAsOneTypes() {
    // In the first mode "асп" finds both aspirins, but "кард" finds nothing even though "АСПИРИН
    // КАРДИО" contains it. So this mode matches only from the start of a name.
    search.setText("асп");
    assertEquals(Arrays.asList("АСПИРИН", "АСПИРИН КАРДИО"), names());
    search.setText("кард");
    assertEquals(Arrays.asList(), names());

    // Mode 1 also filters as one types, with the search button hidden, and finds "Кард" inside a
    // name.
    chooseMode(1);
    assertEquals(View.GONE, activity.findViewById(R.id.do_search).getVisibility());
    search.setText("Кард");
    assertEquals(Arrays.asList("АСПИРИН КАРДИО"), names());
  }

  @Test
  public void textModesSearchInTheBackground() throws Exception {
    chooseMode(2);
    assertEquals(activity.getResources().getStringArray(R.array.search_mode_hint)[2], search.getHint().toString());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.do_search).getVisibility());
    // In a text mode, typing alone leaves all five rows; the search only runs on the button or the
    // keyboard's search action.
    search.setText("НПВС");
    assertEquals(ALL, names());
    activity.findViewById(R.id.do_search).performClick();
    // The progress dialog shows while the background search runs, and the next assertions check
    // that it is gone once the rows arrive.
    assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    Await.until(() -> names().equals(Arrays.asList("АСПИРИН", "АСПИРИН КАРДИО", "НУРОФЕН")));
    assertFalse(ShadowDialog.getLatestDialog().isShowing());

    chooseMode(4);
    search.setText("боль");
    // Mode 4 is started from the keyboard's search action instead of the button.
    search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    Await.until(() -> names().equals(Arrays.asList("АСПИРИН", "НУРОФЕН", "ПАРАЦЕТАМОЛ", "ЦИТРАМОН П")));

    // Searching "бол" with the button is expected to bring back all five rows.
    search.setText("бол");
    activity.findViewById(R.id.do_search).performClick();
    Await.until(() -> names().equals(ALL));
  }

  @Test
  public void clearEmptiesTheField() {
    search.setText("асп");
    activity.findViewById(R.id.clear).performClick();
    assertEquals("", search.getText().toString());
    assertEquals(ALL, names());
  }

  @Test
  public void openErrorShowsDialogThenFinishesAndDeletesFile() throws Exception {
    // The activity from Before is destroyed first, so the database file can be replaced before a
    // new activity opens it.
    controller.destroy();
    File dbFile = new File(activity.getExternalFilesDir(null), "drugs");
    dbFile.delete();
    dbFile.mkdirs(); // a directory where the database goes cannot be written
    // Clearing the "DBH" preferences removes the stored DB_VERSION, which DatabaseTest shows
    // decides whether the file is unpacked again.
    activity.getSharedPreferences("DBH", Context.MODE_PRIVATE).edit().clear().commit();
    controller = Robolectric.buildActivity(DrugList.class).setup();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(activity.getString(R.string.err_open_msg), shadowOf(dialog).getMessage());
    // The failed open has already removed the directory put in the file's place, before the dialog
    // is answered.
    assertFalse(dbFile.exists());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // The finish after the click runs through the main looper, so the looper is idled before
    // isFinishing is checked.
    shadowOf(activity.getMainLooper()).idle();
    assertTrue(controller.get().isFinishing());
  }
}
