package com.lanladex.obfuscated;

import com.lanladex.loader2.service.AlreadyUptoDateException;
import com.lanladex.loader2.service.IUpdater;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class BaseLauncher extends AppInfo {
    
    /** The properties saveProperty keeps, in lanladex.cfg in the base path; null while AppInfo builds. */
    private final Properties saved = new Properties();

    public BaseLauncher(String ... args){
        super(new ArgumentParser(args));
        File file = getSavedFile();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                saved.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private File getSavedFile() {
        return new File(getBasePath(), "lanladex.cfg");
    }

    /**
     * A start property given on the command line wins over one saved in an earlier start.
     */
    @Override
    public String getProperty(String key) {
        String value = super.getProperty(key);
        return value != null || saved == null ? value : saved.getProperty(key);
    }

    /**
     * Keeps the property in lanladex.cfg for the later starts; a null value removes it.
     */
    @Override
    public synchronized void saveProperty(String key, String value) throws IOException {
        if (value == null) {
            saved.remove(key);
        } else {
            saved.setProperty(key, value);
        }
        try (OutputStream out = new FileOutputStream(getSavedFile())) {
            saved.store(out, null);
        }
    }

    /**
     * Starts the client: the SWT front end, or the console when the "nogui" property is set.
     */
    public static void main(String[] args) {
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
