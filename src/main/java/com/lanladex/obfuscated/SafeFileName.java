/*
 * File name that keeps no extension: the base name is the whole name and the dot extension is
 * empty. The static factories and nextCopy turn the checked InvalidFileNameException into
 * ApplicationRuntimeException, so callers need not declare it.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.InvalidFileNameException;

import java.nio.ByteBuffer;

public class SafeFileName extends FileName {

	public static final SafeFileName EMPTY = new SafeFileName();
	/**
	 * Built during class initialization, so a name rejected here would make the class fail to
	 * load.
	 */
	public static final SafeFileName NOT_FOUND = fromString("Name not found");
	
	protected SafeFileName() {
		super();
	}

	public SafeFileName(String name) throws InvalidFileNameException {
		super(name);
	}

	public SafeFileName(ByteBuffer buf) {
		super(buf);
	}

	@Override
	public String getBaseName() {
		return getName();
	}
	
	@Override
	public String getDotExtension() {
		return "";
	}

	@Override
	public SafeFileName nextCopy() {
		try {
			String r = buildNextCopyName();
			return new SafeFileName(r);
		}catch (InvalidFileNameException e) {
			throw new ApplicationRuntimeException(e);
		}
	}

	public static SafeFileName fromFileName(FileName n) {
		try {
			// Null maps to null, and an existing SafeFileName is returned as the same instance;
			// anything else is rebuilt from its name.
			if(n == null)
				return null;
			if(n instanceof SafeFileName)
				return (SafeFileName) n;
			return new SafeFileName(n.getName());
		}catch (InvalidFileNameException e) {
			throw new ApplicationRuntimeException(e);
		}
	}
	
	public static SafeFileName fromString(String s) {
		try {
			return new SafeFileName(s);
		}catch (InvalidFileNameException e) {
			throw new ApplicationRuntimeException(e);
		}
	}
	
	public static SafeFileName fromBuffer(ByteBuffer buf) {
		return new SafeFileName(buf);
	}

}
