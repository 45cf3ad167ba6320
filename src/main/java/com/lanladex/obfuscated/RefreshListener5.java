/*
 * Meta-event listener that refreshes its properties page on every event, ignoring the element, the
 * event type and the data.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;

class RefreshListener5
  implements MetaEventListener
{
  final PropertiesPage view;

  RefreshListener5(PropertiesPage page)
  {
    this.view = page;
  }

  public void onEvent(ElementHolder element, EEventType type, Object data)
  {
    this.view.refresh();
  }
}
