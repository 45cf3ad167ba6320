/*
 * Control holder that receives progress updates as a single integer value.
 */
package com.lanladex.obfuscated;

public interface ProgressListener2 extends ControlHolder {

  public void onProgress(int progress);
}
