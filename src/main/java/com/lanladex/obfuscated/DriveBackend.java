/*
 * Lists the drive backends, each carrying a fixed identifier string that getIdent returns
 * unchanged.
 */
package com.lanladex.obfuscated;

public enum DriveBackend {
    JLAN("JLan"),
    MACFUSE("MacFUSE"),
    LINUXFUSE("FUSE"),
    DOKAN("Dokan"),
    CBFS("CbFS");

    private String ident;

    private DriveBackend(String ident) {
        this.ident = ident;
    }

    public String getIdent() {
        return ident;
    }
}
