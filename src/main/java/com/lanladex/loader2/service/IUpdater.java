package com.lanladex.loader2.service;

/**
 * An update the loader has found and can install; the launcher hands it to the update listener.
 * UpdaterPage shows it to the user (console or update window) through these members.
 */
public interface IUpdater {

    /**
     * The version the update brings, as shown to the user.
     */
    String getVersionName();

    /**
     * Whether the loader installs the update itself; otherwise the user has to install it.
     */
    boolean isInstallable();

    /**
     * How far the installation is, in percent (0 to 100).
     */
    int getProgress();

    /**
     * True once the update is installed.
     */
    boolean isInstalled();

    /**
     * Whether the client restarts by itself once the update is installed.
     */
    boolean isRestart();

    void setRestart(boolean restart);
}
