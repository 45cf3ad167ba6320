/*
 * Callback for an element event, given the holder, its event type and an untyped payload.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;

public interface MetaEventListener {

  void onEvent(ElementHolder element, EEventType type, Object data);

}
