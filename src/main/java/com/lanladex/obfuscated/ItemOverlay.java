/*
 * Paints the decorations over one item tile: side selection boxes or a progress track, a caption
 * band, corner icons, and either a group image or a join link. While painting it records hit
 * rectangles for the link and two icons, and isHit and handleClick test clicks against them. Those
 * rectangles reflect only the most recent paint, so clicks are matched against what was last
 * drawn. setWidth should be called before paint, because the width positions the centered text,
 * the right-edge icons and the side boxes.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class ItemOverlay
  {
    private ItemStatusProvider item;
    private Theme palette;
    /**
     * Offset of the drawn area from the point given to paint; it is also added to each stored hit
     * rectangle, so those rectangles share paint's origin.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Tile width in pixels; zero until setWidth is called.
     */
    private int width;
    /**
     * Join link rectangle, or null when no link was drawn in the last paint.
     */
    private Rectangle actionBounds;
    /**
     * Pro icon rectangle set by drawRightIcon, tested by the diagonal check; null when the item
     * has no pro icon.
     */
    private Rectangle leftIconBounds;
    /**
     * Overlay icon rectangle, or null when the item has none.
     */
    private Rectangle rightIconBounds;


    public ItemOverlay(Theme palette, ItemStatusProvider item, int offsetX, int offsetY)
  {
    this.item = item;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    this.palette = palette;

  }

    public void setWidth(int width)
  {
    this.width = width;
  }

    /**
     * Draws nothing unless the item passes its filter. Later steps paint over earlier ones: boxes
     * and caption first, then the pro icon, the group image or link, the overlay icon, and last
     * the friend, blocked and trash icons.
     */
    public void paint(GC gc, int x, int y, int height, boolean selected)
  {
    if (item.isOkFilter()) {
      int left = x + this.offsetX;
      int top = y + this.offsetY;
      int iconHeight = height - 0;

      // Items without a status get the two boxes, and only while selected; items with a status
      // always get the progress track.
      if (!item.hasStatus()) {
        if (selected) drawSelectionBoxes(gc, left, top, iconHeight);
      } else {
        drawProgressBar(gc, left, top, iconHeight);
      }

      String message = item.getMessage();
      if ((selected) && (message != null)) {
        Point extent = gc.stringExtent(message);
        // The caption band is 16 pixels high along the bottom of the icon area and is filled in
        // the GC's current background color.
        gc.fillRoundRectangle(left, top + iconHeight - 16, this.width, 16, 0, 0);
        drawCenteredText(gc, left, top, iconHeight, message, extent);
      } else if ((selected) && (message == null)) {
        String spaces = "";
        Point extent = gc.stringExtent(spaces);
        drawCenteredText(gc, left, top, iconHeight, spaces, extent);
      }

      drawRightIcon(gc, left, top);

      // When the item can upload, its group image takes the place of the friend and blocked icons
      // drawn at the end, and no link is drawn.
      boolean showFriends = item.canUpload();

      if (showFriends) {
        CountedImage imgHandle = showFriends ? item.getGroupIcon() : null;
        if (imgHandle != null) {
          Image img = imgHandle.getImage();
          Rectangle bounds = img.getBounds();
          // With the view action enabled and a shareable entry, the image is fitted inside 66x41
          // and centered 3 pixels low; otherwise it becomes a badge at most 24 wide at the bottom
          // left.
          if (ItemViewAction.enabled) {
            AbstractItem entry = null;
            // An empty item leaves entry null, which sends it to the badge branch.
            try {
              entry = item.getView().getEntry();
            } catch (ItemEmptyException e) {}

            if ((entry instanceof ShareableItem)) {
              int maxW = 66;
              int maxH = 41;
              int scaledWidth = 0; int scaledHeight = 0;
              // Comparing the two ratios picks the limiting side. For example, a 132x41 image
              // gives 2.0 against 1.0, so the width is capped at 66 and the height becomes
              // 66*41/132 = 20. Images smaller than the box are not enlarged.
              boolean scaleViaW = (float) bounds.width / maxW > (float) bounds.height / maxH;
              if (scaleViaW) {
                scaledWidth = Math.min(bounds.width, maxW);
                scaledHeight = scaledWidth * bounds.height / bounds.width;
              } else {
                scaledHeight = Math.min(bounds.height, maxH);
                scaledWidth = scaledHeight * bounds.width / bounds.height;
              }
              int cx = left + (this.width - scaledWidth) / 2;
              int cy = top + (iconHeight - scaledHeight) / 2 + 3;
              gc.drawImage(img, 0, 0, bounds.width, bounds.height, cx, cy, scaledWidth, scaledHeight);

              ImageData data = img.getImageData();
              // Only fully opaque images get a border: a transparent pixel, a global alpha, or any
              // per-pixel alpha below 255 counts as transparency.
              boolean hasTransparency = (data.transparentPixel != -1) || (data.alpha != -1);
              if (!hasTransparency) {
                byte[] alphaData = data.alphaData;
                if (alphaData != null) {
                  hasTransparency = false;
                  byte[] values = alphaData; int length = values.length;
                  for (int index = 0; index < length; index++) { byte b = values[index];
                    // a fully opaque pixel has alpha 255, which is -1 as a byte
                    if (b != -1) {
                      hasTransparency = true;
                      break;
                    }
                  }
                }

              }

              if (!hasTransparency) {
                int oldAntialias = gc.getAntialias();
                LineAttributes oldLa = gc.getLineAttributes();
                // Turns antialiasing on (1 is SWT.ON) with a thin line. The GC throws SWTException
                // where advanced graphics are unavailable, and the border is then drawn without
                // these settings.
                try {
                  gc.setAntialias(1);
                  LineAttributes la = new LineAttributes(0.9F);
                  gc.setLineAttributes(la);
                } catch (SWTException e) {
                }
                Color oldFG = gc.getForeground();
                gc.setForeground(this.palette.getImageBorderColor());
                // An inner border in the image border color, then an outer one a pixel larger on
                // every side.
                gc.drawRoundRectangle(cx, cy, scaledWidth, scaledHeight, 3, 3);
                gc.setForeground(this.palette.getImageOuterBorderColor());
                gc.drawRoundRectangle(cx - 1, cy - 1, scaledWidth + 2, scaledHeight + 2, 3, 3);
                gc.setForeground(oldFG);
                try
                {
                  gc.setAntialias(oldAntialias);
                  gc.setLineAttributes(oldLa);
                } catch (SWTException e) {
                }
              }
            } else {
              int w = Math.min(bounds.width, 24);
              // The height keeps the aspect ratio: a 48x32 image draws as 24x16, with its bottom
              // on the icon area's bottom.
              int h = w * bounds.height / bounds.width;
              gc.drawImage(img, 0, 0, bounds.width, bounds.height, left - 3, top + iconHeight - h, w, h);
            }
          } else {
            // Same badge as above, but shifted 2 pixels left instead of 3.
            int w = Math.min(bounds.width, 24);
            int h = w * bounds.height / bounds.width;
            gc.drawImage(img, 0, 0, bounds.width, bounds.height, left - 2, top + iconHeight - h, w, h);
          }
        }
        // No link is shown next to a group image, so link clicks are disabled.
        this.actionBounds = null;
      } else if (this.item.isJoinPending()) {
        String action = this.item.getThumbnailEditorTitle();
        Point linkExtent = gc.textExtent(action);
        Color oldFont = gc.getForeground();
        Font oldFont2 = gc.getFont();
        gc.setForeground(this.palette.getLinkColor());
        gc.setFont(FontCache.getInstance().getPlainFont());
        int actionX = left + (this.width - linkExtent.x) / 2;
        int actionY = top + iconHeight - linkExtent.y;
        // actionX - left is the centering gap, and offsetX is added to it. For example, width 100,
        // text 40 wide and offsetX 5 give x = 30 + 5 = 35.
        this.actionBounds = new Rectangle(actionX - left + this.offsetX, actionY - top + this.offsetY, linkExtent.x, linkExtent.y);
        gc.drawText(action, actionX, actionY, true);
        // Restores color and font so that later drawing starts from the caller's GC state.
        gc.setForeground(oldFont);
        gc.setFont(oldFont2);
      }
      else {
        this.actionBounds = null;
      }

      CountedImage overlayIcon = this.item.getOverlayIcon();
      if (overlayIcon != null) {
        Image img = overlayIcon.getImage();
        Rectangle bounds = img.getBounds();
        // The overlay icon hangs 3 pixels past the right edge, with its top 12 pixels above the
        // bottom of the icon area.
        int ovX = left + this.width - bounds.width + 3;
        int ovY = top - 12 + iconHeight;
        this.rightIconBounds = new Rectangle(ovX - left + this.offsetX, ovY - top + this.offsetY, bounds.width, bounds.height);
        gc.drawImage(img, 0, 0, bounds.width, bounds.height, ovX, ovY, bounds.width, bounds.height);
      } else {
        this.rightIconBounds = null;
      }

      // Friend and blocked icons appear only when no group image was shown.
      if (!showFriends) {
        drawPrimaryIcon(gc, left, top, iconHeight);
      }
      if (!showFriends) {
        drawSecondaryIcon(gc, left, top, iconHeight);
      }
      drawBottomIcon(gc, left, top, iconHeight);
    }
  }

    /**
     * The friend icon sits 31 pixels in and is centered for a 34-pixel-high image, then 2 lower;
     * iconHeight 100 gives a y offset of 33 + 2 = 35.
     */
    private void drawPrimaryIcon(GC gc, int x, int y, int iconHeight) {
    int xOffset = 31;
    int yOffset = (iconHeight - 34) / 2 + 2;
    CountedImage friendIcon = this.item.getFriendIcon();
    if (friendIcon != null) {
      gc.drawImage(friendIcon.getImage(), x + xOffset, y + yOffset);
    }
  }

    /**
     * The blocked icon sits 65 pixels in, with its top 5 pixels below the vertical middle.
     */
    private void drawSecondaryIcon(GC gc, int x, int y, int iconHeight) {
    int xOffset = 65;
    int yOffset = iconHeight / 2 + 5;
    CountedImage secondaryIcon = this.item.getBlockedIcon();
    if (secondaryIcon != null)
      gc.drawImage(secondaryIcon.getImage(), x + xOffset, y + yOffset);
  }

    /**
     * Draws the pro icon at the top right, 3 pixels past the width and 3 above the top, and
     * records its rectangle; clears it when there is no icon.
     */
    private void drawRightIcon(GC gc, int x, int y)
  {
    CountedImage proIcon = this.item.getProIcon();
    if (proIcon == null) {
      this.leftIconBounds = null;
    } else {
      Image img = proIcon.getImage();
      Rectangle bounds = img.getBounds();
      int ovX = x + this.width - bounds.width + 3;
      int ovY = y - 3;
      this.leftIconBounds = new Rectangle(ovX - x + this.offsetX, ovY - y + this.offsetY, bounds.width, bounds.height);
      gc.drawImage(img, 0, 0, bounds.width, bounds.height, ovX, ovY, bounds.width, bounds.height);
    }
  }

    /**
     * The trash icon is read without a null check, so deleted items must supply one; it sits 5
     * pixels left of the tile, aligned to the bottom.
     */
    private void drawBottomIcon(GC gc, int x, int y, int iconHeight) {
    if (this.item.isDeleted()) {
      Image trashIcon = this.item.getTrashIcon().getImage();
      Rectangle bounds = trashIcon.getBounds();
      gc.drawImage(trashIcon, 0, 0, bounds.width, bounds.height, x - 5, y + iconHeight - bounds.height, bounds.width, bounds.height);
    }
  }

    /**
     * Text sits 1 pixel below the top of the 16-pixel caption band: right-aligned with a 3-pixel
     * margin for uploadable items, centered otherwise.
     */
    private void drawCenteredText(GC gc, int x, int y, int h, String s, Point extent) {
    if (item.canUpload()) {
      gc.drawText(s, x + this.width - extent.x - 3, y + h - 16 + 1);
    } else {
      gc.drawText(s, x + (this.width - extent.x) / 2, y + h - 16 + 1);
    }
  }

    /**
     * Coordinates share paint's origin. The link counts anywhere in its rectangle, the pro icon
     * only inside its diagonal band, and the overlay icon only while the view is selected.
     */
    public boolean isHit(int mx, int my) {
    if ((this.actionBounds != null) && (this.actionBounds.contains(mx, my)))
      return true;
    if ((isOnLeftIcon(mx, my)) || (isOnRightIcon(mx, my))) {
      return true;
    }
    return false;
  }

    // Only a band along the icon's diagonal counts as a hit.
    private boolean isOnLeftIcon(int mx, int my) {
    // For a 16x16 icon, (10,10) hits with sum 20 and difference 0; (14,2) misses because dx-dy is
    // 12; (2,3) misses because its sum of 5 is under 8.
    if ((this.leftIconBounds != null) && (this.leftIconBounds.contains(mx, my))) {
      int dx = mx - this.leftIconBounds.x;
      int dy = my - this.leftIconBounds.y;
      if (dx + dy < 8)
        return false;
      if (dx + dy > this.leftIconBounds.width + this.leftIconBounds.height - 8)
        return false;
      if (dx - dy > 8)
        return false;
      if (dy - dx < 8)
        return true;
      return false;
    }
    return false;
  }

    public boolean isOnRightIcon(int mx, int my) {
    if ((this.rightIconBounds != null) && (this.rightIconBounds.contains(mx, my))) {
      return this.item.getView().isSelected();
    }
    return false;
  }

    /**
     * x,y are tested in paint's origin; px,py are converted from the content area to display
     * coordinates to place the popup. The checks run link, then pro icon, then overlay icon, so a
     * click triggers at most one action.
     */
    public void handleClick(ItemsPane source, int x, int y, int px, int py) {
    if ((this.actionBounds != null) && (this.actionBounds.contains(x, y))) {
      this.item.showItemDialog();
    } else if (isOnLeftIcon(x, y)) {
      Point p = source.getContentArea().toDisplay(px, py);
      try {
        // An empty item shows no popup, and the exception is dropped.
        new InfoPopup(source.getContentArea().getShell(), this.item.createViewAction()).showAt(p);
      } catch (ItemEmptyException e) {
      }
    } else if (isOnRightIcon(x, y)) {
      this.item.joinGroup();
    }
  }

    /**
     * Two 8x8 boxes in a column 4 pixels right of the width: a filled box at the bottom when the
     * item is ready, and an outline at the top while it is not loaded.
     */
    private void drawSelectionBoxes(GC gc, int x, int y, int iconHeight)
  {
    int ys = y + 0;
    int h = iconHeight - 0;

    int xs = x + this.width + 4;

    Color oldFg = gc.getForeground();
    Color oldBg = gc.getBackground();
    gc.setForeground(this.palette.getBoxBorderColor());
    gc.setBackground(this.palette.getBoxFillColor());
    if (this.item.isReady()) {
      gc.fillRectangle(xs, ys + h - 8, 8, 8);
      gc.drawRoundRectangle(xs, ys + h - 8, 8, 8, 0, 0);
    }
    if (!this.item.isLoaded())
      gc.drawRoundRectangle(xs, ys, 8, 8, 0, 0);
    gc.setForeground(oldFg);
    gc.setBackground(oldBg);
  }

  /**
   * A vertical track beside the tile, with 8-pixel boxes at both ends and a marker whose position
   * is the status code as a percentage of the h-8 travel. Example: h 108 and status 25 give
   * proAction 25.
   */
  private void drawProgressBar(GC gc, int x, int y, int iconHeight) {
    int ys = y + 0;
    int h = iconHeight - 0;

    int xs = x + this.width + 4;

    Color oldFg = gc.getForeground();
    Color oldBg = gc.getBackground();
    gc.setForeground(this.palette.getBoxBorderColor());

    int action = this.item.getStatusCode();
    int proAction = (h - 8) * action / 100;

    gc.drawRoundRectangle(xs, ys + h - 8, 8, 8, 0, 0);

    gc.drawRoundRectangle(xs, ys, 8, 8, 0, 0);
    // With pro, the marker is measured from the bottom: in the example noProAction is 75, and the
    // fill runs from 83 down to the bottom box at 100.
    if (this.item.hasPro()) {
      int noProAction = h - 8 - proAction;

      gc.setBackground(this.palette.getBoxFillColor());
      gc.fillRoundRectangle(xs, ys + noProAction, 8, 8, 0, 0);
      gc.drawRoundRectangle(xs, ys + noProAction, 8, 8, 0, 0);

      // The fill is drawn only when there is room between the marker and the bottom box.
      if (noProAction + 8 < h - 8) {
        gc.setBackground(this.palette.getProgressFillColor());
        gc.fillRoundRectangle(xs, ys + noProAction + 8, 8, proAction - 8, 0, 0);
        gc.drawRoundRectangle(xs, ys + noProAction + 8, 8, proAction - 8, 0, 0);
      }

      if (noProAction > 8) {
        gc.drawRoundRectangle(xs, ys + 8, 8, noProAction, 0, 0);
      }

      // Repaints the inside of the bottom box over the earlier shapes.
      gc.setBackground(this.palette.getBoxFillColor());
      gc.fillRectangle(xs + 1, ys + h - 8, 7, 8);
    } else {
      gc.setBackground(this.palette.getBoxFillColor());
      // Without pro, the marker is measured from the top; in the example it sits at 25, with the
      // fill running from the top box at 8 down to it.
      gc.fillRoundRectangle(xs, ys + proAction, 8, 8, 0, 0);
      gc.drawRoundRectangle(xs, ys + proAction, 8, 8, 0, 0);

      if (proAction > 8) {
        gc.setBackground(this.palette.getProgressFillColor());
        gc.fillRoundRectangle(xs, ys + 8, 8, proAction - 8, 0, 0);
        gc.drawRoundRectangle(xs, ys + 8, 8, proAction - 8, 0, 0);
      }

      // The rest of the track below the marker is outlined only when the marker is not touching
      // the bottom box.
      if (proAction < h - 8 * 2) {
        gc.drawRoundRectangle(xs, ys + proAction + 8, 8, h - 8 - proAction, 0, 0);
      }

      gc.setBackground(this.palette.getBoxFillColor());
      // Repaints the inside of the top box.
      gc.fillRoundRectangle(xs + 1, ys + 1, 7, 7, 0, 0);
    }

    gc.setForeground(oldFg);
    gc.setBackground(oldBg);
  }
}
