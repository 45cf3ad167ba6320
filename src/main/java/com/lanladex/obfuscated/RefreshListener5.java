package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;

/**
 * Refreshes the properties page on every meta event, whatever its type or source.
 */
class RefreshListener5
  implements MetaEventListener
{
  final PropertiesPage view;

  RefreshListener5(PropertiesPage paramPropertiesPage)
  {
    this.view = paramPropertiesPage;
  }

  public void onEvent(ElementHolder paramElementHolder, EEventType paramEventType, Object paramObject)
  {
    this.view.refresh();
  }
}
