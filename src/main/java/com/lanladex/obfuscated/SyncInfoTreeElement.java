/*
 * Shows one FolderEntry as a row of the sync overview tree. It supplies the text for the folder
 * and computer columns and a status icon in the computer column, and it refreshes the row in
 * response to events. getStatusCode returns -1 for entries not owned here or emptied, 1 while in
 * progress or uploading, 3 with a problem or no sync date, and 0 otherwise. A negative code shows
 * no icon.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.facade.dialog.sync.ESyncOverviewColumn;
import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.widgets.TreeItem;

class SyncInfoTreeElement extends AbstractSyncTreeItem {
	private SyncOverviewItem parentItem;

	public SyncInfoTreeElement(SyncOverviewTree swtTreeAdapter, FolderEntry element, boolean isFolderWhenSyncing) {
		super(swtTreeAdapter, element,isFolderWhenSyncing);
		setHighlighted(isFolderWhenSyncing);
	}

	public SyncInfoTreeElement(SyncOverviewTree swtTreeAdapter, SyncOverviewItem parentItem, FolderEntry element,
			boolean isFolderWhenSyncing) {
		super(swtTreeAdapter, parentItem, element, isFolderWhenSyncing);
		this.parentItem = parentItem;
		// Rows created under a parent are drawn in mid gray when isFolderWhenSyncing is false.
		if(!isFolderWhenSyncing) {
			TreeItem item = getItem();
			item.setForeground(swtTreeAdapter.getModel().getMidGray());
		}
	}

	@Override
	protected FolderEntry getModel() {
		return (FolderEntry) super.getModel();
	}

	@Override
	protected String columnText(ESyncOverviewColumn column) {
		String result = ""; //$NON-NLS-1$
		try {
			// getElement throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			// Folders owned by me show their path or machine id. For other folders only the
			// computer column has text, the owning user's display name, and every other column
			// stays empty.
			if (getModel().isOwnedByMe()) {
				switch (column) {
				case LOCAL_FOLDER:
					result = getModel().getElement().getFilePath();
					break;
				case COMPUTER:
					result = String.valueOf(getModel().getElement().getMachineId());
					break;
				default:
					result = ""; //$NON-NLS-1$
					break;
				}
			} else if(column == ESyncOverviewColumn.COMPUTER) {
				UserContainer userData = (UserContainer) ElementFacade.getInstance().getElementItem(getModel().getUser());
				// If getDisplayName throws ItemEmptyException, the removal below is skipped and
				// the listener stays registered. A later event from the user container then
				// reaches onEvent, which removes the listener and refreshes the row.
				userData.getListeners().addWeak(this);
				result = LocalizedMessages.getString("SyncInfoTreeElement.user", userData.getDisplayName()); //$NON-NLS-1$
				userData.getListeners().removeWeak(this);
			}
		} catch (ItemEmptyException e) {
			result = "..."; //$NON-NLS-1$
		}
		return result;
	}

	@Override
	public void onEvent(ElementHolder subject, EEventType type, Object attachment) {
		if (subject instanceof UserContainer) {
			subject.getListeners().removeWeak(this);
			scheduleRefresh();
		} else {
			switch (type) {
			case GENERAL:
			case TRANSFER_STATE:
			case BACKUP_PROGRESS_CHANGED:
				scheduleRefresh();
				// The parent row is refreshed as well when one exists; rows built with the first
				// constructor have none.
				if (parentItem != null) {
					parentItem.scheduleRefresh();
				}
				break;
			case DELETED:
				remove();
				break;
			}
		}
	}

	@Override
	protected void updateColumn(ESyncOverviewColumn column, int index, TreeItem item) {
		switch (column) {
		case COMPUTER:
			int statusCode = getStatusCode();
			if (statusCode >= 0) {
				boolean isOwnComputer = false;
				try {
					isOwnComputer = getModel().isOnThisComputer();
				} catch (ItemEmptyException e) {
				}
				if (isOwnComputer) {
					item.setImage(index, SyncStatusIcons.forStatus(statusCode).getImage());
				} else {
					item.setImage(index, SyncStatusIcons.forStatus(statusCode).getGrayImage());
				}
			}
		}
	}
	
	public int getStatusCode() {
		FolderEntry model = getModel();
		int result = 0;
		try {
			// Order matters: in-progress is checked before problems, so an entry that is in
			// progress and has a problem still yields 1.
			if (getModel().isOwnedByMe()) {
				if (model.isInProgress()) {
					result = 1;
				}
				else if( model.getProblem() != null || model.getLastSyncDate() == null) {
					result = 3;
				} else if(model.isUploading()) {
					result =  1;
				}
			}
			else {
				result = -1;
			}
		} catch (ItemEmptyException e) {
			result = -1;
		}
		return result;
	}
}
