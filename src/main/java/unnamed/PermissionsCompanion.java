package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionsCompanion {
  // Both SMS permissions are needed: RECEIVE_SMS for new messages, READ_SMS for the inbox.
  public static boolean isGranted(Context context) {
    return context.checkSelfPermission(Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED
        && context.checkSelfPermission(Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
  }
}
