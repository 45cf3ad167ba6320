/*
 * Keeps ItemTitleCanvas's hasFocus flag in step with events: type 15 sets it and type 16 clears
 * it, each followed by a redraw, and any other type is ignored.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class FocusEventListener
  implements Listener
{
  final ItemTitleCanvas owner;

  FocusEventListener(ItemTitleCanvas widget)
  {
    this.owner = widget;
  }

  public void handleEvent(Event event)
  {
    switch (event.type)
    {
    case 15:
      this.owner.hasFocus = true;
      this.owner.redraw();
      break;
    case 16:
      this.owner.hasFocus = false;
      this.owner.redraw();
    }
  }
}
