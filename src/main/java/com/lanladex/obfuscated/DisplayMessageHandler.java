/*
 * Turns a hint into an image load on the owner's display through the shared IconCache service. A
 * hint containing "Perian" loads the Perian image and any other hint loads from the VLC URL, so
 * the hint must be non-null.
 */
package com.lanladex.obfuscated;

class DisplayMessageHandler extends ViewMessage {

  final ContainerToolbarItems owner;

  DisplayMessageHandler(ContainerToolbarItems owner, String text, boolean flag) {
    super(text, flag);
    this.owner = owner;
  }

  @Override
  public void setHint(String hint) {
    if (hint.contains("Perian")) {
      IconCache iconCache = FacadeApplication.getService(IconCache.class);
      iconCache.loadImage(this.owner.getParentControl().getDisplay(), ButtonImages.getPerianImage());
    } else {
      IconCache iconCache = FacadeApplication.getService(IconCache.class);
      iconCache.loadImage(this.owner.getParentControl().getDisplay(), ButtonImages.getVlcUrl());
    }

  }
}
