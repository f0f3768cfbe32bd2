/*
 * Stand-in for the ad SDK's initialiser: there is no ad network to start.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class h {

  public static void a(Context context, String appId) {
  }
}
