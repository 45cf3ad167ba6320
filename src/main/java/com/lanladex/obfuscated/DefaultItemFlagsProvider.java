package com.lanladex.obfuscated;

import com.lanladex.loader2.service.ESystem;

/**
 * Describes the system the client runs on, as the widgets and dialogs ask for it: the mode is 0 on
 * Windows, 1 on Mac OS and 2 on every other system; the flags tell the Windows editions apart.
 */
public class DefaultItemFlagsProvider implements ItemFlagsProvider {

	private final ESystem system;

	public DefaultItemFlagsProvider() {
		this(ESystem.guess());
	}

	DefaultItemFlagsProvider(ESystem system) {
		this.system = system;
	}

	public byte getMode() {
		switch (system) {
		case XP:
		case VISTA:
		case WINDOWS:
			return 0;
		case MAC:
			return 1;
		default:
			return 2;
		}
	}

	/** True on any Windows system. */
	public boolean isEnabled() {
		return getMode() == 0;
	}

	/** True on Windows Vista. */
	public boolean isVisible() {
		return system == ESystem.VISTA;
	}

	/** True on Linux and the other systems of mode 2. */
	public boolean isReadOnly() {
		return getMode() == 2;
	}

	/** True on Windows XP. */
	public boolean isLocked() {
		return system == ESystem.XP;
	}
}
