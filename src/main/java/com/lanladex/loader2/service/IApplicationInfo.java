package com.lanladex.loader2.service;

import java.io.File;
import java.io.IOException;

/**
 * What the loader tells the program about itself: its version and build, where it is installed,
 * the system it runs on, its start properties, and its updates.
 */
public interface IApplicationInfo {

    File getBasePath();

    File getRoamingPath();

    void notifyInstalled();

    void stopInstanceSocket();

    int getInstancePort();

    boolean isInstalled();

    String getProperty(String key);

    void saveProperty(String key, String value) throws IOException;

    ESystem getSystem();

    IUpdater checkUpdate() throws AlreadyUptoDateException;

    IUpdater getInitialUpdater();

    String getCompilationName();

    int getRemoteVersionStamp();

    int getVersion();

    boolean isBeta();

    boolean isDevelopment();

    boolean isOnline();
}
