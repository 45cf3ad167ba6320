package com.lanladex.obfuscated;

/**
 * Interface for elements which can be refreshed
 * 
 */
public interface Refreshable9 {

  /**
   * Performs refresh of the element.
   */
  public void refresh();

}
