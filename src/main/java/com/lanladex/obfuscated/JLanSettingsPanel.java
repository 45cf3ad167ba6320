/*
 * Settings panel on a four-column grid, built from a StartupPropertiesFacade. It shows an editor
 * for the first property, adds a startup-value combo only on first run, and places a
 * running/not-running status indicator in the parent composite. save hands the combo's text back
 * to the facade, or null when no combo was created.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class JLanSettingsPanel extends Composite {
	
	private StartupPropertiesFacade settings;
	
	private Combo valueCombo;

	public JLanSettingsPanel(Composite parent, StartupPropertiesFacade settings) {
		super(parent, SWT.NONE);
		this.settings = settings;
		this.setLayout(new GridLayout(4, false));
		ArrayList props = settings.getProperties();
		// Only the first entry of the property list gets an editor; the list must hold at least
		// one.
		new SettingEditor(this, (Property)props.get(0));
		// The combo exists only on first run; save relies on valueCombo staying null otherwise.
		if (settings.isFirstRun()) {
			((GridData)WidgetFactory.createFormLabel(this, LocalizedMessages.getString("StartupPropertiesFacade.7")).getLayoutData()).horizontalIndent = 16;
			
			String[] items = settings.getOptions();
			valueCombo = WidgetFactory.createComboWithItems(this, items, ArrayUtils.indexOf(items, settings.getStoredValue()), 1, 8);
			((GridData)valueCombo.getLayoutData()).grabExcessHorizontalSpace = false;
			((GridData)valueCombo.getLayoutData()).horizontalAlignment = GridData.BEGINNING;
			
			WidgetFactory.createSpacerLabel(this, 2, 1);
		}
		
		
		// The indicator is added to parent rather than to this panel, with an OpenDialogAdapter
		// for this panel as its action.
		TickCrossStatusWidget indicator = new TickCrossStatusWidget(parent, "statusbar/drive.png", "statusbar/drive_error.png", settings.getStatusButtonLabel(), new OpenDialogAdapter(this));
		indicator.setEnabled(settings.isStartupAllowed());
		// The status text reflects the status model's readiness at construction; nothing here
		// updates it later.
		boolean ready = FacadeApplication.getStatusModel().isReady();
		indicator.setStatus(ready, ready ? LocalizedMessages.getString("JLanStatus.running") : LocalizedMessages.getString("JLanStatus.notrunning"));
		
	}

	public void save() throws FeedbackException {
		// Null when the panel was built outside the first run.
		String val = valueCombo == null ? null : valueCombo.getText();
		settings.saveStartupValue(val);
	}
	
}
