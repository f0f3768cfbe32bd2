/*
 * Walks from DrugList to DrugMenu and on to Details, as taps would, and checks what each screen
 * shows for the bundled drugs. openMenu clicks a list row, reads the intent that DrugList started,
 * and builds DrugMenu from it. The first test follows a section into the Details pager. The second
 * checks that an empty group and a section without text are dropped, and that Details opened
 * without an ITEM extra starts at page 0.
 */
package com.melbebex.medicine.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.melbebex.medicine.R;
import com.melbebex.medicine.data.Drug;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrugMenuTest {

  /**
   * A field initialiser, so each test method gets its own DrugList, built with the test instance
   * and destroyed in After.
   */
  private ActivityController<DrugList> drugList = Robolectric.buildActivity(DrugList.class).setup();

  @After
  public void close() {
    drugList.destroy();
  }

  /** Taps the drug in the list and opens DrugMenu with the intent that DrugList started. */
  private DrugMenu openMenu(int position) {
    ListView list = drugList.get().findViewById(R.id.list);
    // Passes the adapter's own id for the row, as a real click would.
    list.performItemClick(null, position, list.getItemIdAtPosition(position));
    Intent started = shadowOf(drugList.get()).getNextStartedActivity();
    assertEquals(DrugMenu.class.getName(), started.getComponent().getClassName());
    return Robolectric.buildActivity(DrugMenu.class, started).setup().get();
  }

  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  private static List<String> sections(DrugMenu menu) {
    List<String> sections = new ArrayList<>();
    for (int i = 0; i < menu.getListView().getCount(); i++) {
      sections.add((String) menu.getListView().getItemAtPosition(i));
    }
    return sections;
  }

  @Test
  public void menuShowsTheDrugAndOpensDetailsAtTheSection() {
    DrugMenu menu = openMenu(0);
    assertEquals("АСПИРИН", text(menu.getWindow().getDecorView(), R.id.drug_name));
    assertEquals("Байер", text(menu.getWindow().getDecorView(), R.id.drug_manufacturer));
    // The group line joins the label "Фармгруппа: " with the group text.
    assertEquals("Фармгруппа: Анальгетики; НПВС", text(menu.getWindow().getDecorView(), R.id.drug_group));
    // For АСПИРИН every title in Drug.SECTION_TITLES is listed, in that order.
    assertEquals(Arrays.asList(Drug.SECTION_TITLES), sections(menu));

    // Position 3 is "Показания". It reaches Details as the ITEM extra, which sets the pager's
    // starting page.
    menu.getListView().performItemClick(null, 3, 3);
    Intent started = shadowOf(menu).getNextStartedActivity();
    assertEquals("Показания", started.getStringExtra("ITEM"));
    Details details = Robolectric.buildActivity(Details.class, started).setup().get();
    // Idles the main looper so the pager's pending work runs before its children are read.
    shadowOf(Looper.getMainLooper()).idle();
    ViewPager pager = details.findViewById(R.id.view_pager);
    assertEquals(Drug.SECTION_TITLES.length, pager.getAdapter().getCount());
    assertEquals(3, pager.getCurrentItem());
    // The pager holds only pages near the current one, so child indexes are not page indexes. The
    // loop walks the children until it finds the page titled "Показания".
    View page = pager.getChildAt(0);
    for (int i = 0; !text(page, R.id.item_title).equals("Показания"); i++) {
      page = pager.getChildAt(i + 1);
    }
    assertEquals("Головная и зубная боль, лихорадка.",
        shadowOf((WebView) page.findViewById(R.id.item_details_web)).getLastLoadDataWithBaseURL().data);
    // The banner is expected to be visible; the AdView stub reports its load as soon as loadAd is
    // called.
    assertEquals(View.VISIBLE, details.findViewById(R.id.adView).getVisibility());
  }

  @Test
  public void emptyGroupAndSectionWithoutTextAreLeftOut() {
    DrugMenu menu = openMenu(4);
    assertEquals("ЦИТРАМОН П", text(menu.getWindow().getDecorView(), R.id.drug_name));
    // ЦИТРАМОН П has no group, so the whole group line is hidden.
    assertEquals(View.GONE, menu.findViewById(R.id.drug_group).getVisibility());
    List<String> expected = new ArrayList<>(Arrays.asList(Drug.SECTION_TITLES));
    // Its storage section has no text, matching the null section DatabaseTest finds for id 5, so
    // it is left out of the menu.
    expected.remove("Условия хранения");
    assertEquals(expected, sections(menu));

    // Builds a Details intent by hand with only the DRUG extra; without ITEM the pager is expected
    // to start at page 0.
    Intent noSection = new Intent(menu, Details.class).putExtra("DRUG", (Serializable) menu.drug);
    Details details = Robolectric.buildActivity(Details.class, noSection).setup().get();
    assertEquals(0, ((ViewPager) details.findViewById(R.id.view_pager)).getCurrentItem());
  }
}
