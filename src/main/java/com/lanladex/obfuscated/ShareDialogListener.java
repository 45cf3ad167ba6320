// Email button of ShareDialog2: writes the share in the user's own mail program (a mailto address with the dialog's recipients, subject and message).
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class ShareDialogListener extends SelectionAdapter {
	final ShareDialog2 dialog;

	private final Composite parent;

	ShareDialogListener(ShareDialog2 dialog, Composite parent) {
		this.dialog = dialog;
		this.parent = parent;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		String address = "mailto:" + dialog.toText.getText().trim() + "?subject=" + encode(dialog.subjectText.getText())
				+ "&body=" + encode(dialog.messageText.getText());
		FacadeApplication.getService(IconCache.class).loadImage(parent.getDisplay(), address);
	}

	/** Spaces become "%20", as mail programs expect in a mailto address. */
	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException ex) {
			throw new ApplicationRuntimeException(ex);
		}
	}
}
