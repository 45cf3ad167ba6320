/*
 * Builds a two-column SWT welcome dialog with a white background, an image on the left and three
 * wrapping localized text labels on the right, plus an optional link for switching language.
 * populateContent lays out the widgets, initialize moves focus to the shell's default button, and
 * widgetDisposed releases the image loaded during population. openAndCheckAccepted opens the
 * dialog, disposes it, and reports whether waitForCompletion ran in the meantime.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows the welcome text; accepted is set only through waitForCompletion.
 */
public class WelcomeDialog extends ShellWindow {

    /**
     * Starts false and is only ever set to true, by waitForCompletion; openAndCheckAccepted
     * returns it.
     */
    private boolean accepted;
    /**
     * Null until populateContent loads it and null again after widgetDisposed disposes it, so the
     * check there skips disposal when no image was loaded or it was already released.
     */
    private CountedImage image;

    public WelcomeDialog(Shell shell) {
        super(shell, new WelcomeContainer());
    }

    /**
     * Space above each of the three text labels, applied to every label's GridData.
     */
    private int verticalIndent = 10;

    protected void populateContent(Composite container, AbstractDialog dialog) {
        GridLayout layout = new GridLayout(2, false);
        layout.horizontalSpacing = 12;
        layout.verticalSpacing = 15;
        layout.marginBottom = 10;
        container.setLayout(layout);
        Color bgColor = container.getDisplay().getSystemColor(SWT.COLOR_WHITE);
        container.setBackground(bgColor);
        // INHERIT_FORCE makes child widgets, including the labels, draw with the container's white
        // background.
        container.setBackgroundMode(SWT.INHERIT_FORCE);
        Color fgColor = container.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY);
        container.setForeground(fgColor);
        // The image label is created first so it takes the first cell of the left column.
        Label imageLabel = WidgetFactory.createPlainLabel(container, SWT.NONE);
        // The loaded image is held so widgetDisposed can release it.
        image = new ImageLoader3("dialog/secure.png").load();
        imageLabel.setImage(image.getImage());
        // The image spans three rows beside the three text labels.
        GridData gridData = new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 3);
        imageLabel.setLayoutData(gridData);

        Label title = WidgetFactory.createPlainLabel(container, SWT.WRAP);
        title.setForeground(container.getForeground());
        title.setText(LocalizedMessages.getString("WelcomeDialog.secure"));
        gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
        gridData.verticalIndent = verticalIndent;
        // widthHint lets the SWT.WRAP labels wrap at a fixed width instead of growing to one line.
        gridData.widthHint = 400;
        title.setLayoutData(gridData);

        Label friendLabel = WidgetFactory.createPlainLabel(container, SWT.WRAP);
        friendLabel.setForeground(container.getForeground());
        friendLabel.setText(LocalizedMessages.getString("WelcomeDialog.friend"));
        gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
        gridData.widthHint = 400;
        gridData.verticalIndent = verticalIndent;
        friendLabel.setLayoutData(gridData);

        Label socialLabel = WidgetFactory.createPlainLabel(container, SWT.WRAP);
        socialLabel.setForeground(container.getForeground());
        socialLabel.setText(LocalizedMessages.getString("WelcomeDialog.social"));
        gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
        gridData.verticalIndent = verticalIndent;
        gridData.widthHint = 400;
        socialLabel.setLayoutData(gridData);

        // Offers an English switch only when the locale is not the default; the listener rewrites
        // the three labels.
        if (LocalizedMessages.getCurrentLocale() != Locales.defaultLocale) {
            Link link = WidgetFactory.createLink(container, SWT.NONE);
            // The link spans both columns and grabs extra vertical space, which places it at the
            // bottom right of the dialog.
            link.setLayoutData(new GridData(SWT.RIGHT, SWT.BOTTOM, false, true, 2, 1));
            link.setText("Switch to <a>English</a>");
            link.addSelectionListener(new WelcomeSelectionAdapter(this, title, friendLabel,
                    socialLabel, link));
        }
    }

    protected void initialize() {
        // Focus goes to the shell's default button only if one is set; otherwise focus is left
        // unchanged.
        Button okButton = getControl().getShell().getDefaultButton();
        if (okButton != null) {
            okButton.setFocus();
        }
    }

    public void widgetDisposed(DisposeEvent e) {
        super.widgetDisposed(e);
        if (image != null) {
            image.dispose();
            image = null;
        }
    }

    protected void waitForCompletion() {
        // Sets the flag that openAndCheckAccepted returns after open and dispose.
        accepted = true;
    }

    /**
     * Blocks in open, then disposes; the result is false unless waitForCompletion ran.
     */
    public boolean openAndCheckAccepted() {
        open();
        dispose();
        return accepted;
    }
}
