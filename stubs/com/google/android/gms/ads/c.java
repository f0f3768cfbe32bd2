/*
 * Stand-in for the ad SDK's ad request and its builder (a() builds).
 */
package com.google.android.gms.ads;

public class c {

  public static class a_2 {

    public c a() {
      return new c();
    }
  }
}
