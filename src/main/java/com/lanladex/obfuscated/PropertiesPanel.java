/*
 * Builds a two-column composite with one name label and one text field for each name-value pair,
 * in array order. Values longer than 100 characters wrap with a 360-pixel width hint. Shorter
 * values stay on one line and take the spare horizontal space.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class PropertiesPanel {
  private Composite container;

	public PropertiesPanel(NameValuePair[] tags,Composite parent) {
		container=new Composite(parent,SWT.NONE);
		GridLayout grid=new GridLayout(2,false);
		container.setLayout(grid);

    // An empty array gives an empty two-column composite.
    for (int i=0; i<tags.length; i++) {
      addRow(container,tags[i]);
    }
  }
	private Label addRow(Composite p,NameValuePair tag) {
		Label label=WidgetFactory.createPlainLabel(p,SWT.NONE);
    label.setText(tag.getName());
    label.setLayoutData(new GridData(SWT.BEGINNING,SWT.CENTER,false,false));
		String text = tag.getValue();
		// A 150-character value counts as long: it gets SWT.WRAP, a 360 width hint and no
		// horizontal grab; a 100-character one does not.
		boolean longValue = text.length() > 100;
		Text value=WidgetFactory.createText(p,longValue?SWT.WRAP:SWT.NONE);
		// The value is escaped by escapeMnemonic before display.
		value.setText(WidgetFactory.escapeMnemonic(text));
		GridData gd=new GridData(SWT.BEGINNING,SWT.CENTER,!longValue,false);
		if (longValue) gd.widthHint=360;
		value.setLayoutData(gd);
		return null;
	}

  public Composite getContainer() {
    return container;
  }
}
