/*
 * Shows a hand cursor while the mouse is over a link in the host panel's text view, and the
 * default cursor elsewhere.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

class CursorHoverListener implements MouseMoveListener {
  final ItemDescriptionPanel host;

  CursorHoverListener(ItemDescriptionPanel host) {
    this.host = host;
  }

  public void mouseMove(MouseEvent event) {
    if (host.getLinkAt(event) != null) {
      host.textView.setCursor(host.textView.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
    } else {
      // A null cursor makes the control fall back to its default cursor.
      host.textView.setCursor(null);
    }
  }
}
