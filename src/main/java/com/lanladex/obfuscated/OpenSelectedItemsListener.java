package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.domain.content.filecontent.exception.ContentUnavailableDownloadException;
import com.lanladex.service.model.ItemEmptyException;

import java.io.IOException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

/**
 * Open selected in download pane
 */
class OpenSelectedItemsListener extends SelectionAdapter {

	final DownloadsPane downloadsPane;

	OpenSelectedItemsListener(DownloadsPane pane) {
		super();
		downloadsPane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		TableItem selection[];
		// Every selected row is opened in its own dialog, one after another.
		int i = (selection = downloadsPane.table.getSelection()).length;
		for (int j = 0; j < i; j++) {
			TableItem item = selection[j];
			try {
				// open throws IOException undeclared; this lets it be caught
				if (false) {
					throw (IOException) null;
				}
				// createDownloadTask throws InterruptedException undeclared; this lets it be caught
				if (false) {
					throw (InterruptedException) null;
				}
				// open throws ItemEmptyException undeclared; this lets it be caught
				if (false) {
					throw (ItemEmptyException) null;
				}

				// Each row's data is expected to be an AbstractTransferItem; anything else throws
				// a ClassCastException, which is not caught here.
				AbstractTransferItem transferItem = (AbstractTransferItem) item
						.getData();
				new ItemDialog(transferItem.createDownloadTask()).open();
			} catch (IOException e) {
			} catch (ItemEmptyException e) {
			} catch (FeedbackException e) {
			} catch (InterruptedException ex) {
				// The interrupt flag is restored, but the loop still goes on to the remaining
				// rows.
				Thread.currentThread().interrupt();
			} catch (ContentUnavailableDownloadException cude) {
				// ignored
			}
		}

		// This runs after the loop even if every row failed, so the buttons always reflect the
		// current selection.
		downloadsPane.updateButtonStates();
	}
}
