/*
 * Reacts to the boot-completed broadcast by asking TillTidyCompanion to reschedule everything with
 * the application context; other broadcast actions are ignored.
 */
package com.pelvivia.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.TillTidyCompanion;

public final class BootReceiver extends BroadcastReceiver {
   @Override
   public void onReceive(Context context, Intent intent) {
      if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
         TillTidyCompanion.rescheduleAll(context.getApplicationContext());
      }

   }
}
