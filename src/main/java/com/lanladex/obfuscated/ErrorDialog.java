/*
 * Builds an error window from an ErrorReport. The constructor creates the shell, a separator, the
 * body from buildContent, another separator and the footer from createHeader, in that order, so
 * the single column stacks them top to bottom. Callers then call open to size, center and show it,
 * and runEventLoop to block until the shell is disposed. Disposing the body runs widgetDisposed,
 * which cancels the footer, calls reportAgain and frees the bold font. The footer, the
 * check-button listener and the link listener are each built with this dialog.
 */
package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Error dialog with a warning message, retry text, an input box, a support button and read-only
 * technical details; closing it cancels the footer, reports again and frees the bold font.
 */
public class ErrorDialog implements DisposeListener {

    private static final Logger log = LoggerFactory.getLogger(ErrorDialog.class);

    /**
     * Supplies the title, messages, details, premium flag and footer model; getErrorInfo returns
     * it.
     */
    ErrorReport errorInfo;

    Shell shell;
    /**
     * Named header, but it is created last, so it sits below the body and the second separator;
     * onCancel is called on it when the body is disposed.
     */
    private final FooterPane header;
    private final Composite body;

    Text detailsText;

    Button actionButton;
    /**
     * Bold font derived for the warning message; this dialog owns it and disposes it in
     * widgetDisposed.
     */
    private Font boldFont;

    public ErrorDialog(Shell parent, ErrorReport errorInfo) {
        this.errorInfo = errorInfo;
        // The shell must exist before any other widget, since every later widget is its child;
        // getStyle is a protected hook, so a subclass can change the style before the shell is
        // built.
        shell = createShell(parent, errorInfo, getStyle());
        WidgetFactory.createFullWidthSeparator(shell);
        ShellIconLoader.applyShellIcons(shell);
        body = createBody(shell);
        WidgetFactory.createFullWidthSeparator(shell);
        // Built last so that it lands at the bottom of the one-column layout.
        header = createHeader(shell, errorInfo.getDialogInfo());
    }

    protected int getStyle() {
        // Title bar trim with a resizable border; the technical details box takes any extra height
        // on resize.
        return SWT.DIALOG_TRIM | SWT.RESIZE;
    }

    @Override
    public void widgetDisposed(DisposeEvent event) {
        // Called when the body is disposed; boldFont is always set by then because buildContent
        // creates it before adding this listener.
        header.onCancel();
        getErrorInfo().reportAgain();
        boldFont.dispose();
    }

    protected Shell createShell(Shell parent, ErrorReport errorReport, int style) {
        // Also assigns the shell field, because the constructor calls this before the other fields
        // are built.
        shell = new Shell(parent, style);
        // One column with no margins or spacing, so the separators, body and footer meet the shell
        // edges.
        GridLayout layout = new GridLayout(1, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        shell.setLayout(layout);
        shell.setText(errorReport.getTitle());
        return shell;
    }

    public Shell getShell() {
        return shell;
    }

    private Composite createBody(Shell parent) {
        Composite body = new Composite(parent, SWT.NONE);
        // Fills the shell; the 450 width hint set next fixes the width that pack uses to wrap the
        // labels.
        body.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        ((GridData) body.getLayoutData()).widthHint = 450;
        // The margins below are set after buildContent because it installs the GridLayout.
        buildContent(body);
        ((GridLayout) body.getLayout()).marginTop = 14;
        ((GridLayout) body.getLayout()).marginWidth = 14;
        return body;
    }

    protected FooterPane createHeader(Shell parent, FeedbackModel dialogInfo) {
        // The footer is a NameChangeCommand given this dialog and the report's dialog info; it
        // grabs neither extra width nor height.
        FooterPane header = new NameChangeCommand(this, parent, dialogInfo);
        header.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));
        return header;
    }

    public void open() {
        // pack runs before centerShell so that centering uses the final size.
        shell.pack();
        WidgetFactory.centerShell(shell);
        shell.open();
    }

    /**
     * Runs a modal event loop until the shell is disposed. Errors thrown while dispatching are
     * logged and close the dialog, except those whose stack trace contains RunnableLock.run, which
     * are ignored.
     */
    public void runEventLoop() {
        while (!shell.isDisposed()) {
            try {
                // readAndDispatch returns false when no events are queued; sleep then blocks until
                // the next one instead of spinning.
                if (!shell.getDisplay().readAndDispatch())
                    shell.getDisplay().sleep();
            } catch (Throwable e) {
                // The full stack trace is rendered to a string so it can be searched for the frame
                // name and put in the log.
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                PrintStream ps = new PrintStream(os);
                e.printStackTrace(ps);
                ps.flush();
                String s = new String(os.toByteArray());
                // failures raised inside RunnableLock.run are ignored
                if (!s.contains("RunnableLock.run")) {
                    log.error("Exception while showing error dialog: " + s, e);
                    // Disposing the shell ends the loop at the next check and also disposes the
                    // body, which runs widgetDisposed.
                    shell.dispose();
                }
            }
        }

    }

    protected ErrorReport getErrorInfo() {
        return errorInfo;
    }

    private void buildContent(Composite client) {
        // One column, so each control below stacks in creation order.
        client.setLayout(new GridLayout(1, false));
        Composite messageComp = new Composite(client, SWT.NONE);
        // Two columns: the warning icon on the left and the bold wrapped message on the right.
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        messageComp.setLayout(layout);
        messageComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        WidgetFactory.createImageLabel(messageComp,
                messageComp.getDisplay().getSystemImage(SWT.ICON_WARNING));
        Label label = WidgetFactory.createFormLabelAligned(messageComp, getErrorInfo()
                .getShutdownMessage(), SWT.WRAP);
        GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
        // A wrapping label needs a width hint to compute its height; without one it asks for a
        // single long line.
        data.widthHint = 400;
        label.setLayoutData(data);
        boldFont = WidgetFactory.deriveFont(label, SWT.NONE, SWT.BOLD);
        label.setFont(boldFont);
        client.addDisposeListener(this);
        addSpacer(client);
        label = WidgetFactory.createPlainLabel(client, SWT.WRAP);
        label.setText(getErrorInfo().getRetryMessage());
        label.setLayoutData(newFillGridData());
        addSpacer(client);
        // Editable multi-line box with wrap, a vertical scrollbar and a border, kept in
        // detailsText.
        detailsText = WidgetFactory.createText(client, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL
                | SWT.BORDER);
        GridData data2 = newFillGridData();
        // Five lines high for the input box, six for the technical details below.
        data2.heightHint = detailsText.getLineHeight() * 5;
        detailsText.setLayoutData(data2);
        // Check button built from the premium flag and the support message; its layout data is
        // then widened to fill the row.
        actionButton = WidgetFactory.createCheckButton(client, getErrorInfo().isPremium(),
                getErrorInfo().getSupportMessage(), 1);
        ((GridData) actionButton.getLayoutData()).grabExcessHorizontalSpace = true;
        ((GridData) actionButton.getLayoutData()).horizontalAlignment = SWT.FILL;
        actionButton.addSelectionListener(new OpenDialogListener5(this));
        addSpacer(client);
        Text technical = WidgetFactory.createText(client, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL
                | SWT.READ_ONLY | SWT.BORDER);
        GridData data3 = newFillGridData();
        data3.heightHint = technical.getLineHeight() * 6;
        // Only this box grabs vertical space, so extra height from resizing the shell goes here.
        data3.grabExcessVerticalSpace = true;
        technical.setLayoutData(data3);
        technical.setText(getErrorInfo().getDetails());
        Link lblTechDetails = WidgetFactory.createLink(client, SWT.NONE);
        // Verbose mode links to the support page; otherwise it links to the FAQ.
        if (AppFlags.verbose) {
            // The link tag is built first and inserted into the localized text, then
            // markExternalLinks is applied to the result.
            lblTechDetails.setText(LocalizedMessages.markExternalLinks(LocalizedMessages
                    .getString("ErrorDialog.SupportLink", LocalizedMessages.buildLinkTag(
                            Messages$LinkType.EXTERNAL, ButtonImages.getCloudboxHelpUrl()))));
        } else {
            lblTechDetails.setText(LocalizedMessages.markExternalLinks(LocalizedMessages
                    .getString("ErrorDialog.FaqLink", LocalizedMessages.buildLinkTag(
                            Messages$LinkType.EXTERNAL, ButtonImages.getFaqUrl()))));
        }
        // Link clicks go to a ShowTextListener built with this dialog.
        lblTechDetails.addSelectionListener(new ShowTextListener(this));
    }

    private GridData newFillGridData() {
        // Fills and grabs horizontally but takes no extra height.
        return new GridData(SWT.FILL, SWT.FILL, true, false);
    }

    private Label addSpacer(Composite parent) {
        // Filler row three pixels high, used as vertical spacing between groups.
        Label spacer = WidgetFactory.createFillLabel(parent, false);
        ((GridData) spacer.getLayoutData()).heightHint = 3;
        return spacer;
    }
}
