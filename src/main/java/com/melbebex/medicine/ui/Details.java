/*
 * Shows one drug's sections as swipeable pages with a dot indicator and a banner ad. The drug
 * arrives as a Serializable intent extra and the section to open first as a string extra, which
 * the pager adapter turns into a page index. Without a drug the activity closes at once.
 */
package com.melbebex.medicine.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melbebex.medicine.Param;
import com.melbebex.medicine.R;
import com.melbebex.medicine.data.Drug;
import com.viewpagerindicator.CirclePageIndicator;

public class Details extends Activity {

  static final String TAG = Details.class.getSimpleName();

  Drug drug;
  private AdView adView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.details);

    drug = (Drug) getIntent().getSerializableExtra(Param.DRUG);
    String selected = getIntent().getStringExtra(Param.ITEM);
    if (drug == null) {
      // finish() does not end onCreate, so all view setup sits in the else branch.
      finish();
    } else {
      ((TextView) findViewById(R.id.drug_name)).setText(drug.name);
      ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
      CirclePageIndicator pageIndicator =
          (CirclePageIndicator) findViewById(R.id.circle_page_indicator);
      DetailsPagerAdapter adapter = new DetailsPagerAdapter(drug);
      pager.setAdapter(adapter);
      pageIndicator.setViewPager(pager);
      // A title that is missing or has no page maps to index 0, so the first section opens.
      pageIndicator.setCurrentItem(adapter.indexOf(selected));

      // Look up the AdView as a resource and load a request.
      adView = (AdView) this.findViewById(R.id.adView);
      // The ad view is made visible only after an ad has loaded.
      adView.setAdListener(new AdListener() {
        @Override
        public void onAdLoaded() {
          adView.setVisibility(View.VISIBLE);
        }
      });
      AdRequest adRequest = new AdRequest.Builder().build();
      adView.loadAd(adRequest);
    }
  }
}
