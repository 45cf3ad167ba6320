/*
 * List entry that paints an optional icon, the item's text and, when present, a link in a colour
 * chosen by the item's kind, plus a separator image below. Painting records the drawn width and
 * the link's bounds, which hitTest and onMouseDown use later. A press on the link refreshes the
 * item, and any other interaction toggles it.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * List item that draws an optional icon, its text and an optional link.
 */
public class TreeItemFigure extends ItemHit {

    private TreeItemAdapter item;
    /**
     * Bounds of the last drawn link in the coordinates of the row's bounds; null until a link has
     * been painted.
     */
    private Rectangle linkBounds;
    private int width;

    public TreeItemFigure(Theme theme, TreeItemAdapter item) {
        super(theme);
        this.item = item;
    }

    @Override
    protected void paint(Composite composite, GC gc, Rectangle bounds, int startX, int startY, boolean selected) {

        Font font = gc.getFont();
        Image img = item.getSeparatorIcon();

        int origX = startX;
        int origY = startY;
        this.width = 0;

        // A visible item gets its icon 5 px in and 3 px down, and the text is shifted 15 px right.
        if (item.isVisible()) {
            gc.drawImage(item.getIcon(), startX + 5, startY + 3);
            startX += 15;
            this.width += 15;
            startY += 0;
        }

        String link = item.getLink();

        if (link == null) {
            String text = item.getText();
            // E.g. icon shown and text 80 px wide: width = 15 + 5 + 80 = 100.
            this.width += 5 + gc.textExtent(text).x;
            gc.drawText(text, startX + 5, startY + 0, true);
        } else {
            // The text is followed by "  -  ", and the measured width of that phrase places the
            // link right after it.
            String widthPhrase = item.getText() + "  -  ";
            gc.drawText(widthPhrase, startX + 5, startY + 0, true);

            Point widthPosition = gc.textExtent(widthPhrase);

            Color fore = gc.getForeground();
            // Show-more group nodes use the shadow colour, and group nodes in a notification page
            // use the NEWS border colour. Everything else uses the list border colour and the
            // plain font.
            if (item.getItem() instanceof SortableGroupNode && ((SortableGroupNode) item.getItem()).isShowMore()) {
                gc.setForeground(getOwner().getListTheme().getShadowColor());
            } else if (item.getItem() instanceof SortableGroupNode
                    && item.getItem().getView().getFolder() instanceof NotificationPage) {
                gc.setForeground(getOwner().getPerspectiveTheme(EPerspective.NEWS).getBorderColor());
            } else {
                gc.setForeground(getOwner().getListTheme().getBorderColor());
                gc.setFont(FontCache.getInstance().getPlainFont());
            }

            int x = startX + 5 + widthPosition.x;
            int y = startY + 0;
            gc.drawText(link, x, y, true);

            Point linkPoint = gc.textExtent(link);
            // The foreground is restored here and the font at the end, since the last branch above
            // changes it.
            gc.setForeground(fore);

            // Offset by the row bounds, e.g. a row at y 40 with the link at y 0 gives a link box
            // starting at y 40.
            linkBounds = new Rectangle(bounds.x + x, bounds.y + y, linkPoint.x, linkPoint.y);

            this.width = x + linkPoint.x;
        }

        // The separator is drawn from the original start point, 18 px down, whether or not an icon
        // was drawn.
        gc.drawImage(img, origX + 5, 18 + origY);
        gc.setFont(font);
    }

    @Override
    public Point computeSize(int wHint, int hHint) {
        // Rows are a fixed 20 px high and take the hinted width.
        return new Point(wHint, 20);
    }

    @Override
    public boolean hitTest(int x, int y) {
        // Only points left of the last painted width and inside the bounds count as hits.
        if (x < width && getBounds().contains(x, y)) {
            return true;
        }
        return false;
    }

    @Override
    public void onInteract(ItemsPane canvas, Rectangle bounds, int startX, int endX) {
        if (onMouseDown(startX, endX)) {
            item.refresh();
        } else {
            item.toggle();
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        item.dispose();
    }

    @Override
    public boolean onMouseDown(int x, int y) {
        // With the icon visible only the link counts as a hit; otherwise any point within the
        // drawn width does.
        if (item.isVisible()) {
            return isOnLink(x, y);
        }
        return hitTest(x, y);
    }

    private boolean isOnLink(int x, int y) {
        if (linkBounds != null && linkBounds.contains(x, y)) {
            return true;
        }
        return false;
    }

}
