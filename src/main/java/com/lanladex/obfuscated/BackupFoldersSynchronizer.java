/*
 * Finds contact-service items whose folders are neither shared nor listed in the transfer
 * settings, and offers them to the user for local synchronization. Removals and GENERAL events
 * from watched entries call refreshIfNeeded. When collectFolders reports something pending,
 * refreshIfNeeded hands this object to the UiActionHandler as a ResultProcessor. process then
 * rebuilds the list, asks for confirmation, creates the chosen local folders with uploads, and
 * adds every offered key to the transfer settings whether or not the user confirmed.
 * collectFolders skips any key those settings list.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.ModelException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.eclipse.swt.widgets.Control;

public class BackupFoldersSynchronizer implements ItemModel, MetaEventListener,
		ResultProcessor {

	private UiActionHandler listener;

	public BackupFoldersSynchronizer(UiActionHandler listener) {
		this.listener = listener;
	}

	/**
	 * Additions start no check; only removals and GENERAL events run collectFolders again.
	 */
	public void onItemsAdded(List items) {
	}

	public void onItemsRemoved(List items) {
		refreshIfNeeded();
	}

	/**
	 * Only GENERAL events count. The weak listener is removed before the check, and collectFolders
	 * leaves it registered again only on an entry that still cannot be read.
	 */
	public void onEvent(ElementHolder item, EEventType type, Object arg) {
		if (type == EEventType.GENERAL) {
			item.getListeners().removeWeak(this);
			refreshIfNeeded();
		}
	}

	/**
	 * Rebuilds the pending list instead of reusing the one refreshIfNeeded found, so the list
	 * matches the state at the moment the UI runs this processor.
	 */
	public void process(ViewController2 item) throws FeedbackException {
		try {
			// collectFolders throws InterruptedException undeclared; this lets it be caught
			if (false) {
				throw (InterruptedException) null;
			}
			Control control = item.getControl();
			// When the control is disposed, nothing is offered or recorded.
			if (!control.isDisposed()) {
				List pending = collectFolders();
				if (pending.size() > 0) {
					String userHome = AppPaths.getInstance().getUserHome()
							.getAbsolutePath();
					NewSynchronizationsFacade syncFacade = new NewSynchronizationsFacade(
							pending, userHome);
					if (listener.confirmSynchronizations(control.getShell(),
							syncFacade)) {
						for (SelectableItem item2 : (List<SelectableItem>) syncFacade
								.getItems()) {
							// Only selected entries whose path already exists get a local folder
							// at their full path.
							if (item2.isSelected() && new File(item2.getPath()).exists()) {
								ShareableItem node = item2.getElement();
								File localFolder = new File(item2.getFullPath());
								// mkdirs returns false when the folder already exists or cannot be
								// made, so an upload is created only for a folder made here.
								if (localFolder.mkdirs()) {
									try {
										node.createUpload(localFolder,
												(byte) 2);
									} catch (TransactionExecutionException e) {
										// A failed transaction ends the loop as a
										// FeedbackException, so the settings save below is
										// skipped.
										throw new FeedbackException(e);
									}
								}
							}
						}
					}
					// Every pending key is added to the transfer settings and the config is saved,
					// whether it was selected or confirmed or not.
					TransferSettings transferSettings = SettingsHolder.getInstance()
							.getConfig().getTransferSettings();
					for (ShareableItem node : (List<ShareableItem>) pending) {
						transferSettings.addKey(node.getFullKey());
					}
					SettingsHolder.getInstance().getConfig().save();
				}
			}
		} catch (ModelException e) {
			throw new FeedbackException(e);
		} catch (InterruptedException e) {
			// Restores the interrupt flag for callers; the method then returns without error and
			// saves nothing.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Asks the handler to run process only when at least one folder is pending; the list itself is
	 * thrown away.
	 */
	private void refreshIfNeeded() {
		List result = collectFolders();
		if (result.size() > 0) {
			listener.execute(this);
		}
	}

	private List collectFolders() {
		List nodeItems = ClientSession2.getClientSession()
				.getContactService().getPausableItems();
		HashSet pendingKeys = new HashSet();
		HashSet knownKeys = new HashSet();
		KeyKey[] arrayKey = SettingsHolder
				.getInstance().getConfig().getTransferSettings()
				.getKeys();
		if (arrayKey != null) {
			knownKeys.addAll(Arrays.asList(arrayKey));
		}
		// Each entry gets this object as a weak listener while it is read. If getItem throws
		// ItemEmptyException, the removal below is skipped and the listener stays, so a later
		// GENERAL event from that entry reaches onEvent.
		for (FolderEntry nodeItem : (List<FolderEntry>) nodeItems) {
			try {
				nodeItem.getListeners().addWeak(this);
				KeyKey key = nodeItem.getItem().getFullKey();
				if (key != null) {
					// Keys already in the settings, or marked shared earlier in this loop, are
					// skipped. A shared key becomes known and is taken out of pending; an unshared
					// key becomes pending. Example: the entries A unshared then A shared leave no
					// pending key, and A shared then A unshared also leave none.
					if (!knownKeys.contains(key)) {
						if (nodeItem.getItem().isShared()) {
							knownKeys.add(key);
							pendingKeys.remove(key);
						} else {
							pendingKeys.add(key);
						}
					}
				}
				nodeItem.getListeners().removeWeak(this);
			} catch (ItemEmptyException e) {
			}
		}
		List pending = new ArrayList(pendingKeys.size());
		// Pending keys are turned into nodes through ElementFacade, in the HashSet's unspecified
		// order.
		for (KeyKey key : (HashSet<KeyKey>) pendingKeys) {
			pending.add((ShareableItem) ElementFacade.getInstance().getNode(
					key));
		}
		return pending;
	}

}
