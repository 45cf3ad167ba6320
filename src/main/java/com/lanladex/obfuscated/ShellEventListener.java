/*
 * Handles an SWT event by showing a wait cursor on the composite's shell, then loading the event
 * text as an image on the owner's link display through IconCache.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ShellEventListener implements Listener {

  private final Composite composite;
  final LinkComposite owner;

  ShellEventListener(LinkComposite owner, Composite composite) {
    this.owner = owner;
    this.composite = composite;
  }

  public void handleEvent(Event event) {
    WidgetFactory.showWaitCursor(composite.getShell());

    IconCache iconCache = FacadeApplication.getService(IconCache.class);
    iconCache.loadImage(owner.link.getDisplay(), event.text, false);

    // The cursor is cleared only if the composite is still undisposed after the load.
    if (!composite.isDisposed())
      WidgetFactory.clearWaitCursor(composite.getShell());
  }
}
