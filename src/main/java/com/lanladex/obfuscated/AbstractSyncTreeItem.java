package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.facade.dialog.sync.ESyncOverviewColumn;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TreeItem;

/**
 * One row of a {@link SyncOverviewTree}: a tree item that shows an element holder in the tree's
 * columns and listens to the holder's events. The item's data is the holder, so a selection hands
 * the holder on.
 */
abstract class AbstractSyncTreeItem implements MetaEventListener, Runnable {

	private final SyncOverviewTree tree;

	private final ElementHolder model;

	private final TreeItem item;

	/** Set while a redraw is queued on the display thread; later requests join it. */
	private final AtomicBoolean refreshPending = new AtomicBoolean();

	/** Set once the row is to go; the queued run then disposes the item. */
	private volatile boolean removed;

	protected AbstractSyncTreeItem(SyncOverviewTree tree, ElementHolder model, boolean highlighted) {
		this(tree, new TreeItem(tree.getTree(), SWT.NONE), model, highlighted);
	}

	protected AbstractSyncTreeItem(SyncOverviewTree tree, AbstractSyncTreeItem parent, ElementHolder model,
			boolean highlighted) {
		this(tree, new TreeItem(parent.getItem(), SWT.NONE), model, highlighted);
	}

	private AbstractSyncTreeItem(SyncOverviewTree tree, TreeItem item, ElementHolder model, boolean highlighted) {
		this.tree = tree;
		this.item = item;
		this.model = model;
		item.setData(model);
		setHighlighted(highlighted);
		model.getListeners().addWeak(this);
	}

	protected ElementHolder getModel() {
		return model;
	}

	public TreeItem getItem() {
		return item;
	}

	protected SyncOverviewTree getTree() {
		return tree;
	}

	/**
	 * A highlighted row is drawn in the bold font.
	 */
	public void setHighlighted(boolean highlighted) {
		item.setFont(highlighted ? FontCache.getInstance().getBoldFont() : null);
	}

	/**
	 * The text of the row in the given column.
	 */
	protected abstract String columnText(ESyncOverviewColumn column);

	/**
	 * Sets what the row shows in a column beside its text; a plain row shows no image.
	 */
	protected void updateColumn(ESyncOverviewColumn column, int index, TreeItem item) {
		item.setImage(index, null);
	}

	/**
	 * Fills every column of the row; must run on the display thread.
	 */
	public void refresh() {
		ESyncOverviewColumn[] columns = tree.getColumns();
		for (int i = 0; i < columns.length; i++) {
			item.setText(i, columnText(columns[i]));
			updateColumn(columns[i], i, item);
		}
	}

	/**
	 * Redraws the row later on the display thread; requests made before it runs are served by the
	 * same run.
	 */
	public void scheduleRefresh() {
		if (!refreshPending.getAndSet(true)) {
			FacadeApplication.asyncExecWidget(item, this);
		}
	}

	/**
	 * Stops listening to the holder and takes the row out of the tree on the display thread.
	 */
	public void remove() {
		model.getListeners().removeWeak(this);
		removed = true;
		FacadeApplication.asyncExecWidget(item, this);
	}

	public void run() {
		refreshPending.set(false);
		if (removed) {
			item.dispose();
		} else {
			refresh();
		}
	}

	public void onEvent(ElementHolder subject, EEventType type, Object attachment) {
		if (type == EEventType.DELETED) {
			remove();
		} else {
			scheduleRefresh();
		}
	}
}
