/*
 * Selection handler that switches the welcome dialog's texts to the default locale. It relabels
 * three labels, removes the link, retitles the shell and header, and resets the button texts
 * before repacking the shell.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

class WelcomeSelectionAdapter extends SelectionAdapter {
	private final Label secureLabel;
	private final Label friendLabel;
	private final Label socialLabel;
	private final Link link;
	final WelcomeDialog dialog; 

	WelcomeSelectionAdapter( WelcomeDialog wd, Label sl, Label fl, Label l, Link o){
			dialog = wd;
			secureLabel = sl;
			friendLabel = fl;
			socialLabel = l;
			link = o;
	}
	
	@Override
	public void widgetSelected(final SelectionEvent e) {
	// update the labels
		secureLabel.setText(LocalizedMessages.getLocalizedString("WelcomeDialog.secure",
				Locales.defaultLocale));
		friendLabel.setText(LocalizedMessages.getLocalizedString("WelcomeDialog.friend",
				Locales.defaultLocale));
		socialLabel.setText(LocalizedMessages.getLocalizedString("WelcomeDialog.social",
				Locales.defaultLocale));
		// collapse the link
		Composite parent = link.getParent();
		// The parent is read before disposal because a disposed widget can no longer be asked for
		// it. The layout call then closes the gap the link leaves.
		link.dispose();
		parent.layout();
		// adapt the shell
		secureLabel.getShell().setText(LocalizedMessages.getLocalizedString("WelcomeDialog.shellTitle",
				Locales.defaultLocale));
		dialog.getController().getHeader().setTitle(LocalizedMessages.getLocalizedString("Welcome.Title",
				Locales.defaultLocale));
		// update the buttons
		dialog.deactivate();

		// The label and detail are replaced between the deactivate and activate calls on the
		// dialog.
		dialog.getController().getDialogInfo().setLabel(LocalizedMessages.getLocalizedString("WelcomeDialog.create",
				Locales.defaultLocale));
		dialog.getController().getDialogInfo().setDetail(LocalizedMessages.getLocalizedString("WelcomeDialog.loginExisting",
				Locales.defaultLocale));
		dialog.activate();

		// Packing resizes the shell to fit the new texts. Focus moves to the default button only
		// when one is set.
		dialog.getControl().getShell().pack();
		Button defaultButton = dialog.getControl().getShell().getDefaultButton();
		if (defaultButton != null)
			defaultButton.setFocus();
	}
}
