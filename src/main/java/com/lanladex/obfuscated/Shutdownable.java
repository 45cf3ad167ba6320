package com.lanladex.obfuscated;

/**
 * Component that can be shut down and also receives remote errors.
 */
public interface Shutdownable extends RemoteErrorListener{ 

  /** 
   * Shuts this component down.
   */
  public void shutdown();
}
