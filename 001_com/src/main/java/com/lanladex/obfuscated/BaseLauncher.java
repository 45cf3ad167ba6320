package com.lanladex.obfuscated;

import com.lanladex.loader2.service.AlreadyUptoDateException;
import com.lanladex.loader2.service.IUpdater;

public class BaseLauncher extends AppInfo {
    
    public BaseLauncher(String ... args){
        super(new ArgumentParser(args));
    }

    /**
     * Starts the client: the SWT front end, or the console when the "nogui" property is set. The
     * log goes through java.util.logging, one line a record unless the format is given.
     */
    public static void main(String[] args) {
        if (System.getProperty("java.util.logging.SimpleFormatter.format") == null) {
            System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s %3$s - %5$s%6$s%n");
        }
        new AppLauncher(new BaseLauncher(args), new ServiceLocator()).run(args);
    }

    /**
     * This launcher never offers updates: every check reports it is already up to date.
     */
    @Override
    public IUpdater checkUpdate() throws AlreadyUptoDateException {
        throw new AlreadyUptoDateException();
    }

    @Override
    public String getCompilationName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public IUpdater getInitialUpdater() {
        return null;
    }

    @Override
    public int getRemoteVersionStamp() {
        // Version and remote stamp are -1, meaning no version is known.
        return -1;
    }

    @Override
    public int getVersion() {
        return -1;
    }

    @Override
    public boolean isBeta() {
        return true;
    }

    @Override
    public boolean isDevelopment() {
        return false;
    }

    @Override
    public boolean isOnline() {
        return true;
    }

}
