/*
 * Stand-in for the ad SDK's ad listener; onAdLoaded() means the ad has loaded.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

  public void onAdLoaded() {
  }
}
