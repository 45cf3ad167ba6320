/*
 * Collects files found during a visit into a shared list of name and version pairs for a sync
 * task. Each visited name is resolved against the owner's target folder, and the pair is kept when
 * a preview item meets a valid version, a shareable item meets an invalid version, or nothing
 * matches at all; each kept pair raises the owner's progress total by one. Other lookup and name
 * errors are reported to the owner and the visit continues, while interruption or an aborted task
 * stops it with AbortVisitException.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.service.model.ItemEmptyException;

import java.util.List;

import quickbase.exception.AbortVisitException;

class FileVisitor implements Visitor {
	public void visitFile(String fileName, KeyedMessage fileVersion)
			throws AbortVisitException {
	try {
		owner.keepConnectionAlive();
  
  		NamePath absoluteFileName = new NamePath(fileName);
        AbstractItem item = owner.getTargetFolder().resolvePath(
				absoluteFileName);
        
        // An item that fits neither case is skipped without a report.
        if ((item instanceof FilePreview) && fileVersion.isValid()) {
        	addItem(fileName, fileVersion);
        } else if (item instanceof ShareableItem && !fileVersion.isValid()) {
        	addItem(fileName, fileVersion);
        }
		
  	} catch (NoMatchFoundException ex) {
  		// Only the no-match case counts as a file to collect; a lookup that found matches is an
  		// error for this file alone, and the visit continues.
  		if (!ex.hasMatches()) {
  			addItem(fileName, fileVersion);
  		} else {
		    owner.reportVisitError(fileName, ex);
  		}
  	} catch (ItemEmptyException ex) {
		    owner.reportVisitError(fileName, ex);
  	} catch (InterruptedException ex) {
		// The interrupt flag is restored before AbortVisitException ends the whole visit.
		Thread.currentThread().interrupt();
		throw new AbortVisitException();
	} catch (InvalidFileNameException ex) {
		owner.reportVisitError(fileName, ex);
	}
	}
	private void addItem(String fileName, KeyedMessage fileVersion) throws AbortVisitException {
		items.add(new Pair(fileName, fileVersion));
		
		try {
			// updateProgressTotals(1, 0) adds one to the first total; an abort here ends the visit
			// after the pair is already in the list.
			owner.updateProgressTotals(1, 0);
		} catch (TaskAbortedException ex) {
			throw new AbortVisitException();
		}
	}
	/**
	 * Keys must be String file names and values KeyedMessage versions, or the casts fail.
	 */
	public void visit(Object key, Object value) throws AbortVisitException {
		visitFile((String) key, (KeyedMessage) value);
	}
	private final List items;
	FileVisitor(SyncTask2 owner, List items) {
		this.owner = owner;
		this.items = items;
	}
	final SyncTask2 owner;
}
