/*
 * A feedback dialog bound to a PageHost. On any message it ignores the key and asks the IconCache
 * service to load the FAQ image URL for this dialog's display.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Shell;

class ErrorShell extends FeedbackDialog {

	final PageHost parentFacade;

	ErrorShell(PageHost parentFacade, Shell parent, ExceptionBase reporter) {
		super(parent, reporter);
		this.parentFacade = parentFacade;
	}

	@Override
	protected void onMessage(String key) {
		IconCache iconPathResolver = FacadeApplication
				.getService(IconCache.class);
		iconPathResolver.loadImage(getDisplay(), ButtonImages
				.getFaq12Url(),
				false);
	}
}
