/*
 * Paged dialog composite whose main panel is a DefaultButtonDialog. Its OK button starts disabled,
 * and setFlag from the BooleanCallback2 interface enables or disables it. createPage builds one
 * FindFriendsPanel and returns it for every page configuration. createPageFor checks that the
 * parent composite is still alive before mapping a page id to a page.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActivePanel extends AbstractPagedComposite implements BooleanCallback2 {

    private final static Logger log = LoggerFactory.getLogger(ActivePanel.class);

    private ControlHolder2 view;

    public ActivePanel(Shell s, FindFriendsDialogFacade controller) {
        super(s, controller);
        // The OK button stays disabled until setFlag(true) is called.
        getMainPanel().getOkButton().setEnabled(false);
    }

    @Override
    protected FooterPane createMainPanel(Shell shell, FeedbackModel configuration) {
        FooterPane content = new DefaultButtonDialog(this, shell, configuration);
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        return content;
    }

    @Override
    protected ControlHolder2 createPage(Composite parent, RecoveryPage pageConfiguration) {
        // The panel is built on the first call only, so later calls with other page configurations
        // get the same instance.
        if (this.view == null) {
            this.view = new FindFriendsPanel(parent, (FindFriendsDialogFacade) getController(), this);
        }
        return this.view;
    }

    protected ControlHolder2 createPageFor(FindFriendsDialogFacade controller, Composite parent, int pageId) throws FeedbackException {
        // A disposed parent cannot host new widgets, so the failure is logged with a stack trace
        // and reported as a FeedbackException.
        if (parent.isDisposed()) {
            log.error("@ALEX container composite is disposed", new Exception());
            throw new FeedbackException("Internal error. You may want to try again later.");
        }
        // Only page id 1 yields a page; every other id falls through to the
        // ApplicationRuntimeException below.
        switch (pageId) {
        case 1:
            return new FindFriendsDialog(parent, controller);
        }
        throw new ApplicationRuntimeException();
    }

    public void setFlag(boolean activated) {
        getMainPanel().getOkButton().setEnabled(activated);
    }

    @Override
    protected int getStyle() {
        return 2160;
    }

    @Override   
    protected int getMinHeight() {
        return 281;
    }

    @Override
    protected ControlHolder2 createPageFor(AbstractNavigationState state,
            Composite page, int pageId) throws FeedbackException {
        // Bridges the generic overload by casting the state, so a state that is not a
        // FindFriendsDialogFacade throws ClassCastException.
        return createPageFor((FindFriendsDialogFacade) state, page, pageId);
    }

}
