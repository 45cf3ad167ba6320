package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.PatienceOverException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.domain.content.filecontent.exception.FileNotHereUploadException;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A locally stored file entry.
 */
public abstract class LocalFile2
{
	private static final Logger log = LoggerFactory
			.getLogger(LocalFile2.class);

	/**
	 * The file hash.
	 */
	private HashKey hash;

	/**
	 * The file size.
	 */
	private long size;

	/**
	 * The file flags.
	 */
	protected byte flags;

	/**
	 * The local copy of the file.
	 */
	private ExternalFileData content;

	/**
	 * The current number of open usages.
	 */
	private int openCount;

	/**
	 * Whether the entry is still valid.
	 */
	private boolean valid;

	/**
	 * The backing cache.
	 */
	protected LocalFileCache store;

	/**
	 * The modification timestamp.
	 */
	private long timestamp;

	/**
	 * whether the file was modified since the last save
	 */
	private boolean dirty;

	/**
	 * Constructor.
	 * 
	 * @param store
	 *            the {@link #store}
	 * @param hash
	 *            the {@link #hash}
	 * @param size
	 *            the {@link #size}
	 */
	public LocalFile2(LocalFileCache store, HashKey hash,
			long size)
	{
		assert store != null;

		this.hash = hash;
		this.size = size;

		valid = true;

		this.store = store;

		timestamp = ServerClock.currentServerMillis();
	}

	/**
	 * Database loading constructor.
	 * 
	 * @param store
	 *            the backing cache
	 * @param buffer
	 *            the {@link ByteBuffer} as provided by
	 *            {@link #toBytes(ByteBuffer)}
	 */
	public LocalFile2(LocalFileCache store,
			ByteBuffer buffer)
	{
		// The layout matches toBytes: type, hash, flags, timestamp, size, then the file data if
		// flag 2 is set.
		byte type = buffer.get();

		assert type == getType();

		hash = HashKey.createFromData(buffer);

		flags = buffer.get();

		timestamp = buffer.getLong();

		size = buffer.getLong();

		valid = true;

		assert store != null;

		this.store = store;

		// Flag 2 tells whether file data follows in the buffer.
		if ((flags & 2) == 2)
		{
			content = ExternalFileData.fromBuffer(buffer);
		}
	}

	/**
	 * Subclass operation to fetch the file data.
	 * 
	 * @param pm
	 *            the progress listener
	 * @throws FileNotHereUploadException
	 *             if the file is not present
	 * @throws HashMismatchException
	 *             if the data does not match the hash
	 * @throws IOException
	 *             if an I/O error occurs
	 */
	public abstract void fetchContent(TaskProgressListener pm)
			throws FileNotHereUploadException, HashMismatchException, IOException, TaskAbortedException;

	/**
	 * If the data was not fetched yet, starts the data fetch operation.
	 * 
	 * @param revalidate
	 *            whether to fetch again even if it was fetched before
	 */
	public void fetchData(boolean revalidate) throws FileNotHereUploadException,
			HashMismatchException, IOException
	{
		// Flag 32 records a finished fetch; it is skipped unless revalidation is asked for.
		if (!Utils.hasFlags(flags, (byte) 32)
				|| revalidate)
		{
			try
			{
				fetchContent(new NoOpProgressListener());

				// Set only after fetchContent returns, so an exception leaves the flag clear for a
				// retry.
				flags = Utils.withFlag(flags, (byte) 32,
						true);
			} catch (TaskAbortedException e)
			{
				/*
				 * not expected with a no-op listener.
				 */
				throw new ApplicationRuntimeException(e);
			}
		}
	}

	/**
	 * Marks the file as modified, so the next {@link #save()} persists it
	 * anew.
	 */
	public void markDirty()
	{
		this.dirty = true;
	}

	/**
	 * Sets a new, already validated file.
	 * 
	 * @param file
	 *            the file
	 * @param blockStore
	 *            the block database entry
	 * @param valid
	 *            whether the validation has ran
	 */
	public synchronized void attachData(ExternalFileData file,
			ContentBlockStore blockStore, boolean valid)
	{
		assert hash.equals(blockStore.getContentHash()) : hash + ", "
				+ blockStore.getContentHash();

		attachFile(file);

		// Flag 32 follows the block store validity rather than the valid argument.
		flags = Utils.withFlag(flags, (byte) 32,
				blockStore.isValid());
	}

	/**
	 * Sets a new file, if it is present.
	 * 
	 * @param file
	 *            the file
	 */
	public synchronized void attachFile(ExternalFileData file)
	{
		if (file == null || !file.isPresent())
		{
			return;
		}

		if (content == null)
		{
			content = file;

			// A file attached while open is opened now, as openFile already ran on first open.
			if (isOpen())
			{
				content.open();
			}
		}
		else
		{
			// Later copies only add paths, and the first stays the content.
			content.addAlternatePath(file.getPath(null));
		}

		flags |= 2;

		save();
	}

	/**
	 * Returns the {@link #hash}.
	 * 
	 * @return the {@link #hash}
	 */
	public HashKey getHash()
	{
		return hash;
	}

	/**
	 * Sets the flag state.
	 * 
	 * @param flagged
	 *            the flag state
	 * @param syncLocal
	 *            whether to save even if the state is already equal
	 * @throws AbortedException
	 *             if the entry is no longer valid
	 */
	public synchronized void setFlagged(boolean flagged, boolean syncLocal) throws AbortedException
	{
		if (!valid)
		{
			throw new AbortedException();
		}

		if (flagged != isFlagged())
		{
			// Bit 1 is the flag state; toggling is right because the state differs.
			flags ^= 1;

			save();
		}
		else if (syncLocal)
		{
			save();
		}
	}

	/**
	 * Returns whether this instance is flagged.
	 * 
	 * @return whether this instance is flagged
	 * @see #flags
	 */
	public boolean isFlagged()
	{
		return (flags & 1) == 1;
	}

	/**
	 * Returns the {@link #size}.
	 * 
	 * @return the {@link #size}
	 */
	public long getSize()
	{
		return size;
	}

	/**
	 * Returns whether the data is fully present.
	 * 
	 * @return whether the data is fully present
	 */
	public final boolean isComplete()
	{
		return hasAllContent() || hasData();
	}

	/**
	 * Returns whether all content is present.
	 * 
	 * @return whether all content is present
	 */
	public abstract boolean hasAllContent();

	/**
	 * Returns whether the file is registered.
	 * 
	 * @return whether the file is registered
	 */
	public boolean isRegistered()
	{
		return hasFlag((byte) 4);
	}

	/**
	 * Returns whether a flag is set.
	 * 
	 * @param flag
	 *            the flag to check
	 * @return whether the file has all of the given flags
	 */
	protected boolean hasFlag(byte flag)
	{
		return (flags & flag) == flag;
	}

	/**
	 * Sets a flag state.
	 * 
	 * @param flag
	 *            the flag to set or unset
	 * @param state
	 *            whether to set or unset the flag
	 * @see #flags
	 */
	protected void setFlag(byte flag, boolean state)
	{
		if (state != hasFlag(flag))
		{
			flags ^= flag;
		}
	}

	/**
	 * Sets the registered state.
	 * 
	 * @param state
	 *            the state
	 */
	public void setRegistered(boolean state)
	{
		setFlag((byte) 4, state);
	}

	/**
	 * Stores self in the backing cache.
	 * 
	 * @see LocalFileCache#persist(LocalFile2)
	 */
	public synchronized void save()
	{
		// A dirty new record is persisted fully and returns early, leaving the timestamp as is.
		if (dirty)
		{
			dirty = false;

			if (isNewRecord())
			{
				try
				{
					store.persist(this);
				} catch (InternalFailureException e)
				{
					log.error("", e);
				}

				return;
			}
		}

		// Every other save refreshes the timestamp before storing.
		timestamp = ServerClock.currentServerMillis();

		store.put(this);
	}

	/**
	 * Returns the timestamp.
	 * 
	 * @return the timestamp
	 */
	public long getTimestamp()
	{
		return timestamp;
	}

	/**
	 * Returns whether a modified entry has to be persisted anew.
	 * 
	 * @return whether the entry has to be persisted anew
	 */
	protected abstract boolean isNewRecord();

	/**
	 * Returns the progress, ranging from 0 to 1.
	 * 
	 * @return the progress
	 */
	public double getProgress()
	{
		return isComplete() ? 1 : 0;
	}

	/**
	 * Returns the total number of bytes to be loaded.
	 * 
	 * @return the total number of bytes
	 */
	public abstract long getTotalBytes();

	/**
	 * Method to be called when the file is opened.
	 */
	public final synchronized void open(boolean byUser)
	{
		// Only the first open opens the file; later opens by a user just call onReopen.
		if (openCount == 0)
		{
			openFile(byUser);
		}
		else if (byUser)
		{
			onReopen();
		}

		++openCount;
	}

	/**
	 * Called by {@link #open(boolean)} when the file is already open, for which
	 * the {@code byUser} flag is {@code true}.
	 */
	protected void onReopen()
	{
		/*
		 * do nothing for now.
		 */
	}

	/**
	 * Subclass opening method, called by {@link #open(boolean)} when the file
	 * is opened for the first time.
	 * 
	 * @see #content
	 */
	protected void openFile(boolean byUser)
	{
		if (content != null)
		{
			try
			{
				// open throws IOException undeclared; this lets it be caught
				if (false) {
					throw (IOException) null;
				}
				content.open();
			} catch (IOException e)
			{
				/*
				 * data could not be opened, drop it
				 */
				content = null;

				// Flag 2 is cleared with the content so saved state does not claim data that is
				// gone.
				flags = Utils.withFlag(flags,
						(byte) 2, false);
			}
		}
	}

	/**
	 * Method to be called when the file is closed.
	 */
	public final synchronized void close()
	{
		// Closing more often than opening takes the count below zero, which the assertion catches
		// afterwards.
		--openCount;

		if (openCount == 0)
		{
			// The data is released before saving, so the saved entry reflects the closed state.
			dispose();
			save();
		}

		assert openCount >= 0;
	}

	/**
	 * Called by {@link #close()} when the last usage is closed.
	 */
	protected void dispose()
	{
		if (content != null)
		{
			content.close();
		}
	}

	/**
	 * Returns whether the file is currently open.
	 * 
	 * @return whether the file is currently open
	 * @see #openCount
	 */
	public boolean isOpen()
	{
		return openCount > 0;
	}

	/**
	 * Returns the number of open usages.
	 * 
	 * @return the number of open usages
	 * @see #openCount
	 */
	public int getOpenCount()
	{
		return openCount;
	}

	/**
	 * Returns whether file data is present, dropping it if it vanished.
	 * 
	 * @return whether reading operations can be performed
	 */
	public boolean hasData()
	{
		if (content == null)
		{
			return false;
		}
		else if (content.isPresent())
		{
			return true;
		}

		// Data that vanished from disk is dropped along with its flag.
		content = null;

		flags = Utils.withFlag(flags, (byte) 2,
				false);

		return false;
	}

	/**
	 * Returns whether the entry can be deleted and it's data destroyed.
	 * 
	 * @return whether the entry can be deleted
	 */
	public boolean isDeletable()
	{
		return !isOpen() && !isFlagged();
	}

	/**
	 * Revalidates the entry against the presence of its data.
	 * 
	 * @throws InternalFailureException
	 *             if {@link #isDeletable()} returns {@code false}
	 */
	public synchronized void revalidate()
			throws InternalFailureException
	{
		if (!isDeletable())
		{
			throw new InternalFailureException();
		}

		// Only entries not in use may be invalidated; valid turns false when the data is gone.
		valid = content != null && content.isPresent();
	}

	/**
	 * Performs a reading operation on the file data.
	 * 
	 * @param key
	 *            the key
	 * @param buff
	 *            in which the data shall be loaded
	 * @param pos
	 *            the position at which the file to be read
	 * @param off
	 *            the offset in the buffer, to which the data shall be written
	 * @param len
	 *            the length of the data to be read
	 * @return the number of bytes read
	 */
	public int readData(CipherKey key, byte[] buff,
			long pos, int off, int len) throws IOException
	{
		if (content == null)
		{
			throw new IOException("File data not present");
		}

		return content.readAt(buff, pos, off, len);
	}

	/**
	 * Returns the {@link #valid}.
	 * 
	 * @return the {@link #valid}
	 */
	public boolean isValid()
	{
		return valid;
	}

	/*
	 * STATE MANAGEMENT
	 */

	/**
	 * Returns the how many bytes can be read from the given position without
	 * delaying operation.
	 * 
	 * @return the number of bytes available
	 */
	public abstract long readableBytes(long pos);

	/**
	 * Returns whether reading at the given position will not have to delay the
	 * caller.
	 * 
	 * @param pos
	 * @return whether reading at the given position will not have to delay the
	 *         caller
	 */
	public boolean isReady(long pos)
	{
		return isComplete();
	}

	/**
	 * Waits until reading at the given position will not have to delay the
	 * caller.
	 * 
	 * @param pos
	 *            the desired position
	 * @param patience
	 *            the time to wait in milliseconds, 0 to wait forever
	 * @throws PatienceOverException
	 *             if the data did not become ready in time
	 * @throws InterruptedException
	 *             if any thread has interrupted the current thread
	 */
	public final synchronized void waitFor(int patience, long pos)
			throws PatienceOverException, InterruptedException
	{
		/*
		 * zero timeout means for-ever
		 */
		if (patience == 0)
		{
			for (;;)
			{
				if (isReady(pos))
				{
					return;
				}

				// The 100 ms wait polls readiness even without a notification.
				wait(100);
			}
		}

		final long financierTime = System.currentTimeMillis();

		final long paymentTime = financierTime + patience;

		long repaymentTime = financierTime;

		while (repaymentTime < paymentTime && !isReady(pos))
		{
			/*
			 * wait for a notification, at most slightly beyond the remaining
			 * time.
			 */
			wait(paymentTime - repaymentTime + 50);

			repaymentTime = System.currentTimeMillis();
		}

		// Checked once more, since data may have become ready right at the deadline.
		if (!isReady(pos))
		{
			throw new PatienceOverException();
		}
	}

	/**
	 * Notifies all threads waiting on this instance.
	 */
	protected synchronized void notifyWaiters()
	{
		notifyAll();
	}

	/**
	 * Returns the {@link #content}.
	 * 
	 * @return the {@link #content}
	 */
	protected ExternalFileData getFile()
	{
		return content;
	}

	/**
	 * Returns the content path, if any file is present.
	 * 
	 * @return the content path
	 */
	public String getFilePath(String newChild)
	{
		return content == null ? null : content.getPath(newChild);
	}

	/**
	 * Creates an instance corresponding to the given container type ID.
	 * 
	 * @param store
	 *            the backing cache
	 * @param buffer
	 *            the {@link ByteBuffer} as provided by
	 *            {@link #toBytes(ByteBuffer)}
	 * @return the correct subclass instance for the given container type ID
	 * @throws ApplicationRuntimeException
	 *             if the given container type ID is unknown
	 */
	public static LocalFile2 create(LocalFileCache store,
			ByteBuffer buffer)
	{
		// Peeks at the type byte without moving the position, because the subclass constructor
		// reads it again.
		switch (buffer.get(buffer.position()))
		{
			case 1:
				return new SoftCachedContent(store, buffer);

			case 2:
				return new BlockStore2(store, buffer);

			default:
				throw new ApplicationRuntimeException(
						"Unknown file type");
		}
	}

	/**
	 * Returns the container type ID.
	 * 
	 * @return the container type ID
	 */
	protected abstract byte getType();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		return "Local " + getHash() + ", " + getSize() + ", " + getFile();
	}

	/**
	 * Writes this entry to the given buffer.
	 */
	public void toBytes(ByteBuffer buff)
	{
		buff.put(getType());

		hash.toBytes(buff);

		// The content is read once so the flag and the written data agree even if it is cleared
		// meanwhile.
		final ExternalFileData tempFile = content;

		// Flag 2 is written from whether content exists now, keeping it in line with the data that
		// follows.
		buff.put(Utils.withFlag(flags, (byte) 2,
				tempFile != null));

		buff.putLong(timestamp);

		buff.putLong(size);

		if (tempFile != null)
		{
			tempFile.toBytes(buff);
		}
	}
}
