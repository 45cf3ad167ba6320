/*
 * Installs and maintains the application's Windows launch points. prepareExecutable copies the
 * bundled executable into the roaming directory, and createShortcut writes a .lnk to it in a
 * special folder chosen by CSIDL code. getSpecialDirectory asks Win32 for the folder and, if that
 * throws, works out a path under the user home: either a fixed layout or a search of the home
 * directory, depending on ItemFlagsProvider. The startup-folder helpers check and delete the
 * shortcuts that LanladexFileFilter matches.
 */
package com.lanladex.obfuscated;

import com.welritra.win32.LnkFile;
import com.welritra.win32.Win32;
import com.welritra.win32.Win32Exception;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.loader2.service.IApplicationInfo;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Arrays;

    public class FileSystemHolder implements StarterProvider {
        /**
         * Only the first matching shortcut is examined. It counts as valid if LnkFile can load it;
         * if loading fails it is deleted, and false is returned, as it is when there is no
         * shortcut.
         */
        private boolean isShortcutValid(File directory) {
            File[] shortcuts_ = listShortcuts(directory);
            if (shortcuts_.length > 0 && shortcuts_[0].exists()) {
                File shortcut = shortcuts_[0];
                try {
                    // LnkFile takes the name without its suffix, so "Lanladex.lnk" becomes "Lanladex".
                    LnkFile lnkFile = new LnkFile(directory.getAbsolutePath(), shortcut.getName().substring(0, shortcut.getName().length() - ".lnk".length()));
                    lnkFile.load();
                    return true;
                } catch (Win32Exception e) {
                    // the shortcut cannot be read, so it is removed below
                }
                shortcut.delete();
            }
            return false;
        }

        private File getStartupDirectory() {
            return getSpecialDirectory(14);
        }

        // csidl: 10 = desktop, 13 = start menu programs, 14 = startup folder
        private File getSpecialDirectory(int csidl) {
            try {
                return Win32.getSpecialDirectory(csidl);

            } catch (Throwable t) {
                String userHome = System.getProperty("user.home");
                if (csidl == 10) {
                    return new File(userHome, "Desktop");
                }
                boolean searchHome = new ServiceLocator().locate(ItemFlagsProvider.class).isVisible();
                if (!searchHome) {
                    return getFallbackDirectory(csidl, userHome);
                }

                return findStartupDirectory(csidl, userHome);
            }
        }

        /**
         * Handles only codes 14 and 13; any other code falls to the branch with the assertion and
         * returns the Programs folder.
         */
        private File getFallbackDirectory(int csidl, String userHome) {
            File startMenu = new File(userHome, "AppData/Roaming/Microsoft/Windows/Start Menu/Programs");

            if (csidl == 14) {
                return new File(startMenu, "Startup");
            } else {
                assert csidl == 13;
                return startMenu;
            }
        }

        private File findStartupDirectory(int csidl, String userHome) {
            // Only the first start-menu directory that contains a matching program folder is used:
            // for it the method returns or throws. For code 14 it tries Startup, then Autostart,
            // then the first StartDirectoryFilter match.
            File[] startMenus = new File(userHome).listFiles(new StartMenuDirFilter(this));

            if (startMenus != null) {
                for (File startMenu : startMenus) {
                    File[] resources = startMenu.listFiles(new ProgramDirectoryFilter(this));
                    if (resources != null && resources.length > 0) {
                        if (csidl == 13) {
                            return resources[0];
                        }
                        File startup = new File(resources[0], "Startup");
                        if (startup.exists()) {
                            return startup;
                        }
                        File autostart = new File(resources[0], "Autostart");
                        if (autostart.exists()) {
                            return autostart;
                        }
                        File[] startDirs = resources[0].listFiles(new StartDirectoryFilter(this));
                        if (startDirs != null && startDirs.length > 0) {
                            return startDirs[0];
                        }
                        throw new ApplicationRuntimeException(Arrays.toString(resources[0].listFiles()) + ", " + csidl);
                    }
                }
            }
            throw new ApplicationRuntimeException(Arrays.toString(startMenus) + ", " + csidl);
        }

        private File[] listShortcuts(File directory) {
            // listFiles returns null when the path is not a readable directory; an empty array
            // lets callers loop without a null check.
            File[] shortcuts = directory.listFiles(new LanladexFileFilter(this));
            return shortcuts == null ? new File[0] : shortcuts;
        }

        private File getRoamingDirectory(IApplicationInfo applicationInfo) {
            File roamingDir = applicationInfo.getRoamingPath();
            // The result of mkdirs is ignored; if the directory cannot be created, the later
            // extraction into it fails with an IOException.
            roamingDir.mkdirs();
            return roamingDir;
        }

        /**
         * @return Path of the main application executable
         */
        public String createStarter(IApplicationInfo applicationInfo) throws IOException {
            return createShortcut(applicationInfo, null, 13);
        }

        public String prepareExecutable(IApplicationInfo applicationInfo, boolean checkSize) throws IOException {
            File roamingDir = getRoamingDirectory(applicationInfo);

            String baseName = AppFlags.verbose ? "CloudboxOnlineRestore" : "Lanladex";
            File exe = new File(roamingDir, baseName + ".exe");
            File tmp = new File(roamingDir, baseName + "_new.exe");
            // Three names share one folder: the live executable, a fresh copy being extracted, and
            // the previous copy kept until the swap succeeds.
            File retired = new File(roamingDir, baseName + "_old.exe");

            //cleanup old status...since first the file will be renamed to old and then to main
            tmp.delete();
            retired.delete();

            final long license_file_size = AppFlags.verbose ? 430968 : 412352;


            // && binds before ||, so a missing executable is always extracted, but a size mismatch
            // triggers extraction only when checkSize is true. An existing file of the wrong
            // length is kept when checkSize is false.
            if (!exe.exists() || (exe.length() != license_file_size) && checkSize) {
                try {
                    // Extracting to the temporary name first leaves the live executable untouched
                    // if extraction fails.
                    IoUtils.extractResource(baseName + ".exe",
                            tmp);
                    // The live file is renamed aside before the new one takes its name. If the
                    // second rename fails, the old file is renamed back. If the live file cannot
                    // be renamed aside, it stays in use and the temporary copy is deleted on the
                    // next call.
                    if (!exe.exists() || exe.renameTo(retired)) {
                        if (tmp.renameTo(exe)) {
                            //Delete the old version once the application exits
                            retired.deleteOnExit();
                        } else {
                            //restore
                            retired.renameTo(exe);
                        }
                    }
                } catch (IOException ex) {
                    //Extraction failed.
                    if (!exe.exists()) {
                        //Make sure we never return a non-existant executable.
                        throw ex;
                    }
                }
            }

            return exe.getAbsolutePath();
        }

        public void addToDesktop(IApplicationInfo applicationInfo) throws IOException {
            createShortcut(applicationInfo, null, 10);
        }

        public void addToAutostart(IApplicationInfo applicationInfo) throws IOException {
            File startup_directory = getSpecialDirectory(14);
            if (!startup_directory.exists()) {
                startup_directory.mkdir();
            }
            createShortcut(applicationInfo, "-silent", 14);
        }

        private String createShortcut(IApplicationInfo applicationInfo, String args, int csidl) throws IOException {
            String path;
            try {
                // prepareExecutable throws InterruptedException undeclared; this lets it be caught
                if (false) {
                    throw (InterruptedException) null;
                }
                File dir = getSpecialDirectory(csidl);
                // The shortcut is always named Lanladex in the chosen folder. Arguments are
                // written only when they are non-null; autostart passes -silent.
                LnkFile f = new LnkFile(dir.getAbsolutePath(), "Lanladex");
                path = prepareExecutable(applicationInfo, false);
                f.setPath(path);
                if (args != null) {
                    f.setArguments(args);
                }
                f.save();
            } catch (Win32Exception ex) {
                throw (IOException) new IOException().initCause(ex);
            } catch (InterruptedException ex) {
                throw new InterruptedIOException();
            }
            return path;
        }

        public void removeAll() {
            deleteShortcuts();
            File dir = getSpecialDirectory(13);
            // Removes the Lanladex folder and shortcut from start menu programs, then the desktop
            // shortcut. Startup shortcuts are removed by deleteShortcuts.
            FileUtil.deleteRecursively(new File(dir, "Lanladex"), null);
            new File(dir, "Lanladex.lnk").delete();
            dir = getSpecialDirectory(10);
            new File(dir, "Lanladex.lnk").delete();
        }

        public void deleteShortcuts() {
            // Deletes every matching shortcut in the startup folder, not only the first one that
            // isShortcutValid checks.
            for (File shortcut : listShortcuts(getStartupDirectory())) {
                shortcut.delete();
            }
        }

        public boolean isStartupShortcutValid() {
            return isShortcutValid(getStartupDirectory());
        }

        public boolean isSupported() {
            return true;
        }
    }
