/*
 * Footer action that saves the preferences dialog: it asks the selected section to validate, then
 * calls save on every item with contents, folding all FeedbackExceptions into one. If any save was
 * attempted, every main window reloads. With an error, a feedback dialog opens and is waited on,
 * and the window stays open; otherwise the parent closes it.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.widgets.Composite;

/**
 * calls for saving in the preferences dialog.
 */
class PreferencesSaveTask extends FooterPane {

	final ComponentHost owner;

	PreferencesSaveTask(ComponentHost container, Composite p,
						FeedbackModel attachment) {
		super(p, attachment);

		this.owner = container;
	}

	@Override
	public void executeAndClose() throws FeedbackException, InterruptedException {
		// tell the current section to validate itself
		ItemTitleCanvas currentSelection = this.owner.selector.getSelected();
		if (currentSelection != null) {
			((SectionPage)currentSelection.getContents()).validateSections();
		}

		// save all sections
		FeedbackException error = null;
		ItemTitleCanvas next = null;
		boolean changesSaved = false;

		for (Iterator iter = this.owner.selector.getItems().iterator(); iter.hasNext();) {
			next = (ItemTitleCanvas) iter.next();
			if (next != null && next.hasContents()) {
				// Set before save is called, so windows reload even when every save fails.
				changesSaved = true;
				try {
					((SectionPage)next.getContents()).save();
				} catch (FeedbackException e) {
					// Only the first failing section's title goes into the message; later failures
					// are merged, and any reportable one makes the combined error reportable.
					if (error == null) {
						error = new FeedbackException(
								LocalizedMessages.getString("Error.PreferencesWindow.save.error2", //$NON-NLS-1$
										next.getTitle(), e.getMessage()),
								false);
					}
					if (e.isReportable()) {
						error.setReportable(true);
					}
					error.merge( e);
				}
			}
		}

		// successfully written changes
		if (changesSaved) {
			notifyItemsChanged();
		}

		// finally close
		if (error != null) {
			FeedbackDialog dialog = new FeedbackDialog(this.getShell(), error);
			dialog.open();
			dialog.waitForClose();
		} else {
			super.executeAndClose();
		}
	}

	private void notifyItemsChanged() {
		// tell all main windows to reload
		ArrayList windows = FacadeApplication.getMainWindow().getItems();
		for (Iterator iter = windows.iterator(); iter.hasNext();) {
			MainWindow element = (MainWindow) iter.next();
			element.reloadAll();
		}
	}
}
