/*
 * Narrows a menu selection to the items whose subscription state equals the requested flag, so
 * subclasses can act on or enable themselves for just those items; hasItems runs the same
 * filtering and reports whether anything remained.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class SelectionFilter extends MenuAction {

   /**
    * An empty selection falls back to its base element, if any.
    */
   protected static AbstractItem[] filterItems(Selection selection, boolean subscribed) {
      List elements = new ArrayList();
      if(selection.isEmpty()) {
         ContextItem v = selection.getBaseElement();
         if(v != null) {
            elements.add(v);
         }
      } else {
         Collections.addAll(elements, selection.getElements());
      }

      Iterator it = elements.iterator();

      // Keeps only items whose subscription state matches; items without data are dropped.
      while(it.hasNext()) {
         // Every selected element, and the base element, must be an AbstractItem, or this cast
         // throws ClassCastException.
         AbstractItem element = (AbstractItem)it.next();

         try {
            if(subscribed != element.isSubscribed()) {
               it.remove();
            }
         } catch (ItemEmptyException e) {
            it.remove();
         }
      }

      // The result is an empty array, never null, when nothing matches or no element was
      // available.
      return (AbstractItem[])elements.toArray(new AbstractItem[elements.size()]);
   }

   public static boolean hasItems(Selection selection, boolean subscribed) {
      return filterItems(selection, subscribed).length > 0?true:false;
   }
}
