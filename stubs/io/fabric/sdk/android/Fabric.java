/*
 * Stand-in for the crash reporting SDK's entry point (with() starts the given kits): there is no
 * crash reporting service here, so it starts nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

  /**
   * Starts no kits; the SDK's with() initialises them.
   */
  public static void with(Context context, Crashlytics... kits) {
  }
}
