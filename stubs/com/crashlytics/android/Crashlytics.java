/*
 * Stand-in for the crash reporting SDK's kit and its builder, which takes a core and an answers
 * kit.
 */
package com.crashlytics.android;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.core.CrashlyticsCore;

public class Crashlytics {

  public static class Builder {

    /**
     * Ignores the kit; the SDK's builder includes it.
     */
    public Builder core(CrashlyticsCore core) {
      return this;
    }

    public Builder answers(Answers answers) {
      return this;
    }

    public Crashlytics build() {
      return new Crashlytics();
    }
  }
}
