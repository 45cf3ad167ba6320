package com.lanladex.obfuscated;

import com.lanladex.facade.window.properties.file.EBasicFileProperties;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The general page of the file properties (FilePropertiesComposite): the warning of the item, if
 * any, then one row for each basic property in the order of EBasicFileProperties. The link row
 * (firstTextField) has a button that copies it (CopySelectionListener).
 */
class BackupDetailsPanel {

	private final Composite container;

	Text firstTextField;

	BackupDetailsPanel(Map propertiesMap, Composite parent, FilePropertiesFacade properties, boolean withLine) {
		container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(3, false));
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		String warning = properties.getWarningText();
		if (warning != null) {
			Label warningLabel = WidgetFactory.createWrappingLabel(container, warning);
			((GridData) warningLabel.getLayoutData()).horizontalSpan = 3;
		}

		EBasicFileProperties[] keys = EBasicFileProperties.values();
		for (int i = 0; i < keys.length; i++) {
			// The map holds only the rows that apply to the item.
			NameValuePair pair = (NameValuePair) propertiesMap.get(keys[i]);
			if (pair == null) {
				continue;
			}
			Label name = WidgetFactory.createPlainLabel(container, SWT.NONE);
			name.setText(pair.getName());
			name.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
			Text value = WidgetFactory.createText(container, SWT.READ_ONLY);
			value.setText(pair.getValue());
			if (keys[i] == EBasicFileProperties.LINK) {
				value.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
				firstTextField = value;
				Button copy = WidgetFactory.createNamedButton(container, LocalizedMessages.getString("FilePropertiesComposite.Copy"), SWT.PUSH);
				copy.addSelectionListener(new CopySelectionListener(this));
			} else {
				value.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			}
		}

		if (withLine) {
			WidgetFactory.createFullWidthSeparator(container);
		}
	}

	public Composite getContainer() {
		return container;
	}
}
