/*
 * The base for one page of a multi-page share dialog. It lays out a bold title and an optional
 * caption from its DialogModel in a grid, and subclasses add the rest and implement refresh.
 * setVisible raises the page in its parent's StackLayout. publish and shareWith act on the model's
 * target, then refresh this page and the owner's header. promptForSelection runs a password dialog
 * for the target folder's location and returns the entered password.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class ShareDialogPanel implements ControlHolder, DisposeListener {

    private DialogModel model;
    private Composite composite;
    private MultiPageWindow owner;

    public ShareDialogPanel(MultiPageWindow owner, Composite composite, DialogModel model, int nrColumns) throws FeedbackException {
        this.model = model;
        this.owner = owner;
        this.composite = composite;
        // Registers as a model listener; shareWith clears the listener again.
        this.model.addListener(this);

        ((GridLayout) composite.getLayout()).numColumns = nrColumns;

        // title
        WidgetFactory.createLabelWithOptions(composite, model.getTitle(), 1, nrColumns, false).setFont(
                FontCache.getInstance().getBoldFont());

        // caption
        String caption = model.getDescription();
        // When there is no caption, a fill label takes its place.
        if (caption != null) {
            WidgetFactory.createCaptionWidgetWithText(composite, caption, nrColumns, false);
        } else {
            WidgetFactory.createFillLabel(composite, false);
        }

        // Listens for disposal of the composite. widgetDisposed does nothing here so subclasses
        // can override it.
        composite.addDisposeListener(this);
    }

    public DialogModel getModel() {
        return model;
    }

    public void setVisible(boolean visible) {
        composite.setVisible(visible);
        if (visible) {
            // bring this panel to the top of the stack
            ((StackLayout) composite.getParent().getLayout()).topControl = composite;
            composite.getParent().layout();
        }
    }

    public void publish() {
        try {
            String title = LocalizedMessages.getString("ShareDialog.Publish");
            // Publishing and the confirmation message happen only when the user confirms.
            if (FacadeApplication.getMainWindow().confirm(composite, title,
                    LocalizedMessages.getString("ShareDialog.AskUserPublish"))) {
                getModel().getTarget().publish();
                FacadeApplication.getMainWindow().showMessage(composite, title,
                        LocalizedMessages.getString("AccessRightsFacade.Msg.PublicFolder", getModel().getTarget().getTargetName()));
            }
        } catch (FeedbackException ex) {
            // A failure is shown in a feedback dialog instead of being thrown.
            new FeedbackDialog(composite.getShell(), ex).open();
        }
        // The refresh runs whether the user confirmed, cancelled or hit an error.
        refreshContent();
        owner.refreshHeader();
    }

    public Password promptForSelection(Password pass) throws FeedbackException {
        try {
            PasswordPromptFacade facade = new PasswordPromptFacade(getModel().getTarget().getFolder().getLocation(), pass);
            AccessControlDialog dlg = new AccessControlDialog(composite.getShell(), facade);
            dlg.open();
            // Waits for the dialog to close before reading the password from the facade.
            dlg.waitForClose();
            return facade.getPassword();
        } catch (ItemEmptyException ex) {
            // Wraps ItemEmptyException so that callers see only FeedbackException.
            throw new FeedbackException(ex);
        }
    }

    @Override
    public void widgetDisposed(DisposeEvent event) {
        // noop - override
    }

    public void shareWith(Password pass) throws FeedbackException {
        // Detaches this page from its model before sharing; refreshContent and the header refresh
        // follow.
        getModel().clearListener();
        // If applySettings throws, the refresh calls below are skipped, but the listener has
        // already been cleared.
        getModel().getTarget().applySettings(pass);
        refreshContent();
        owner.refreshHeader();
    }

    protected void addCancelButton(Composite parent) {
        WidgetFactory.createNamedButton(parent, LocalizedMessages.getString("ShareDialog.Cancel"), SWT.PUSH).addSelectionListener(new CloseShellListener(this, parent));
    }

    @Override
    public Control getControl() {
        return composite;
    }

    public void refreshContent() {
        // noop - override
    }

    public abstract void refresh();

    public boolean isDisposed() {
        return composite.isDisposed();
    }
}
