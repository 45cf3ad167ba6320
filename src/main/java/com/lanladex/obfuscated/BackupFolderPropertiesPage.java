package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class BackupFolderPropertiesPage extends SectionPage {
	
	private JLanSettingsPanel folderEditor;

	public BackupFolderPropertiesPage(Composite parent, PageController task) {
		super(parent, task);
	}

	/**
	 * Two columns: the preferences section, a filler label, then the title and an editor that
	 * fills the width.
	 */
	protected void buildContent(Composite container) {
		setColumns(2);
		addSection(((SessionHolder)getController()).getPreferences());
		WidgetFactory.createFillLabel(container, false);
		StartupPropertiesFacade folder = ((SessionHolder)getController()).getStartupSettings();
		addTitle(folder.getTitle());
		this.folderEditor = new JLanSettingsPanel(container, folder);
		this.folderEditor.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
	}
	
	/**
	 * The editor saves first, so its values reach the controller before the controller saves.
	 */
	public void save() throws FeedbackException {
		this.folderEditor.save();
		((SessionHolder)getController()).save();
	}
}
