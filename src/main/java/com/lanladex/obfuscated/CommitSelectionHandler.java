/*
 * Selection handler that synchronizes the folder selected in the owning SyncOverviewPane through a
 * new SynchronizeLanladexFolderAction. It does nothing when no folder is selected.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.service.model.ModelException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CommitSelectionHandler extends SelectionAdapter {
		final SyncOverviewPane owner;

		CommitSelectionHandler(SyncOverviewPane view) {
			owner = view;
		}

		@Override
		public void widgetSelected(SelectionEvent event) {
			ShareableItem item = owner.getFolderSelection();
			if (item != null) {
				try {
					// synchronizeFolder throws TransactionExecutionException and InterruptedException undeclared; this lets them be caught
					if (false) {
						throw (TransactionExecutionException) null;
					}
					if (false) {
						throw (InterruptedException) null;
					}
					new SynchronizeLanladexFolderAction().synchronizeFolder( item );
				} catch (ModelException e) {
					// Model and transaction failures are wrapped in a FeedbackException, so the
					// pane's selected item shows them the same way as feedback errors that are
					// raised directly.
					owner.selectedItem.showError(new FeedbackException(e));
				} catch (InterruptedException e) {
					// Restores the interrupt flag that this catch consumed, so code further up the
					// thread can still see it. No error is shown in this case.
					Thread.currentThread().interrupt();
				} catch (TransactionExecutionException e) {
					owner.selectedItem.showError(new FeedbackException(e));
				} catch (FeedbackException e) {
					owner.selectedItem.showError(e);
				}
			}
		}
	}
