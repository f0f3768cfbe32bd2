/*
 * Stand-in for the ad SDK's initialiser: there is no ad network to start.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

  /**
   * Does nothing; the SDK starts with the given app id.
   */
  public static void initialize(Context context, String appId) {
  }
}
