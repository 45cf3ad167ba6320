/*
 * Adds a wrapping label that shows the page's email text with mnemonic characters escaped. The
 * label spans four grid columns, has a width hint of 300, and fills and grabs spare vertical
 * space. This relies on createWrappingLabel giving the label GridData layout data, since that data
 * is cast here.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class WideLabelRow extends ControlHolder2 {

    public WideLabelRow(Composite parent, PasswordRecoveryPage page) {
        super(parent, page);
        final Label emailLabel1 = WidgetFactory.createWrappingLabel(parent, WidgetFactory.escapeMnemonic(page.getEmailText()));
        ((GridData)emailLabel1.getLayoutData()).widthHint = 300;
        ((GridData)emailLabel1.getLayoutData()).verticalAlignment = SWT.FILL;
        ((GridData)emailLabel1.getLayoutData()).grabExcessVerticalSpace= true;
        ((GridData)emailLabel1.getLayoutData()).horizontalSpan = 4;

    }

}
