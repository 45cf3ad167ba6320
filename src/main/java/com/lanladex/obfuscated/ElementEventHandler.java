/*
 * Forwards element observer callbacks to an item change listener, always reporting on the holder's
 * item rather than on the element passed in.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementException;

class ElementEventHandler implements ElementObserver {
   final ElementHolder2 elementHolder;
   private final ItemChangeListener view;

   ElementEventHandler(ElementHolder2 owner, ItemChangeListener view) {
      this.elementHolder = owner;
      this.view = view;
   }

   public void onElementSkipped(Element2 element) {
      this.view.onItemChanged(elementHolder.item, true);
   }

   public void onElementProcessed(Element2 element) {
      // The item is marked loaded before the listener is told, so the listener already sees the
      // loaded state.
      elementHolder.item.loaded = true;
      this.view.onItemToggled(elementHolder.item, true);
   }

   public void onElementFailed(ElementException e) {
      // A failure on a public item is treated like a success (loaded and toggled); any other item
      // is removed.
      if (elementHolder.item.isPublic())
         onElementProcessed(null);
      else
         view.onItemRemoved(elementHolder.item);
   }
}
