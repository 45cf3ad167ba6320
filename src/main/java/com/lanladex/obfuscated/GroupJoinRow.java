/*
 * Paints one 30-pixel-high list row and routes clicks on it. An avatar sits in a 30x30 icon area
 * 20 pixels in, followed on one line by three link layouts: the user name, a group caption chosen
 * by whether the item is owner, and an OK command at the right. A hit on the user link opens the
 * item, the group link opens its parent and OK reloads the selection. A click anywhere else in
 * bounds selects the item and forwards the click to the avatar overlay. onAttach must run before
 * the name layout is built, because that layout reads the attached RowInfo.
 */
package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;
import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class GroupJoinRow extends PaintedListItem {

	/**
	 * Shared by every row and returned as-is from getColumnOffsets, so its five zeros must stay
	 * unchanged.
	 */
	private static final int[] emptyOffsets = new int[5];
	private static final int[] columnWidths = new int[] {0, 40, 80, 20, 60};

	private ItemOverlay avatarPanel;
	private RowInfo itemInfo;
	private LinkTextLayout linkLabel;
	private LinkTextLayout groupLabel;
	private LinkTextLayout okButton;

	public GroupJoinRow(Theme theme, UserListEntry item) {
		super(theme, item);
		this.avatarPanel = new ItemOverlay(theme, item.getStatusProvider(), 20, 0);
		this.linkLabel = new LinkTextLayout();
		this.groupLabel = new LinkTextLayout();
		this.okButton = new LinkTextLayout();
	}

	@Override
	public void onRefresh() {
		// Refreshing the row opens the item's parent, the same action as the group link.
		getItem().openParent();
	}

	@Override
	public UserListEntry getItem() {
		return (UserListEntry) super.getItem();
	}
	
	@Override
	public Point computeSize(int wHint, int hHint) {
		return new Point(wHint, 30);
	}
	
	@Override
	public void onAttach(RowInfo itemInfo) {
		this.itemInfo = itemInfo;
		avatarPanel.setWidth(itemInfo.height);
	}

	@Override
	protected int getItemHeight() {
		return 30;
	}
	
	@Override
	public boolean containsInBounds(int x, int y) {
		if (super.containsInBounds(x, y)) {
			x = x - getBounds().x;
			y = y - getBounds().y;
			int iconSize = 30;
			Rectangle iconBounds = new Rectangle(20, 0, iconSize, iconSize);
			if (iconBounds.contains(x, y)) {
				return true;
			}else {
				return isInsideLabel(x, y, iconSize);
			}
		}else {
			return false;
		}
	}

	private boolean isInsideLabel(int x, int y, int iconWidth) {
		WrappedTextLayout nameLayout = super.getNameLayout();
		if (nameLayout == null) {
			return false;
		}
		// The label starts 25 pixels past the icon, 55 from the row's left; y is not shifted, and
		// the strict comparisons leave out the label's edges.
		x = x - (iconWidth + 25);
		Point nameBounds = nameLayout.getSize();
		return (x > 0 && x < nameBounds.x && y > 0 && y < nameBounds.y);
	}
	
	@Override
	public boolean onMouseDown(int x, int y) {
		if (super.onMouseDown(x, y))
			return true;
		int aX = x - getBounds().x;
		int aY = y - getBounds().y;
		// The avatar overlay is tested with row-relative coordinates, whereas the link layouts
		// take the unshifted ones.
		if (avatarPanel.isHit(aX, aY)) {
			return true;
		}else if (linkLabel.isHit(x, y) ||
				 groupLabel.isHit(x, y) ||
				 okButton.isHit(x, y)) {
			return true;
		}
		
		return false;
	}

	@Override
	public boolean hitsControl(int x, int y) {
		if (super.hitsControl(x, y))
			return true;
		if (getBounds().contains(x, y))
			return true;
		return false;
	}

	@Override
	public void onInteract(ItemsPane pane, Rectangle client, int x, int y) {
		super.onInteract(pane, client, x, y);
		if (linkLabel.isHit(x, y)) {
			getItem().openItem();
		}else if (groupLabel.isHit(x, y)) {
			getItem().openParent();
		}else if (okButton.isHit(x, y)) {
			getItem().reloadSelection();
		}else if (getBounds().contains(x, y)) {
			getItem().select();
			int aX = x - getBounds().x;
			int aY = y - getBounds().y;
			// The overlay gets both the row-relative and the client-relative position of the
			// click.
			this.avatarPanel.handleClick(pane, aX, aY, x-client.x, y-client.y);
		}
	}

	@Override
	public void paintLabel(GC gc, int x, int y) {
		paintAvatar(gc, x, y);
    }
	
	@Override
	protected void paintText(GC gc, Rectangle client, int x, int y, Font font) {
		x += 65;
		y += 7;

		String userTag = LocalizedMessages.buildLinkTag(Messages$LinkType.NAVIGATION, "user");
		String linkTag = LocalizedMessages.getString("Admin.SetLinkTag", userTag, getItem().getUserName());
    	linkLabel.draw(gc, getOwner(), client, x, y, 0, linkTag, false, false, 
    			getOwner().getListTheme());
		
		String groupTag = LocalizedMessages.buildLinkTag(Messages$LinkType.NAVIGATION, "group_name");
		String groupLinkTag = LocalizedMessages.getString("Admin.SetLinkTag", groupTag, getItem().getOwnerDisplayName());
		
		String groupCaption;
		try {
			// isOwner throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			// The caption is padded with a space on each side; an empty item shows an ellipsis
			// instead.
			groupCaption = getItem().isOwner() ? 
					" "+LocalizedMessages.getString("GroupJoinNotification.createdNewPublicGroup", groupLinkTag)+" " :
						" "+LocalizedMessages.getString("GroupJoinNotification.joinedPublicGroup", groupLinkTag)+" ";
		}catch (ItemEmptyException e) {
			groupCaption = "...";
		}

		int groupLabelX = x + linkLabel.getEndX();
		// The right anchor is never below 470; e.g. a client width of 800 gives 770, and the OK
		// label's measured width is then subtracted to get its left x.
		int okButtonX = Math.max(client.width, 500)-30;
		
		String okButtonLabel = LocalizedMessages.buildLinkTag(Messages$LinkType.COMMAND, "ok");
		String linkOkTag = LocalizedMessages.getString("Admin.SetLinkTag", okButtonLabel, DialogMessages.getOk());
		okButtonX -= okButton.measureWidth(gc, linkOkTag);

		// The group caption gets the width left between its start and the OK button, so the two do
		// not overlap.
		int groupLabelW = okButtonX - groupLabelX;
		groupLabel.draw(gc, getOwner(), client, groupLabelX, y, groupLabelW, groupCaption, false, false, 
				getOwner().getListTheme());
		
		okButton.draw(gc, getOwner(), client, okButtonX, y, 0, linkOkTag, true, false, 
    			getOwner().getButtonTheme());
    }

	@Override
	protected void paintIcon(GC gc, int x, int y) {
		gc.drawRoundRectangle(x+20-1, y-1, 31, 31, 2, 2);
	}

	private void paintAvatar(GC gc, int x, int y) {
		boolean paintFrame = getItem().isNotIconView();
		
		Image image = getItem().getCache().getImage();
		int sizeX = image.getBounds().width;
		int sizeY = image.getBounds().height;
		
		// Framed images are shrunk to fit 20 pixels and unframed ones 30, keeping the aspect
		// ratio; e.g. a framed 60x40 image becomes 20x13 (40*20/60 with integer division).
		int maxWidth = paintFrame ? 20 : 30;
		if (sizeX > maxWidth) {
			int normHeight = sizeY * maxWidth / sizeX;
			sizeX = maxWidth;
			sizeY = normHeight;
		}
		int maxHeight = paintFrame ? 20 : 30;
		if (sizeY > maxHeight) {
			int normWidth = sizeX * maxHeight / sizeY;
			sizeX = normWidth;
			sizeY = maxHeight;
		}
		
		// center the scaled image in the 30x30 icon area
		int iconOffset = (30 - sizeX) / 2;
		// Continuing the example, the offsets are (30-20)/2 = 5 and (30-13)/2 = 8, so the image
		// lands at x+25, y+8.
		int imageY = (30 - sizeY) / 2;
		int imageX = iconOffset+20;
		gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height,
				x + imageX, y+imageY, sizeX, sizeY);
		
		// Draws three nested outlines, the inner two in the border color and the outer one in mid
		// gray, then restores the previous foreground.
		if (paintFrame) {
			Color oldColor = gc.getForeground();
			gc.setForeground(getOwner().getBorderColor());
			gc.drawRectangle(x+imageX-1, y+imageY-1, sizeX+1, sizeY+1);
			gc.drawRectangle(x+imageX-2, y+imageY-2, sizeX+3, sizeY+3);
			gc.setForeground(getOwner().getMidGray());
			gc.drawRectangle(x+imageX-3, y+imageY-3, sizeX+5, sizeY+5);
			gc.setForeground(oldColor);
		}
	}

	@Override
	protected void paintHighlight(GC gc, int x, int y) {
		int distance = 1;
		x = x + 20-distance;
		y = y-distance;

		// With distance 1 the fill covers exactly the 30x30 icon area at x+20, y.
		int w = 30 + 2 - 2 * distance;
		int h = 30 + 2 - 2 * distance;
		
		gc.fillGradientRectangle(x+distance, y+distance, w, h, true);
	}
	
	@Override
	protected WrappedTextLayout createNameLayout() {
		return new WrappedTextLayout(128, getHeight() - getIconHeight(), true);
	}
	
	protected int getHeight() {
		Image image = getItem().getCache().getImage();
		return image.getBounds().height;
	}
	
	protected int getIconHeight() {
		return itemInfo.iconHeight;
	}
	
	@Override
	protected int[] getColumnOffsets() {
		return emptyOffsets;
	}
	
	@Override
	protected int[] getColumnSpans() {
		return columnWidths;
	}
	
	@Override
	protected void paintOverlay(GC gc, Rectangle client, int x, int y) {
		gc.setBackground(getOwner().getBackgroundColor());
		// Covers the text line up to the same right anchor that is used to place the OK button.
		gc.fillRectangle(x, y, Math.max(client.width, 500)-30, 30);
	}
}
