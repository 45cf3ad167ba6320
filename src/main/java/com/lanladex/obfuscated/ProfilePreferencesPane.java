package com.lanladex.obfuscated;

// The profile tab's page (ChildPanelFactory): the user's picture and name from its ItemEditorPage, with a button that looks the picture up again (RunActionListener).
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ProfilePreferencesPane extends SectionPage implements DisposeListener {

    private Label pictureLabel;

    private Label nameLabel;

    private CountedImage image;

    public ProfilePreferencesPane(Composite parent, PageController controller) {
        super(parent, controller);
    }

    @Override
    protected void buildContent(Composite parent) {
        ItemEditorPage page = (ItemEditorPage) getController();
        addTitle(page.getTitle());
        pictureLabel = WidgetFactory.createPlainLabel(parent, SWT.NONE);
        pictureLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 2));
        nameLabel = WidgetFactory.createLabelWithOptions(parent, "", 1, 1, true);
        WidgetFactory.createActionButton(parent, LocalizedMessages.getString("ProfilePreferencesPane.Refresh"),
                new RunActionListener(this, page));
        parent.addDisposeListener(this);
        page.setView(this);
        showProfile();
    }

    /**
     * Shows the page's current picture and the profile's name.
     */
    public void showProfile() {
        if (isDisposed()) {
            return;
        }
        ItemEditorPage page = (ItemEditorPage) getController();
        CountedImage old = image;
        image = page.getPicture() == null ? null : page.getPicture().load();
        pictureLabel.setImage(image == null ? null : image.getImage());
        if (old != null) {
            old.dispose();
        }
        try {
            nameLabel.setText(page.getProfile().getDisplayName(false));
        } catch (ItemEmptyException e) {
            // an empty profile is named as AbstractItem.getNameOrDefault names it
            nameLabel.setText(page.getProfile().getNameOrDefault());
        }
        layout(true);
    }

    public void widgetDisposed(DisposeEvent e) {
        ((ItemEditorPage) getController()).setView(null);
        if (image != null) {
            image.dispose();
            image = null;
        }
    }

    @Override
    public void save() throws FeedbackException {
        ((ItemEditorPage) getController()).save();
    }
}
