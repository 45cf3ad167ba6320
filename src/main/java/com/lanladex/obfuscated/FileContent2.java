/*
 * Random-access file content. Reads and writes work on a ByteBuffer at a file offset, and the
 * interface also supports truncating to a size, flushing pending changes and closing.
 */
package com.lanladex.obfuscated;

import java.io.IOException;
import java.nio.ByteBuffer;
import com.lanladex.domain.content.filecontent.exception.NoMoreConcurrentDownloadsAllowed;
import java.util.concurrent.TimeoutException;

public interface FileContent2 extends WritableContent, ReadableContent {
	public int read(ByteBuffer data, long fileOffset,int flags) throws IOException, NoMoreConcurrentDownloadsAllowed, TimeoutException;
	public int write(ByteBuffer data, long fileOffset) throws IOException;
	public void truncate(long size) throws IOException;
	public void close();
	public void flush() throws IOException;
}
