/*
 * Holds an element key together with its owning action handle and the ElementRequestTracker passed
 * in at construction.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

class ElementHolder4 {
  ElementKey elem;
  ActionHandle owner;
  final ElementRequestTracker outer;

  public ElementHolder4(ElementRequestTracker tracker, ElementKey elem, ActionHandle owner)
  {
    this.outer = tracker;
    this.elem = elem;
    this.owner = owner;
  }
}
