/*
 * Drop target on a notification bar's control that ignores drag clearing and resolves every drop,
 * whatever its position, to the content model of the main facade's element view.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

class TreeDropListener extends DropFeedbackTarget {
  final NotificationBar owner;

  TreeDropListener(NotificationBar bar, Control host) {
    super(host);
    owner = bar;
  }

  @Override
  protected void onDragCleared() {
    // nothing
  }

  @Override
  protected ItemActions buildDropItem(DropTargetEvent event, Point location) {
    return owner.mainFacade.getElementView().getContentModel();
  }

};
