/*
 * Message whose chosen hint decides between two paths. Choosing the stored name disables the setup
 * hint in the client options, saves the config and refreshes each main window's element view. Any
 * other hint starts an UpdateInstallHandler for the held installer.
 */
package com.lanladex.obfuscated;

import java.util.ArrayList;

class SettingsSaveListener extends ViewMessage {
    final ContainerToolbarItems outerSettings;
    private final String targetName;
    private final ComponentInstaller target;
    
    
    /**
     * The first four arguments go to ViewMessage; name is the option compared in setHint.
     */
    SettingsSaveListener(ContainerToolbarItems settings, String title, boolean error, boolean background, String text, String name, ComponentInstaller installer) {
        super(title, error, background, text);
        outerSettings = settings;
        targetName = name;
        target = installer;
    }
    
    @Override
    public void setHint(String hint) {
        // Choosing the named option turns off updates, saves the settings and refreshes every
        // window's element view; any other choice starts the install.
        if (targetName.equals(hint)) {
            SettingsHolder.getInstance().getConfig().getClientOptions().setSetupHintEnabled(false);
            SettingsHolder.getInstance().getConfig().save();
            ArrayList<MainWindow> windows = FacadeApplication.getMainWindow().getItems();
            for (MainWindow window : windows) {
                window.getElementView().refresh();
            }
        } else {
            new UpdateInstallHandler(FacadeApplication.getStatusModel(), target).start();
        }
    }
}
