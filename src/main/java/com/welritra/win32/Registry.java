package com.welritra.win32;

import com.sun.jna.platform.win32.Advapi32;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinError;
import com.sun.jna.platform.win32.WinReg;

/**
 * One key of the Windows registry, given by a root key handle (for example -2147483646 for
 * HKEY_LOCAL_MACHINE, -2147483647 for HKEY_CURRENT_USER) and a path below it. Nothing is read or
 * written until a method is called. Failures are thrown as Win32Exception; where the native
 * library cannot be loaded, as UnsatisfiedLinkError.
 */
public class Registry {

	private final WinReg.HKEY root;
	private final String path;

	public Registry(int rootKey, String path) {
		this.root = new WinReg.HKEY(rootKey);
		this.path = path;
	}

	/**
	 * The string value of the given name in this key.
	 */
	public String getStringValue(String name) {
		try {
			return Advapi32Util.registryGetStringValue(root, path, name);
		} catch (com.sun.jna.platform.win32.Win32Exception e) {
			throw new Win32Exception("could not read " + path + "\\" + name, e);
		}
	}

	/**
	 * Creates the key, with any missing keys above it.
	 */
	public void create() {
		try {
			Advapi32Util.registryCreateKey(root, path);
		} catch (com.sun.jna.platform.win32.Win32Exception e) {
			throw new Win32Exception("could not create " + path, e);
		}
	}

	/**
	 * Sets a string value of this key; the empty name sets the key's default value.
	 */
	public void setValue(String name, String value) {
		try {
			Advapi32Util.registrySetStringValue(root, path, name, value);
		} catch (com.sun.jna.platform.win32.Win32Exception e) {
			throw new Win32Exception("could not write " + path + "\\" + name, e);
		}
	}

	public void delete() {
		try {
			Advapi32Util.registryDeleteKey(root, path);
		} catch (com.sun.jna.platform.win32.Win32Exception e) {
			throw new Win32Exception("could not delete " + path, e);
		}
	}

	/**
	 * True if the key exists and can be opened with the given access rights (for example 131353,
	 * KEY_READ).
	 */
	public boolean checkAccessRights(int rights) {
		WinReg.HKEYByReference key = new WinReg.HKEYByReference();
		int rc = Advapi32.INSTANCE.RegOpenKeyEx(root, path, 0, rights, key);
		if (rc != WinError.ERROR_SUCCESS) {
			return false;
		}
		Advapi32.INSTANCE.RegCloseKey(key.getValue());
		return true;
	}
}
