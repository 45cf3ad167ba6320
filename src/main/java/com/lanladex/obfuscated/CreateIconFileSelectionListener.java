/*
 * Handles the button that picks a source image for the icon dialog. It opens an SWT file dialog
 * filtered to image types, starting in the owner's remembered folder, and passes the chosen path
 * to the owner's controller to load. A FeedbackException from loading is shown in a feedback
 * dialog.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

class CreateIconFileSelectionListener implements
		SelectionListener {
	final CreateIconDialog owner;
	private final Composite composite;

	CreateIconFileSelectionListener(final CreateIconDialog owner, final Composite composite) {
		this.owner = owner;
		this.composite = composite;
	}

	public void widgetSelected(final SelectionEvent event) {
		try {
			final FileDialog dialog = new FileDialog(this.composite.getShell(), SWT.OPEN);
			// In mode 2 the filter also lists upper- and mixed-case extensions, and the user sees
			// a shorter lowercase filter name.
			if (FacadeApplication.getService(ItemFlagsProvider.class).getMode() == 2) {
				dialog.setFilterExtensions(new String[] {
						"*.jpg;*.jpeg;*.gif;*.bmp;*.png;*.JPG;*.JPEG;*.GIF;*.BMP;*.PNG;*.Jpg;*.Jpeg;*.Gif" });
				dialog.setFilterNames(new String[] { "*.jpg;*.jpeg;*.gif;*.bmp;*.png" });
			} else {
				dialog.setFilterExtensions(new String[] { "*.jpg;*.jpeg;*.gif;*.bmp;*.png" });
			}
			dialog.setFilterPath(this.owner.filterPath);
			final String open = dialog.open();
			if (open != null) {
				final File f = new File(open);
				// The chosen file's folder becomes the next starting folder and is also kept in a
				// system property for the rest of the process.
				this.owner.filterPath = f.getParentFile().getAbsolutePath();
				System.setProperty("Lanladex.CreateIconDialog.FilterPath", this.owner.filterPath);
				this.owner.getController().loadFile(open);
			}
		} catch (final FeedbackException e) {
			new FeedbackDialog(this.owner.getShell(), new ExceptionBase(e)).open();
		}
	}

	public void widgetDefaultSelected(final SelectionEvent event) {
	}
}
