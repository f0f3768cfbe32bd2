/*
 * Shows a drug's name and manufacturer, plus its group when that entry is present, then lists the
 * sections that have content in SECTION_TITLES order. Tapping a section opens Details with the
 * drug and that section's title, which Details uses to pick its first page.
 */
package com.melbebex.medicine.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melbebex.medicine.Param;
import com.melbebex.medicine.R;
import com.melbebex.medicine.data.Drug;

import java.io.Serializable;
import java.util.ArrayList;

public class DrugMenu extends ListActivity {

  private static String TAG = DrugMenu.class.getSimpleName();

  ListView listView;
  ArrayList<String> sectionNames = new ArrayList<String>();
  Drug drug;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.drug_menu);

    listView = getListView();

    drug = (Drug) getIntent().getSerializableExtra(Param.DRUG);
    Log.d(TAG, "" + drug);
    ((TextView) findViewById(R.id.drug_name)).setText(drug.name);
    ((TextView) findViewById(R.id.drug_manufacturer)).setText(drug.sections.get("Производитель"));
    String farmgroup = drug.sections.get("Фармгруппа");
    // The group line is hidden when the entry is missing or empty, rather than formatting an empty
    // value into the label.
    if (farmgroup != null && farmgroup.length() > 0) {
      ((TextView) findViewById(R.id.drug_group)).setText(
        Html.fromHtml(getString(R.string.farm_group, farmgroup)));
    } else {
      findViewById(R.id.drug_group).setVisibility(View.GONE);
    }
    // Uses the same filter and order as DetailsPagerAdapter, so the clicked title always has a
    // page in Details.
    for (String section : Drug.SECTION_TITLES) {
      if (drug.sections.get(section) != null) {
        sectionNames.add(section);
      }
    }
    listView.setAdapter(new ArrayAdapter<String>(this,
          R.layout.drug_menu_item,
          R.id.menu_item_caption,
          sectionNames));
  }

  @Override
  protected void onListItemClick(ListView l, View v, int position, long id) {
    String item = sectionNames.get(position);
    Log.i(TAG, "Clicked on " + item);
    startActivity(new Intent(this, Details.class)
        .putExtra(Param.DRUG, (Serializable) drug)
        .putExtra(Param.ITEM, item));
  }
}
