/*
 * Schedules the background sync as one named periodic WorkManager job that runs SyncWorker every
 * 15 minutes, the shortest period WorkManager allows.
 */
package unnamed;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.pelvivia.app.worker.SyncWorker;

import java.util.concurrent.TimeUnit;

public final class TillTidyCompanion {
  // KEEP under a fixed name means a repeat call (each start, each boot) leaves the scheduled sync
  // as it is, so at most one exists.
  public static void rescheduleAll(Context context) {
    // The builder tags the request with SyncWorker's class name. Queries by that tag therefore see
    // this periodic job alongside any one-off syncs.
    PeriodicWorkRequest sync = new PeriodicWorkRequest.Builder(SyncWorker.class, 15, TimeUnit.MINUTES).build();
    WorkManager.getInstance(context).enqueueUniquePeriodicWork("sync_periodic", ExistingPeriodicWorkPolicy.KEEP, sync);
  }
}
