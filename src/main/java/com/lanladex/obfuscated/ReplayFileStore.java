/*
 * Keeps a file of FileRecord key/value entries: put appends one record, get scans the whole file
 * and returns the last value stored for a key, and cleanup compacts the file to one record per
 * key. Compaction writes a sibling .repl file and swaps it in through replaceFile, which the
 * constructor also uses. All public methods synchronize on the instance.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.persistence.trivial.FileCorruptedExcepion;

import gnu.trove.TIntObjectHashMap;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReplayFileStore
{
	private static final Logger log = LoggerFactory.getLogger(ReplayFileStore.class);

	private File file;

	public ReplayFileStore(final File logFile)
	{
		// A leftover .repl file from an interrupted rewrite replaces the log only when the log is gone.
		final File tempLogFile = new File(logFile.getAbsoluteFile() + ".repl");
		if(logFile.exists())
		{
			tempLogFile.delete();
			file = logFile;
		}
		else
		{
			file = replaceFile(logFile, tempLogFile);
		}
	}

	public synchronized void put(final int key, final Object value)
	{
		try
		{
			// The file is opened in append mode and closed on each call, so no stream is held
			// between calls.
			FileOutputStream out = new FileOutputStream(file, true);
			try
			{
				final FileRecord fr = new FileRecord(key, value);
				fr.writeTo(out);
				out.flush();
			}
			finally
			{
				out.close();
			}

		}
		catch(IOException e)
		{
			throw new ApplicationRuntimeException(e);
		}
	}

	public synchronized Object get(final int key)
	{
		try
		{
			Object result = null;
			int i = 0;
			final FileInputStream in = new FileInputStream(file);
			try
			{
				try
				{
					// The loop ends only by exception, either EOFException at the end or
					// FileCorruptedExcepion at a bad record. Later matches overwrite result, so
					// the newest value wins.
					while(true)
					{
						FileRecord fr = new FileRecord(in);
						if(fr.getKey() != key)
						{
							continue;
						}
						i++;
						result = fr.getValue();
					}
				}
				finally
				{
					in.close();
				}
			}
			catch(EOFException e)
			{ // done
			}
			catch(FileCorruptedExcepion e)
			{ // done
				log.error("file corrupt", e);
				cleanup();
			}
			// More than five copies of the key in a file over 3000 bytes trigger compaction.
			if(i > 5 && file.length() > 3000)
			{
				cleanup();
			}
			return result;
		}
		catch(FileNotFoundException e)
		{
			// No file yet means no records, so null is returned.
			if(file.exists())
			{
				throw new ApplicationRuntimeException(file.getAbsolutePath(), e);
			}
			return null;
		}
		catch(IOException e)
		{
			throw new ApplicationRuntimeException(e);
		}
	}

	public synchronized void cleanup()
	{
		try
		{
			// update
			final TIntObjectHashMap map = new TIntObjectHashMap();

			final FileInputStream in = new FileInputStream(file);
			try
			{
				while(true)
				{
					FileRecord fr = new FileRecord(in);
					// Later records replace earlier ones for the same key; reading stops at the
					// first corrupt record, so anything after it is dropped by the rewrite.
					map.put(fr.getKey(), fr);
				}
			}
			catch(EOFException | FileCorruptedExcepion e)
			{ // done
			}
			finally
			{
				in.close();
			}
			rewriteFile(map);
		}
		catch(IOException e)
		{
			throw new ApplicationRuntimeException(e);
		}
	}

	private void rewriteFile(final TIntObjectHashMap map) throws IOException
	{
		// write to temp file
		File tempLogFile = new File(file.getAbsoluteFile() + ".repl");
		FileOutputStream out = new FileOutputStream(tempLogFile);
		try
		{
			Object[] values;
			for(int j = 0, len = (values = map.getValues()).length; j < len; j++)
			{
				FileRecord fr = (FileRecord) values[j];
				fr.writeTo(out);
			}

		}
		finally
		{
			out.close();
		}
		file = replaceFile(file, tempLogFile);
	}

	private File replaceFile(final File file, final File tempLogFile)
	{
		if(tempLogFile.exists())
		{
			// The old file must be deleted or already gone before the rename, and either failure
			// throws.
			if(file.delete() || !file.exists())
			{
				if(tempLogFile.renameTo(file))
				{
					return file;
				}
				throw new ApplicationRuntimeException("Could not rename " + tempLogFile.getAbsolutePath() );
			}
			throw new ApplicationRuntimeException("Could not delete " + file.getAbsolutePath() );
		}
		return file;
	}
}
