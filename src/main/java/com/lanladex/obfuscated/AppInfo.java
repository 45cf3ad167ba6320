/*
 * Supplies the application's directories, system kind and property lookups from parsed arguments
 * and JVM system properties. The constructor guesses the system once and fixes the base and
 * roaming paths, so the getters return those stored values rather than re-reading properties.
 * Installation, instance-socket and property-saving hooks are no-ops or fixed answers, and
 * toString joins the compilation name and version, which come from a subclass.
 */
package com.lanladex.obfuscated;

import com.lanladex.loader2.service.ESystem;
import com.lanladex.loader2.service.IApplicationInfo;

import java.io.File;
import java.io.IOException;

public abstract class AppInfo implements IApplicationInfo {

    private ArgumentParser properties;
    private File basePath;
    private File roamingPath;
    private ESystem system;

    /**
     * Order matters: properties must be set before the path defaults run, because defaultBasePath
     * reads them through getProperty.
     */
    public AppInfo(ArgumentParser props) {
        this.properties = props;
        this.system = ESystem.guess();
        this.basePath = defaultBasePath();
        this.roamingPath = defaultRoamingPath();
    }

    /**
     * Tries the "basepath" argument, then "basedir", then the working directory with a trailing
     * slash; e.g. with neither argument and user.dir /opt/app the result is /opt/app/.
     */
    public File defaultBasePath() {
        String basepath = getProperty("basepath");
        if (basepath == null) {
            basepath = getProperty("basedir");
            if (basepath == null) {
                basepath = new StringBuilder(String.valueOf(System.getProperty("user.dir"))).append("/").toString();
            }
        }
        return new File(basepath);
    }

    public File defaultRoamingPath() {
        File file;
        // With the lanladex.dev system property set, a relative Userdata folder under the working
        // directory replaces the per-user folder.
        if (System.getProperty("lanladex.dev") == null) {
            String home = System.getProperty("user.home");
            String osname = System.getProperty("os.name").toLowerCase();
            // An OS name containing "vista" picks AppData/Local, one containing "mac os" picks
            // Application Support, and any other name gets .lanladex in the home folder.
            if (osname.contains("vista")) {
                file = new File(home, "/AppData/Local/Lanladex/");
            } else if (osname.contains("mac os")) {
                file = new File(home, "/Library/Application Support/Lanladex/");
            } else {
                file = new File(home, "/.lanladex/");
            }
        } else {
            file = new File("Userdata");
        }
        return file;
    }

    public File getBasePath() {
        return this.basePath;
    }

    public File getRoamingPath() {
        return this.roamingPath;
    }

    public void notifyInstalled() {
    }

    public void stopInstanceSocket() {
    }

    public int getInstancePort() {
        return -1;
    }

    public boolean isInstalled() {
        return true;
    }

    public String getProperty(String key) {
        return this.properties.getProperty(key);
    }

    public ESystem getSystem() {
        return this.system;
    }

    /**
     * Always throws, so callers must handle IOException and nothing is stored.
     */
    public void saveProperty(String key, String value) throws IOException {
        throw new IOException("Saving this property is not possible in this version of Lanladex (alpha). Please upgrade to the Beta version.");
    }

    @Override
    public String toString() {
        return new StringBuilder(String.valueOf(getCompilationName())).append(" ").append(getVersion()).toString();
    }
}
