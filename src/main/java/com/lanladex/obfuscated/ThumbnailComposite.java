/*
 * An SWT thumbnail cell that paints a fitted, centered image in a rounded frame, with a stacked
 * variant when highlighted and optional corner badges. paintControl records where it drew the
 * top-right and bottom-right badges. handleClick and mouseMove hit-test against those rectangles,
 * so those badges ignore clicks until a paint has run. setBounds pins the widget at y 0 and keeps
 * the requested y as a drawing offset. The counted images are released when the widget is
 * disposed.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class ThumbnailComposite extends Composite implements
		DisposeListener, MouseListener, MouseMoveListener, PaintListener {
	private UserContainer item;
	private CountedImage currentImage;
	private int width;
	private int height;
	/**
	 * Vertical drawing offset taken from setBounds; every paint position below is shifted by it.
	 */
	private int offset;
	/**
	 * Where the top-right badge was last painted; null before the first paint, then tested by
	 * handleClick.
	 */
	private Rectangle topRightBounds;
	private Image image;
	private CountedImage topRightBadge;
	private CountedImage leftIcon;
	private CountedImage bottomLeftBadge;
	private CountedImage bottomRightBadge;
	/**
	 * Where the bottom-right badge was last painted; tested by handleClick and mouseMove.
	 */
	private Rectangle groupBounds;
	private AbstractElementItem group;
	private Navigator fileAction;
	private boolean iconMode;
	private boolean highlighted = false;
	private ColorScheme colorSource;

	public ThumbnailComposite(Composite parent, ColorScheme scheme, int maxHeight) {
		super(parent, SWT.NONE);
		addMouseListener(this);
		addMouseMoveListener(this);
		// Fixed paint width. The layout hints add 20 across and 10 down, so with maxHeight 80 the
		// hints are 116 by 90.
		this.width = 96;
		this.height = maxHeight;
		this.colorSource = scheme;
		GridData data = new GridData(SWT.CENTER, SWT.BEGINNING, false, false);
		data.widthHint = width + 20;
		data.heightHint = height + 10;
		setLayoutData(data);
		addDisposeListener(this);
		addPaintListener(this);
	}

	protected boolean isFullSizeMode() {
		// False only when an icon image is shown while iconMode is off; that case uses the
		// fixed-size frame with the left icon.
		if(iconMode || currentImage == null || !currentImage.isIcon())
			return true;
		return false;
	}
	
	@Override
	public void setBounds(int x, int y, int width, int height) {
		// The widget sits at y 0 but grows by y, with the drawing shifted down by offset:
		// setBounds(5, 30, 100, 80) gives bounds (5, 0, 100, 110) and offset 30.
		offset = y;
		super.setBounds(x, 0, width, height + y);
	}
	
	public void paintControl(PaintEvent e) {
		// Nothing to paint without a live image; SWT throws when drawing a disposed image.
		if(image == null || image.isDisposed())
			return;
		// Both sides are fitted into a square of width - 6, which is 90 for the fixed width of 96.
		int widthAvailable = width - 6;
		Rectangle imageBounds = image.getBounds();
		int imageWidth = imageBounds.width;
		int imageHeight = imageBounds.height;
		// Keeps the aspect ratio. A 180x120 image becomes 90x60; the second check catches tall
		// images, so 60x180 becomes 30x90.
		if(imageWidth > widthAvailable) {
			imageHeight = Math.round((float) widthAvailable * imageHeight / imageWidth);
			imageWidth = widthAvailable;
		}
		if(imageHeight > widthAvailable) {
			imageWidth = Math.round((float) widthAvailable * imageWidth / imageHeight);
			imageHeight = widthAvailable;
		}
		assert imageWidth <= widthAvailable;
		assert imageHeight <= widthAvailable;
		int x = 10;
		int y = offset;
		int actualWidth = widthAvailable;
		int actualHeight = height - 6;
		// The fit above leaves imageWidth at most actualWidth, so the crop branch only runs when
		// they are equal, and it then crops 0.
		if(imageWidth < actualWidth) {
			x += (actualWidth - imageWidth) / 2;
			actualWidth = imageWidth;
		} else {
			int crop = (imageWidth - actualWidth) * imageBounds.width / imageWidth;
			imageBounds.x = crop / 2;
			imageBounds.width -= crop;
		}
		// A short cell crops vertically. With maxHeight 66, actualHeight is 60, and a 180x180
		// source fitted to 90x90 loses 60 source rows, 30 from each edge, drawn into 60 rows.
		if(imageHeight < actualHeight) {
			y = (actualHeight - imageHeight) / 2 + offset;
			actualHeight = imageHeight;
		} else {
			int crop = (imageHeight - actualHeight) * imageBounds.height / imageHeight;
			imageBounds.y = crop / 2;
			imageBounds.height -= crop;
		}
		e.gc.setBackground(colorSource.getPalette().getBackgroundColor());
		// Highlighting draws two offset frames behind the image, each a fill plus a rounded
		// border, so it looks like a stack.
		if(highlighted) {
			if(isFullSizeMode()) {
				// The stack is placed 10 below offset, replacing the vertical centering computed
				// above.
				y = offset + 10;
				e.gc.fillRectangle(x + 5, y - 5, actualWidth + 6 - 1, actualHeight + 6 - 2);
				e.gc.setForeground(colorSource.getPalette().getBorderColor());
				e.gc.drawRoundRectangle(x + 6, y - 6, actualWidth + 6 - 1, actualHeight + 6 - 1, 3, 3);
				e.gc.fillRectangle(x + 2, y - 2, actualWidth + 6, actualHeight + 6 - 2);
				e.gc.setForeground(colorSource.getPalette().getBorderColor());
				e.gc.drawRoundRectangle(x + 3, y - 3, actualWidth + 6 - 1, actualHeight + 6 - 1, 3, 3);
				e.gc.fillRectangle(x + 1, y + 1, actualWidth + 6 - 2, actualHeight + 6 - 2);
				e.gc.drawImage(image, imageBounds.x, imageBounds.y,
						imageBounds.width, imageBounds.height,
						x + 3, y + 3, actualWidth, actualHeight);
				e.gc.setForeground(colorSource.getPalette().getBorderColor());
				e.gc.drawRoundRectangle(x, y, actualWidth + 6 - 1, actualHeight + 6 - 1, 3, 3);
			} else {
				// Icon layout frames the whole width x height box at fixed left 10, rather than a
				// box around the image.
				int left = 10;
				int top = offset + 10;
				e.gc.fillRectangle(left + 7, top - 5, width - 2, height - 2);
				e.gc.setForeground(colorSource.getPalette().getBorderColor());
				e.gc.drawRoundRectangle(left + 6, top - 6, width - 1, height - 1, 3, 3);
				e.gc.fillRectangle(left + 4, top - 2, width - 2, height - 2);
				e.gc.setForeground(colorSource.getPalette().getBorderColor());
				e.gc.drawRoundRectangle(left + 3, top - 3, width - 1, height - 1, 3, 3);
				e.gc.fillRectangle(left + 1, top + 1, width - 2, height - 2);
				if(leftIcon != null)
					e.gc.drawImage(leftIcon.getImage(), x - 4, y - 4 + 10);
				e.gc.drawImage(image, imageBounds.x, imageBounds.y,
						imageBounds.width, imageBounds.height,
						x + 3, top + 3 + y, actualWidth, actualHeight);
				e.gc.setForeground(colorSource.getPalette().getBorderColor());
				e.gc.drawRoundRectangle(left, top, width - 1, height - 1, 3, 3);
			}
		} else if(isFullSizeMode()) {
			e.gc.fillRectangle(x + 1, y + 1, actualWidth + 6 - 2, actualHeight + 6 - 2);
			e.gc.drawImage(image, imageBounds.x, imageBounds.y,
					imageBounds.width, imageBounds.height,
					x + 3, y + 3, actualWidth, actualHeight);
			e.gc.setForeground(colorSource.getPalette().getBorderColor());
			e.gc.drawRoundRectangle(x, y, actualWidth + 6 - 1, actualHeight + 6 - 1, 3, 3);
		} else {
			// Unhighlighted icon layout: one full-size frame, with the left icon overlapping the
			// image's top-left corner by 4 pixels.
			int left = 10;
			e.gc.fillRectangle(left + 1, offset + 1, width - 2, height - 2);
			if(leftIcon != null)
				e.gc.drawImage(leftIcon.getImage(), x - 4, y - 4);
			e.gc.drawImage(image, imageBounds.x, imageBounds.y,
					imageBounds.width, imageBounds.height,
					x + 3, y + 3, actualWidth, actualHeight);
			e.gc.setForeground(colorSource.getPalette().getBorderColor());
			e.gc.drawRoundRectangle(left, offset, width - 1, height - 1, 3, 3);
		}
		if(topRightBadge != null) {
			Image i = topRightBadge.getImage();
			// Saved in widget coordinates for handleClick; it sits 3 pixels past the top-right
			// corner of the image's x.
			topRightBounds = i.getBounds();
			topRightBounds.x = x + width - topRightBounds.width + 3;
			topRightBounds.y = offset - 3;
			e.gc.drawImage(i, topRightBounds.x, topRightBounds.y);
		}
		if(bottomRightBadge != null) {
			Image i = bottomRightBadge.getImage();
			groupBounds = i.getBounds();
			// Anchored at the fixed left 10 rather than at the image's x, 3 pixels past the
			// frame's bottom-right corner.
			groupBounds.x = 10 + width - groupBounds.width + 3;
			groupBounds.y = offset + height - groupBounds.height + 3;
			e.gc.drawImage(i, groupBounds.x, groupBounds.y);
		}
		if(bottomLeftBadge != null) {
			Image i = bottomLeftBadge.getImage();
			Rectangle bounds = i.getBounds();
			// Drawn as a square no wider than 24, so a 32-pixel badge appears 24x24; this badge is
			// not hit-tested.
			int size = Math.min(bounds.width, 24);
			e.gc.drawImage(i, 0, 0, bounds.width, bounds.height, x - 8, offset + height - size + 8 - 6, size, size);
		}
	}

	public void setSource(Sprite source) {
		// Given the image currently held and the new sprite, acquire returns the one to show; only
		// a changed result replaces the image and repaints.
		CountedImage image = CountedImage.acquire(currentImage, source);
		if(image != currentImage) {
			currentImage = image; 
			setImage(currentImage);
		}
	}

	protected void setImage(CountedImage image) {
		// Keeps the raw SWT image for painting; redraw is skipped once disposed, since SWT throws
		// on disposed widgets.
		this.image = image == null ? null : image.getImage();
		if(!isDisposed())
			redraw();
	}

	public void widgetDisposed(DisposeEvent e) {
		// Each counted image is released and its field nulled, so a repeated call releases nothing
		// twice.
		if(currentImage != null) {
			currentImage.dispose();
			currentImage = null;
		}
		if(topRightBadge != null) {
			topRightBadge.dispose();
			topRightBadge = null;
		}
		if(bottomRightBadge != null) {
			bottomRightBadge.dispose();
			bottomRightBadge = null;
		}
		if(leftIcon != null) {
			leftIcon.dispose();
			leftIcon = null;
		}
		if(bottomLeftBadge != null) {
			bottomLeftBadge.dispose();
			bottomLeftBadge = null;
		}
	}

	public void mouseDoubleClick(MouseEvent e) {
	}
	
	protected boolean handleClick(MouseEvent e) {
		// Only button 1 acts. A click on the top-right badge opens an info popup at the click's
		// screen position, but only when an item is set.
		if(e.button ==  1) {
			if(item != null && topRightBounds != null && topRightBounds.contains(e.x, e.y)) {
				ProUserSection infoSection = new ProUserSection(fileAction, item);
				new InfoPopup(getShell(), infoSection).showAt(toDisplay(e.x, e.y));
				return true;
			}
			AbstractElementItem target = this.group;
			if(target != null && this.groupBounds != null && this.groupBounds.contains(e.x, e.y)) {
				// The outer try shows any FeedbackException, including the wrapped
				// ItemEmptyException, in a dialog. A NotLoggedInModelException ends the action
				// silently, yet the click still counts as handled.
				try {
				try {
					FacadeApplication.getInstance().ensureLoggedIn(getShell());
					// A user container opens the add-friend dialog; any other target is handled as
					// a GroupItem.
					if(target instanceof UserContainer) {
						AddFriendController action = new AddFriendController(null, (UserContainer) target);
						FacadeApplication.getMainWindow().showAddFriend(getShell(), action);
					} else {
						// Open-join groups are joined with no message after a confirmation. Other
						// groups ask for a reason text and send it with the join. Both paths then
						// open the group.
						if(((GroupItem) target).isOpenJoin()) {
							if(FacadeApplication.getMainWindow().confirm(getShell(), LocalizedMessages.getString(
									"ThumbnailComposite.Group"), LocalizedMessages.getString("ThumbnailComposite.Group.Join",
											target.getNameString()))) {
								((GroupItem) target).joinGroup(null, null);
								FacadeApplication.getMainWindow().showMessage(getShell(), LocalizedMessages.getString("ViewFileStatus.JoinGroup.Titel"), LocalizedMessages.getString("ViewFileStatus.JoinGroupWithoutRequest", ((GroupItem) target).getNameString()));
								FacadeApplication.getMainWindow().getActionSet().getContext().openItem((GroupItem) target);
							}
						} else {
							String msg = FacadeApplication.getMainWindow().askText(getShell(),
									LocalizedMessages.getString("GroupJoinGroupHeaderAction.1", ((GroupItem) target).getNameString()),
									LocalizedMessages.getString("GroupJoinGroupHeaderAction.why", target.getNameString()), "");
							((GroupItem) target).joinGroup(null, msg);
							FacadeApplication.getMainWindow().showMessage(getShell(), LocalizedMessages.getString("ViewFileStatus.JoinGroup.Titel"),
									LocalizedMessages.getString("ViewFileStatus.JoinGroupWithRequest", ((GroupItem) target).getNameString()));
							FacadeApplication.getMainWindow().getActionSet().getContext().openItem((GroupItem) target);
						}
					}
				} catch(ItemEmptyException ex) {
					throw new FeedbackException(ex);
				} catch(NotLoggedInModelException ex) {
				}
				} catch(FeedbackException ex) {
					FeedbackDialog dialog = new FeedbackDialog(getShell(), ex);
					dialog.open();
				}
				return true;
			}
		}
		return false;
	}
	
	public void mouseDown(MouseEvent e) {
		// Clicks act on mouse down; mouseUp and mouseDoubleClick do nothing.
		handleClick(e);
	}

	public void mouseUp(MouseEvent e) {
	}

	public void mouseMove(MouseEvent e) {
		// A hand cursor only over the bottom-right badge, and only while a group is set; null
		// restores the default cursor.
		if(group != null && groupBounds != null && groupBounds.contains(e.x, e.y))
			setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		else
			setCursor(null);
	}

}
