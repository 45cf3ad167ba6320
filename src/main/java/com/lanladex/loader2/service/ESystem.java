package com.lanladex.loader2.service;

import java.io.File;

/**
 * The operating system the program runs on, as far as the loader tells them apart.
 */
public enum ESystem {
    XP, VISTA, WINDOWS, MAC, LINUX;

    /**
     * Guesses the system from the "os.name" system property; any system that is neither Windows
     * nor Mac OS counts as Linux.
     */
    public static ESystem guess() {
        String osname = System.getProperty("os.name", "").toLowerCase();
        if (osname.contains("windows")) {
            if (osname.contains("xp")) {
                return XP;
            }
            if (osname.contains("vista")) {
                return VISTA;
            }
            return WINDOWS;
        }
        if (osname.contains("mac os")) {
            return MAC;
        }
        return LINUX;
    }

    /**
     * The folder a new installation goes to on this system.
     */
    public File findBase() {
        switch (this) {
            case XP:
            case VISTA:
            case WINDOWS: {
                String programFiles = System.getenv("ProgramFiles");
                if (programFiles == null) {
                    programFiles = "C:/Program Files";
                }
                return new File(programFiles, "Lanladex");
            }
            case MAC:
                return new File("/Applications/Lanladex");
            default:
                return new File(System.getProperty("user.home"), "lanladex");
        }
    }
}
