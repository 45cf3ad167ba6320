package com.lanladex.obfuscated;

import java.util.Collections;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * The panel over a synchronized folder: expanded, it lists the browsed folder with the computers
 * that synchronize it, and beside the list the sync buttons, which act on the row selected in it.
 */
public class FolderPanel extends ViewPanel {

	SyncOverviewTree tree;

	ViewPanelAdapter contentView;

	private GridData treeLayout;

	public FolderPanel(Composite parent, SyncLandingPane state, Theme theme) {
		super(parent, state, theme);
	}

	@Override
	protected void buildControls() {
		super.buildControls();
		tree = new SyncOverviewTree(this, Collections.emptyList(), getModel());
		treeLayout = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		tree.setLayoutData(treeLayout);
		tree.addSelectionListener(new PanelActionSelectionAdapter(this));
		contentView = new ViewPanelAdapter(this, this, getModel(), getState().getMainWindow(), false);
		contentView.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
	}

	@Override
	public SyncLandingPane getState() {
		return (SyncLandingPane) super.getState();
	}

	public ViewPanelAdapter getContentView() {
		return contentView;
	}

	/**
	 * The list follows the browsed folder: another folder replaces the rows, the same one gets the
	 * rows of its new entries.
	 */
	@Override
	public void refreshContent() {
		super.refreshContent();
		if (isExpanded()) {
			ShareableItem folder = getState().getSyncFolder();
			if (folder != null && tree.containsItem(folder)) {
				tree.updateGroup(folder);
			} else {
				tree.clear();
				if (folder != null) {
					tree.addGroup(folder);
				}
				contentView.setSelection(null);
			}
		}
	}

	@Override
	protected void setExpandedState(boolean collapsed) {
		treeLayout.exclude = collapsed;
		((GridData) contentView.getLayoutData()).exclude = collapsed;
	}

	@Override
	protected ImageLoader3 createIconHandle() {
		return new ImageLoader3("folder/Sync_overlay.png");
	}
}
