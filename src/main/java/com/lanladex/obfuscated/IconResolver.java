/*
 * Resolves file-type icons from shell associations and DLL resources, and hands strings to the
 * platform launcher. getImage returns null while the ItemFlagsProvider service is disabled;
 * otherwise it tries the association's icon name, then the file quoted in its open command, and
 * finally a default SHELL32 icon. The loadImage methods pass their string to Program.launch
 * instead of caching, and isCached always answers false.
 */
package com.lanladex.obfuscated;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IconResolver implements IconCache {

    private static final Logger log = LoggerFactory.getLogger(IconResolver.class);

    public Image getImage(Display display, String type, int size) {
        // The icons are read from Windows' registry and shell DLL: another system has none here.
        if (!FacadeApplication.getService(ItemFlagsProvider.class).isEnabled()) {
            return null;
        }
        Image icon = null;
        boolean large = size == 16;

        if (type != null) {
            // The exe and dll types get fixed SHELL32 icon indices without consulting any
            // association.
            if (type.equalsIgnoreCase("exe")) {
                return IconLoader.loadIcon(display, "C:/WINDOWS/system32/SHELL32.dll", 2, large);
            } else if (type.equalsIgnoreCase("dll")) {
                return IconLoader.loadIcon(display, "C:/WINDOWS/system32/SHELL32.dll", 72, large);
            } else {
                // For other types, a missing association skips straight to the default icon below.
                ShellLauncher prog = ShellLauncher.forExtension(type);
                if (prog != null) {
                    icon = loadIconFromName(display, prog.iconName, large);
                    if (icon == null) {
                        icon = loadIconFromCommand(display, prog.command, prog.iconName, large);
                        if (icon == null) {
                            log.info("No icon found for\n Prog: {}\n Command: {}\n Icon:{}",
                                    new Object[]{prog.name, prog.command, prog.iconName});
                        }
                    }
                }
            }
        }

        // Every path that found nothing, a null type included, ends on SHELL32 index 0.
        if (icon == null) {
            icon = IconLoader.loadIcon(display, "C:/WINDOWS/system32/SHELL32.dll", 0, large);
        }

        return icon;
    }

    /**
     * The first quoted string in the command names the file to read; e.g. "\"C:\\App\\app.exe\"
     * \"%1\"" yields C:\App\app.exe. The first run of digits in the icon name picks the index, and
     * if that load yields nothing, index 0 of the same file is tried. A command without two quote
     * marks gives null.
     */
    private static Image loadIconFromCommand(Display display, String command, String iconName, boolean large) {
        int start = command.indexOf('"');
        if (start == -1) {
            return null;
        }
        command = command.substring(start + 1);
        start = command.indexOf('\"');
        if (start == -1) {
            return null;
        }
        command = command.substring(0, start);
        Image icon = null;
        try {
            Matcher matcher = Pattern.compile("[0-9]+").matcher(iconName);
            int index = 0;
            if (matcher.find()) {
                index = Integer.parseInt(matcher.group());
            }
            icon = IconLoader.loadIcon(display, command, index, large);
        } catch (NumberFormatException e) {
            log.warn("?", e);
        }
        if (icon == null) {
            icon = IconLoader.loadIcon(display, command, 0, large);
        }
        return icon;
    }

    /**
     * Splits "path,index" at the first comma; e.g. "C:\\x.dll, 3" loads index 3 of C:\x.dll once
     * the index is trimmed. Without a comma the whole name is the path with index 0, and an
     * unparsable index is logged and left at 0.
     */
    private static Image loadIconFromName(Display display, String iconName, boolean large) {
        int i = 0;
        String dllPath = iconName;
        int commaIndex = iconName.indexOf(',');

        if (commaIndex != -1) {
            dllPath = iconName.substring(0, commaIndex);
            String iconIndex = iconName.substring(commaIndex + 1, iconName.length()).trim();
            try {
                i = Integer.parseInt(iconIndex);
            } catch (NumberFormatException e) {
                log.warn("icon name", e);
            }
        }

        return IconLoader.loadIcon(display, dllPath, i, large);
    }

    /**
     * True when the type has no association or its command is the system's generic open-with
     * command.
     */
    public boolean contains(String type) {
        String openAsCommand = "C:\\Windows\\system32\\rundll32.exe C:\\Windows\\system32\\shell32.dll,OpenAs_RunDLL %1";
        ShellLauncher prog = ShellLauncher.forExtension(type);
        if (prog == null || prog.command.equals(openAsCommand)) {
            return true;
        }
        return false;
    }

    public void loadImage(Display display, String type, boolean cache) {
        if (!cache) {
            String protocolsExclusiveLength = trimPath(type);
            if (!protocolsExclusiveLength.contains(":") || protocolsExclusiveLength.length() <= 2) {
                type = "http://" + type;
            }
        }
        loadImage(display, type);
    }

    /**
     * Cuts at whichever of slash or backslash comes first, or returns the whole string when
     * neither occurs; "a\\b/c" gives "a".
     */
    private static String trimPath(String type) {
        int c1 = type.indexOf('/');
        int c2 = type.indexOf('\\');
        if (c1 == -1 && c2 == -1) {
            return type;
        }
        if (c1 == -1) {
            return type.substring(0, c2);
        }
        if (c2 == -1) {
            return type.substring(0, c1);
        }
        return type.substring(0, Math.min(c1, c2));
    }

    public void loadImage(Display display, String type) {
        Program.launch(type);
    }

    public boolean isCached(String type) {
        return false;
    }

    public void disposeImage(Display display, String type) {
        loadImage(display, type);
    }

    public void clear() {
    }
}
