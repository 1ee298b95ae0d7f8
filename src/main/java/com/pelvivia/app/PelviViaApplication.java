package com.pelvivia.app;

import android.app.Application;

import androidx.work.Configuration;

import unnamed.TillTidyCompanion;

/**
 * Schedules the background work at start. WorkManager initialises on demand from the
 * configuration given here.
 */
public final class PelviViaApplication extends Application implements Configuration.Provider {
  public static final TillTidyCompanion Companion = new TillTidyCompanion();

  @Override
  public void onCreate() {
    super.onCreate();
    TillTidyCompanion.rescheduleAll(this);
  }

  @Override
  public Configuration getWorkManagerConfiguration() {
    return new Configuration.Builder().build();
  }
}
