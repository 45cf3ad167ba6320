/*
 * Binds the Windows kernel32 library through JNA using the stdcall convention and exposes
 * GetFileAttributesW, which takes a wide-character path.
 */
package com.lanladex.system.windows.jna;

import com.sun.jna.Native;
import com.sun.jna.WString;
import com.sun.jna.win32.StdCallLibrary;

public interface Kernel32Library extends StdCallLibrary {
    Kernel32Library INSTANCE = Native.loadLibrary("kernel32", Kernel32Library.class);
    int GetFileAttributesW(WString lpFileName);
}
