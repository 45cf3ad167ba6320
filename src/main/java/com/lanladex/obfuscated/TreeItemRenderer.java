/*
 * Custom painting for perspective roots in a tree: erase events suppress the tree's own
 * foreground, and other events draw the item's image, its text in bold and, for the news
 * perspective, a rounded badge with the owner's item count near the right edge. Items with other
 * data are left to the tree. Font, colors and antialias setting of the graphics context are
 * restored after drawing.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.context.EPerspective;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

class TreeItemRenderer implements Listener {
	final PerspectiveComposite owner;

	TreeItemRenderer(final PerspectiveComposite perspectiveComposite) {
		this.owner = perspectiveComposite;
	}

	@Override
	public void handleEvent(final Event event) {

		if (event.item.getData() instanceof PerspectiveRoot) {
			if (event.type == SWT.EraseItem) {
				// The tree draws no text or image of its own under the ones painted here.
				event.detail &= ~SWT.FOREGROUND;
				return;
			}
			final PerspectiveRoot folder = (PerspectiveRoot) event.item.getData();
			String text;
			// The text starts 20 px right of the image's left edge.
			int leftMargin = 20;

			final GC gc = event.gc;
			final TreeItem item = (TreeItem) event.item;
			final Rectangle itemRect = item.getParent().getBounds();
			final Point size = item.getParent().computeSize(SWT.DEFAULT, SWT.DEFAULT);
			final Rectangle clientArea = item.getParent().getParent().getBounds();

			itemRect.width = Math.max(itemRect.width, size.x);
			final Font fo = gc.getFont();
			gc.setFont(FontCache.getInstance().getBoldFont());

			final Image image = item.getImage();

			if (image != null) {
				gc.drawImage(image, event.x, event.y
						+ (event.height - image.getBounds().height) / 2);
			}

			text = item.getText(event.index);
			final Point stringExtent = gc.stringExtent(text);
			gc.drawText(text, event.x + leftMargin, event.y
					+ (event.height - stringExtent.y) / 2, true);

			// The badge uses the news theme's foreground as fill and the theme background as text
			// color, the reverse of normal text.
			if (folder.getPerspective() == EPerspective.NEWS) {
				final int count = owner.countItems();

				if (count > 0) {
					String newsCount = Integer.toString(count);

					final Color fore = gc.getForeground();
					final Color back = gc.getBackground();

					gc.setBackground(owner.theme.getPerspectiveTheme(EPerspective.NEWS).getForeground());
					gc.setForeground(owner.theme.getBackgroundColor());
					int antiAlias = gc.getAntialias();
					// Setting antialias throws SWTException where advanced graphics are
					// unavailable; the badge is then drawn without it.
					try {
						gc.setAntialias(SWT.ON);
					} catch (final SWTException ex) {
					}

					gc.setFont(FontCache.getInstance().getSmallBoldFont());
					final Point stringExtent2 = gc.stringExtent(newsCount);
					final int rightMargin = 30;
					// With text 12 px wide, the rectangle starts 49 px left of the client area's
					// right edge and is 27 px wide, padding 7 px left and 8 px right of the text
					// drawn at right minus 42.
					gc.fillRoundRectangle(clientArea.x + clientArea.width - rightMargin
							- stringExtent2.x - 7, event.y + (event.height - stringExtent2.y) / 2,
							stringExtent2.x + 15, stringExtent2.y, 15, 15);
					gc.drawText(newsCount, clientArea.x + clientArea.width - rightMargin
							- stringExtent2.x, event.y + (event.height - stringExtent2.y) / 2, true);
					try {
						gc.setAntialias(antiAlias);
					} catch (final SWTException ex) {
					}

					gc.setForeground(fore);
					gc.setBackground(back);
				}
			}
			// Restoring the font keeps the bold fonts set here out of later drawing with this
			// context.
			gc.setFont(fo);
		}

	}

};
