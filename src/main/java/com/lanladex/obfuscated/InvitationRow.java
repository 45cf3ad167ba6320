package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

// The row ItemLayout paints for a group invitation (GroupInvitationNode): its message and the sender's note in one 30-pixel line, with accept and ignore command links that answer it.
public class InvitationRow extends PaintedListItem {

	private static final int[] emptyOffsets = new int[5];
	private static final int[] columnWidths = new int[] {0, 40, 80, 20, 60};

	private final int width;
	private final LinkTextLayout messageLabel;
	private final LinkTextLayout acceptButton;
	private final LinkTextLayout ignoreButton;

	public InvitationRow(Theme theme, GroupInvitationNode item, int width) {
		super(theme, item);
		this.width = width;
		this.messageLabel = new LinkTextLayout();
		this.acceptButton = new LinkTextLayout();
		this.ignoreButton = new LinkTextLayout();
	}

	@Override
	public GroupInvitationNode getItem() {
		return (GroupInvitationNode) super.getItem();
	}

	/**
	 * The row spans the width it is offered (as GroupJoinRow), so that its links, drawn against the
	 * client's right edge, lie within its bounds and take the click.
	 */
	@Override
	public Point computeSize(int wHint, int hHint) {
		return new Point(Math.max(wHint, width), 30);
	}

	@Override
	protected int getItemHeight() {
		return 30;
	}

	@Override
	public boolean onMouseDown(int x, int y) {
		return super.onMouseDown(x, y) || acceptButton.isHit(x, y) || ignoreButton.isHit(x, y);
	}

	/**
	 * The whole row takes the click, so that the links answer the invitation instead of the row
	 * being selected.
	 */
	@Override
	public boolean hitsControl(int x, int y) {
		return super.hitsControl(x, y) || getBounds().contains(x, y);
	}

	@Override
	public void onInteract(ItemsPane pane, Rectangle client, int x, int y) {
		super.onInteract(pane, client, x, y);
		if (acceptButton.isHit(x, y)) {
			getItem().accept();
		} else if (ignoreButton.isHit(x, y)) {
			getItem().ignore();
		}
	}

	@Override
	protected void paintText(GC gc, Rectangle client, int x, int y, Font font) {
		// Text starts 20 pixels in and 7 down, within the 30-pixel row.
		x += 20;
		y += 7;
		// The command links are right-aligned against at least the row width minus a 30-pixel
		// margin, ignore after accept; the message fills the gap up to them.
		int right = Math.max(client.width, width) - 30;
		String ignoreTag = null;
		if (getItem().getIgnoreLabel() != null) {
			ignoreTag = LocalizedMessages.getString("Admin.SetLinkTag",
					LocalizedMessages.buildLinkTag(Messages$LinkType.COMMAND, "ignore"), getItem().getIgnoreLabel());
			right -= ignoreButton.measureWidth(gc, ignoreTag);
			ignoreButton.draw(gc, getOwner(), client, right, y, 0, ignoreTag, true, false, getOwner().getButtonTheme());
			right -= 10;
		}
		String acceptTag = LocalizedMessages.getString("Admin.SetLinkTag",
				LocalizedMessages.buildLinkTag(Messages$LinkType.COMMAND, "accept"), getItem().getAccept());
		right -= acceptButton.measureWidth(gc, acceptTag);
		acceptButton.draw(gc, getOwner(), client, right, y, 0, acceptTag, true, false, getOwner().getButtonTheme());

		String message = getItem().getMessage();
		if (getItem().getQuotedNote() != null) {
			message += " " + getItem().getQuotedNote();
		}
		messageLabel.draw(gc, getOwner(), client, x, y, right - 10 - x, message, false, false, getOwner().getListTheme());
	}

	@Override
	protected void paintIcon(GC gc, int x, int y) {
	}

	@Override
	protected void paintLabel(GC gc, int x, int y) {
	}

	@Override
	protected void paintHighlight(GC gc, int x, int y) {
		gc.fillGradientRectangle(x, y, Math.max(width, 500) - 30, 30, true);
	}

	@Override
	protected void paintOverlay(GC gc, Rectangle client, int x, int y) {
		gc.setBackground(getOwner().getBackgroundColor());
		gc.fillRectangle(x, y, Math.max(client.width, width) - 30, 30);
	}

	@Override
	protected WrappedTextLayout createNameLayout() {
		return new WrappedTextLayout(width, 30, true);
	}

	@Override
	protected int[] getColumnOffsets() {
		return emptyOffsets;
	}

	@Override
	protected int[] getColumnSpans() {
		return columnWidths;
	}
}
