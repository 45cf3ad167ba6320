// Stand-in for net.decasdev.dokan.Dokan of the Java binding to the Dokan file-system driver for
// Windows, which no registry serves and whose driver these machines lack: mount answers as the
// binding does where the driver is not installed, and the name matching works as Windows' does.
package net.decasdev.dokan;

public class Dokan {

	/** Results of mount. */
	public static final int DOKAN_SUCCESS = 0;
	public static final int DOKAN_ERROR = -1;
	public static final int DOKAN_DRIVE_LETTER_ERROR = -2;
	public static final int DOKAN_DRIVER_INSTALL_ERROR = -3;
	public static final int DOKAN_START_ERROR = -4;
	public static final int DOKAN_MOUNT_ERROR = -5;

	private static DokanOperations operations;
	private static ThreadGroup handlerThreads;

	private Dokan() {
	}

	/** Sets the callbacks for the drives mounted later, run by threads of the given group. */
	public static synchronized void dokanInit(DokanOperations ops, ThreadGroup threads) {
		operations = ops;
		handlerThreads = threads;
	}

	/**
	 * Mounts a drive and serves it until it is unmounted. With no driver on this machine it
	 * returns at once: DOKAN_DRIVE_LETTER_ERROR for a letter that is no drive letter,
	 * DOKAN_ERROR before dokanInit, else DOKAN_DRIVER_INSTALL_ERROR.
	 */
	public static synchronized int mount(DokanOptions options) {
		char letter = Character.toUpperCase(options.driveLetter);
		if (letter < 'A' || letter > 'Z') {
			return DOKAN_DRIVE_LETTER_ERROR;
		}
		if (operations == null) {
			return DOKAN_ERROR;
		}
		return DOKAN_DRIVER_INSTALL_ERROR;
	}

	/** Unmounts the drive; false when no drive of this binding is mounted there, as here ever. */
	public static boolean unmount(char driveLetter) {
		return false;
	}

	/**
	 * Whether name matches the Windows file name expression: '*' any run of characters, '?' one
	 * character, and the DOS wildcards '<' (any run up to the name's last dot), '>' (one character,
	 * or none at a dot or the end) and '"' (a dot, or nothing at the end).
	 */
	public static boolean isNameInExpression(String expression, String name, boolean ignoreCase) {
		if (ignoreCase) {
			expression = expression.toUpperCase();
			name = name.toUpperCase();
		}
		int lastDot = name.lastIndexOf('.');
		// matches[e][i]: expression from e matches name from i
		Boolean[][] memo = new Boolean[expression.length() + 1][name.length() + 1];
		return matches(expression, 0, name, 0, lastDot, memo);
	}

	private static boolean matches(String exp, int e, String name, int i, int lastDot, Boolean[][] memo) {
		if (memo[e][i] != null) {
			return memo[e][i];
		}
		boolean r;
		if (e == exp.length()) {
			r = i == name.length();
		} else {
			char c = exp.charAt(e);
			boolean atEnd = i == name.length();
			switch (c) {
			case '*':
				r = matches(exp, e + 1, name, i, lastDot, memo)
						|| (!atEnd && matches(exp, e, name, i + 1, lastDot, memo));
				break;
			case '<':
				r = matches(exp, e + 1, name, i, lastDot, memo)
						|| (!atEnd && i != lastDot && matches(exp, e, name, i + 1, lastDot, memo));
				break;
			case '?':
				r = !atEnd && matches(exp, e + 1, name, i + 1, lastDot, memo);
				break;
			case '>':
				if (atEnd || name.charAt(i) == '.') {
					r = matches(exp, e + 1, name, i, lastDot, memo);
				} else {
					r = matches(exp, e + 1, name, i + 1, lastDot, memo);
				}
				break;
			case '"':
				if (atEnd) {
					r = matches(exp, e + 1, name, i, lastDot, memo);
				} else {
					r = name.charAt(i) == '.' && matches(exp, e + 1, name, i + 1, lastDot, memo);
				}
				break;
			default:
				r = !atEnd && name.charAt(i) == c && matches(exp, e + 1, name, i + 1, lastDot, memo);
			}
		}
		memo[e][i] = r;
		return r;
	}
}
