/*
 * Stand-in for the crash reporting SDK's entry point (a() starts the given kits): there is no
 * crash reporting service here, so it starts nothing.
 */
package a.a.a.a;

import android.content.Context;

public class c {

  public static void a(Context context, com.a.a.a_2... kits) {
  }
}
