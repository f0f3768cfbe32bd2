/*
 * Checks the database helper against the bundled drug database under Robolectric. One test shows
 * that the version stored in the "DBH" preferences decides whether the file is unpacked again.
 * Another shows how buildProjection rewrites a column list. A third shows that DrugLoader and
 * DBDrugProvider read the same drugs. Each test gets the database through DbHelper.getDatabase,
 * and the After method closes it after each test.
 */
package com.melbebex.medicine.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melbebex.medicine.data.Drug;
import com.melbebex.medicine.db.DBDrugProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

  private final Application app = RuntimeEnvironment.getApplication();

  @After
  public void closeDatabase() throws Exception {
    DbHelper.getDatabase(app).close();
  }

  @Test
  public void unpacksAgainWhenTheStoredVersionIsOld() throws Exception {
    DbHelper.getDatabase(app).close();
    // Writing an old version number (19) into the preferences is what makes the next open unpack
    // the file again.
    app.getSharedPreferences("DBH", Context.MODE_PRIVATE).edit().putInt("DB_VERSION", 19).commit();
    DbHelper.getDatabase(app).close();
    DbHelper.getDatabase(app);
    // Expects two broadcasts across the three opens: one from the first unpack and one from the
    // unpack that the old version forces. The last open adds none.
    assertEquals(2, shadowOf(app).getBroadcastIntents().size());
  }

  @Test
  public void buildProjectionAliasesIdAndQualifiedColumns() {
    String[] given = {"drugs.firm_id", "drugs.name", "firm_name as f"};
    // The qualified first column becomes "_id". Other qualified columns get an alias with the dot
    // replaced by an underscore. A column that already has "as" is left alone.
    assertArrayEquals(new String[] {"drugs.firm_id as _id", "drugs.name as drugs_name", "firm_name as f"},
        DbHelper.buildProjection(given));
    // buildProjection writes into the array it is given, so the caller's array is changed in
    // place.
    assertEquals("drugs.firm_id as _id", given[0]);
    // In the varargs form an unqualified first column keeps its own name.
    assertArrayEquals(new String[] {"name", "firms.firm_name as firms_firm_name"},
        DbHelper.buildProjection("name", "firms.firm_name"));
  }

  @Test
  public void loaderAndProviderGiveTheSameDrug() throws Exception {
    SQLiteDatabase db = DbHelper.getDatabase(app);
    for (int id = 1; id <= 5; id++) {
      Drug loaded = DrugLoader.loadDrug(id, db);
      assertEquals(loaded, DBDrugProvider.getDrug(id, db));
      // The sections map is compared on its own as well as the whole Drug.
      assertEquals(loaded.sections, DBDrugProvider.getDrug(id, db).sections);
    }
    Drug aspirin = DrugLoader.loadDrug(1, db);
    assertEquals("АСПИРИН", aspirin.name);
    assertEquals("Байер", aspirin.sections.get("Производитель"));
    assertEquals("Головная и зубная боль, лихорадка.", aspirin.sections.get("Показания"));
    // A section without text is absent from the map rather than present and empty.
    assertNull(DrugLoader.loadDrug(5, db).sections.get("Условия хранения"));
    // An id with no row gives null from both readers.
    assertNull(DrugLoader.loadDrug(99, db));
    assertNull(DBDrugProvider.getDrug(99, db));
  }
}
