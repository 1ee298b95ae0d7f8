/*
 * Gives the web page calls for checking and requesting SMS access, for starting an SMS import, and
 * for reading import progress as a JSON string. An import can run in the given coroutine scope or
 * as unique WorkManager work. Apart from scanSms, the methods catch their own exceptions and fall
 * back to false, a log entry, a no-op or an idle status. The permissions screen is opened through
 * a runnable posted to the main looper, because WebView runs JavaScript interface calls off the UI
 * thread.
 */
package com.pelvivia.app;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.pelvivia.app.receiver.ImportProgressBus;
import com.pelvivia.app.worker.AutoImportWorker;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import unnamed.PermissionsCompanion;

/**
 * Methods exposed to the web UI through a JavaScript interface.
 */
public final class WebAppBridge {
  public final Context context;
  private final CoroutineScope scope;
  public final Function0<Unit> webViewReloader;
  public static final String TAG = "WebAppBridge";

  public WebAppBridge(Context context, CoroutineScope scope, Function0<Unit> webViewReloader) {
    this.context = context;
    this.scope = scope;
    this.webViewReloader = webViewReloader;
  }

  @JavascriptInterface
  public boolean hasSmsPermission() {
    // Any exception reads as no permission, so the page sees false instead of an error.
    try {
      return PermissionsCompanion.isGranted(context);
    } catch (Exception ignored) {
    }
    return false;
  }

  @JavascriptInterface
  public void requestSmsPermission() {
    // The call returns to JavaScript at once, and the screen opens later when the main thread runs
    // the posted runnable.
    new Handler(Looper.getMainLooper()).post(() -> showPermissionsScreen(this));
  }

  @JavascriptInterface
  public void scanSms() {
    // The import with progress is written once, in Kotlin; this lambda passes it the continuation.
    BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, cont) -> AutoImportWorker.Companion.runImport(context, cont));
  }

  @JavascriptInterface
  public void startAutoImport() {
    try {
      OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(AutoImportWorker.class).build();
      // The fixed name with REPLACE means each call cancels any pending or running
      // "auto_import_manual" work and enqueues this one, so two manual imports never run side by
      // side.
      WorkManager.getInstance(context.getApplicationContext()).enqueueUniqueWork("auto_import_manual", ExistingWorkPolicy.REPLACE, workRequest);
    } catch (Exception e) {
      Log.e(TAG, "startAutoImport failed", e);
    }
  }

  @JavascriptInterface
  public String importStatus() {
    try {
      ImportProgressBus importProgressBus = ImportProgressBus.INSTANCE;
      boolean inProgress = importProgressBus.getInProgress();
      int done = importProgressBus.getDone();
      int total = importProgressBus.getTotal();
      String lastJson = importProgressBus.getLastResultJson();
      // A blank result becomes the literal null so the output stays valid JSON. Any other lastJson
      // is pasted in unquoted, so it must already be a JSON value.
      if (StringsKt.isBlank(lastJson)) {
        lastJson = "null";
      }
      // With inProgress true, done 3, total 10 and no result, this returns
      // {"inProgress":true,"done":3,"total":10,"result":null}.
      return "{\"inProgress\":" + inProgress + ",\"done\":" + done + ",\"total\":" + total + ",\"result\":" + lastJson + "}";
    } catch (Exception e) {
      // Any failure while reading the bus gives the idle shape with zero counts.
      return "{\"inProgress\":false,\"done\":0,\"total\":0,\"result\":null}";
    }
  }

  // Run on the main thread by the runnable posted from requestSmsPermission.
  public static void showPermissionsScreen(WebAppBridge bridge) {
    launchPermissionsActivity(bridge);
  }

  private static final void launchPermissionsActivity(WebAppBridge bridge) {
    try {
      // NEW_TASK is required because context need not be an Activity, and starting an activity
      // from a non-activity context without that flag throws.
      Intent i = new Intent(bridge.context, PermissionsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      bridge.context.startActivity(i);
    } catch (Exception ignored) {
    }
  }
}
