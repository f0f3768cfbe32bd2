/*
 * Stand-in for the crash reporting SDK's core and its builder (disabled() sets whether it is
 * disabled).
 */
package com.crashlytics.android.core;

public class CrashlyticsCore {

  public static class Builder {

    /**
     * Ignores the flag; the SDK turns off reporting when it is true.
     */
    public Builder disabled(boolean disabled) {
      return this;
    }

    public CrashlyticsCore build() {
      return new CrashlyticsCore();
    }
  }
}
