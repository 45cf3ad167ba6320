/*
 * Shows a feedback dialog whose body is an information icon next to a localized message with an
 * embedded support link. It replaces the content's layout with its own two-column grid.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class PromocodeFeedbackDialog extends FeedbackDialog {

    public PromocodeFeedbackDialog(final Shell parent, final FeedbackException exception, final int feedbackLevel) {
        super(parent, exception, feedbackLevel);
    }

    /**
     * Assumes the content composite already carries GridData. It sets a minimum height of 84 and a
     * width hint of 450 before the grid layout is installed.
     */
    @Override
    protected void createContents(final Composite content, final ExceptionBase exception) {
        ((GridData) content.getLayoutData()).minimumHeight = 84;
        ((GridData) content.getLayoutData()).widthHint = 450;

        // The first column holds the top-centred icon and the second holds the link.
        content.setLayout(new GridLayout(2, false));
        WidgetFactory.createImageLabel(content, content.getDisplay().getSystemImage(SWT.ICON_INFORMATION)).setLayoutData(
                new GridData(SWT.CENTER, SWT.TOP, false, false));

        getShell().setText(LocalizedMessages.getString("PromocodeFeedbackDialog.title"));

        // Any selection of the link is handled by the support mail listener.
        final Link linkText = WidgetFactory.createLinkWithText(content, LocalizedMessages.getString("PromocodeFeedbackDialog.msg", "<a>support@mail.example</a>"));
        // The link takes the spare space in both directions and is indented 10 horizontally and 5
        // vertically.
        linkText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        ((GridData) linkText.getLayoutData()).horizontalIndent = 10;
        ((GridData) linkText.getLayoutData()).verticalIndent = 5;
        linkText.addSelectionListener(new SupportMailListener(this));
    }

    /**
     * Closes the shell instead of refreshing the message.
     */
    @Override
    public void refreshContent() {
        getShell().close();
    }
}
