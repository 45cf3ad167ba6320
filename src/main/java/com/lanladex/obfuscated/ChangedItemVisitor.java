package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.storage.database.stamp.ElementStampTupel;
import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;
import java.util.Map;

/**
 * Sorts the stored entries whose online element changed: an entry whose element still lies at
 * the same path is queued for sync, an entry whose element was deleted or moved elsewhere is
 * queued for tidying.
 */
class ChangedItemVisitor implements Visitor {

	final SyncTask2 owner;

	private final Map<ElementKey, ElementStampTupel> changed;

	private final ArrayList<ResolvedPath> tidyPaths;

	private final ArrayList<ResolvedPath> syncPaths;

	ChangedItemVisitor(SyncTask2 owner, Map<ElementKey, ElementStampTupel> changed, ArrayList<ResolvedPath> tidyPaths,
			ArrayList<ResolvedPath> syncPaths) {
		this.owner = owner;
		this.changed = changed;
		this.tidyPaths = tidyPaths;
		this.syncPaths = syncPaths;
	}

	public void visitEntry(String path, KeyedMessage nf) {
		ElementKey key = nf.getKey();
		if (key == null || !changed.containsKey(key)) {
			return;
		}
		try {
			AbstractItem ep = (AbstractItem) ElementFacade.getInstance().getNodeByKeys(owner.getTargetFolder().getUser(), key);
			ep.waitUntilReady(60000);
			if (ep.isTrashed()) {
				tidyPaths.add(new ResolvedPath(owner, path, nf, ep));
			} else if (path.equals(owner.getRelativePath(ep))) {
				syncPaths.add(new ResolvedPath(owner, path, nf, ep));
			} else {
				// moved away: the local copy at the old path goes
				tidyPaths.add(new ResolvedPath(owner, path, nf, ep));
			}
		} catch (ItemEmptyException e) {
			if (e.isDeleted()) {
				tidyPaths.add(new ResolvedPath(owner, path, nf, null));
			} else {
				owner.reportVisitError(path, e);
			}
		} catch (InterruptedException e) {
			// The visit cannot pass the interrupt on; the flag is restored for the sync task.
			Thread.currentThread().interrupt();
		}
	}

	public void visit(Object key, Object value) {
		visitEntry((String) key, (KeyedMessage) value);
	}
}
