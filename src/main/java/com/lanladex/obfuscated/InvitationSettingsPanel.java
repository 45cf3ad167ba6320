package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * The computer page (DialogPanelFactory): the data folder, chosen with DirectoryChooserListener,
 * and the local cache section of its AccountPage.
 */
public class InvitationSettingsPanel extends SectionPage {

	public InvitationSettingsPanel(Composite parent, PageController controller) {
		super(parent, controller);
	}

	@Override
	protected void buildContent(Composite parent) {
		AccountPage page = (AccountPage) getController();
		setColumns(3);
		LocalDataFolderProperties folder = page.getDataFolder();
		addTitle(folder.getTitle());
		WidgetFactory.createFormLabel(parent, folder.getHelpText());
		Text pathText = WidgetFactory.createTextField(parent, folder.getFolder(), 1, SWT.READ_ONLY);
		Button change = WidgetFactory.createNamedButton(parent, LocalizedMessages.getString("LocalDataFolderProperties.3"), SWT.PUSH);
		change.addSelectionListener(new DirectoryChooserListener(this, parent, folder, pathText));
		WidgetFactory.createFillLabel(parent, false);
		addSection(page.getCache());
	}

	@Override
	public void save() throws FeedbackException, InterruptedException {
		getController().save();
	}
}
