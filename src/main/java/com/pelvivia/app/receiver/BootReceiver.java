package com.pelvivia.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvivia.app.PelviViaApplication;

import kotlin.jvm.internal.Intrinsics;

import unnamed.TillTidyCompanion;

/**
 * Rebuilds everything rescheduleAll sets up once the device finishes booting. Every other
 * broadcast action is ignored.
 */
public final class BootReceiver extends BroadcastReceiver {
   @Override
   public void onReceive(Context context, Intent intent) {
      if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.BOOT_COMPLETED")) {
         TillTidyCompanion companion = PelviViaApplication.Companion;
         // The application context is passed on because the receiver's own context only lasts for
         // this call.
         Context appContext = context.getApplicationContext();
         // Throws NullPointerException if the companion is null.
         companion.getClass();
         TillTidyCompanion.rescheduleAll(appContext);
      }

   }
}
