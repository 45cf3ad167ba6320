/*
 * Binds one property to a widget in a grid form: a labelled single-line text field for a String
 * value, or a checkbox for a Boolean value. layoutContents pushes the widget's value into the
 * property and refresh pulls the property's value back into the widget. For those two value types,
 * exactly one of text and checkBox is non-null after construction.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SettingEditor implements GridRefreshable {

    private Property setting;
    private Text text;
    private Button checkBox;

    public SettingEditor(Composite composite, Property setting) {
        this.setting = setting;
        if (setting.getValue() instanceof String) {
            WidgetFactory.createFormLabel(composite, setting.getName());
            // The property's own flags are ORed into the SWT style of the field.
            this.text = WidgetFactory.createText(composite, SWT.SINGLE | setting.getFlags());
            text.setText((String) setting.getValue());
            text.addFocusListener(new FocusLostAdapter(this));
            // The field spans three columns next to the label, with an 80-pixel width hint.
            GridData gridData = new GridData(SWT.LEFT, SWT.CENTER, true, true, 3,
              1);
            gridData.widthHint = 80;
            text.setLayoutData(gridData);
            if (setting.hasDescription()) {
                text.setToolTipText(setting.getDescription());
            }
            text.setEnabled(true);
        } else if (setting.getValue() instanceof Boolean) {
            this.checkBox = WidgetFactory.createButton(composite, SWT.CHECK);
            checkBox.setSelection((Boolean) setting.getValue());
            checkBox.setText(setting.getName());
            checkBox.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
              false, 4, 1));
            // A yellow background marks a setting that has been touched.
            if (setting.isTouched()) {
                checkBox.setBackground(checkBox.getDisplay().getSystemColor(SWT.COLOR_YELLOW));
            }
            checkBox.addSelectionListener(new SelectionForwarder2(this));
            if (setting.hasDescription()) {
                checkBox.setToolTipText(setting.getDescription());
            }
            // The text field is always enabled, but the checkbox can be changed only when the
            // property is writable.
            checkBox.setEnabled(setting.isWritable());
        } else {
            assert false;
        }
    }

    /**
     * Returns the grid data of whichever widget exists, using the checkbox when there is no text
     * field.
     */
    public GridData getLayoutData() {
        if (text == null) {
            return (GridData) checkBox.getLayoutData();
        } else {
            return (GridData) text.getLayoutData();
        }
    }

    /**
     * Any FeedbackException from setValue or refresh rolls the widget back to the property's
     * current value and shows the error in a dialog over the widget's shell.
     */
    public void layoutContents() {
        try {
            if (text != null) {
                setting.setValue(text.getText());
            } else if (checkBox != null) {
                setting.setValue(checkBox.getSelection());
            }
            refresh();
        } catch (FeedbackException ce) {
            // restore value
            if (checkBox != null) {
                checkBox.setSelection((Boolean) setting.getValue());
            } else if (text != null) {
                text.setText((String) setting.getValue());
            }
            Shell shell = text != null ? text.getShell() : checkBox.getShell();
            new FeedbackDialog(shell, ce).open();
        }
    }

    public void refresh() {
        if (setting.getValue() instanceof String) {
            text.setText((String) setting.getValue());
        } else if (setting.getValue() instanceof Boolean) {
            checkBox.setSelection((Boolean) setting.getValue());
        }
        if (checkBox != null && setting.isTouched()) {
            checkBox.setBackground(checkBox.getDisplay().getSystemColor(SWT.COLOR_YELLOW));
        }
    }

    public Text getTextControl() {
        return text;
    }
}
