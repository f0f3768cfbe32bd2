/*
 * Stand-in for the ad SDK's banner view. There is no ad network here: loading a request paints
 * a plain placeholder strip and reports the ad loaded to the listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

  private AdListener listener;

  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  /**
   * Reports the ad loaded at once; the SDK reports only after a network load, or a failure.
   */
  public void loadAd(AdRequest request) {
    setBackgroundColor(Color.LTGRAY);
    if (listener != null) {
      listener.onAdLoaded();
    }
  }
}
