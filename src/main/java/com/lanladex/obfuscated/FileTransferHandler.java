/*
 * Copy action that offers the selected entries in two clipboard formats: the application's
 * LanladexFileClipboard with the selected items, and the SWT FileTransfer with their
 * operating-system paths. collectTransfers fills two parallel lists, and each transfer type added
 * is followed by its data at the same index. An entry counts as copyable only if it can be shared
 * and is not access-blocked.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.NotInitializedException;
import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.dnd.FileTransfer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileTransferHandler extends AbstractCopyAction {

	private static final Logger log = LoggerFactory
			.getLogger(FileTransferHandler.class);

	@Override
	public MenuAction initFacade(MainWindow mainFacade, ActionContext context) {
		return super.initWithName(mainFacade, ActionFactory2.EDIT_COPY_FILE,
				context);
	}

	@Override
	protected void collectTransfers(ViewFileItem[] selectedEntries,
			ArrayList returnTransferTypes, ArrayList returnData) {
		addSystemItem(selectedEntries, returnTransferTypes, returnData);
		// An ItemEmptyException drops only the file-path format; the internal clipboard entry
		// added just above stays in the lists.
		try {
			addFileTransfer(selectedEntries, returnTransferTypes, returnData);
		} catch (ItemEmptyException e) {
			log.warn("addSystemFiles", e);
		}
	}

	protected void addSystemItem(ViewFileItem[] selectedEntries,
			ArrayList returnTransferTypes, ArrayList returnData) {
		LanladexFileClipboard transfer = LanladexFileClipboard.getInstance();
		transfer.setPendingFlag(false);
		returnTransferTypes.add(transfer);
		AbstractItem2[] list = LanladexFileClipboard.getSelectedItems(selectedEntries);
		returnData.add(list);
	}

	protected void addFileTransfer(ViewFileItem[] selectedEntries,
			ArrayList returnTransferTypes, ArrayList returnData)
			throws ItemEmptyException {
		try {
			// getOsPath throws InterruptedException undeclared; this lets it be caught
			if (false) {
				throw (InterruptedException) null;
			}
			// All paths are gathered before anything is added, so a failing entry leaves both
			// lists untouched and still index-aligned.
			String[] osPaths = new String[selectedEntries.length];
			for (int i = 0; i < selectedEntries.length; i++) {
				osPaths[i] = selectedEntries[i].getOsPath();
			}
			returnTransferTypes.add(FileTransfer.getInstance());
			returnData.add(osPaths);
		} catch (NotInitializedException e) {
		} catch (InterruptedException e) {
			// A NotInitializedException likewise skips the file-path format without adding to
			// either list.
			Thread.currentThread().interrupt();
		}
	}

	@Override
	protected boolean isBusy() {
		return false;
	}

	@Override
	protected boolean isCopyable(ViewFileItem selected) {
		return selected.canShare() && !selected.isAccessBlocked();
	}
}
