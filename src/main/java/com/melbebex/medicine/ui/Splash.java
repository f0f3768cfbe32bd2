/*
 * Start-up screen that sets up crash reporting and the ads SDK, then opens the database on a
 * low-priority background thread and moves on to DrugList. A "dbh_unpack" broadcast reveals the
 * progress view, which starts invisible. On an IOException the thread posts an error dialog to the
 * UI thread and calls DbHelper.deleteDatabase.
 */
package com.melbebex.medicine.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.ads.MobileAds;
import com.melbebex.medicine.R;
import com.melbebex.medicine.database.DbHelper;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;

public class Splash extends Activity {

  /**
   * Kept as a Runnable so the background thread can post it with runOnUiThread; OK closes the
   * splash screen.
   */
  private Runnable showUnpackError = new Runnable() {
    @Override
    public void run() {
      new AlertDialog.Builder(Splash.this)
      .setTitle(R.string.error)
      .setMessage(R.string.err_unpack_msg)
      .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          finish();
        }
      })
      .show();
    }
  };

  private BroadcastReceiver unpackReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      final String action = intent.getAction();
      Splash.this.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // The check admits only the action the receiver is registered for.
          if ("dbh_unpack".equals(action)) {
            findViewById(R.id.progress).setVisibility(View.VISIBLE);
          }
        }
      });
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.splash);
    findViewById(R.id.progress).setVisibility(View.INVISIBLE);

    Fabric.with(this, new Crashlytics.Builder()
          .core(new CrashlyticsCore.Builder().disabled(false).build())
          .answers(new Answers())
          .build());
    // Initialize Mobile Ads SDK
    MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

    Thread thread = new Thread(new Runnable() {

      @Override
      public void run() {
        try {
          // Opening the database is the slow step; the isOpen result is ignored, and only a thrown
          // IOException counts as failure.
          DbHelper.getDatabase(Splash.this).isOpen();
          // Keeps the splash screen up for 400 ms more even when the database opens quickly.
          SystemClock.sleep(400);

          startActivity(new Intent(Splash.this, DrugList.class));
          Splash.this.finish();
        } catch (IOException e) {
          Log.e("Drugs", "Error while unpacking DB", e);
          runOnUiThread(showUnpackError);
          DbHelper.deleteDatabase(Splash.this);
        }
      }

    });
    thread.setPriority(Thread.MIN_PRIORITY);
    // Registered before the thread starts so its broadcast is not missed; onDestroy unregisters it.
    registerReceiver(unpackReceiver, new IntentFilter("dbh_unpack"));
    thread.start();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    unregisterReceiver(unpackReceiver);
  }

}
