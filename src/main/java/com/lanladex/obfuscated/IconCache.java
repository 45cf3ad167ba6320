/*
 * Declares a cache of SWT images keyed by image file name, with operations to load, query, fetch
 * with a colour value, dispose single entries and clear everything.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Zugriff auf gecachte Bilder
 * 
 */
public interface IconCache {

  /**
   * Zum Erzeugen eines neuen Bildes
   */
  public Image getImage(Display display, String imgFile, int globalColor);

  public boolean contains(String imageFile);

  public void loadImage(Display display, String imgFile, boolean newVersion);

  public void loadImage(Display display, String imgFile);

  public boolean isCached(String imgFile);

  public void disposeImage(Display display, String imgFile);

  public void clear();
}
