/*
 * Dialog that shows an Identity's description, an image for it and its identifier in a
 * three-column grid. The image comes from the LinkProfilePage controller, which is disposed along
 * with the dialog. buildLayout writes into composite, which only populateContent assigns, so
 * populateContent must have run before the constructor calls buildLayout. refreshContent re-reads
 * the same three values from the profile.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class LinkProfileDialog extends ShellWindow {

    private Identity profile;
    Composite composite;
    private LinkProfilePage imageProvider;
    private Label nameLabel;
    private Label iconLabel;
    private Label linkLabel;

    /**
     * The controller is kept as the image provider used by buildLayout and refreshContent.
     */
    public LinkProfileDialog(Shell s, LinkProfilePage dialogFacade, Identity profile) {
        super(s, dialogFacade);
        imageProvider = dialogFacade;
        this.profile = profile;
        buildLayout();
    }

    protected Shell createShell(Shell parent, LinkProfilePage controller, int style) {
        Shell s = super.createShell(parent, controller, style);
        // The shell cannot be shrunk below 400 by 140.
        s.setMinimumSize(400, 140);
        return s;
    }

    private void buildLayout() {
        // Row one holds the name caption, the name and the icon, which fill the three grid
        // columns.
        WidgetFactory.createFormLabel(composite,
                LocalizedMessages.getString("LinkProfileDialog.Name") + ": ");
        nameLabel = WidgetFactory.createPlainLabel(composite, SWT.NONE);
        nameLabel.setText(WidgetFactory.escapeMnemonic(profile.getDescription()));

        iconLabel = WidgetFactory.createPlainLabel(composite, SWT.NONE);
        iconLabel.setImage(imageProvider.imageFor(profile));

        WidgetFactory.createFormLabel(composite,
                LocalizedMessages.getString("LinkProfileDialog.Link") + ": ");
        linkLabel = WidgetFactory.createPlainLabel(composite, SWT.NONE);
        // The link value spans two columns, so its caption and value fill row two.
        linkLabel.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
        ((GridData) linkLabel.getLayoutData()).horizontalSpan = 2;
        linkLabel.setText(WidgetFactory.escapeMnemonic(profile.getIdentifier()));
    }

    protected void populateContent(Composite parent, LinkProfilePage controller) {
        this.composite = parent;

        // The three columns must match the cells buildLayout adds per row.
        parent.setLayout(new GridLayout(3, false));
        parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }

    @Override
    public void widgetDisposed(DisposeEvent wde) {
        super.widgetDisposed(wde);
        // The image provider is disposed together with the dialog.
        imageProvider.dispose();
    }

    @Override
    public void refreshContent() {
        // Re-reads description, image and identifier so the labels follow changes to the profile.
        nameLabel.setText(WidgetFactory.escapeMnemonic(profile.getDescription()));
        iconLabel.setImage(imageProvider.imageFor(profile));
        linkLabel.setText(WidgetFactory.escapeMnemonic(profile.getIdentifier()));
    }

    @Override
    protected Shell createShell(Shell parent, AbstractDialog controller, int style) {
        // Bridges the generic overload by casting the controller to LinkProfilePage.
        return createShell(parent, (LinkProfilePage) controller, style);
    }

    @Override
    protected void populateContent(Composite parent, AbstractDialog controller) {
        populateContent(parent, (LinkProfilePage) controller);
    }

}
