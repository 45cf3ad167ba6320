/*
 * Keeps one process-wide pair of directories, a base path and a roaming user home. Both are fixed
 * by the first successful create call, and the data and default-user folders are derived from
 * them. The constructor calls FileUtil.ensureDirectory on each directory. getInstance builds the
 * default relative paths if nothing was created yet.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.loader2.service.IApplicationInfo;

import java.io.File;
import java.io.IOException;

public class AppPaths {

    private static AppPaths instance;

    private File userHome;
    private File basePath;

    private AppPaths (File basePath, File userHome) {
        this.basePath = basePath;
        this.userHome = userHome;
        FileUtil.ensureDirectory (userHome);
        FileUtil.ensureDirectory (basePath);
    }

    private static AppPaths createInstance (File basePath, File userHome) {
        // Only the first call constructs. Later calls return the existing instance and ignore
        // their arguments.
        if (instance == null) {
            instance = new AppPaths (basePath, userHome);
        }
        return instance;
    }

    public static AppPaths create (IApplicationInfo appInfo) throws IOException {
        if (appInfo == null) { // default
            // Without app info, paths are relative "Lanladex" and "Lanladex/Roaming", resolved against
            // the working directory.
            return createInstance (new File ("Lanladex"), new File ("Lanladex", "Roaming")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        else {
	        return createInstance(appInfo.getBasePath(), appInfo.getRoamingPath ());
        }
    }

    public static synchronized AppPaths getInstance() {
        // With no instance yet, this falls back to create(null). An IOException is rethrown as
        // ApplicationRuntimeException.
        if (instance == null) {
            try {
                AppPaths.create (null);
            }
            catch (IOException e) {
                throw new ApplicationRuntimeException (e);
            }
        }
        return instance;
    }

    /**
     * @return Path where Lanladex will store it's Data 
     */
    public File getDataPath() {
        // For example, basePath "Lanladex" gives "Lanladex/Data".
        return new File(basePath, "Data/"); //$NON-NLS-1$
    }
    
    public File getUserHome(){
        return userHome;
    }

    public File getBasePath () {
        return this.basePath;
    }
    
    public File getDefaultUserHome(){
       // For example, userHome "Lanladex/Roaming" gives "Lanladex/Roaming/defaultUser".
       return new File (userHome, "defaultUser"); //$NON-NLS-1$
    }
}
