/*
 * Status pane shown in place of normal content. It builds a white composite holding three labels
 * at the same spot (offline, connecting and problem), all in one enlarged font. update picks which
 * label to show from the online status and the current context's problem. A problem that is a
 * RemoteFeedbackException or a FeedbackException is shown in an ErrorShell dialog instead of a
 * label, and a new dialog opens only when none is open. The pane listens for its own disposal to
 * free the font it created.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.rmi.exception.RemoteFeedbackException;
import com.lanladex.service.misc.EOnlineStatus;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class PageHost implements DisposeListener {
    private Composite panel;
    private MainWindow context;
    /**
     * The font used to display feedback information, derived from
     * the {@link #panel}'s font with a height of 20. This class is responsible
     * for disposing the font resource.
     */
    private Font font;
    private Label offlineLabel;
    private Label problemLabel;
    private Label connectingLabel;
    private FeedbackDialog problemDialog;

    /**
     * Create the error pane. Call {@link #update()} to show the label
     * matching the current state.
     */
    public PageHost(Composite parent, MainWindow context) {
        this.context = context;
        panel = new Composite(parent, SWT.NONE);
        panel.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
        // INHERIT_FORCE makes the white background apply to the child labels as well.
        panel.setBackgroundMode(SWT.INHERIT_FORCE);
        
        FontData[] fontData = panel.getFont().getFontData();
        // Only the first FontData entry is used; its height is set to 20 to build the new font.
        FontData data = fontData[0];
        data.setHeight(20);
        font = new Font(panel.getFont().getDevice(), data);

        offlineLabel = WidgetFactory.createPlainLabel(panel, SWT.NONE);
        offlineLabel.setText(LocalizedMessages.getString("ProblemsPane.0")); //$NON-NLS-1$
        offlineLabel.setFont(font);
        // All three labels sit at 200,200 and are sized by pack, so update shows at most one of
        // them at a time.
        offlineLabel.setLocation(200, 200);
        offlineLabel.pack();

        connectingLabel = WidgetFactory.createPlainLabel(panel, SWT.NONE);
        connectingLabel.setText(LocalizedMessages.getString("ProblemsPane.1")); //$NON-NLS-1$
        connectingLabel.setFont(font);
        connectingLabel.setLocation(200, 200);
        connectingLabel.pack();

        problemLabel = WidgetFactory.createPlainLabel(panel, SWT.NONE);
        // The problem message is captured once here. update only toggles visibility and never
        // rewrites this text.
        Exception problem = context.getContext().getCurrentContext().getProblem();
        // Falls back to toString when the exception has no message; with no problem, the label
        // shows only the localized heading.
        String exceptionMessage = problem == null ? null : (problem.getMessage() == null ? problem.toString() : problem.getMessage());
        String labelText = LocalizedMessages.getString("ProblemsPane.2"); //$NON-NLS-1$
        if(exceptionMessage != null)
            labelText += "\n(" + exceptionMessage + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        problemLabel.setText(WidgetFactory.escapeMnemonic(labelText));
        problemLabel.setFont(font);
        problemLabel.setLocation(200, 200);
        problemLabel.pack();

        // Registering itself makes widgetDisposed free the font together with the panel.
        panel.addDisposeListener(this);
    }

    public Composite getComposite() {
        return panel;
    }

    public void update() {
        // Once the panel is disposed, update does nothing.
        if (!panel.isDisposed()) {
            // Offline takes priority, then connecting; the problem checks run only when neither
            // applies.
            EOnlineStatus onlineStatus = new OnlineStatusTracker(DataApplication.getCurrentFrontend()).getOnlineStatus();
            if (onlineStatus == EOnlineStatus.OFFLINE) {
                offlineLabel.setVisible(true);
                connectingLabel.setVisible(false);
                problemLabel.setVisible(false);
            } else if (onlineStatus == EOnlineStatus.CONNECTING) {
                offlineLabel.setVisible(false);
                connectingLabel.setVisible(true);
                problemLabel.setVisible(false);
            } else if (context.getContext().getCurrentContext().hasProblem()) {
                if (context.getContext().getCurrentContext().getProblem() instanceof RemoteFeedbackException) {
                    connectingLabel.setVisible(false);
                    problemLabel.setVisible(false);
                    offlineLabel.setVisible(false);
                    // The remote exception is turned into a local FeedbackException before being
                    // wrapped for the dialog.
                    FeedbackException fe = ((RemoteFeedbackException)context.getContext().getCurrentContext().getProblem()).createFeedbackException();
                    FeedbackExceptionItem feedbackItem = new FeedbackExceptionItem(this, fe);
                    // An open dialog is left as it is, so repeated updates do not stack dialogs;
                    // in that case the item built above is not shown.
                    if (problemDialog == null || problemDialog.isDisposed()) {
                        problemDialog = new ErrorShell(this, getComposite().getShell(), feedbackItem);
                        problemDialog.open();
                        problemDialog.getShell().setActive();
                    }
                } else if (context.getContext().getCurrentContext().getProblem() instanceof FeedbackException) {
                    connectingLabel.setVisible(false);
                    problemLabel.setVisible(false);
                    offlineLabel.setVisible(false);
                    Exception problem = context.getContext().getCurrentContext().getProblem();
                    FeedbackPage fs = new FeedbackPage(this, (FeedbackException) problem);
                    if (problemDialog == null || problemDialog.isDisposed()) {
                        problemDialog = new ErrorShell(this, getComposite().getShell(), fs);
                        problemDialog.open();
                        problemDialog.getShell().setActive();
                    }
                } else {
                    // Any other problem shows the label whose text was built in the constructor.
                    offlineLabel.setVisible(false);
                    connectingLabel.setVisible(false);
                    problemLabel.setVisible(true);
                }
            }
            if (!panel.isDisposed()) {
                panel.layout();
            }
        }
    }

    public void widgetDisposed(DisposeEvent e) {
        // The font was created by this class, so it is freed here when the panel goes away.
        font.dispose();
    }

}
