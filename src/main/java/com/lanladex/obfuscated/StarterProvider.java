package com.lanladex.obfuscated;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.IOException;

/**
 * Creates and removes the operating system's starters (menu, autostart and desktop entries) of
 * the application.
 */
public interface StarterProvider {

    String prepareExecutable(IApplicationInfo applicationInfo, boolean checkSize) throws IOException;

    String createStarter(IApplicationInfo applicationInfo) throws IOException;

    void addToAutostart(IApplicationInfo applicationInfo) throws IOException;

    void addToDesktop(IApplicationInfo applicationInfo) throws IOException;

    void removeAll();
}
