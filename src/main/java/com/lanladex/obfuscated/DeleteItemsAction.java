/*
 * Carries out the delete command for the selection. performAction works out a delete type, groups
 * the selected items by parent ContextItem, asks for confirmation (and a second time for 20 or
 * more counted items unless moving to the bin), then shows a progress dialog while each parent
 * deletes its own group with one shared server timestamp. checkEnabled and checkVisible both
 * require every selected item to be deletable; checkEnabled also needs an active or focused
 * selection and a time-machine filter that is hidden or cannot move forward.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.item.util.EDeleteType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeleteItemsAction extends ActionItem {
	private static final Logger log = LoggerFactory.getLogger(DeleteItemsAction.class);

	public MenuAction initFacade(MainWindow parent, ActionContext context2) {
		super.initWithName(parent, ActionFactory2.FILE_DELETE, context2);
		setToolTipText(LocalizedMessages.getString("FileDeleteAction.1"));
		return this;
	}

	public Sprite getIcon() {
		return new ImageLoader3("actions/cross.gif");
	}

	public void performAction(Selection tree, int TRIGGERER_SOURCE) throws FeedbackException, ItemEmptyException {
		log.info("delete action started");
		if (!runOffThread(TRIGGERER_SOURCE))
			return;
		EDeleteType typeToBeDeleted = resolveDeleteType(tree, TRIGGERER_SOURCE);

		if (tree.isEmpty()) {
			throw new FeedbackException(LocalizedMessages.getString("FileDeleteAction.3"), false);
		} else if (typeToBeDeleted == EDeleteType.NONE) {
			throw new FeedbackException(LocalizedMessages.getString("FileDeleteAction.selection"), false);
		}

		// Grouping by parent ContextItem lets each parent delete its own children in one
		// deleteItemsWith call.
		HashMap map = new HashMap();
		for (ViewFileItem vfi : tree.getItems()) {
			groupByOwner(map, vfi.getSelectedItem());
		}

		// confirmDelete is given the selection size, while the second prompt below uses
		// countItems, which also adds the contents of containers.
		if (confirmDelete(map, typeToBeDeleted, tree.size())) {
			int number = countItems(map);
			// Example: one folder holding 25 entries counts 26, so a DIRECT delete asks again; a
			// MOVE_TO_BIN delete never gets this prompt.
			if (number >= 20 && typeToBeDeleted != EDeleteType.MOVE_TO_BIN) {
				if (!FacadeApplication.getMainWindow().confirm(null, LocalizedMessages.getString("FileDeleteAction.many.title"),
						LocalizedMessages.getString("FileDeleteAction.many.2", number) + "\n" + LocalizedMessages.getString("FileDeleteAction.all.3"))) {
					throw new TaskAbortedException();
				}
			}

			// The progress dialog is shown before any deletion and closed by done() in the finally
			// block even when a deletion throws.
			final DialogParams dialog = new DialogParams(getDisplayName(), LocalizedMessages.getString("FileDeleteAction.DeletingItems", number));
			FacadeApplication.getMainWindow().showDialog(getShell(), dialog);
			try {
				// deleteItemsWith throws TransactionExecutionException undeclared; this lets it be caught
				if (false) {
					throw (TransactionExecutionException) null;
				}

				ArrayList items = new ArrayList();
				for (Iterator iter = map.values().iterator(); iter.hasNext();) {
					ArrayList itemList = (ArrayList) iter.next();
					items.addAll(itemList);
				}

				// CountingProcessor gets every item from all groups as one flat list, together
				// with the dialog, and is started before the deletions.
				new CountingProcessor(items, dialog).start();

				// Read once so every group's deletion carries the same timestamp.
				long timestamp = ServerClock.currentServerMillis();
				for (Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
					Map.Entry entry = (Map.Entry) iter.next();
					ArrayList item = (ArrayList) entry.getValue();
					((ContextItem) entry.getKey()).deleteItemsWith(dialog, typeToBeDeleted, timestamp, true, item);
				}
			} catch (TransactionExecutionException e) {
				// A transaction failure becomes feedback shown in the dialog instead of leaving
				// this method.
				dialog.onError(toFeedbackException(e));
			} finally {
				dialog.done();
			}
		}
	}

	/**
	 * Counts each grouped item once and adds getSizeInfo().getSize() for each non-link item that
	 * loads to a ContextItem; two files plus a folder of size 10 give 13.
	 */
	private int countItems(HashMap map) {
		int n = 0;
		for (Iterator listIter = map.values().iterator(); listIter.hasNext();) {
			ArrayList w = (ArrayList) listIter.next();
			for (Iterator itemIter = w.iterator(); itemIter.hasNext();) {
				AbstractItem2 y = (AbstractItem2) itemIter.next();
				try {
					// loadItem throws ItemEmptyException undeclared; this lets it be caught
					if (false) {
						throw (ItemEmptyException) null;
					}
					// Counted before loading, so an item whose loadItem throws ItemEmptyException
					// still adds one.
					n++;
					if ((!(y instanceof LinkItem)) && y.loadItem() instanceof ContextItem) {
						ContextItem z = (ContextItem) y.loadItem();
						n += z.getSizeInfo().getSize();
					}
				} catch (ItemEmptyException ex) {}
			}
		}
		return n;
	}

	private boolean confirmDelete(HashMap map, EDeleteType typeToBeDeleted, int count) {
		boolean ok;
		if (count == 1) {
			AbstractItem2 item = (AbstractItem2) ((ArrayList) map.values().iterator().next()).iterator().next();
			// The message key is built from the item's kind, the delete type name and its suffix,
			// e.g. FileDeleteAction.file.MOVE_TO_BIN.DeleteFile.AskAgain for one file sent to the
			// bin.
			String elementTypeString = isFolder(item) ? "folder" : (isLink(item) ? "link" : "file");
			String titleKey = "FileDeleteAction." + elementTypeString + "." + "1";
			String asking = "FileDeleteAction." + elementTypeString + "." + getTypeName(typeToBeDeleted) + "." + getDeleteSuffix(item) + "." + "AskAgain";
			// Every type other than MOVE_TO_BIN also gets the FileDeleteAction.all.3 line
			// appended, here and in the several-items branch.
			if (typeToBeDeleted == EDeleteType.MOVE_TO_BIN)
				ok = FacadeApplication.getMainWindow().confirm(getShell(), LocalizedMessages.getString(titleKey), LocalizedMessages.getString(asking, item.getNameString()));
			else {
				ok = FacadeApplication.getMainWindow().confirm(
						getShell(),
						LocalizedMessages.getString(titleKey),
						LocalizedMessages.getString(asking, item.getNameString()) + "\n"
								+ LocalizedMessages.getString("FileDeleteAction.all.3"));
			}

		} else {
			String titleKey = "FileDeleteAction.multiple.title";
			String asking = "FileDeleteAction.multiple." + getTypeName(typeToBeDeleted) + "." + "AskAgain";
			if (typeToBeDeleted == EDeleteType.MOVE_TO_BIN)
				ok = FacadeApplication.getMainWindow().confirm(getShell(), LocalizedMessages.getString(titleKey), LocalizedMessages.getString(asking, count));
			else
				ok = FacadeApplication.getMainWindow().confirm(getShell(), LocalizedMessages.getString(titleKey),
						LocalizedMessages.getString(asking, count) + "\n" + LocalizedMessages.getString("FileDeleteAction.all.3"));
		}
		return ok;
	}

	private String getDeleteSuffix(AbstractItem2 folder) {
		if (isFolder(folder))
			return "DeleteFolder";
		if (isLink(folder))
			return "DeleteLink";
		return "DeleteFile";
	}

	/**
	 * Only two names come out: MOVE_TO_BIN for that type and DIRECT for every other, including
	 * REMOVE_FROM_BIN and NONE.
	 */
	private String getTypeName(EDeleteType typeToBeDeleted) {
		if (typeToBeDeleted == EDeleteType.MOVE_TO_BIN)
			return EDeleteType.MOVE_TO_BIN.name();
		return EDeleteType.DIRECT.name();
	}

	private boolean isFolder(AbstractItem2 item) {
		return item.computeKey().isParentType();
	}

	private boolean isLink(AbstractItem2 item) {
		return item.computeKey().isOfType((byte) 19);
	}

	private void groupByOwner(HashMap map, AbstractItem2 item) {
		ContextItem owner = item.getParent();

		ArrayList list = (ArrayList) map.get(owner);
		if (list == null) {
			list = new ArrayList();
			map.put(owner, list);
		}
		list.add(item);
	}

	protected boolean checkEnabled() {
		Selection tree = getSelection();
		if (tree.isEmpty())
			return false;
		// Requires an active selection or keyboard focus on a control whose data is
		// Selection.LOCK.
		if (!tree.isActive() && !isTreeFocused())
			return false;
		for (ViewFileItem vfi : tree.getItems()) {
			if (!vfi.isDeletable())
				return false;
		}
		TimeMachineFilter tmFilter = getMainFacade().getElementView().getTimeMachineFilter();
		if (tmFilter.isVisible() && tmFilter.canMoveForward())
			return false;
		return true;
	}

	private boolean isTreeFocused() {
		Control focusControl = getDisplay().getFocusControl();
		if (focusControl != null && (focusControl.getData() == Selection.LOCK)) {
			return true;
		}
		return false;
	}

	private EDeleteType resolveDeleteType(Selection tree, int TRIGGERER_SOURCE) throws ItemEmptyException {
		// shift modifier deletes directly instead of moving to the bin
		boolean moveToBIN = (TRIGGERER_SOURCE & 0x20000) != 0;

		EDeleteType type;
		EDeleteType oldType = EDeleteType.NONE;

		// Starts from REMOVE_FROM_BIN when every selected item is locked, otherwise DIRECT if the
		// modifier bit is set or any LinkItem is selected, else MOVE_TO_BIN.
		if (allRemovableFromBin(tree)) {
			type = EDeleteType.REMOVE_FROM_BIN;
		} else {
			type = moveToBIN || hasSpecialItems(tree) ? EDeleteType.DIRECT : EDeleteType.MOVE_TO_BIN;
		}

		// Each pass runs the type through getDeleteType of every item; the loop stops once a full
		// pass returns the type it was given, and that settled type is returned. Example: if one
		// item turns MOVE_TO_BIN into DIRECT, another pass runs with DIRECT and ends when all
		// items keep it.
		while (type != oldType) {
			oldType = type;
			type = refineDeleteType(tree, type);
		}

		return oldType;
	}

	private boolean hasSpecialItems(Selection tree) {
		for (AbstractItem2 item : tree.getSelectedItems()) {
			if (item instanceof LinkItem)
				return true;
		}
		return false;
	}

	/**
	 * A selection with no selected items counts as all locked.
	 */
	private boolean allRemovableFromBin(Selection tree) throws ItemEmptyException {
		for (AbstractItem2 item : tree.getSelectedItems()) {
			if (!item.isLocked())
				return false;
		}
		return true;
	}

	private EDeleteType refineDeleteType(Selection tree, EDeleteType typeSoFar) throws ItemEmptyException {
		for (ViewFileItem vfi : tree.getItems()) {
			typeSoFar = vfi.getDeleteType(typeSoFar);
		}
		return typeSoFar;
	}

	/**
	 * Same deletability test as checkEnabled but without the focus and time-machine conditions, so
	 * the command can show while disabled.
	 */
	protected boolean checkVisible() {
		Selection tree = getSelection();
		if (tree.isEmpty())
			return false;
		for (ViewFileItem vfi : tree.getItems()) {
			if (!vfi.isDeletable())
				return false;
		}
		return true;
	}

}
