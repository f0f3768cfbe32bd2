package com.melbebex.medicine;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melbebex.medicine.ui.DrugList;
import com.melbebex.medicine.ui.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the host's part under Robolectric. Splash unpacks and opens the database and
 * starts the drug list; the list is opened with that intent and its rows are printed.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

  @Test
  public void start() throws InterruptedException {
    // Splash opens the database in the background, so its DrugList intent arrives only after the
    // wait.
    Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
    Intent started = Await.started(splash);
    ListView list = Robolectric.buildActivity(DrugList.class, started).setup().get().findViewById(R.id.list);
    for (int i = 0; i < list.getCount(); i++) {
      // With no view to recycle, each row is built from the adapter, so every position is printed,
      // not only the laid-out rows.
      View row = list.getAdapter().getView(i, null, list);
      System.out.println(((TextView) row.findViewById(android.R.id.text1)).getText() + " — "
          + ((TextView) row.findViewById(android.R.id.text2)).getText());
    }
  }
}
