/*
 * Contract for a layout that sizes items and builds their SWT parts. It covers sizes as Points,
 * minimum width and height, factories for a panel, a tree item figure and a details composite, a
 * hit listener, and disposal.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public interface ItemsLayoutInfo {

  void setListener(ItemHit listener);

  Point getSize();

  Point getPreferredSize();

  void dispose();

  Point getMinimumSize();

  Point computeSize();

  ItemHit createPanel(Composite parent, ViewFileItem item, boolean b, Theme theme, int style);

  TreeItemFigure createItem(Theme theme, TreeItemAdapter parent);

  int getMinHeight();

  int getMinWidth();

  CompositeWrapper createDetails(Composite parent);

}
