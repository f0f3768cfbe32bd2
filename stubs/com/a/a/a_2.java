/*
 * Stand-in for the crash reporting SDK's kit and its builder (a_3), which takes a core and an
 * answers kit; a() builds.
 */
package com.a.a;

public class a_2 {

  public static class a_3 {

    public a_3 a(com.a.a.c.i core) {
      return this;
    }

    public a_3 a(com.a.a.a.a_2 answers) {
      return this;
    }

    public a_2 a() {
      return new a_2();
    }
  }
}
