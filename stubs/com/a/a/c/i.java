/*
 * Stand-in for the crash reporting SDK's core and its builder (a(boolean) sets whether it is
 * disabled; a() builds).
 */
package com.a.a.c;

public class i {

  public static class a_2 {

    public a_2 a(boolean disabled) {
      return this;
    }

    public i a() {
      return new i();
    }
  }
}
