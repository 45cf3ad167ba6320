/*
 * Immutable title and icon pair that subclasses use to satisfy TitledEntry; both are fixed at
 * construction.
 */
package com.lanladex.obfuscated;

abstract class TitledIconItem implements TitledEntry {
  private final String title;
  private final ImageLoader3 icon;

  public TitledIconItem(String title, ImageLoader3 icon) {
    this.title = title;
    this.icon = icon;
  }

  public String getTitle() {
    return title;
  }

  public ImageLoader3 getIcon() {
    return icon;
  }

}
