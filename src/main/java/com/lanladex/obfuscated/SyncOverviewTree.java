package com.lanladex.obfuscated;

import com.lanladex.facade.dialog.sync.ESyncOverviewColumn;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Wraps an SWT tree of synchronizations: a row for each synchronized folder (SyncOverviewItem)
 * and under it a row for each computer that synchronizes it (SyncInfoTreeElement). The columns
 * are the name, the local folder and the computer.
 */
public class SyncOverviewTree {

	private static final ESyncOverviewColumn[] COLUMNS = { ESyncOverviewColumn.NAME,
			ESyncOverviewColumn.LOCAL_FOLDER, ESyncOverviewColumn.COMPUTER };

	private final Tree tree;

	private final Theme model;

	/** The folder rows by their folder. */
	private final Map groups = new HashMap();

	public SyncOverviewTree(Composite parent, List items, Theme theme) {
		this.model = theme;
		tree = WidgetFactory.createTree(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER
				| SWT.FULL_SELECTION);
		tree.setHeaderVisible(true);
		tree.setForeground(theme.getForegroundColor());
		for (int i = 0; i < COLUMNS.length; i++) {
			TreeColumn column = new TreeColumn(tree, SWT.LEFT);
			column.setText(COLUMNS[i].getName());
			column.setData(COLUMNS[i]);
		}
		for (Iterator i = items.iterator(); i.hasNext();) {
			addGroup((ShareableItem) i.next());
		}
		packColumns();
	}

	public Theme getModel() {
		return model;
	}

	Tree getTree() {
		return tree;
	}

	ESyncOverviewColumn[] getColumns() {
		return COLUMNS;
	}

	public boolean containsItem(ShareableItem folder) {
		return groups.containsKey(folder);
	}

	public void addGroup(ShareableItem folder) {
		groups.put(folder, new SyncOverviewItem(this, folder));
		packColumns();
	}

	/**
	 * Adds the rows of the folder's new entries and redraws its row.
	 */
	public void updateGroup(ShareableItem folder) {
		((SyncOverviewItem) groups.get(folder)).update();
		packColumns();
	}

	/**
	 * Takes every row out of the tree.
	 */
	public void clear() {
		for (Iterator i = groups.values().iterator(); i.hasNext();) {
			((SyncOverviewItem) i.next()).remove();
		}
		groups.clear();
	}

	/**
	 * The holder of the selected row: a folder or one of its entries; null without a selection.
	 */
	public ElementHolder getSelectedHolder() {
		TreeItem[] selection = tree.getSelection();
		return selection.length == 0 ? null : (ElementHolder) selection[0].getData();
	}

	private void packColumns() {
		TreeColumn[] columns = tree.getColumns();
		for (int i = 0; i < columns.length; i++) {
			columns[i].pack();
		}
	}

	public int getHeaderHeight() {
		return tree.getHeaderHeight();
	}

	public void addSelectionListener(SelectionListener listener) {
		tree.addSelectionListener(listener);
	}

	public void setLayoutData(Object layoutData) {
		tree.setLayoutData(layoutData);
	}
}
