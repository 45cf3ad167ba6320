package com.lanladex.obfuscated;

import com.sun.jna.platform.win32.Kernel32Util;
import com.sun.jna.platform.win32.Shell32;
import com.sun.jna.platform.win32.ShellAPI;
import com.welritra.win32.Registry;
import com.welritra.win32.Win32Exception;

import java.io.IOException;

/**
 * The program Windows registers for a file type (under HKEY_CLASSES_ROOT): its name, open command
 * and icon, as IconResolver reads them, and the lookups and launch by program id FileOpener uses.
 */
class ShellLauncher {

    /** HKEY_CLASSES_ROOT */
    private static final int CLASSES_ROOT = 0x80000000;

    /** What resolve returns: the open command. */
    static final int COMMAND = 1;

    /** What resolve returns: the name of the program. */
    static final int FRIENDLY_APP_NAME = 4;

    String name;

    String command;

    String iconName;

    private ShellLauncher(String name, String command, String iconName) {
        this.name = name;
        this.command = command;
        this.iconName = iconName;
    }

    /**
     * The program registered for the extension (given with or without its dot), or null when the
     * extension has no program with an open command.
     */
    static ShellLauncher forExtension(String extension) {
        if (!extension.startsWith(".")) {
            extension = "." + extension;
        }
        String progId = readValue(extension, "");
        if (progId == null) {
            return null;
        }
        String command = resolve(COMMAND, progId, true);
        if (command == null) {
            return null;
        }
        String name = readValue(progId, "");
        // A program without an icon entry gets the empty icon name.
        String iconName = readValue(progId + "\\DefaultIcon", "");
        return new ShellLauncher(name != null ? name : progId, command, iconName != null ? expand(iconName) : "");
    }

    /**
     * The open command (COMMAND) or the program's name (FRIENDLY_APP_NAME) of a program id; null
     * when the registry has none. With expand, environment variables in the value are replaced.
     */
    static String resolve(int kind, String progId, boolean expand) {
        String value;
        if (kind == COMMAND) {
            value = readValue(progId + "\\shell\\open\\command", "");
        } else if (kind == FRIENDLY_APP_NAME) {
            value = readValue(progId + "\\shell\\open", "FriendlyAppName");
            if (value == null) {
                value = readValue(progId, "");
            }
        } else {
            throw new IllegalArgumentException("unknown kind " + kind);
        }
        return value != null && expand ? expand(value) : value;
    }

    /**
     * Opens the file with the program registered under the program id.
     */
    static void launch(String file, String progId) throws IOException {
        ShellAPI.SHELLEXECUTEINFO info = new ShellAPI.SHELLEXECUTEINFO();
        // SEE_MASK_CLASSNAME: lpClass names the program id to open the file with
        info.fMask = 0x1;
        info.lpVerb = "open";
        info.lpFile = file;
        info.lpClass = progId;
        // SW_SHOWNORMAL
        info.nShow = 1;
        if (!Shell32.INSTANCE.ShellExecuteEx(info)) {
            throw new IOException("Could not open " + file + " with " + progId);
        }
    }

    private static String readValue(String path, String valueName) {
        try {
            return new Registry(CLASSES_ROOT, path).getStringValue(valueName);
        } catch (Win32Exception e) {
            return null;
        }
    }

    private static String expand(String value) {
        return value.indexOf('%') >= 0 ? Kernel32Util.expandEnvironmentStrings(value) : value;
    }
}
