package com.welritra.win32;

/**
 * Loads the native library that implements the native methods of this package, once. Its file
 * name is not known from the code; "OV4N" is taken from this class's name.
 */
public class OV4NLibLoader {

	private static boolean loaded = false;

	public static synchronized void loadLib() {
		if (!loaded) {
			System.loadLibrary("OV4N");
			loaded = true;
		}
	}
}
