/*
 * A tile that adds a stats line under an item's name and title, drawn as a clickable link only
 * when the item is a file. The LinkTextLayout that paintText draws is also queried by onMouseDown,
 * hitsControl, onInteract and getPropertyAt. A hit on it counts as a control click, reveals the
 * item in the browser, and reports the CREATOR property.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.facade.EProperty;
import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * File item tile
 */
public class FileItemFigure extends IconPanel
{

	private LinkTextLayout linkLayout = null;

	public FileItemFigure(Theme viewer, ItemViewAction toggleAction, boolean showInline)
	{
		super(viewer, toggleAction, showInline);

		linkLayout = new LinkTextLayout();
	}

	@Override
	public boolean onMouseDown(int x, int y)
	{
		if (super.onMouseDown(x, y) || linkLayout.isHit(x, y))
		{
			return true;
		}

		return false;
	}

	@Override
	public boolean hitsControl(int x, int y)
	{
		if (super.hitsControl(x, y) || linkLayout.isHit(x, y))
		{
			return true;
		}

		return false;
	}

	public void onInteract(ItemsPane pane, Rectangle nodeBounds, int x, int y)
	{
		super.onInteract(pane, nodeBounds, x, y);

		// super.onInteract runs first, so the base tile's handling still happens when the click
		// also opens the browser.
		if (linkLayout.isHit(x, y))
		{
			getItem().revealInBrowser();
		}
	}


	@Override
	public EProperty getPropertyAt(int x, int y)
	{
		if (linkLayout.isHit(x, y))
		{
			return EProperty.CREATOR;
		}

		return super.getPropertyAt(x, y);
	}

	@Override
	public Point computeSize(int wHint, int hHint)
	{
		Point size = super.computeSize(wHint, hHint);
		// Reserves 32 extra pixels of height for the stats line. createNameLayout subtracts the
		// same 32, so the wrapped name cannot grow into that space.
		size.y += 32;

		return size;
	}

	@Override
	protected WrappedTextLayout createNameLayout()
	{
		int height = getHeight() - getIconTop() - 32;
		// The name wraps within 128 pixels, the same maxWidth that paintText uses for the title
		// and stats lines.
		return new WrappedTextLayout(128, height, true);
	}

	@Override
	protected void paintText(org.eclipse.swt.graphics.GC gc, Rectangle bounds, int x, int y, Font defaultFont)
	{
		WrappedTextLayout textLayout = prepareNameLayout(gc);
		int xOffset = centerOffset(textLayout);
		
		int nameTop = y + getIconTop();
		textLayout.draw(gc, x + xOffset, nameTop);
		// The next line starts one pixel below the drawn name.
		y = nameTop + (textLayout.getSize().y + 1);

		gc.setFont(defaultFont);
		
		// The foreground is saved here and restored at the end, so the gray text color does not
		// leak into later painting on the same GC.
		Color oldForeground = gc.getForeground();
		Theme viewer = getOwner();
		gc.setForeground(viewer.getMidGray());
		
		int maxWidth = 128;
		int textY = 0;

		String displayTitle = getItem().getDisplayTitle();
		if (displayTitle != null)
		{
			textY = CenteredTextPainter.drawTruncatedCentered(gc, x, y, maxWidth, displayTitle);
		}
		// textY stays 0 when there is no title, so the stats line moves up into the title's place.
		y+=textY;

		String topText = getItem().getViewStatsText();

        boolean canReveal = false;
        // An item whose isFile check fails as empty is drawn as plain text rather than a link.
        try { canReveal = getItem().isFile(); } catch (ItemEmptyException e) { canReveal = false; }

		// files get a clickable link, other items plain text
		if(canReveal)
		{    
    		linkLayout.draw(gc, getOwner(), bounds, x, y, 
    				maxWidth, topText, false, true, viewer.getListTheme());
		}
		else
		{
			CenteredTextPainter.drawTruncatedCentered(gc, x, y, maxWidth, topText);
		}
		
		gc.setForeground(oldForeground);
	}
}
