/*
 * Callback interface: one method reports readiness as a flag, the other passes on string data.
 */
package com.lorrenex.HashMobileRecharger.interfaces;

/**Camera Events**/
public interface Event {
  void onCameraReady(boolean ready);
  void emit(String data);
}
