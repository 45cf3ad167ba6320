/*
 * Callback that draws on an SWT graphics context at a node position, given a rectangle and style.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public interface GraphicsPainter {
  void paint(GC gc, int nodeX, int nodeY, Rectangle r, int style);
}
