/*
 * IOException whose message is the path passed to the constructor.
 */
package com.lanladex.common.tools;

import java.io.IOException;

public class PathIOException extends IOException
{
	public PathIOException(String path)
	{
		super(path);
	}
}
