/*
 * Paints and hit-tests one 128-pixel-wide cell of an icon grid: a 96-pixel icon box starting 16
 * pixels in, a status overlay, and the wrapped name below the icon. Heights come from the RowInfo
 * given to onAttach, which must be called before painting or hit-testing because the height
 * getters read it. Mouse, hover and property queries first ask the base item, then the overlay,
 * then the icon box or name text, always in coordinates relative to the cell bounds. Images that
 * fit in 96x96 are drawn centred and cropped when needed; larger images are scaled down keeping
 * their aspect ratio.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.facade.EProperty;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/** for icon view */
public class IconPanel extends PaintedListItem {

  private boolean promoted;
  private ItemOverlay iconOverlay;
  private RowInfo metrics;
  private static final int[] levels;
  private static final int[] offsets;

  static {
    levels = new int[5];
    offsets = new int[5];
    offsets[1] = 40;
    offsets[2] = 80;
    offsets[3] = 20;
    offsets[4] = 60;
  }

  public IconPanel(Theme theme, ItemViewAction item,
      boolean promoted) {
    super(theme, item);
    this.promoted = promoted;
    this.iconOverlay = new ItemOverlay(theme, item.getStatusProvider(), 16, 0);
  }

  public boolean canFocus() {
    // Only panels built as promoted accept focus.
    return promoted;
  }
  
  public ItemViewAction getItem() {
    return (ItemViewAction) super.getItem();
  }

  public Point computeSize(int wHint, int hHint) {
    // The cell is 24 pixels shorter when the item can't be viewed, matching the 96 versus 72 of
    // getPreferredHeight.
    return new Point(128, getItem().canView() ? 128 : 104);
  }

  public void onAttach(RowInfo metrics) {
    this.metrics = metrics;
    // The overlay width matches the 96-pixel icon box.
    iconOverlay.setWidth(96);
  }

  public int getPreferredHeight() {
    return getItem().canView() ? 96 : 72;
  }

  protected int getHeight() {
    return metrics.height;
  }
  
  protected int getItemHeight() {
    return getIconHeight();
  }
  
  protected int getIconHeight() {
    return metrics.iconHeight;
  }

  protected int getIconTop() {
    // The name starts right below the icon, so its top equals the icon height.
    return metrics.iconHeight;
  }

  public boolean containsInBounds(int x, int y) {
    if (super.containsInBounds(x, y)) {
      int ix = x - getBounds().x;
      int iy = y - getBounds().y;
      // The box spans x 16 to 112 and the icon height down. Example: with an icon height of 100,
      // the point (20, 50) relative to the cell hits it; points outside it hit only if they fall
      // on the name text.
      if (new Rectangle(16, 0, 128 - 2 * 16, getIconHeight()).contains(ix, iy))
        return true;
      else
        return isOverIcon(ix, iy);
    } else {
      return false;
    }
  }

  protected boolean isOverIcon(int ix, int iy) {
    // Tests the name layout, not the icon: the layout is centred across the cell and placed at the
    // icon top offset. Without a layout there is no hit.
    WrappedTextLayout nameLayout = super.getNameLayout();
    if(nameLayout == null)
      return false;
    int left = centerOffset(nameLayout);
    int relx = ix - left;
    int rely = iy - getIconTop();
    Point s = nameLayout.getSize();
    // The strict comparisons leave the layout's edge pixels out.
    if (relx > 0 && relx < s.x && rely > 0 && rely < s.y) {
      return true;
    }
    return false;
  }
  
  public boolean hitsControl(int x, int y) {
    // Order: base control first, then the overlay, then the name text.
    if (super.hitsControl(x, y))
      return true;
    int ix = x - getBounds().x;
    int iy = y - getBounds().y;
    if (iconOverlay.isHit(ix, iy))
      return true;
    return isOverIcon(ix, iy);
  }

  public void onInteract(ItemsPane itemsPane, Rectangle bounds, int x, int y) {
    super.onInteract(itemsPane, bounds, x, y);
    int ix = x - getBounds().x;
    int iy = y - getBounds().y;
    // The overlay gets cell-relative coordinates and also coordinates relative to the given bounds
    // rectangle.
    iconOverlay.handleClick(itemsPane, ix, iy, x - bounds.x, y
        - bounds.y);
  }
  
  public EProperty getPropertyAt(int x, int y) {
    // Base properties win; after that, the right-hand overlay icon maps to SPECIAL and any other
    // overlay hit maps to PROMO.
    EProperty r = super.getPropertyAt(x, y);
    if (r != null)
      return r;
    int ix = x - getBounds().x;
    int iy = y - getBounds().y;
    if (iconOverlay.isOnRightIcon(ix, iy))
      return EProperty.SPECIAL;
    else if(iconOverlay.isHit(ix, iy))
      return EProperty.PROMO;
    else
      return null;
  }
  
  public boolean onMouseDown(int x, int y) {
    if (super.onMouseDown(x, y))
      return true;
    int ix = x - getBounds().x;
    int iy = y - getBounds().y;
    // Presses on the overlay report true, so the press counts as handled.
    if (iconOverlay.isOnRightIcon(ix, iy))
      return true;
    if (iconOverlay.isHit(ix, iy))
      return true;
    return false;
  }
  
  protected void paintLabel(GC gc, int xOffset, int yOffset) {
    // The icon is drawn first so that the overlay paints on top of it; the overlay is highlighted
    // when the cell is hovered or selected.
    drawIcon(gc, xOffset, yOffset);
    // paint Key etc
    iconOverlay.paint(gc, xOffset, yOffset, getIconHeight(), isHovered() || getItem().isSelected());
  }

  @Override
  protected void paintText(GC gc, Rectangle area, int xOffset, int yOffset, Font resetFont) {
    // After drawing, the GC gets back the caller's resetFont.
    prepareNameLayout(gc).draw(gc, xOffset, yOffset + getIconTop());
    gc.setFont(resetFont);
  }


  protected void paintIcon(GC gc, int xOffset, int yOffset) {
    // The outline lies one pixel outside the icon box on each side.
    gc.drawRoundRectangle(16 + xOffset - 1, yOffset - 1, 97, getIconHeight() + 2 - 1, 2, 2);
  }

  private void drawIcon(GC gc, int xOffset, int yOffset) {
    // Preview mode leaves 10 pixels of width and height for the frame drawn around the image.
    boolean showPreview = getItem().isNotIconView();
    CountedImage small = getItem().getCountedImage();
    Image image = getItem().isEnabled() ? small.getImage() : small.getGrayImage();
    Rectangle bounds = image.getBounds();
    // Images up to 96x96 go to the crop path; anything larger is scaled.
    if(bounds.width <= 96 && bounds.height <= 96)
      drawSmallImage(gc, xOffset, yOffset, showPreview, image);
    else 
      drawLargeImage(gc, xOffset, yOffset, showPreview, image);
  }

  private void drawSmallImage(GC gc, int xOffset, int yOffset,
      boolean showPreview, Image image) {
    int imageWidth = image.getBounds().width;
    int imageHeight = image.getBounds().height;
    int cellHeightWithoutBorder = this.getPreferredHeight();
    int availableWidth = showPreview ? 86 : 96;
    int availableHeight = showPreview ? cellHeightWithoutBorder - 10 : cellHeightWithoutBorder;
    
    // An image larger than the space is cropped around its centre, not scaled. Example: a 90x60
    // image in preview with a preferred height of 96 gets a target of 86x60, base (128-86)/2=21
    // and srcLeft (90-86)/2=2, so 2 pixels are trimmed from each side.
    int targetWidth = Math.min(imageWidth, availableWidth);
    int targetHeight = Math.min(imageHeight, availableHeight);
    
    int base = (128 - targetWidth) / 2;
    // Vertical centring uses the icon height from metrics, while the size limit comes from
    // getPreferredHeight.
    int imageOffset = (getIconHeight() - targetHeight) / 2;
    
    int srcLeft = (Math.max(imageWidth - targetWidth, 0)) / 2;
    int srcTop = (Math.max(imageHeight - targetHeight, 0)) / 2;
    gc.drawImage(image, srcLeft, srcTop, targetWidth, targetHeight, base + xOffset, imageOffset + yOffset, targetWidth, targetHeight);
  
    if (showPreview) {
      // Two rings in the background colour and an outer gray ring, each one pixel further out,
      // frame the image; the original foreground is restored afterwards.
      Color foreground = gc.getForeground();
      
      // Rahmen
      gc.setForeground(getOwner().getBackgroundColor());
      
      gc.drawRectangle(base + xOffset - 1, imageOffset + yOffset - 1, targetWidth + 1, targetHeight + 1);
      gc.drawRectangle(base + xOffset - 2, imageOffset + yOffset - 2, targetWidth + 3, targetHeight + 3);
      
      gc.setForeground(getOwner().getGrayTone());
      gc.drawRectangle(base + xOffset - 3, imageOffset + yOffset - 3, targetWidth + 5, targetHeight + 5);
      
      gc.setForeground(foreground);
    }
  }

  private void drawLargeImage(GC gc, int xOffset, int yOffset,
      boolean showPreview, Image image) {
    int imageWidth = image.getBounds().width;
    int imageHeight = image.getBounds().height;
    int availableWidth = showPreview ? 86 : 96;
    
    int targetWidth;
    int targetHeight;
    // Width is fitted first, then height, with integer division keeping the ratio. Example: a
    // 200x300 image with no preview and a preferred height of 96 becomes 96x144 after the width
    // pass and 64x96 after the height pass.
    if(imageWidth > availableWidth) {
      targetHeight = availableWidth * imageHeight / imageWidth;
      targetWidth = availableWidth;
    } else {
      targetWidth = imageWidth;
      targetHeight = imageHeight;
    }
    int cellHeightWithoutBorder = this.getPreferredHeight();
    int availableHeight = showPreview ? cellHeightWithoutBorder - 10 : cellHeightWithoutBorder;
    
    
    if(targetHeight > availableHeight) {
      targetWidth = targetWidth * availableHeight / targetHeight;
      targetHeight = availableHeight;
    }
    
    
    int base = (128 - targetWidth) / 2;
    int imageOffset = (getIconHeight() - targetHeight) / 2;

    // The whole source image is drawn scaled into the target rectangle.
    gc.drawImage(image, 0, 0, imageWidth, imageHeight, base + xOffset, imageOffset + yOffset, targetWidth, targetHeight);
  
    if (showPreview) {
      Color foreground = gc.getForeground();
      
      // Rahmen
      gc.setForeground(getOwner().getBackgroundColor());
      
      gc.drawRectangle(base + xOffset - 1, imageOffset + yOffset - 1, targetWidth + 1, targetHeight + 1);
      gc.drawRectangle(base + xOffset - 2, imageOffset + yOffset - 2, targetWidth + 3, targetHeight + 3);
      
      gc.setForeground(getOwner().getGrayTone());
      gc.drawRectangle(base + xOffset - 3, imageOffset + yOffset - 3, targetWidth + 5, targetHeight + 5);
      
      gc.setForeground(foreground);
    }
  }

  protected int centerOffset(WrappedTextLayout nameLayout) {
    // The offset is negative when the layout is wider than 128 pixels.
    return 0 + (128 - nameLayout.getSize().x) / 2;
  }

  protected void paintHighlight(GC gc, int xOffset, int yOffset) {
    // A vertical gradient fills the 96-pixel icon box inside the outline, as tall as the icon.
    gc.fillGradientRectangle(16 + xOffset - 1 + 1, yOffset - 1 + 1, 96,
        getIconHeight() + 2 - 2, true);
  }

  /**
   * Left empty, so icon cells paint no extra overlay here.
   */
  protected void paintOverlay(GC gc, Rectangle area, int xOffset, int yOffset) {
  }

  protected WrappedTextLayout createNameLayout() {
    // The layout is 128 wide and gets the height left under the icon: the cell height minus the
    // icon height.
    return new WrappedTextLayout(128, getHeight() - getIconTop(), true);
  }

  @Override
  protected int[] getColumnOffsets() {
    return levels;
  }
  
  @Override
  protected int[] getColumnSpans() {
    return offsets;
  }
}
