/*
 * Dialog model for installing or updating a component. Its texts come from LocalizedMessages keys
 * that gain an Update suffix for updates and are filled with the component name. The image is
 * loaded lazily and released in disposeImages, and startSetup hands the progress listener to the
 * installer.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.graphics.Image;

/** Dialog offering the download, update and installation of a component. */
public class SetupFacade extends AbstractDialog {
    ComponentInstaller setupInfo;

    private CountedImage icon;

    public SetupFacade(ComponentInstaller setupInfo) {
        // The feedback model supplies the two button captions, setup and cancel.
        super(new FeedbackModel(DialogMessages.getSetup(), DialogMessages.getCancel()));
        this.setupInfo = setupInfo;
    }

    public Image getImage() {
        if (icon == null) {
            icon = new ImageLoader3("misc/setup.png").load();
        }
        // Loaded on the first call and kept until disposeImages clears it, after which the next
        // call loads it again.
        return icon.getImage();
    }

    public String getHeaderTitle() {
        return LocalizedMessages.getString(withUpdateSuffix("SetupFacade.Title"), setupInfo.getComponentName());
    }

    public String getComponentName() {
        return setupInfo.getComponentName();
    }

    @Override
    public String getTitle() {
        return LocalizedMessages.getString("SetupFacade.WinTitle", setupInfo.getComponentName());
    }

    /**
     * Key assembly example: a non-mandatory update gives SetupFacade.MessageUpdateNotMandatory,
     * and a plain install gives SetupFacade.Message. A restart notice is appended when the
     * installer needs a restart.
     */
    public String getMessage() {
        String key = withUpdateSuffix("SetupFacade.Message");
        if (setupInfo.isUpdate() && !setupInfo.isMandatoryUpdate()) {
            key += "NotMandatory";
        }
        String text = LocalizedMessages.getString(key, setupInfo.getComponentName());
        if (setupInfo.isLanladexRestartNeeded()) {
            text += LocalizedMessages.getString("SetupFacade.LanladexRestartNeeded");
        }
        return text;
    }

    private String withUpdateSuffix(String key) {
        if (setupInfo.isUpdate()) {
            key += "Update";
        }
        return key;
    }

    @Override
    public DialogDescription getHeader() {
        return null;
    }

    @Override
    public void disposeImages() {
        super.disposeImages();
        if (icon != null) {
            icon.dispose();
            icon = null;
        }
    }

    public void onShown() {
    }

    /**
     * Starts the installation of the component
     *
     * @param feedback listener for showing progress
     */
    public void startSetup(final TaskProgressListener feedback) {
        setupInfo.startInstallation(feedback);
    }
}
