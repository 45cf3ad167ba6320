/*
 * Builds a toolbar row of buttons bound to the navigation facade's actions, and refreshes them
 * when the facade calls refreshContent. The row holds previous and next in a tight group, a page
 * button, zoom in and zoom out in a second group unless AppFlags.verbose is set, and an empty
 * spacer. The same flag is read at build time and at refresh time, so it must not change in
 * between.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Panel which contains the control buttons.
 */
public class ToolbarPanel extends Composite implements ControlHolder {

    private SelectableComposite prevButton;
    private SelectableComposite nextButton;
    private SelectableComposite pageButton;

    private SelectableComposite zoomInButton;
    private SelectableComposite zoomOutButton;

    public ToolbarPanel(Composite parent, NavigationFacade navigationFacade) {
        super(parent, SWT.NONE);

        // One column per child: the nav group, the page button, the optional zoom group and the
        // spacer. That gives 3 columns in verbose mode and 4 otherwise.
        GridLayout layout = new GridLayout(AppFlags.verbose ? 3 : 4, false);
        layout.marginHeight = 3;
        setLayout(layout);

        Composite navGroup = new Composite(this, SWT.NONE);
        navGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        // Two columns with no margins or spacing keep the paired buttons touching.
        GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.horizontalSpacing = 0;
        navGroup.setLayout(gridLayout);

        prevButton = new SelectableComposite(navGroup,
                navigationFacade.getPreviousAction());
        GridData d = new GridData(SWT.FILL, SWT.FILL, false, false);
        // The first button is one pixel narrower than the others; every button is 24 pixels high.
        d.widthHint = 26;
        d.heightHint = 24;
        prevButton.getControl().setLayoutData(d);
        // Marks the first button of a pair, as is done again for zoomInButton.
        prevButton.setGroupStart(true);

        nextButton = new SelectableComposite(navGroup,
                navigationFacade.getNextAction());
        d = new GridData(SWT.FILL, SWT.FILL, false, false);
        d.widthHint = 27;
        d.heightHint = 24;
        nextButton.getControl().setLayoutData(d);

        pageButton = new SelectableComposite(this,
                navigationFacade.getPageAction());
        d = new GridData(SWT.FILL, SWT.CENTER, false, false);
        d.widthHint = 27;
        d.heightHint = 24;
        pageButton.getControl().setLayoutData(d);

        if (!AppFlags.verbose) {
            Composite zoomGroup = new Composite(this, SWT.NONE);
            // A 2-pixel indent separates the zoom pair from the page button.
            d = new GridData(SWT.FILL, SWT.CENTER, false, false);
            d.horizontalIndent = 2;
            zoomGroup.setLayoutData(d);
            gridLayout = new GridLayout(2, false);
            gridLayout.marginWidth = 0;
            gridLayout.marginHeight = 0;
            gridLayout.horizontalSpacing = 0;
            zoomGroup.setLayout(gridLayout);

            zoomInButton = new SelectableComposite(zoomGroup,
                    navigationFacade.getZoomInAction());
            d = new GridData(SWT.FILL, SWT.FILL, false, false);
            d.widthHint = 27;
            d.heightHint = 24;
            zoomInButton.getControl().setLayoutData(d);
            zoomInButton.setGroupStart(true);

            zoomOutButton = new SelectableComposite(zoomGroup,
                    navigationFacade.getZoomOutAction());
            d = new GridData(SWT.FILL, SWT.FILL, false, false);
            d.widthHint = 27;
            d.heightHint = 24;
            zoomOutButton.getControl().setLayoutData(d);
        }

        // An empty composite sized like a button fills the last column.
        Composite tmp = new Composite(this, SWT.NONE);
        d = new GridData(SWT.FILL, SWT.CENTER, false, false);
        d.widthHint = 27;
        d.heightHint = 24;
        tmp.setLayoutData(d);

        // Registers after all buttons exist, because refreshContent refreshes them.
        navigationFacade.setListener(this);
    }

    public void refreshContent() {
        prevButton.refresh();
        nextButton.refresh();
        pageButton.refresh();
        // The zoom buttons exist only when not verbose; refreshing them otherwise would
        // dereference null fields.
        if (!AppFlags.verbose) {
            zoomOutButton.refresh();
            zoomInButton.refresh();
        }
    }

    public Control getControl() {
        return this;
    }
}
