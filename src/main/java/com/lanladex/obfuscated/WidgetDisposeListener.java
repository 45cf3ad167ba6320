/*
 * Dispose listener that, when the widget it watches is disposed, disposes the presenter of the
 * panel it was given.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class WidgetDisposeListener implements DisposeListener {
  final ModelPanel panel;

  WidgetDisposeListener(ModelPanel panel) {
    this.panel = panel;
  }

  public void widgetDisposed(DisposeEvent event) {
    panel.presenter.dispose();
  }
}
