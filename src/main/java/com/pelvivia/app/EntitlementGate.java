/*
 * Keeps one process-wide instance that stores the last entitlement outcome in a static volatile
 * flag and starts an entitlement check by handing an EntitlementCheck to
 * CoroutineBridge.withContext.
 */
package com.pelvivia.app;

import android.content.Context;

import unnamed.CoroutineBridge;
import unnamed.EntitlementCheck;
import unnamed.xi;
import unnamed.ze;

/**
 * Caches the most recent entitlement result and runs the entitlement check.
 */
public final class EntitlementGate {
  private static final String TAG = "EntitlementGate";
  /**
   * Static and volatile, so every caller through INSTANCE shares one value, and a write on one
   * thread is seen by reads on any other.
   */
  private static volatile boolean lastEntitled;
  public static final EntitlementGate INSTANCE = new EntitlementGate();

  private EntitlementGate() {}

  public boolean getLastEntitled() {
    return lastEntitled;
  }

  public void setLastEntitled(boolean lastEntitled) {
    EntitlementGate.lastEntitled = lastEntitled;
  }

  public Object check(Context context, ze continuation) {
    return CoroutineBridge.withContext(xi.b, new EntitlementCheck(context, null), continuation);
  }
}
