/*
 * Paint listener that passes every paint event straight to the title canvas's paint method.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class PaintDelegate implements PaintListener {
  final ItemTitleCanvas    delegate;

  PaintDelegate(ItemTitleCanvas s) {
    this.delegate = s;
  }

  public void paintControl(PaintEvent e) {
    this.delegate.paint(e);
  }
}
