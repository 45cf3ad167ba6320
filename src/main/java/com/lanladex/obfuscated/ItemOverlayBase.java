package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * Hover overlay of an item view (HoverProbe, the property cells): TooltipListener3 shows what
 * createOverlayItem finds under the pointer, painted by paintOverlay; the helpers fill labels that
 * follow the item's meta events.
 */
public abstract class ItemOverlayBase {

	/**
	 * Comments shown at most in the comments preview.
	 */
	private static final int PREVIEW_COMMENTS = 3;

	/**
	 * Icon in front of the notification text; DisposeClearListener frees it with the control.
	 */
	private CountedImage icon;

	public ItemOverlayBase(Control control) {
		icon = new ImageLoader3("perspective/notification_overlay.png").load();
		control.addDisposeListener(new DisposeClearListener(this));
		// A click into the overlay or leaving it closes the overlay.
		Listener closeListener = new Listener() {
			public void handleEvent(Event event) {
				Control source = (Control) event.widget;
				if (!source.isDisposed() && !source.getShell().isDisposed()) {
					source.getShell().dispose();
				}
			}
		};
		TooltipListener3 tooltip = new TooltipListener3(this, control, closeListener);
		control.addListener(SWT.Dispose, tooltip);
		control.addListener(SWT.KeyDown, tooltip);
		control.addListener(SWT.MouseDown, tooltip);
		control.addListener(SWT.MouseExit, tooltip);
		control.addListener(SWT.MouseWheel, tooltip);
		control.addListener(SWT.MouseMove, tooltip);
		control.addListener(SWT.MouseHover, tooltip);
	}

	/**
	 * The item and property under the point (control coordinates), or null for no overlay.
	 */
	public abstract Pair createOverlayItem(int x, int y);

	/**
	 * Fills the overlay for the pair createOverlayItem returned; an overlay left empty is not shown.
	 */
	protected abstract void paintOverlay(Composite overlay, Pair pair);

	public CountedImage getIcon() {
		return icon;
	}

	public void setIcon(CountedImage icon) {
		this.icon = icon;
	}

	/**
	 * Registers the listener on the item once per label; the label keeps it, since the item holds
	 * its listeners weakly.
	 */
	private static boolean follow(Label label, AbstractItem entry, MetaEventListener listener) {
		if (label.getData() != null) {
			return false;
		}
		label.setData(listener);
		entry.registerListeners(new MetaEventListener[] { listener });
		return true;
	}

	/**
	 * Shows the folder's number of items; the label stays hidden while the folder has none.
	 */
	protected void updateItemCountLabel(Label label, ShareableItem folder) {
		int count = folder.getChildCount();
		boolean show = count > 0;
		if (show) {
			label.setText(LocalizedMessages.getString("DetailsView.NofItems", count));
		}
		if (label.getLayoutData() instanceof GridData) {
			((GridData) label.getLayoutData()).exclude = !show;
		}
		label.setVisible(show);
	}

	/**
	 * Shows the item's size, and again on each of its events.
	 */
	protected void updateFileLabel(Label label, AbstractItem entry) {
		follow(label, entry, new LabelTextListener(this, label, entry));
		label.setText(ByteFormat.formatByteSize(entry.getSize()));
	}

	/**
	 * Shows the news icon while the item has notifications, and updates it on the item's events.
	 */
	protected void updateNewsIcon(Label label, AbstractItem entry) {
		if (follow(label, entry, new LabelRefreshListener2(this, label, entry))) {
			CountedImage news = new ImageLoader3("misc/Fz_News.png").load();
			label.addDisposeListener(new ItemDisposeListener(this, news));
			label.setImage(news.getImage());
		}
		label.setVisible(new ElementNotifier(entry.getKey()).isTracked());
	}

	/**
	 * Shows how often the item was made a favorite, and updates it on the item's events.
	 */
	protected void updateStarOverlay(Label label, AbstractItem entry) {
		follow(label, entry, new LabelUpdateListener(this, label, entry));
		updateLabel(label, entry);
	}

	/**
	 * The favorite count of updateStarOverlay.
	 */
	void updateLabel(Label label, AbstractItem entry) {
		label.setText(LocalizedMessages.getString("dialog.Favorited") + " "
				+ PluralUtils.formatTimes(entry.getStatsListener().getFavoriteCount()));
	}

	/**
	 * Where a link leads: "go to" and the item's location.
	 */
	protected String getGoToText(AbstractItem entry) throws ItemEmptyException {
		return LocalizedMessages.getString("WorldThumbIcon.GoTo") + " " + entry.getLocation();
	}

	/**
	 * How often the item is linked.
	 */
	protected String getLinksToText(AbstractItem entry) throws ItemEmptyException {
		return LocalizedMessages.getString("dialog.Linked") + " "
				+ PluralUtils.formatTimes(entry.getStatsListener().getLinkCount());
	}

	/**
	 * The comment count of the item, or "" when it has none (or is empty).
	 */
	protected String formatCount(ViewFileItem fileItem) {
		int count;
		try {
			count = fileItem.getEntry().getCommentCount();
		} catch (ItemEmptyException e) {
			return "";
		}
		return count == 0 ? "" : LocalizedMessages.getString("dialog.Comments") + " " + count;
	}

	/**
	 * Shows the comment count in the label and the first comments (author and text) in the
	 * container, and again on each of the item's events.
	 */
	protected void updateCommentsPreview(Label label, Composite container, AbstractItem entry) {
		if (follow(label, entry, new LabelLayoutListener(this, label, container, entry))) {
			container.setLayout(new GridLayout(2, false));
		}
		int count = entry.getCommentCount();
		label.setText(LocalizedMessages.getString("dialog.Comments") + " " + count);
		Control[] old = container.getChildren();
		for (int i = 0; i < old.length; i++) {
			old[i].dispose();
		}
		for (int i = 0; i < Math.min(count, PREVIEW_COMMENTS); i++) {
			CommentItem2 comment;
			try {
				comment = entry.getCommentAt(i);
			} catch (ItemEmptyException e) {
				break;
			}
			Label author = WidgetFactory.createPlainLabel(container, SWT.NULL);
			author.setForeground(label.getForeground());
			author.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
			author.setText(WidgetFactory.escapeMnemonic(String.valueOf(comment.getTitle())) + ":");
			Label text = WidgetFactory.createPlainLabel(container, SWT.WRAP);
			text.setForeground(label.getForeground());
			GridData textData = new GridData(SWT.FILL, SWT.TOP, true, false);
			textData.widthHint = 200;
			text.setLayoutData(textData);
			text.setText(WidgetFactory.escapeMnemonic(String.valueOf(comment.getContent())));
		}
	}
}
