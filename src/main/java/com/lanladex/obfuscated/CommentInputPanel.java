/*
 * Builds a titled, growing multi-line text field with a submit button for a CommentEditor and
 * forwards the entered text to it. The title and the button label come from the editor. The
 * button's CommandSelectionListener and the field's EnterKeyListener both receive this panel, and
 * execute sends the text to the editor. Typing grows the field to fit its content and repacks the
 * parent composite, and clear shrinks it back.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommentInputPanel implements ConsoleCommand, ModifyListener {
    private static final Logger log = LoggerFactory.getLogger(CommentInputPanel.class);
    private CommentEditor commandSource;
    private Composite container;
    private Label titleLabel;
    StyledText textField;

    public CommentInputPanel(Composite parent, ColorScheme colors, CommentEditor commandSource) {
        this.commandSource = commandSource;
        this.container = WidgetFactory.createPaddedComposite(parent, 1, false, 0);
        this.container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        this.titleLabel = WidgetFactory.createPlainLabel(this.container, 0);
        this.titleLabel.setText(new StringBuilder(" ").append(commandSource.getTitle()).toString());
        this.titleLabel.setBackground(colors.getPalette().getMediumGray());
        this.titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        this.textField = new StyledText(this.container, 2114);
        this.textField.setBackground(colors.getPalette().getBackgroundColor());
        GridData fieldGrid = new GridData(SWT.FILL, SWT.FILL, true, false);
        this.textField.setLayoutData(fieldGrid);
        // The text limit and trimText both bound the input to about 1000 characters.
        this.textField.setTextLimit(1000);
        this.textField.addModifyListener(this);
        this.textField.addKeyListener(new EnterKeyListener(this));
        Button button = WidgetFactory.createNamedButton(this.container, commandSource.getText(), 8388608);
        button.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        CommandSelectionListener listener = new CommandSelectionListener(this);
        button.addSelectionListener(listener);
    }

    /**
     * Focus is forced only while the field still exists, since calling it on a disposed widget
     * fails.
     */
    public void grabFocus() {
        if (!this.textField.isDisposed()) {
            this.textField.forceFocus();
        }
    }

    /**
     * Only the layout data changes here. A heightHint of -1 (SWT.DEFAULT) lets the panel take its
     * preferred height, and 0 collapses it. The change appears at the next layout of the parent.
     */
    public void refresh() {
        GridData grid = (GridData) this.container.getLayoutData();
        if (this.commandSource.isVisible()) {
            grid.heightHint = -1;
        } else {
            grid.heightHint = 0;
        }
    }

    public void clear() {
        if (!this.textField.isDisposed()) {
            try {
                this.textField.setText("");
                // Takes the preferred size at the current width with free height (-1), so the
                // emptied field shrinks to fit before the parent is packed.
                Point preferedDimension = this.textField.computeSize(this.textField.getSize().x, -1);
                ((GridData) this.textField.getLayoutData()).widthHint = preferedDimension.x;
                ((GridData) this.textField.getLayoutData()).heightHint = preferedDimension.y;
                this.container.getParent().pack();
            } catch (IllegalArgumentException e) {
                // A layout failure while resizing is logged and does not reach the caller.
                log.warn("Error clearing comment input field", e);
            }
        }
    }

    @Override // org.eclipse.swt.events.ModifyListener
    public void modifyText(ModifyEvent e) {
        trimText();
        Point size = this.textField.getSize();
        Point preferedDimension = this.textField.computeSize(size.x, -1);
        // The field only grows here; it shrinks only through clear.
        if (preferedDimension.y > size.y) {
            ((GridData) this.textField.getLayoutData()).widthHint = preferedDimension.x;
            ((GridData) this.textField.getLayoutData()).heightHint = preferedDimension.y;
            this.container.getParent().pack();
            this.textField.setCaretOffset(this.textField.getCaretOffset());
        }
    }

    /**
     * Text over 1000 characters is cut to its first 999, so 1005 characters become 999.
     */
    private void trimText() {
        if (this.textField.getText().length() > 1000) {
            this.textField.setText(this.textField.getText().substring(0, 999));
        }
    }

    @Override
    public void execute() {
        // When the editor rejects the text, the text is kept so the user can edit it and submit
        // again.
        if (this.commandSource.execute(this.textField.getText())) {
            clear();
        }
    }

    @Override
    public String getCommandName() {
        return this.commandSource.getText();
    }
}
