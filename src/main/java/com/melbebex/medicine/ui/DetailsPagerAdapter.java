/*
 * Supplies one page per filled section of a drug to a ViewPager. The constructor fixes the page
 * list once, in SECTION_TITLES order, and skips titles whose map value is null. Each page is
 * inflated on demand with the title in a TextView and the section's HTML in a WebView. The
 * inflated view itself serves as the page key, so isViewFromObject compares by identity.
 */
package com.melbebex.medicine.ui;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.melbebex.medicine.R;
import com.melbebex.medicine.data.Drug;

import java.util.ArrayList;
import java.util.List;

public class DetailsPagerAdapter extends PagerAdapter {

  private List<String> sectionKeys = new ArrayList<String>();
  private Drug drug;

  public DetailsPagerAdapter(Drug drug) {
    this.drug = drug;
    for (String sectionTitle : Drug.SECTION_TITLES) {
      if (drug.sections.get(sectionTitle) != null) {
        sectionKeys.add(sectionTitle);
      }
    }
  }

  // Number of pages
  @Override
  public int getCount() {
    return sectionKeys.size();
  }

  /**
   * Searches the page titles in order. It returns 0 both for a match on the first page and for a
   * title with no page, including null, so callers cannot tell these apart. With pages [A, C],
   * indexOf("C") is 1 and indexOf("B") is 0.
   */
  public int indexOf(String sectionTitle) {
    for (int i = 0; i < sectionKeys.size(); i++) {
      if (sectionKeys.get(i).equals(sectionTitle)) {
        return i;
      }
    }
    return 0;
  }

  // Whether the page view belongs to the given key object
  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  // Creates and attaches the page for the given position
  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View view = LayoutInflater.from(container.getContext()).inflate(R.layout.details_page, container, false);
    container.addView(view);
    String sectionTitle = sectionKeys.get(position);
    String detailsText = drug.sections.get(sectionTitle);
    ((TextView) view.findViewById(R.id.item_title)).setText(Html.fromHtml(sectionTitle));
    WebView webView = (WebView) view.findViewById(R.id.item_details_web);
    webView.setBackgroundColor(Color.TRANSPARENT);
    webView.loadDataWithBaseURL(null, detailsText, "text/html", "utf-8", null);
    return view;
  }

  // Detaches the page for the given position
  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

}
