/*
 * Checks that Splash unpacks the database only on a first run and then starts DrugList, and that
 * an unpack failure shows a dialog instead. unpacks() counts the "dbh_unpack" broadcasts the
 * application has sent so far, which shows whether a Splash run unpacked the file. The After
 * method closes the database that getDatabase returns.
 */
package com.melbebex.medicine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.melbebex.medicine.Await;
import com.melbebex.medicine.R;
import com.melbebex.medicine.database.DbHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

  private final Application app = RuntimeEnvironment.getApplication();

  @After
  public void closeDatabase() throws Exception {
    DbHelper.getDatabase(app).close();
  }

  private long unpacks() {
    return shadowOf(app).getBroadcastIntents().stream().filter(i -> "dbh_unpack".equals(i.getAction())).count();
  }

  @Test
  public void unpacksOnceThenStartsDrugList() throws Exception {
    Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
    Intent started = Await.started(splash);
    assertEquals(DrugList.class.getName(), started.getComponent().getClassName());
    // A first run unpacks exactly once, with the progress bar visible.
    assertEquals(1, unpacks());
    assertEquals(View.VISIBLE, splash.findViewById(R.id.progress).getVisibility());
    // Closes the database so the second Splash opens it again and finds the file already unpacked.
    DbHelper.getDatabase(app).close();

    splash = Robolectric.buildActivity(Splash.class).setup().get();
    Await.started(splash);
    // The count stays at 1, and with nothing to unpack the progress bar stays invisible.
    assertEquals(1, unpacks());
    assertEquals(View.INVISIBLE, splash.findViewById(R.id.progress).getVisibility());
  }

  @Test
  public void unpackErrorShowsDialogAndDeletesFile() throws Exception {
    File dbFile = new File(app.getExternalFilesDir(null), "drugs");
    dbFile.mkdirs(); // a directory where the database goes cannot be written
    Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
    // The error dialog comes from the background work, so it is awaited rather than read at once.
    Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(app.getString(R.string.err_unpack_msg), shadowOf(dialog).getMessage());
    // The file removal is awaited separately from the dialog.
    Await.until(() -> !dbFile.exists());
    // After a failed unpack Splash starts no activity.
    assertNull(shadowOf(splash).getNextStartedActivity());
  }
}
