/*
 * Shows a wrapping message and, as soon as it loads, a directory chooser opened at the
 * controller's current data path. Picking a folder stores it as the new data path and closes the
 * window, while cancelling leaves the window open with its message.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;

public class DataPathNotExistingDialog extends ShellWindow {

	public DataPathNotExistingDialog(Shell parent,
			DataPathDialog lanladexNoConfig) {
		super(parent, lanladexNoConfig);
	}
	
	protected void fillComposite(Composite parent, DataPathDialog controller) {
		parent.setLayout(new GridLayout());
		WidgetFactory.createWrappingLabel(parent, LocalizedMessages.getString("DataPathNotExistingDialog.0") );
	}
	
	@Override
	protected FooterPane createMainPanel(Shell shell, FeedbackModel model) {
		FooterPane panel = new FeedbackPanel(this,shell,model);
		// Fills its cell but claims no extra space, because both grab flags are false.
		panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		return panel;
	}
	
	@Override
	protected void onLoad() throws FeedbackException {
	    // The base class's loading runs before the chooser opens and waits for the user.
	    super.onLoad();
		DirectoryDialog fileDialog = new DirectoryDialog(getShell());
		fileDialog.setFilterPath(((DataPathDialog)getController()).getDataPath().getPath());
		fileDialog.setText(LocalizedMessages.getString("DataPathNotExistingDialog.1"));
		fileDialog.setMessage(LocalizedMessages.getString("DataPathNotExistingDialog.2"));
		String filepath = fileDialog.open();
		// DirectoryDialog.open returns null when the user cancels, so only a real choice changes
		// the path.
		if (filepath != null) {
			((DataPathDialog)getController()).setDataPath(new File(filepath));
			getShell().close();
		}
	}

	@Override
	protected void populateContent(Composite panel, AbstractDialog controller) {
		fillComposite(panel, (DataPathDialog)controller);		
	}

}
