/*
 * Dialog that shows a URL in a read-only text field, with a copy button and a label describing the
 * link. The constructor sets the field and label texts after the superclass constructor returns,
 * and loads the controller's icon. widgetDisposed releases that icon. The copy button's listener
 * puts the field's text on the clipboard through copyToClipboard.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Displays a URL in a dialog. The user can select and copy the URL to the clipboard.
 * 
 */
public class WeblinkDialog extends ShellWindow {

    private Label linkLabel;

    private Label spacerLabel;
    private final CountedImage resources;
    Text linkText;

    /**
     * Displays a URL in a dialog. The user can select and copy the URL to the clipboard.
     * 
     * @param parent
     *            the parent shell of the dialog
     * @param controller
     *            the controller for the dialog
     * @param url
     *            the URL for the weblink
     * @param text
     *            the link text
     */
    public WeblinkDialog(final Shell parent, final WeblinkItem controller, final String url, final String text) {
        super(parent, controller);

        // Needs linkText and linkLabel to exist already, so createContents must have run through
        // populateContent during the superclass constructor; otherwise both are null here.
        linkText.setText(url);
        linkLabel.setText(LocalizedMessages.getString("WeblinkDialog.WeblinkText", text));

        final ImageLoader3 img = new ImageLoader3(controller.getIconPath());
        // The loaded image is owned by this dialog and released in widgetDisposed.
        resources = img.load();
    }

    protected void createContents(final Composite parent, final WeblinkItem controller) {
    	parent.setLayout(new GridLayout());
        // The hints of 100 and 550 set the parent's preferred height and width in pixels.
        parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        ((GridData) parent.getLayoutData()).heightHint = 100;
        ((GridData) parent.getLayoutData()).widthHint = 550;

        final Composite composite = new Composite(parent, SWT.NONE);
        // The first row holds the caption, a URL field that takes the extra width, and a copy
        // button with a width hint of 90. The second row holds a spacer under the caption and the
        // link label spanning the other two columns.
        composite.setLayout(new GridLayout(3, false));
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        WidgetFactory.createEmphasisLabel(composite, LocalizedMessages.getString("WeblinkDialog.Weblink") + ": ", true);

        // URL-Output
        linkText = WidgetFactory.createText(composite, SWT.READ_ONLY | SWT.BORDER);
        linkText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        final Button copyButton = WidgetFactory.createStyledButton(composite, SWT.PUSH);
        copyButton.setText(LocalizedMessages.getString("WeblinkDialog.Copy"));
        copyButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        ((GridData) copyButton.getLayoutData()).widthHint = 90;

        /*
         * Copies the text within the <code>Text</code> to clipboard.
         */
        copyButton.addSelectionListener(new CompositeSelectionListener(this, composite));

        // spacer in the first column
        spacerLabel = WidgetFactory.createPlainLabel(composite, SWT.NONE);
        spacerLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));

        linkLabel = WidgetFactory.createPlainLabel(composite, SWT.NONE);
        linkLabel.setLayoutData(new GridData());
        ((GridData) linkLabel.getLayoutData()).horizontalSpan = 2;

        // Runs last, after the widgets exist, so the dialog info gets its button texts once the
        // content is built.
        configureButtons();
    }

    void copyToClipboard(final Composite composite, final Text linkText) {

        // Puts the field's current text on the system clipboard as plain text through SWT's
        // TextTransfer.
        final Clipboard clipboard = new Clipboard(composite.getDisplay());
        final String textData = linkText.getText();
        final TextTransfer textTransfer = TextTransfer.getInstance();
        clipboard.setContents(new Object[] { textData }, new Transfer[] { textTransfer });
    }

    @Override
    public void widgetDisposed(final DisposeEvent event) {
        // Skips disposal when no image was loaded.
        if (resources != null) {
            resources.dispose();
        }

    }

    /**
     * Clears the dialog info's label and sets its detail to the localized close text.
     */
    public void configureButtons() {
        ((WeblinkItem) this.getController()).getDialogInfo().setLabel(null);
        ((WeblinkItem) this.getController()).getDialogInfo().setDetail(LocalizedMessages.getString("WeblinkDialog.Close"));
    }

    @Override
    protected void populateContent(final Composite parent, final AbstractDialog dialog) {
        // The dialog is cast to WeblinkItem, so any other dialog type throws a ClassCastException
        // here.
        this.createContents(parent, (WeblinkItem) dialog);
    }

}
