/*
 * Builds the contents of a file or folder properties window from a FilePropertiesFacade.
 * Constants.SHOW_PROPERTY_TABS picks between tabs with a row of action buttons and a single page
 * with one OK button. showDialog wraps the composite in a new shell, then sizes, centers and opens
 * that shell. The page builders hand the work to PropertiesPanel and BackupDetailsPanel and return
 * their containers.
 */
package com.lanladex.obfuscated;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * Shows the properties of a file or folder.
 */
public class FilePropertiesComposite extends Composite {

	private FilePropertiesFacade properties;
	private boolean tabbed;
		
	public FilePropertiesComposite(Composite parent, FilePropertiesFacade properties) {
		super(parent, 0);
		this.properties = properties;
		//use tabs or a single page
		tabbed = Constants.SHOW_PROPERTY_TABS;
		GridLayout layout = new GridLayout(1, true);
		setLayout(layout);
		
		// In tabbed mode the main page is drawn with its line and a second tab shows the debug
		// properties. A third tab with statistics exists only for regular files.
		if (tabbed) {
			TabFolder tabFolder = new TabFolder(this, 0);
			TabItem propertiesTab = new TabItem(tabFolder,0);			
			propertiesTab.setText(properties.getHeaderText());
			propertiesTab.setControl(createPropertiesPage(tabFolder, properties.getProperties(), true));
			
			TabItem debugTab = new TabItem(tabFolder, 0);
			debugTab.setText(properties.getLinkLabel());
			debugTab.setControl(createBlocksPage(tabFolder, properties.getDebugProperties()));
			
			if(properties.isRegularFile()) {
				TabItem statsTab = new TabItem(tabFolder, 0);
				statsTab.setText(properties.getEmptyText());
				statsTab.setControl(createBlocksPage(tabFolder, properties.getStatsProperties()));				
			}					
			
			// The button row has three columns, one per button, and is aligned to the end of the
			// window.
			Composite panelButtons = createGridComposite(this, 3, SWT.END);			
			//show blocks 
			Button button = WidgetFactory.createActionButton(panelButtons, "Blocks",
				new OpenDialogListener2(this, properties));
			// The Blocks button is enabled only for file entries, and the next button only for
			// regular files. Both are created either way and are just disabled otherwise.
			button.setEnabled(properties.isFileEntry());
			button = WidgetFactory.createActionButton(panelButtons, LocalizedMessages.getString("FilePropertiesComposite.1"),
				new FileDetailsListener(this, properties));
			button.setEnabled(properties.isRegularFile());
			//ok button
			button = WidgetFactory.createActionButton(panelButtons, LocalizedMessages.getString("FilePropertiesComposite.2"),
				new ShellCloseListener2(this));
			// Making OK the default button lets Enter trigger it.
			getShell().setDefaultButton(button);		
		}
		else {
			// Without tabs the page is drawn without its line, and a separator goes between the
			// properties and the OK button.
			Composite container = createPropertiesPage(this, properties.getProperties(), false);
			WidgetFactory.createFullWidthSeparator(container);			
			
			//show the OK button
			Button okButton = WidgetFactory.createAlignedActionButton(this, 
					LocalizedMessages.getString("FilePropertiesComposite.2"), SWT.END, new CloseShellListener3(this));
			
			getShell().setDefaultButton(okButton);
		}
		
	}
	
	private Composite createBlocksPage(Composite parent, NameValuePair[] blocksProperties) {
		return new PropertiesPanel(blocksProperties, parent).getContainer();
	}
	
	public Composite createPropertiesPage(Composite parent, Map propertiesMap,boolean withLine) {

		return new BackupDetailsPanel(propertiesMap,parent, properties,withLine).getContainer();
	}

	/**
	 * opens the windows with the properties composite
	 */
	public static Shell showDialog(Shell parent, FilePropertiesFacade properties) {
		Shell shell = new Shell(parent, SWT.DIALOG_TRIM);
		FillLayout layout = new FillLayout();
		shell.setLayout(layout);
		new FilePropertiesComposite(shell, properties);
		shell.setText(properties.getTitle());
		// Packing before centering lets centerShell work with the shell's final size. The method
		// returns as soon as the shell is open, without waiting for it to close.
		shell.pack();
		
		WidgetFactory.centerShell(shell);
		shell.open();
		return shell;
	}	
	
	public Composite createGridComposite(Composite container, int columns, int alignment)
	{
		Composite composite = new Composite(container, SWT.NONE);		
		GridLayout layout = new GridLayout(columns, false);
		composite.setLayout(layout);
		GridData data = new GridData(alignment, SWT.CENTER,  true, true);
		composite.setLayoutData(data);
		return composite;		
	}			
	
}
