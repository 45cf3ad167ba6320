/*
 * On completion, this removes one worker from its pool's worker collection while holding that
 * collection's lock. Only if the worker was present does it reset the pool's failure count and
 * adjust the priority, retry or skipped counter according to the remove flag. Whether or not the
 * worker was present, its item is offered to completedItems and the piece is recorded with the
 * pool's executor.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.NodeId;

/**
 * Callback that removes a worker from its pool and updates the pool's counters.
 */
class RemoveFromCacheTask implements Completable2 {

	final WorkerPool owner;
	private final Worker element;
    private final boolean isRemove;
    private final NodeId nodeId;

    RemoveFromCacheTask(WorkerPool pool, Worker wu, boolean remove, NodeId id) {
		owner = pool;
        nodeId = id;
		this.element = wu;
        isRemove = remove;
	}

	/**
     * @see com.lanladex.obfuscated.Completable2#complete()
     */
    public void complete() {
        boolean removed;
        synchronized (owner.workers) {
            removed = owner.workers.remove(element);
        }
        if (removed) {
            owner.failureCount = 0;
            if (isRemove) {
                owner.priorityCount--;
                owner.retryCount++;
            } else {
                owner.skippedCount++;
            }
        }
        owner.completedItems.tryAdd(element.getItem());
        owner.executor.recordPiece(element.getItem(),
                nodeId, isRemove);
    }

}
