/*
 * Dialog model for installing the application. It supplies the localized title, header and labels
 * and the current base path, and it performs the install. On a first install, install saves the
 * temporary base and roaming paths and marks the application installed. On every run it then
 * recreates the starter, optionally adds autostart and desktop entries, activates the status model
 * when transfers are enabled and notifies the main window. A non-negative pendingAction then has
 * an InstallerResultProcessor executed on the main window.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.loader2.service.IApplicationInfo;

import java.io.IOException;

/**
 * The installer facade encapsulates several installation steps.
 */
public class Installer extends AbstractDialog {

    private IApplicationInfo info;
    private StarterProvider starter;
    /**
     * Action to run after installing; install treats any negative value as none, since it only
     * acts when pendingAction is 0 or more.
     */
    int pendingAction;

    public Installer(IApplicationInfo info, int pendingAction) {
        this.info = info;
        // The starter provider is fetched once here from the application services and reused by
        // every install call.
        this.starter = FacadeApplication.getService(StarterProvider.class);
        this.pendingAction = pendingAction;
    }

    @Override
    public String getTitle() {
        return LocalizedMessages.getString("InstallerFacade.title");
    }

    @Override
    public DialogDescription getHeader() {
        String title = LocalizedMessages.getString("InstallerFacade.header1");
        String description = LocalizedMessages.getString("InstallerFacade.header2");
        return new DialogDescription(title, description);
    }

    public String getDesktopLabel() {
        ItemFlagsProvider client = FacadeApplication.getService(ItemFlagsProvider.class);
        // The desktop label is offered only when the item flags provider is in mode 0; in any
        // other mode null is returned.
        if (client.getMode() == 0) {
            return LocalizedMessages.getString("InstallerFacade.desktop");
        }
        return null;
    }

    public String getBasePathText() {
        return info.getSystem().findBase().getAbsolutePath();
    }

    public String getPathLabel() {
        return LocalizedMessages.getString("InstallerFacade.path");
    }

    public String getStartupLabel() {
        return LocalizedMessages.getString("InstallerFacade.startup");
    }

    public String getComment() {
        return LocalizedMessages.getString("InstallerFacade.options");
    }

    /**
     * Installs the current application.
     *
     * @param basePath
     *            the base path, or null if the current base path
     *            should remain unchanged
     * @param addToStartup
     *            whether to add the current application to operating system's
     *            autostart
     * @param addToDesktop
     *            whether to add the current application to the operating
     *            system's desktop
     * @throws IOException
     */
    public void install(String basePath, boolean addToStartup, boolean addToDesktop) throws IOException {
        // This block runs only when the application is not yet installed; a repeated install skips
        // straight to the starter setup.
        if (!info.isInstalled()) {
            // Remember intermediate base path and roaming:
            info.saveProperty("tempbase", info.getBasePath().getAbsolutePath());
            info.saveProperty("temproam", info.getRoamingPath().getAbsolutePath());
            // Do install:
            info.notifyInstalled();
            // If path was explicitly provided, override temporary entry:
            if (basePath != null) {
                // An explicit base path is saved under "basepath"; null leaves the base path as it
                // is.
                info.saveProperty("basepath", basePath);
            }
        }

        // Existing starters are removed before a new one is created, and the new starter's id is
        // saved under "starter".
        starter.removeAll();
        String id = starter.createStarter(info);
        info.saveProperty("starter", id);

        if (addToStartup) {
            // A failing autostart or desktop step is shown as an error in the main window and does
            // not abort the install; the later steps still run.
            try {
                starter.addToAutostart(info);
            } catch (IOException e) {
                FeedbackException feedback = new FeedbackException(
                        LocalizedMessages.getString("InstallerFacade.errorAutostart"), e);
                FacadeApplication.getMainWindow().showError(feedback);
            }
        }
        if (addToDesktop) {
            try {
                starter.addToDesktop(info);
            } catch (IOException e) {
                FeedbackException feedback = new FeedbackException(
                        LocalizedMessages.getString("InstallerFacade.errorDesktop"), e);
                FacadeApplication.getMainWindow().showError(feedback);
            }
        }

        // The status model is activated only when transfer settings are enabled in the current
        // config.
        if (SettingsHolder.getInstance().getConfig().getTransferSettings().isEnabled()) {
            FacadeApplication.getStatusModel().activate();
        }

        FacadeApplication.getMainWindow().notifyInstalled();

        // execute appended pending action
        if (pendingAction >= 0) {
            // The processor is given this installer, so it can read pendingAction from it.
            FacadeApplication.getMainWindow().execute(new InstallerResultProcessor(this));
        }
    }

    /**
     * True exactly when the application info reports it is not installed.
     */
    public boolean isInstallNeeded() {
        return !info.isInstalled();
    }

}
