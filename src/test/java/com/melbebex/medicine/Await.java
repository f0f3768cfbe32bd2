package com.melbebex.medicine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper and its clock (which the app's background sleeps wait on) until what the
 * app's background threads do has arrived.
 */
public class Await {

  /**
   * Polls at most 400 times, each with 25 ms of real sleep and 25 ms of looper clock, so it fails
   * after about 10 s of each.
   */
  public static void until(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; !condition.getAsBoolean(); i++) {
      assertTrue("timed out", i < 400);
      Thread.sleep(25);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
    }
  }

  public static Intent started(Activity activity) throws InterruptedException {
    // This is a one-slot array because the lambda cannot assign a local; it keeps the intent that
    // ended the wait.
    Intent[] started = new Intent[1];
    until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
    return started[0];
  }
}
