/*
 * Holds import progress in static volatile fields, so any thread reads the latest value of each
 * field through the single instance. A run calls start to reset the counters, update as items are
 * processed, and finish to clear the in-progress flag and store a JSON result. The setters also
 * allow direct writes to each field.
 */
package com.pelvivia.app.receiver;

import android.content.Context;

import java.util.Objects;

public final class ImportProgressBus {
   public static final ImportProgressBus INSTANCE = new ImportProgressBus();
   private static volatile boolean inProgress;
   private static volatile int done;
   private static volatile int total;
   private static volatile String lastResultJson = "";

   private ImportProgressBus() {
   }

   public final boolean getInProgress() {
      return inProgress;
   }

   public final void setInProgress(boolean inProgress) {
      ImportProgressBus.inProgress = inProgress;
   }

   public final int getDone() {
      return done;
   }

   public final void setDone(int done) {
      ImportProgressBus.done = done;
   }

   public final int getTotal() {
      return total;
   }

   public final void setTotal(int total) {
      ImportProgressBus.total = total;
   }

   public final String getLastResultJson() {
      return lastResultJson;
   }

   public final void setLastResultJson(String lastResultJson) {
      Objects.requireNonNull(lastResultJson);
      ImportProgressBus.lastResultJson = lastResultJson;
   }

   /**
    * Context must be non-null; the result is reset to an empty string so readers see no result
    * from an earlier run.
    */
   public final void start(Context context) {
      Objects.requireNonNull(context);
      inProgress = true;
      done = 0;
      total = 0;
      lastResultJson = "";
   }

   /**
    * Overwrites both counters without changing inProgress.
    */
   public final void update(Context context, int done, int total) {
      Objects.requireNonNull(context);
      ImportProgressBus.done = done;
      ImportProgressBus.total = total;
   }

   public final void finish(Context context, int found, int imported, int skipped) {
      Objects.requireNonNull(context);
      inProgress = false;
      // The counters keep their last values; found 5, imported 3, skipped 2 gives
      // {"found":5,"imported":3,"skipped":2}.
      lastResultJson = "{\"found\":" + found + ",\"imported\":" + imported + ",\"skipped\":" + skipped + "}";
   }
}
