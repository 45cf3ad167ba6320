/*
 * Runnable that opens an information dialog with a title and a message. The dialog's parent is the
 * shell the DialogHolder picks for the control.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

class InfoPopupOpener2 implements Runnable {
	
	final DialogHolder host;
	private final Control control;
	private final String title;
	private final String message;
	
	InfoPopupOpener2(DialogHolder receiver, Control control, String title, String message) {
		this.host = receiver;
		this.control = control;
		this.title = title;
		this.message = message;
	}
	
		public void run() {
			// A disposed control ends the run without a dialog, while a null control still shows
			// one. A null title falls back to the localized default.
			if (control != null && control.isDisposed()) {
				return;
			}
			Shell receiver = host.getShell(control);
			MessageDialog2 d = new MessageDialog2(receiver, SWT.ICON_INFORMATION);
			String titleFinal = title != null ? title : LocalizedMessages.getString("InfoPopup.title");
			d.setText(titleFinal);
			d.setMessage(message);
			d.open();
		}
		
	}
