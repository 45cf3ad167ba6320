package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

// Cloudbox "export" action: copies the selected items, or the current folder, to a local folder through the export window (ListPanel, opened by UiActionHandler.showList).
public class ExportAction extends MenuAction {

	@Override
	public MenuAction initFacade(MainWindow mainWindow, ActionContext context) {
		return super.initWithName(mainWindow, LocalizedMessages.getString("CloudBox.Export.Action"), context);
	}

	/**
	 * Opens the export window for the given items (WrappedItems); the backup points may be null.
	 */
	public static void exportItems(List items, Shell shell, MainWindow mainWindow, String displayName, List backupPoints,
			boolean keepExtension) {
		FacadeApplication.getMainWindow().showList(items, shell, mainWindow, displayName, backupPoints, keepExtension);
	}

	@Override
	protected boolean checkEnabled() {
		Selection selection = getSelection();
		return !selection.isEmpty() || selection.getBaseElement() != null;
	}

	@Override
	protected void performAction(Selection selection, int modifierMask) throws ItemEmptyException {
		List items = new ArrayList();
		AbstractItem named;
		if (selection.isEmpty()) {
			named = selection.getBaseElement();
			items.add(new WrappedItem(named));
		} else {
			for (AbstractItem item : selection.getElements()) {
				items.add(new WrappedItem(item));
			}
			named = selection.isSingle() ? selection.getSingleElement() : null;
		}
		String displayName = named == null ? null : named.getDisplayName(true);
		exportItems(items, getShell(), getMainFacade(), displayName, null, named != null && named.isTrashed());
	}
}
