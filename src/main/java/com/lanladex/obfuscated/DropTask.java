package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;
import com.lanladex.domain.meta.transactions.helper.EDropType;
import com.lanladex.service.model.ModelException;

/**
 * Drops items into the folder of an item, off the UI thread: name clashes are settled by asking
 * the user, progress goes to the dialog in task[0] (null when none is shown), errors to the main
 * window.
 */
class DropTask implements Runnable {

	final ItemActions owner;
	private final DialogParams[] task;
	private final AbstractItem2[] items;
	private final EDropType type;

	DropTask(ItemActions owner, DialogParams[] task, AbstractItem2[] items, EDropType type) {
		this.owner = owner;
		this.task = task;
		this.items = items;
		this.type = type;
	}

	public void run() {
		DialogParams progress = this.task[0];
		try {
			// dropItems throws TransactionSilentAbortException undeclared; this lets it be caught
			if (false) {
				throw (TransactionSilentAbortException) null;
			}
			((ContextItem) this.owner.getEntry()).dropItems(
					new InsertSupportTask(this.owner.getParentControl(), this.items.length > 1), this.type, progress,
					this.items);
		} catch (TaskAbortedException e) {
			// cancelled by the user
		} catch (TransactionSilentAbortException e) {
			// nothing to report
		} catch (TransactionExecutionException e) {
			FacadeApplication.getMainWindow().showError(
					new FeedbackException(LocalizedMessages.getString("Error.MParent.10"), e));
		} catch (FeedbackException e) {
			FacadeApplication.getMainWindow().showError(e);
		} catch (ModelException e) {
			FacadeApplication.getMainWindow().showError(
					new FeedbackException(LocalizedMessages.getString("Error.ViewItem.18"), e));
		} catch (InterruptedException e) {
			// Keeps the interrupt flag set so that callers can still see it.
			Thread.currentThread().interrupt();
		} finally {
			if (progress != null) {
				progress.done();
			}
		}
	}
}
