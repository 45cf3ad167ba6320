package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog choosing an item's access level (private, shared, public) as radio buttons; OK hands
 * the chosen level to the model.
 */
public class AccessRightsDialog extends ShellWindow<AccessRightsModel> {

	private Button[] levelButtons;

	public AccessRightsDialog(Shell parent, AccessRightsModel model) {
		super(parent, model);
	}

	@Override
	protected void populateContent(Composite parent, AccessRightsModel model) {
		parent.setLayout(new GridLayout(1, false));
		levelButtons = new Button[] {
				WidgetFactory.createNamedButton(parent, LocalizedMessages.getString("AccessRightsFacade.Title.PrivateFolder"), SWT.RADIO),
				WidgetFactory.createNamedButton(parent, LocalizedMessages.getString("AccessRightsFacade.Title.SharedFolder"), SWT.RADIO),
				WidgetFactory.createNamedButton(parent, LocalizedMessages.getString("AccessControlPanel.Public"), SWT.RADIO) };
		int current = model.getCurrentRights();
		if (current >= 1 && current <= levelButtons.length)
			levelButtons[current - 1].setSelection(true);
	}

	@Override
	protected void waitForCompletion() {
		for (int i = 0; i < levelButtons.length; i++) {
			if (levelButtons[i].getSelection())
				getController().setRights(i + 1);
		}
	}
}
