package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.domain.content.filecontent.exception.FileNotHereUploadException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Large content (type 2), kept block by block in a file of the cache's large directory named after
 * the hash. The blocks hold the stored (encrypted) form; a bit map records which blocks are present
 * and is saved after the LocalFile2 fields.
 */
public class BlockStore2 extends LocalFile2 {

	private static final Logger log = LoggerFactory.getLogger(BlockStore2.class);

	private final FragmentationParameters parameters;

	private final BlockLayout layout;

	private BitVector blockMap;

	/**
	 * Open only while the entry is open.
	 */
	private RandomAccessFile blockFile;

	public BlockStore2(LocalFileCache store, HashKey hash, long size) {
		super(store, hash, size);
		this.parameters = new FragmentationParameters(size);
		this.layout = new BlockLayout(size, parameters.getBlockCount(), parameters.getBlockSize());
		this.blockMap = new BitVector(parameters.getBlockCount());
	}

	/**
	 * Reads what toBytes wrote: the LocalFile2 fields, then the block map.
	 */
	public BlockStore2(LocalFileCache store, ByteBuffer buffer) {
		super(store, buffer);
		this.parameters = new FragmentationParameters(getSize());
		this.layout = new BlockLayout(getSize(), parameters.getBlockCount(), parameters.getBlockSize());
		this.blockMap = BitVector.read(buffer);
		// An empty map is read back as the shared EMPTY instance, which must not be written to.
		if (this.blockMap.size() != parameters.getBlockCount()) {
			this.blockMap = new BitVector(parameters.getBlockCount());
		}
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		this.blockMap.toBytes(buffer);
	}

	@Override
	protected byte getType() {
		return 2;
	}

	/**
	 * The file holding the blocks. Its name is the hash, as LocalFileCache.deleteStaleFiles expects.
	 */
	public File getBlockFile() {
		return new File(store.getLargeDir(), getHash().getHexString());
	}

	/**
	 * A copy of the map of present blocks; callers mark blocks in it without touching this entry.
	 */
	public synchronized BitVector getBlockMap() {
		return this.blockMap.clone();
	}

	public int getBlockSize() {
		return this.parameters.getBlockSize();
	}

	public int getBlockCount() {
		return this.parameters.getBlockCount();
	}

	public synchronized boolean hasBlock(int block) {
		return this.blockMap.isSet(block);
	}

	public synchronized int getPresentBlocks() {
		return this.blockMap.cardinality();
	}

	@Override
	public boolean hasAllContent() {
		return !this.blockMap.hasUnset();
	}

	@Override
	public long getTotalBytes() {
		return Math.min(layout.getPaddedSize(), (long) getPresentBlocks() * getBlockSize());
	}

	@Override
	public double getProgress() {
		if (isComplete()) {
			return 1;
		}
		return (double) getPresentBlocks() / getBlockCount();
	}

	@Override
	protected boolean isNewRecord() {
		return !getBlockFile().exists();
	}

	/**
	 * Keeps the block file from counting as stale for LocalFileCache.deleteStaleFiles.
	 */
	public void touch() throws IOException {
		File file = getBlockFile();
		if (file.exists() && !file.setLastModified(System.currentTimeMillis())) {
			throw new IOException("Could not touch " + file);
		}
	}

	@Override
	protected void openFile(boolean byUser) {
		super.openFile(byUser);
		try {
			this.blockFile = new RandomAccessFile(getBlockFile(), "rw");
		} catch (IOException e) {
			log.error("Could not open " + getBlockFile(), e);
		}
	}

	@Override
	protected void dispose() {
		super.dispose();
		if (this.blockFile != null) {
			try {
				this.blockFile.close();
			} catch (IOException e) {
				log.error("Could not close " + getBlockFile(), e);
			}
			this.blockFile = null;
		}
	}

	private RandomAccessFile getOpenBlockFile() throws IOException {
		if (this.blockFile == null) {
			throw new IOException("Block file not open: " + getBlockFile());
		}
		return this.blockFile;
	}

	/**
	 * Stores one block in its stored size, so a padded last block is cut to the layout. The entry
	 * must be open.
	 */
	public void writeBlock(int block, byte[] data) {
		try {
			final int length = Math.min(data.length, layout.getStoredBlockSize(block));
			synchronized (this) {
				RandomAccessFile file = getOpenBlockFile();
				file.seek(layout.getPosition(block));
				file.write(data, 0, length);
				this.blockMap.set(block);
				save();
				notifyWaiters();
			}
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Reads one block in its stored form and returns the number of bytes read. Present blocks come
	 * from the block file; otherwise the block is built from the attached file data with its
	 * fingerprint key, as ContentBlockStore did when it was stored. The entry must be open.
	 */
	public int readBlock(int block, byte[] buffer) throws IOException {
		final int length = layout.getStoredBlockSize(block);
		synchronized (this) {
			if (this.blockMap.isSet(block)) {
				RandomAccessFile file = getOpenBlockFile();
				file.seek(layout.getPosition(block));
				file.readFully(buffer, 0, length);
				return length;
			}
		}
		ExternalFileData data = getFile();
		if (data == null || !hasData()) {
			throw new IOException("Block " + block + " of " + getHash() + " not present");
		}
		final byte[] plain = new byte[layout.getSizeOfBlock(block)];
		data.readFullyAt(plain, layout.getPosition(block), 0, plain.length);
		final ByteBuffer target = ByteBuffer.wrap(buffer);
		final CipherKey key = data.getFingerprint();
		if (layout.isLastBlock(block) && layout.hasPartialBlock()) {
			key.encryptInPlace(ByteBuffer.wrap(plain), target, new int[] { block });
		} else {
			key.decryptInPlace(ByteBuffer.wrap(plain), target, new int[] { block });
		}
		return target.position();
	}

	/**
	 * Returns the first block missing in the byte range from..to, or -1 when all are present.
	 */
	public synchronized int findMissingFragment(long from, long to) {
		if (from >= getSize()) {
			return -1;
		}
		final int first = layout.getBlockIndex(Math.max(0, from));
		final int last = to >= getSize() ? getBlockCount() - 1 : layout.getBlockIndex(to);
		for (int block = first; block <= last; block++) {
			if (!this.blockMap.isSet(block)) {
				return block;
			}
		}
		return -1;
	}

	@Override
	public boolean isReady(long pos) {
		if (isComplete()) {
			return true;
		}
		final int block = layout.getBlockIndex(pos);
		return block < 0 || hasBlock(block);
	}

	/**
	 * Counts the bytes from pos to the end of the run of present blocks it lies in.
	 */
	@Override
	public synchronized long readableBytes(long pos) {
		if (hasData()) {
			return getFile().getRemaining(pos);
		}
		int block = layout.getBlockIndex(pos);
		if (block < 0) {
			return 0;
		}
		long end = pos;
		while (block < getBlockCount() && this.blockMap.isSet(block)) {
			end = Math.min(getSize(), layout.getPosition(block) + getBlockSize());
			block++;
		}
		return end - pos;
	}

	/**
	 * Reads plain bytes: from the attached file data when present, otherwise from the stored blocks,
	 * each decrypted with the given key.
	 */
	@Override
	public int readData(CipherKey key, byte[] buff, long pos, int off, int len) throws IOException {
		if (hasData()) {
			return super.readData(key, buff, pos, off, len);
		}
		final int block = layout.getBlockIndex(pos);
		if (block < 0) {
			return -1;
		}
		final byte[] stored = new byte[layout.getStoredBlockSize(block)];
		final int read = readBlock(block, stored);
		// Only a partial last block is stored padded (see readBlock); full blocks are undone
		// without padding, by encryptInPlaceRaw (decryption without padding).
		final ByteBuffer plain;
		if (layout.isLastBlock(block) && layout.hasPartialBlock()) {
			plain = key.decrypt(ByteBuffer.wrap(stored, 0, read), new int[] { block });
		} else {
			plain = ByteBuffer.allocate(read);
			key.encryptInPlaceRaw(ByteBuffer.wrap(stored, 0, read), plain, new int[] { block });
			plain.flip();
		}
		final int blockOffset = layout.getBlockOffset(pos);
		final int count = Math.min(len, Math.min(plain.remaining(), layout.getSizeOfBlock(block)) - blockOffset);
		plain.position(plain.position() + blockOffset);
		plain.get(buff, off, count);
		return count;
	}

	/**
	 * Hashes the stored blocks and compares the digest with the hash.
	 */
	@Override
	public void fetchContent(TaskProgressListener pm) throws FileNotHereUploadException, HashMismatchException, IOException {
		if (!isComplete()) {
			throw new FileNotHereUploadException(getBlockFile().getAbsolutePath(), this);
		}
		open(false);
		try {
			MessageDigester digester = new MessageDigester(ByteConfig.SEED_4);
			try {
				byte[] block = new byte[getBlockSize()];
				for (int i = 0; i < getBlockCount(); i++) {
					int read = readBlock(i, block);
					digester.update(block, 0, read);
				}
				HashKey digest = digester.hashKey();
				if (!getHash().equals(digest)) {
					throw new HashMismatchException(digest, getHash());
				}
			} finally {
				digester.dispose();
			}
		} finally {
			close();
		}
	}

	@Override
	public String toString() {
		return super.toString() + ", blocks " + getPresentBlocks() + "/" + getBlockCount();
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
