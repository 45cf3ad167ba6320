/*
 * IOException for a failed external command. Its message appends the working directory, the
 * command array and the return value to the given text.
 */
package com.lanladex.common.exception;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class ExecutionIOException extends IOException {

	private int retVal;
	private String[] command;
	private File dir;
	
	public ExecutionIOException(File dir, String[] command, String msg, int retVal)
	{
		super(msg+", dir="+dir+", command="+Arrays.toString(command)+", retVal="+retVal);
		this.dir=dir;
		this.command=command;
		this.retVal=retVal;
	}
	
	/**
	 * Returns the return value passed at construction.
	 */
	public int getReturnCode()
	{
		return retVal;
	}
}
