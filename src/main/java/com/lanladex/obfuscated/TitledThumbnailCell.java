/*
 * Thumbnail cell that draws the item name as a wrapped, centered layout and, when the item has a
 * first entry, a second truncated and centered line below it.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class TitledThumbnailCell extends IconPanel {
public TitledThumbnailCell(Theme theme, ItemViewAction itemViewAction, boolean hasActions) {
super(theme, itemViewAction, hasActions);
}
@Override
public Point computeSize(int widthHint, int heightHint) {
final Point size = super.computeSize(widthHint, heightHint);
// Adds 16 pixels of height for the extra entry line; the name layout reserves the same 16 pixels.
if (this.getItem().getFirstEntry() != null) {
size.y += 16;
}
return size;
}
@Override
protected WrappedTextLayout createNameLayout() {
return new WrappedTextLayout(128, this.getHeight() - this.getIconTop() - 16, true);
}
@Override
protected void paintText(final GC gc, final Rectangle rectangle, final int x, final int y, final Font font) {
final WrappedTextLayout prepareNameLayout = this.prepareNameLayout(gc);
final int measureLeft = this.centerOffset(prepareNameLayout);
final int midY = y + this.getIconTop();
prepareNameLayout.draw(gc, x + measureLeft, midY);
// The entry line starts 1 pixel below the name; for example y 0, icon top 70 and layout height 30
// give 101.
final int entryY = midY + (prepareNameLayout.getSize().y + 1);
gc.setFont(font);
final Color foreground = gc.getForeground();
gc.setForeground(this.getOwner().getForegroundColor());
final String firstEntry = this.getItem().getFirstEntry();
if (firstEntry != null) {
CenteredTextPainter.drawTruncatedCentered(gc, x, entryY, 128, firstEntry);
}
// Restores the caller's foreground color; the font set above is left in place.
gc.setForeground(foreground);
}
}
