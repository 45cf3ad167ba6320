/*
 * IOException subtype that can carry a message or wrap a cause; the cause-only constructor leaves
 * the message null.
 */
package com.lanladex.fsi;

import java.io.IOException;

public class DiskFullException extends IOException{
	public DiskFullException() {
	}
	
	public DiskFullException(Throwable e){
		super();
		initCause(e);
	}

	public DiskFullException(String string) {
		super(string);
	}
}
