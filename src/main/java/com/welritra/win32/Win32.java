/*
 * Resolves Windows shell folder locations to File objects, and declares native calls for the
 * Windows and system directories. getSpecialDirectory maps one of the SPECIALDIRECTORY_ ids to a
 * registry hive, key path and value name. It reads that value once through Registry and stores the
 * resulting File in a matching static field, so later calls skip the registry. Common ids read
 * machine-wide keys and personal ids read the current user's Shell Folders key. The static
 * initializer runs before any method here, and main prints every resolved folder as a manual
 * check.
 */
package com.welritra.win32;

import java.io.File;

public class Win32 {
	
	/** Identifies the common files directory, which is a system directory that contains files shared by 
	 * multiple applications. */
	public static final int SPECIALDIRECTORY_COMMON_FILES = 0x00;
	/** Identifies the program files directory, which is the default directory for frequently used applications. */
	public static final int SPECIALDIRECTORY_PROGRAM_FILES = 0x01;
	/** Identifies the directory that serves as a common repository for all users' desktop items.*/	
	public static final int SPECIALDIRECTORY_COMMON_DESKTOP = 0x03;
	/** Identifies the directory that serves as a common repository for all users' documents. */	
	public static final int SPECIALDIRECTORY_COMMON_DOCUMENTS = 0x05;
	/** Identifies the directory that contains the start menu items that appear for all users. */	
	public static final int SPECIALDIRECTORY_COMMON_START_MENU = 0x06;
	/** Identifies the directory that contains the program menu items that appear for all users. */	
	public static final int SPECIALDIRECTORY_COMMON_PROGRAMS_MENU = 0x07;
	/** Identifies the directory that contains the autostart items that appear for all users. */	
	public static final int SPECIALDIRECTORY_COMMON_AUTOSTART_MENU = 0x08;
	/** Identifies the directory that contains the default templates for new folders, documents etc. items that appear 
	 * for all users. */	
	public static final int SPECIALDIRECTORY_COMMON_TEMPLATES = 0x09;
	
	/**
	 * Identifies the current user's desktop directory, read from the Desktop value. Ids 0x0A
	 * through 0x11 all select per-user folders. No constant uses 0x02 or 0x04, so those values
	 * reach the default branch and throw.
	 */
	public static final int SPECIALDIRECTORY_PERSONAL_DESKTOP = 0x0A;
	/** Identifies the directory that is a repository for a user's personal documents. */	
	public static final int SPECIALDIRECTORY_PERSONAL_FILES = 0x0B;
	/**
	 * Identifies the current user's start menu directory, read from the Start Menu value.
	 */
	public static final int SPECIALDIRECTORY_PERSONAL_START_MENU = 0x0C;
	/** Identifies the directory that contains the program menu items belonging to the specific use*/	
	public static final int SPECIALDIRECTORY_PERSONAL_PROGRAMS_MENU = 0x0D;
	/** Identifies the directory that contains the program menu items belonging to the specific use that will be autostarted on system startup */	
	public static final int SPECIALDIRECTORY_PERSONAL_AUTOSTART_MENU = 0x0E;
	/**
	 * Identifies the current user's templates directory, read from the Templates value.
	 */
	public static final int SPECIALDIRECTORY_PERSONAL_TEMPLATES = 0x0F;
	/**
	 * Identifies the current user's send-to directory, read from the SendTo value.
	 */
	public static final int SPECIALDIRECTORY_PERSONAL_SEND_TO = 0x10;
	/**
	 * Identifies the current user's favorites directory, read from the Favorites value.
	 */
	public static final int SPECIALDIRECTORY_PERSONAL_FAVORITES = 0x11;

	static {
		// Runs once at class initialization, before any static method of Win32 can execute, so
		// whatever it loads is in place before the native declarations below are first called.
		OV4NLibLoader.loadLib();
	}

	/**
	 * Lazy caches for the common ids, one field per id; null means the value has not been read
	 * yet. A field is never cleared once set, so a registry change after the first lookup is not
	 * seen for the life of the loaded class.
	 */
	static File commonFiles = null;
	static File programFiles = null;
	static File commonDesktop = null;
	static File commonDocuments = null;
	static File commonStartMenu = null;
	static File commonProgramsMenu = null;
	static File commonAutoStartMenu = null;
	static File commonTemplates = null;
	
	/**
	 * Per-user caches, following the same fill-once rule as the common fields above.
	 */
	static File personalDesktop = null;
	static File personalFiles = null;
	static File personalStartMenu = null;
	static File personalProgramsMenu = null;
	static File personalAutoStartMenu = null;
	static File personalTemplates = null;
	static File personalSendTo = null;
	static File personalFavorites = null;
	
	/*	Native methods definition */

	public static native String getWindowsDirectory() throws Win32Exception;
	public static native String getWindowsSystemDirectory() throws Win32Exception;
	public static native String expandEnvironmentStrings(String environmentString) throws Win32Exception;

	/**
	 * Each case checks its cache and, on a miss, builds a Registry for the hive and key path, then
	 * wraps the named string value in a File. Example: SPECIALDIRECTORY_PROGRAM_FILES (0x01) opens
	 * the CurrentVersion key under the machine hive and reads ProgramFilesDir. A second call
	 * returns the same File instance without touching the registry. If getStringValue returns
	 * null, the File constructor throws NullPointerException and the cache stays null, so the next
	 * call tries again.
	 */
	public static File getSpecialDirectory (int folderid) {

		// -2147483646 is HKEY_LOCAL_MACHINE, -2147483647 is HKEY_CURRENT_USER
		switch (folderid) {
		case SPECIALDIRECTORY_COMMON_FILES:
			if (commonFiles == null) {
				// Common files and program files are read from the CurrentVersion key itself, not
				// from its Shell Folders subkey like the other common ids.
				Registry reg = new Registry(-2147483646, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion");
				commonFiles = new File(reg.getStringValue("CommonFilesDir"));
			}
			return commonFiles;
		case SPECIALDIRECTORY_PROGRAM_FILES:
			if (programFiles == null) {
				Registry reg = new Registry(-2147483646, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion");
				programFiles = new File(reg.getStringValue("ProgramFilesDir"));
			}
			return programFiles;
		case SPECIALDIRECTORY_COMMON_DESKTOP:
			if (commonDesktop == null) {
				// The remaining common ids all read the machine-wide Shell Folders key; only the
				// value name differs between cases.
				Registry reg = new Registry(-2147483646, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders");
				commonDesktop = new File(reg.getStringValue("Common Desktop"));
			}
			return commonDesktop;
		case SPECIALDIRECTORY_COMMON_DOCUMENTS:
			if (commonDocuments == null) {
				Registry reg = new Registry(-2147483646, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders");
				commonDocuments = new File(reg.getStringValue("Common Documents"));
			}
			return commonDocuments;
		case SPECIALDIRECTORY_COMMON_START_MENU:
			if (commonStartMenu == null) {
				Registry reg = new Registry(-2147483646, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders");
				commonStartMenu = new File(reg.getStringValue("Common Start Menu"));
			}
			return commonStartMenu;
		case SPECIALDIRECTORY_COMMON_PROGRAMS_MENU:
			if (commonProgramsMenu == null) {
				Registry reg = new Registry(-2147483646, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders");
				commonProgramsMenu = new File(reg.getStringValue("Common Programs"));
			}
			return commonProgramsMenu;
		case SPECIALDIRECTORY_COMMON_AUTOSTART_MENU:
			if (commonAutoStartMenu == null) {
				Registry reg = new Registry(-2147483646, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders");
				commonAutoStartMenu = new File(reg.getStringValue("Common Startup"));
			}
			return commonAutoStartMenu;
		case SPECIALDIRECTORY_COMMON_TEMPLATES:
			if (commonTemplates == null) {
				Registry reg = new Registry(-2147483646, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders");
				commonTemplates = new File(reg.getStringValue("Common Templates"));
			}
			return commonTemplates;
		case SPECIALDIRECTORY_PERSONAL_DESKTOP:
			if (personalDesktop == null) {
				// Personal ids switch to the current user's hive but keep the same Shell Folders
				// path as the common ids.
				Registry reg = new Registry(-2147483647, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders");
				personalDesktop = new File(reg.getStringValue("Desktop"));
			}
			return personalDesktop;
		case SPECIALDIRECTORY_PERSONAL_FILES:
			if (personalFiles == null) {
				Registry reg = new Registry(-2147483647, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders");
				personalFiles = new File(reg.getStringValue("Personal"));
			}
			return personalFiles;
		case SPECIALDIRECTORY_PERSONAL_START_MENU:
			if (personalStartMenu == null) {
				Registry reg = new Registry(-2147483647, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders");
				personalStartMenu = new File(reg.getStringValue("Start Menu"));
			}
			return personalStartMenu;
		case SPECIALDIRECTORY_PERSONAL_PROGRAMS_MENU:
			if (personalProgramsMenu == null) {
				Registry reg = new Registry(-2147483647, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders");
				personalProgramsMenu = new File(reg.getStringValue("Programs"));
			}
			return personalProgramsMenu;
		case SPECIALDIRECTORY_PERSONAL_AUTOSTART_MENU:
			if (personalAutoStartMenu == null) {
				Registry reg = new Registry(-2147483647, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders");
				personalAutoStartMenu = new File(reg.getStringValue("Startup"));
			}
			return personalAutoStartMenu;
		case SPECIALDIRECTORY_PERSONAL_TEMPLATES:
			if (personalTemplates == null) {
				Registry reg = new Registry(-2147483647, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders");
				personalTemplates = new File(reg.getStringValue("Templates"));
			}
			return personalTemplates;
		case SPECIALDIRECTORY_PERSONAL_SEND_TO:
			if (personalSendTo == null) {
				Registry reg = new Registry(-2147483647, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders");
				personalSendTo = new File(reg.getStringValue("SendTo"));
			}
			return personalSendTo;
		case SPECIALDIRECTORY_PERSONAL_FAVORITES:
			if (personalFavorites == null) {
				Registry reg = new Registry(-2147483647, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders");
				personalFavorites = new File(reg.getStringValue("Favorites"));
			}
			return personalFavorites;
		default:
			// Unknown ids end here, including 0x02 and 0x04, which no constant uses.
			// Win32Exception is thrown although the method declares no throws clause, so it must
			// be unchecked.
			throw new Win32Exception("getSpecialFolder failed : folder id "+folderid+" is unknown");
		}
	}

	/**
	 * Resolves every id in turn and prints it, which also fills each cache on first lookup. An
	 * exception from any lookup propagates out of main and skips the remaining lines.
	 */
	public static void main(String[] args) {
		System.out.println("program files = "+ getSpecialDirectory(SPECIALDIRECTORY_PROGRAM_FILES));
		System.out.println("common files = "+ getSpecialDirectory(SPECIALDIRECTORY_COMMON_FILES));
		System.out.println("common desktop = "+ getSpecialDirectory(SPECIALDIRECTORY_COMMON_DESKTOP));
		System.out.println("common documents = "+ getSpecialDirectory(SPECIALDIRECTORY_COMMON_DOCUMENTS));
		System.out.println("common start menu = "+ getSpecialDirectory(SPECIALDIRECTORY_COMMON_START_MENU));
		System.out.println("common program menu = "+ getSpecialDirectory(SPECIALDIRECTORY_COMMON_PROGRAMS_MENU));
		System.out.println("common autostart menu = "+ getSpecialDirectory(SPECIALDIRECTORY_COMMON_AUTOSTART_MENU));
		System.out.println("common templates = "+ getSpecialDirectory(SPECIALDIRECTORY_COMMON_TEMPLATES));
		System.out.println("personal autostart menu = "+ getSpecialDirectory(SPECIALDIRECTORY_PERSONAL_AUTOSTART_MENU));
		System.out.println("personal desktop = "+ getSpecialDirectory(SPECIALDIRECTORY_PERSONAL_DESKTOP));
		System.out.println("personal documents = "+ getSpecialDirectory(SPECIALDIRECTORY_PERSONAL_FILES));
		System.out.println("perswonal favorites = "+ getSpecialDirectory(SPECIALDIRECTORY_PERSONAL_FAVORITES));
		System.out.println("personal programs menu = "+ getSpecialDirectory(SPECIALDIRECTORY_PERSONAL_PROGRAMS_MENU));
		System.out.println("personal sent to = "+ getSpecialDirectory(SPECIALDIRECTORY_PERSONAL_SEND_TO));
		System.out.println("personal start menu = "+ getSpecialDirectory(SPECIALDIRECTORY_PERSONAL_START_MENU));
		System.out.println("personal templates = "+ getSpecialDirectory(SPECIALDIRECTORY_PERSONAL_TEMPLATES));
		// The native calls run last, only after all sixteen registry lookups above have returned.
		System.out.println("windows directory= "+ getWindowsDirectory());

		System.out.println("windows directory= "+ getWindowsSystemDirectory());
	}
}
