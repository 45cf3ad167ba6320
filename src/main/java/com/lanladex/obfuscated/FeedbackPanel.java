/*
 * Footer pane bound to a DataPathNotExistingDialog; closeIfCancelable forwards to the dialog's
 * onLoad, and parent and model go unchanged to FooterPane.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.widgets.Composite;

class FeedbackPanel extends FooterPane
{
	final DataPathNotExistingDialog dialog;

	FeedbackPanel(DataPathNotExistingDialog dataPathNotExistingDialog, Composite parent,
			FeedbackModel model)
	{
		super(parent, model);
		this.dialog = dataPathNotExistingDialog;
	}

	public void closeIfCancelable() throws FeedbackException
	{
		dialog.onLoad();
	}
}
