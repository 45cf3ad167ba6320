/*
 * Callback interface with stop and start notifications, extending ControlHolder.
 */
package com.lanladex.obfuscated;

public interface LifecycleListener extends ControlHolder {

  public void onStop();


  public void onStart();

}
