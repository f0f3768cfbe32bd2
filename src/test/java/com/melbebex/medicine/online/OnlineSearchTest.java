/*
 * Drives the online search screens against DrugSite, a local HTTP server that the JVM's proxy
 * properties route the app's requests to. Each test starts the server on a free port and builds
 * SearchForm. It then types a term and presses Enter, and waits through Await for the activity the
 * form starts or for a toast. The After method stops the server and clears the proxy properties,
 * so later tests do not send HTTP to a stopped server.
 */
package com.melbebex.medicine.online;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.melbebex.medicine.Await;
import com.melbebex.medicine.R;
import com.melbebex.medicine.data.Drug;
import com.melbebex.medicine.ui.DrugMenu;
import com.sun.net.httpserver.HttpServer;

import drugsite.DrugSite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OnlineSearchTest {

  private HttpServer site;
  private SearchForm form;

  @Before
  public void start() throws Exception {
    // Port 0 lets the system pick a free port, and the port actually bound is read back through
    // getAddress for the proxy setting.
    site = DrugSite.start(0);
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(site.getAddress().getPort()));
    form = Robolectric.buildActivity(SearchForm.class).setup().get();
  }

  @After
  public void stop() {
    site.stop(0);
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
  }

  /** Types the term and presses Enter, as a user would. */
  private void search(String term) {
    EditText text = form.findViewById(R.id.search_text);
    text.setText(term);
    // Only the key-down event is sent, so the test relies on the form starting its search on
    // Enter's ACTION_DOWN.
    text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
  }

  private SearchResult searchResult(String term) throws Exception {
    search(term);
    Intent started = Await.started(form);
    // Checks that the form started SearchResult, then builds that activity from the same intent as
    // the system would.
    assertEquals(SearchResult.class.getName(), started.getComponent().getClassName());
    return Robolectric.buildActivity(SearchResult.class, started).setup().get();
  }

  @Test
  public void searchListsTheMatchingDrugs() throws Exception {
    SearchResult result = searchResult("шпа");
    // DrugSite uppercases the term and matches it within names. "НО-ШПА" and "НО-ШПА ФОРТЕ" both
    // contain "ШПА", so two drugs are found.
    assertEquals("Найдено препаратов: 2", result.getTitle().toString());
    ListView list = result.getListView();
    assertEquals(2, list.getCount());
    // Each row is a map keyed "name" and "manufacture".
    assertEquals("НО-ШПА", ((Map<?, ?>) list.getItemAtPosition(0)).get("name"));
    assertEquals("Хиноин", ((Map<?, ?>) list.getItemAtPosition(1)).get("manufacture"));
  }

  @Test
  public void resultOpensTheDrugWithItsSections() throws Exception {
    // "форте" matches only НО-ШПА ФОРТЕ, so position 0 is that drug.
    SearchResult result = searchResult("форте");
    result.getListView().performItemClick(null, 0, 0);
    Intent started = Await.started(result);
    DrugMenu menu = Robolectric.buildActivity(DrugMenu.class, started).setup().get();
    Drug drug = (Drug) started.getSerializableExtra("DRUG");
    assertEquals("НО-ШПА ФОРТЕ", drug.name);
    // The group text follows a bold label and a space in DrugSite's markup, so it is trimmed
    // before comparing.
    assertEquals("Спазмолитики", drug.sections.get("Фармгруппа").trim());
    // The expected strings record the markup the engine keeps: the composition with both paragraph
    // tags, and the last heading's text with only the closing one.
    assertEquals("<p>Таблетки 80 мг: дротаверин.</p>", drug.sections.get("Состав и форма выпуска"));
    assertEquals("Тяжелая почечная недостаточность.</p>", drug.sections.get("Противопоказания"));
    assertEquals(4, menu.getListView().getCount());
    assertEquals("Противопоказания", menu.getListView().getItemAtPosition(3));
  }

  @Test
  public void nothingFoundAndNoConnectionAreToasted() throws Exception {
    // No DrugSite name contains "АСПИРИН", so an empty result is expected to give a toast instead
    // of a started activity.
    search("аспирин");
    Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals("По вашему запросу ничего не найдено!", ShadowToast.getTextOfLatestToast());

    // The proxy properties still point at the stopped server's port, so the next request cannot
    // connect.
    site.stop(0);
    search("шпа");
    // Waits on the toast count, because the latest toast text is already non-null from the first
    // search.
    Await.until(() -> ShadowToast.shownToastCount() == 2);
    assertEquals("Не удалось соединиться с сервером!", ShadowToast.getTextOfLatestToast());
  }
}
