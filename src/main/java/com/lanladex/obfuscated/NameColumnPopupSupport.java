/*
 * Supplies a hover popup over the host details table with three things: the file preview of the
 * selected row, an anchor just below that row, and a horizontal gap as wide as the row's name
 * text. Each method first checks that the table is not disposed and that exactly one row is
 * selected. If not, it returns null, (0, 0) or 0.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.facade.EProperty;
import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableItem;

class NameColumnPopupSupport extends HoverPopup {
  final DetailsView host;

  NameColumnPopupSupport(DetailsView host, Control control) {
    super(control);
    this.host = host;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.lanladex.obfuscated.HoverPopup#getItem()
   */
  @Override
  protected FilePreview getItem() {
    if (!this.host.table.isDisposed() && this.host.table.getSelectionCount() == 1) {
      TableItem selectedItem = this.host.table.getSelection()[0];
      // Rows keep their handler under the "file" data key. No preview is given when a row has no
      // handler, when its entry is not a FilePreview, or when getEntry throws ItemEmptyException.
      ItemEventHandler handler = (ItemEventHandler) selectedItem.getData("file");
      try {
        if (handler != null && handler.getEntry() instanceof FilePreview) {
          return (FilePreview) handler.getEntry();
        } else {
          return null;
        }
      } catch (ItemEmptyException e) {
        return null;
      }
    } else {
      return null;
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see com.lanladex.obfuscated.HoverPopup#getAnchorOffset()
   */
  @Override
  protected Point getAnchorOffset() {
    if (!this.host.table.isDisposed() && this.host.table.getSelectionCount() == 1) {
      Rectangle itemBounds = this.host.table.getSelection()[0].getBounds();
      // x is fixed at 26 and y is the bottom edge of the row. For example, a row at y 40 with
      // height 18 anchors at (26, 58).
      return new Point(26, itemBounds.y + itemBounds.height);
    } else {
      return new Point(0, 0);
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see com.lanladex.obfuscated.HoverPopup#getGap()
   */
  @Override
  protected int getGap() {
    int gap = 0;
    if (!this.host.table.isDisposed() && this.host.table.getSelectionCount() == 1) {
      int nameIdx = this.host.findColumnIndex(EProperty.NAME);
      // The gap is measured only when the name column is shown first in the current column order.
      // Otherwise it stays 0.
      if (nameIdx > -1 && this.host.table.getColumnOrder()[0] == nameIdx) {
        TableItem selected = this.host.table.getSelection()[0];
        String text0 = selected.getText(nameIdx);
        if (text0 != null) {
          // The temporary GC measures the text's pixel width and is disposed right away to free
          // its native resource. A 60-pixel name gives a gap of 65.
          GC gc = new GC(this.host.table);
          gap = gc.stringExtent(text0).x + 5;
          gc.dispose();
        }
      }
    }

    return gap;
  }

}
