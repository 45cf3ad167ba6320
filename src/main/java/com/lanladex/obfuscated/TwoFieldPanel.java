/*
 * Builds the two-field form of a password-recovery page directly on the parent composite. Each
 * text field starts from a controller value and gets its own modify listener, which receives this
 * panel, the controller and the field. Between the fields sit a centered submit label and an empty
 * label spanning three columns.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class TwoFieldPanel extends ControlHolder2 {

    public TwoFieldPanel(Composite parent, final PasswordRecoveryPage2 controller) {
        super(parent, controller);

        Text usernameText = WidgetFactory.createLabeledTextValue(parent, controller.getPromptTitle(), controller.getUsername());
        usernameText.addModifyListener(new NameFieldListener(this, controller, usernameText));

        WidgetFactory.createLabelWithOptions(parent, controller.getSubmitLabel(), SWT.CENTER, 1, false);
        WidgetFactory.createLabelWithOptions(parent, "", SWT.CENTER, 3, false);

        Text secondText = WidgetFactory.createLabeledTextValue(parent, controller.getFooterText(), controller.getDescription());
        secondText.addModifyListener(new TextModifyListener5(this, controller, secondText));
    }
}
