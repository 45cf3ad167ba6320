package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

// The row ItemLayout paints for a comment (FileItemViewer): the file's thumbnail, the author and file links with the date, and the comment below; the author link opens the author, the file link the file, a click elsewhere shows the comments.
public class CommentThumbRenderer extends PaintedListItem {

	private static final int[] emptyOffsets = new int[5];
	private static final int[] columnWidths = new int[] {0, 40, 80, 20, 60};

	private final int width;
	private final LinkTextLayout authorLabel;
	private final LinkTextLayout fileLabel;
	private final LinkTextLayout commentLabel;

	public CommentThumbRenderer(Theme theme, FileItemViewer item, int width) {
		super(theme, item);
		this.width = width;
		this.authorLabel = new LinkTextLayout();
		this.fileLabel = new LinkTextLayout();
		this.commentLabel = new LinkTextLayout();
	}

	@Override
	public FileItemViewer getItem() {
		return (FileItemViewer) super.getItem();
	}

	@Override
	public void onRefresh() {
		getItem().openInMainFacade();
	}

	@Override
	public Point computeSize(int wHint, int hHint) {
		return new Point(width, 40);
	}

	@Override
	protected int getItemHeight() {
		return 40;
	}

	@Override
	public boolean onMouseDown(int x, int y) {
		return super.onMouseDown(x, y) || authorLabel.isHit(x, y) || fileLabel.isHit(x, y);
	}

	@Override
	public boolean hitsControl(int x, int y) {
		return super.hitsControl(x, y) || getBounds().contains(x, y);
	}

	@Override
	public void onInteract(ItemsPane pane, Rectangle client, int x, int y) {
		super.onInteract(pane, client, x, y);
		if (authorLabel.isHit(x, y)) {
			getItem().openItem();
		} else if (fileLabel.isHit(x, y)) {
			getItem().openInMainFacade();
		} else if (getBounds().contains(x, y)) {
			getItem().selectAndShow();
		}
	}

	@Override
	protected void paintLabel(GC gc, int x, int y) {
		// The thumbnail is scaled into the 30x30 box 20 pixels in, keeping its aspect ratio.
		Image image = getItem().getCountedImage().getImage();
		int sizeX = image.getBounds().width;
		int sizeY = image.getBounds().height;
		if (sizeX > 30) {
			sizeY = sizeY * 30 / sizeX;
			sizeX = 30;
		}
		if (sizeY > 30) {
			sizeX = sizeX * 30 / sizeY;
			sizeY = 30;
		}
		gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height,
				x + 20 + (30 - sizeX) / 2, y + 5 + (30 - sizeY) / 2, sizeX, sizeY);
	}

	@Override
	protected void paintText(GC gc, Rectangle client, int x, int y, Font font) {
		// Text starts past the thumbnail box (20 + 30 + spacing); the comment goes on the second
		// line.
		x += 65;
		y += 3;
		int maxWidth = Math.max(client.width, width) - 30 - x;
		String authorTag = LocalizedMessages.getString("Admin.SetLinkTag",
				LocalizedMessages.buildLinkTag(Messages$LinkType.NAVIGATION, "user"), getItem().getAuthorName());
		authorLabel.draw(gc, getOwner(), client, x, y, 0, authorTag, true, false, getOwner().getListTheme());
		int fileX = x + authorLabel.getEndX() + 5;
		String fileTag = LocalizedMessages.getString("Admin.SetLinkTag",
				LocalizedMessages.buildLinkTag(Messages$LinkType.NAVIGATION, "file"), getItem().getFileName())
				+ " - " + getItem().getFormattedDate();
		fileLabel.draw(gc, getOwner(), client, fileX, y, maxWidth - (fileX - x), fileTag, false, false,
				getOwner().getListTheme());
		commentLabel.draw(gc, getOwner(), client, x, y + 17, maxWidth, getItem().getComment(), false, false,
				getOwner().getListTheme());
	}

	@Override
	protected void paintIcon(GC gc, int x, int y) {
		gc.drawRoundRectangle(x + 20 - 1, y + 5 - 1, 31, 31, 2, 2);
	}

	@Override
	protected void paintHighlight(GC gc, int x, int y) {
		gc.fillGradientRectangle(x + 20, y + 5, 30, 30, true);
	}

	@Override
	protected void paintOverlay(GC gc, Rectangle client, int x, int y) {
		gc.setBackground(getOwner().getBackgroundColor());
		gc.fillRectangle(x, y, Math.max(client.width, width) - 30, 40);
	}

	@Override
	protected WrappedTextLayout createNameLayout() {
		return new WrappedTextLayout(width, 40, true);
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
