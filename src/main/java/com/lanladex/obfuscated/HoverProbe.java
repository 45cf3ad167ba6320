/*
 * Finds the item under the pointer in the owner's item view and returns it paired with the
 * property at that spot, or null.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.facade.EProperty;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

class HoverProbe extends PropertyPanelBuilder
{
   final ItemsPane owner;

   HoverProbe(ItemsPane j, Control swtWidget) {
      super(swtWidget);
      owner=j;
   }

   @Override
   public Pair createOverlayItem(int xPosition, int yPosition)
   {
      // Nothing can be hit when the view is disposed or has no model.
      if( owner.itemView.isDisposed() || owner.itemView.getModel()==null ) { return null; }
      final Rectangle area = owner.getVisibleArea();
      final ItemHit pregenerated = owner.itemView.findItemAt(xPosition, yPosition, area);

      if( pregenerated instanceof PaintedListItem )
      {
         // findItemAt takes the visible area separately, but getPropertyAt needs coordinates
         // shifted by the area's origin: y 20 with area.y 300 becomes 320.
         final EProperty property = ((PaintedListItem) pregenerated).getPropertyAt(xPosition
               + area.x, yPosition + area.y);
         if( property != null) { return new Pair(((PaintedListItem) pregenerated)
               .getItem(), property); }
      }
      return null;
   }
}
