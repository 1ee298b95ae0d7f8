/*
 * Asks for RECEIVE_SMS and READ_SMS, and moves on once PermissionsCompanion reports them granted.
 * It checks this on each resume, after each permission result and on each button tap. hasRequested
 * is kept across recreation in the saved-state bundle. That flag lets isPermanentlyDenied tell a
 * first prompt apart from a denial the system will no longer show a prompt for; in that case the
 * one button opens the app's system settings page instead. goNext picks onboarding or the main
 * screen from the stored token.
 */
package com.pelvivia.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvivia.app.data.SettingsManager;

import kotlin.text.StringsKt;

import unnamed.PermissionsCompanion;

/**
 * Shown when SMS permissions are missing. Keeps the user in the app until a local
 * permission failure becomes permanent, then sends them to Android Settings.
 */
public final class PermissionsActivity extends Activity {
  public static final PermissionsCompanion Companion = new PermissionsCompanion();
  private static final String STATE_REQUESTED = "sms_permissions_requested";

  private final String[] required = {
    Manifest.permission.RECEIVE_SMS,
    Manifest.permission.READ_SMS
  };
  private final int requestCode = 4001;
  private boolean hasRequested;
  private boolean navigating;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Restoring the flag matters, because without it a recreated activity would treat a permanent
    // denial as a fresh first prompt and show the wrong button.
    hasRequested = savedInstanceState != null && savedInstanceState.getBoolean(STATE_REQUESTED);
    setContentView(R.layout.activity_permissions);
    Button grantButton = findViewById(R.id.grantPermissions);
    grantButton.setOnClickListener(v -> onGrantClicked(this, v));
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putBoolean(STATE_REQUESTED, hasRequested);
    super.onSaveInstanceState(outState);
  }

  private void goNext() {
    // onResume, the permission result and the button can each reach goNext, so only the first call
    // starts an activity.
    if (navigating) return;
    navigating = true;
    String token = SettingsManager.INSTANCE.getToken(this);
    // A null or blank token, for example "  ", routes to OnboardingActivity, and any other token
    // routes to MainActivity.
    Class<?> target = token == null || StringsKt.isBlank(token) ? OnboardingActivity.class : MainActivity.class;
    Intent i = new Intent(this, target);
    // NEW_TASK with CLEAR_TASK drops this screen and everything under it, so Back cannot return
    // here.
    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(i);
    finish();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Rechecked on every resume, so coming back from Android Settings with access granted moves on
    // without another tap.
    if (PermissionsCompanion.isGranted(this)) {
      goNext();
      return;
    }
    updateStatus();
  }

  @Override
  public void onRequestPermissionsResult(
          int requestCode,
          String[] permissions,
          int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    hasRequested = true;
    if (PermissionsCompanion.isGranted(this)) {
      goNext();
    } else {
      updateStatus();
    }
  }

  private boolean isPermanentlyDenied() {
    // Before any request, shouldShowRequestPermissionRationale also returns false, so without this
    // guard a first visit would look like a permanent denial.
    if (!hasRequested) return false;
    for (String permission : required) {
      if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
        continue;
      }
      // One denied permission with no rationale left is enough. For example, READ_SMS granted and
      // RECEIVE_SMS denied with rationale false returns true.
      if (!shouldShowRequestPermissionRationale(permission)) {
        return true;
      }
    }
    return false;
  }

  private void updateStatus() {
    boolean permanent = isPermanentlyDenied();
    TextView status = findViewById(R.id.permissionStatus);
    String statusText;
    if (permanent) {
      statusText = "SMS access was denied permanently. Tap OPEN SETTINGS to enable it.";
    } else if (hasRequested) {
      statusText = "SMS access is required to record transactions automatically. Tap ALLOW SMS ACCESS to retry.";
    } else {
      statusText = "SMS access is required to record transactions automatically.";
    }
    status.setText(statusText);
    Button grantButton = findViewById(R.id.grantPermissions);
    grantButton.setText(permanent ? "OPEN SETTINGS" : "ALLOW SMS ACCESS");
  }

  private void openAppSettings() {
    try {
      // The package: URI opens this app's own details page rather than the general settings list.
      Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
      startActivity(i);
    } catch (Exception e) {
      TextView status = findViewById(R.id.permissionStatus);
      status.setText("Open Android Settings, choose Permissions, and enable SMS access.");
    }
  }

  // Entry point used by the grant button's click listener.
  public static void onGrantClicked(PermissionsActivity activity, View view) {
    handleGrantClick(activity, view);
  }

  /**
   * Order matters here: granted wins first, then a permanent denial sends the user to settings.
   * Only then is hasRequested set, before the request, so the coming result is judged as a repeat
   * denial.
   */
  private static void handleGrantClick(PermissionsActivity activity, View view) {
    if (PermissionsCompanion.isGranted(activity)) {
      activity.goNext();
      return;
    }
    if (activity.isPermanentlyDenied()) {
      activity.openAppSettings();
      return;
    }
    activity.hasRequested = true;
    activity.requestPermissions(activity.required, activity.requestCode);
  }
}
