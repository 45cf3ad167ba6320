/*
 * Stores a fixed table of 13-byte slots (int key, long value, byte state) in a random-access
 * working file that sits next to a saved copy and a rehash file, all three named from one base
 * name. Construction replaces the working file with a copy of the saved one; slot reads and writes
 * then go to the working file, and save writes the version, metadata and header before copying or
 * moving the working file to the saved name. Rehashing turns the old working file into a read-only
 * source for the getOld accessors while a fresh table is written, and finishRehash then deletes
 * that source. Every slot setter clears the working-file read cache.
 */
package gnu.trove;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Keeps data for a PersistentTIntHash or PersistentTPrimitiveHash in an on-disk file.
 *<p/>
 * 
 * The format of the data file is as follows:
 *
 * <p;>
 * [1 byte version][meta data at position META, MetaData.SIZE bytes]
 * [4 byte user header length][user header, up to HEADER_SIZE - 4 bytes]
 * [entries starting at OFFSET: 4 byte key, 8 byte value, 1 byte state]
 *
 * While rehashing, the old entries are read from a separate rehash file.
 */

public class DataFile {

    

    private static final byte VERSION = 1;

    // header
    private static final int META = 5;

    // calculated header size
    private static final int HEADER_SIZE = 1024; // hack, must be >= user header size + 4
    /**
     * First slot byte: with MetaData.SIZE at 16 this is 5 + 16 + 1024 = 1045.
     */
    private static final int OFFSET = META + MetaData.SIZE + HEADER_SIZE;

    private static final int KEY_SIZE = 4; // int32 key size
    private static final int VALUE_SIZE = 8; // long64 value size
    private static final int STATE_SIZE = 1; // byte state size


    /**
     * Siblings of the base name: saved copy (.persistent), working file (.current) and rehash
     * source (.rehash).
     */
    private File persistent;
    private File current;
    private File rehashFile;
    private RandomAccessFile raf;
    private RandomAccessFile rehashRaf;

    /**
     * One-slot cache of the last working-file slot read by readAt; -1 means nothing is cached, so
     * the next read goes to disk.
     */
    private int lastPos = -1;
    private int key;
    private long value;
    private byte state;

    /**
     * The same one-slot cache for the rehash file, filled by getOld.
     */
    private int oldLastPos = -1;
    private int oldKey;
    private long oldValue;
    private byte oldState;



    /**
     * Create a data file. An existing persistent file is copied
     * to the current working file.
     */
    public DataFile(File filename) throws IOException {
        // The given file itself is never opened; only three suffixed siblings in its parent
        // directory are used.
        this.persistent = new File(filename.getParent(), filename.getName() + ".persistent");
        this.current = new File(filename.getParent(), filename.getName() + ".current");
        this.rehashFile = new File(filename.getParent(), filename.getName() + ".rehash");
        // A leftover working file is discarded, so the table starts from the last saved state, or
        // empty when no saved copy exists.
        if (current.exists()) {
            boolean deleted = current.delete();
            if (!deleted) {
                throw new IOException("cannot delete current data file");
            }
        }
        if (persistent.exists()) {
            copyFiles(persistent, current);
        }
        // Mode rw creates an absent file empty, so a following readMetaData hits end of file and
        // throws EOFException.
        this.raf = new RandomAccessFile(current, "rw");
    }

    /**
     * The nested try blocks close the output before the input, and still close the input if
     * opening the output throws.
     */
    private void copyFiles(File source, File dest) throws IOException {
        FileInputStream fis = new FileInputStream(source);
        try {
            FileOutputStream fos = new FileOutputStream(dest);
            try {
                copyStreams(fis, fos);
            } finally {
                fos.close();
            }
        } finally {
            fis.close();
        }
    }

    /**
     * Closes the working handle so its file can be renamed, then reopens it under the new name.
     */
    public void rename(String name) throws IOException {
        raf.close();
        current = rename(current, name, ".current");
        persistent = rename(persistent, name, ".persistent");
        rehashFile = rename(rehashFile, name, ".rehash");
        this.raf = new RandomAccessFile(current, "rw");
    }

    /**
     * A file that does not exist is not moved, but its new name is still returned so later
     * operations use it; a failed rename throws.
     */
    private File rename(File file, String newName, String ending) throws IOException {
        File newFile = new File(file.getParentFile(), newName + ending);
        if (file.exists()) {
            if (!file.renameTo(newFile)) {
                throw new IOException("Could not rename " + file + " to " + newFile);
            }
        }
        return newFile;
    }

    /**
     * Copies all bytes from the input stream to the output stream. Does not
     * close or flush either stream.
     *
     * @param input  the stream to read from
     * @param output the stream to write to
     * @return the number of bytes copied
     * @throws IOException In case of an I/O problem
     */
    public static int copyStreams(InputStream input, OutputStream output) throws IOException {
        // Copies 32 KiB at a time until read returns -1 at end of stream.
        byte[] buffer = new byte[32768];
        int count = 0;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }



    /**
     * Seeks to slot lastEntry and reads up to 13 bytes into a buffer that is then discarded, so
     * only an I/O error from seek or read comes out.
     */
    public void checkFileLength(int lastEntry) throws IOException {
        raf.seek(getKeyPos(lastEntry));
        byte[] buf = new byte[KEY_SIZE + VALUE_SIZE + STATE_SIZE];
        raf.read(buf);
    }

    /**
     * Loads the key, value and state of slot pos in one go and skips the disk when pos is the
     * cached slot, so getKey followed by getState on the same slot costs one read.
     */
    private void readAt(int pos) throws IOException {
        if (lastPos != pos) {
            lastPos = pos;
            raf.seek(getKeyPos(pos));
            key = raf.readInt();
            value = raf.readLong();
            state = raf.readByte();
        }
    }


    public void init(int capacity) throws IOException {
        // Clears the read cache, then writes zeros from the current file pointer: HEADER_SIZE + 21
        // bytes, which equals OFFSET because META + MetaData.SIZE is 21, then capacity zeroed
        // slots, e.g. 1009 slots add 13117 bytes.
        lastPos = -1;
        // write header
        raf.write(new byte[HEADER_SIZE + 21]);
        // write default values
        for (int i = 0; i < capacity; i++) {
            raf.writeInt(0);
            raf.writeLong(0L);
            raf.writeByte(0);
        }
    }

    /**
     * Order matters: the working handle is closed before the rename, and the old file is reopened
     * read-only as the rehash source before a new working file of newCapacity slots is created
     * under the old name.
     */
    public void startRehash(int newCapacity) throws IOException {
        System.out.println("DataFile: Starting rehashing: new capacity = " + newCapacity);
        this.raf.close();
        // A leftover rehash file is removed before the rename; failures here throw an IOException
        // with no message.
        if (rehashFile.exists()) {
            boolean deleted = rehashFile.delete();
            if (!deleted) {
                throw new IOException();
            }
        }
        boolean renamed = current.renameTo(rehashFile);
        if (!renamed) {
            throw new IOException();
        }
        this.rehashRaf = new RandomAccessFile(rehashFile, "r");
        this.raf = new RandomAccessFile(current, "rw");
        init(newCapacity);
    }

    /**
     * Rehash-file counterpart of readAt; usable only between startRehash and finishRehash, while
     * rehashRaf is open.
     */
    private void getOld(int pos) throws IOException {
        if (oldLastPos != pos) {
            oldLastPos = pos;
            rehashRaf.seek(getKeyPos(pos));
            oldKey = rehashRaf.readInt();
            oldValue = rehashRaf.readLong();
            oldState = rehashRaf.readByte();
        }
    }

    /**
     * By this point the working file holds the new table; the read cache is reset and the rehash
     * file is deleted without checking the result.
     */
    public void finishRehash() throws IOException {
        rehashRaf.close();
        rehashRaf = null;
        lastPos = -1;
        rehashFile.delete();
        System.out.println("DataFile: Done with rehash");

    }

    /**
     * Slot pos starts at OFFSET + 13 * pos, e.g. slot 2 starts at 1045 + 26 = 1071.
     */
    private long getKeyPos(int pos) {
        return OFFSET + pos * (KEY_SIZE + VALUE_SIZE + STATE_SIZE);
    }

    /**
     * The value follows the 4-byte key: slot 2's value is at 1075.
     */
    private long getValuePos(int pos) {
        return OFFSET + pos * (KEY_SIZE + VALUE_SIZE + STATE_SIZE) + KEY_SIZE;
    }

    /**
     * The state follows the key and the value: slot 2's state is at 1083.
     */
    private long getStatePos(int pos) {
        return OFFSET + pos * (KEY_SIZE + VALUE_SIZE + STATE_SIZE) + KEY_SIZE + VALUE_SIZE;
    }

    /**
     * Reads through the slot cache, so a getValue or getState on the same pos that follows needs
     * no disk access.
     */
    public Integer getKey(int pos) throws IOException {
        readAt(pos);
        return key;
    }

    public Integer getOldKey(int pos) throws IOException {
        getOld(pos);
        return oldKey;
    }

    /**
     * Writes four bytes in place and clears the cache so the next read sees the new key; a null
     * val throws NullPointerException on unboxing.
     */
    public void setKey(int pos, Integer val) throws IOException {
        raf.seek(getKeyPos(pos));
        raf.writeInt(val);
        lastPos = -1;
    }

    public Long getValue(int pos) throws IOException {
        readAt(pos);
        return value;
    }

    public Long getOldValue(int pos) throws IOException {
        getOld(pos);
        return oldValue;
    }

    public void setValue(int pos, Long val) throws IOException {
        raf.seek(getValuePos(pos));
        raf.writeLong(val);
        lastPos = -1;
    }

    public Byte getState(int pos) throws IOException {
        readAt(pos);
        return state;
    }

    public Byte getOldState(int pos) throws IOException {
        getOld(pos);
        return oldState;
    }



    

    public void setState(int pos, Byte val) throws IOException {

        raf.seek(getStatePos(pos));
        raf.writeByte(val);
        lastPos = -1;
    }


    /**
     * Returns null, and fails the assertion when assertions are enabled.
     */
    @Override
    public Object clone() {
        assert false;
        return null;
    }

    /**
     * Save data file
     */
    public void save(MetaData meta, byte[] header, boolean close) throws IOException {
        // Rewrites the version, metadata and header in place at the start of the file; the slots
        // are left untouched.
        raf.seek(0);
        // header
        raf.writeByte(VERSION);
        saveMetaData(meta);
        saveHeader(header);

        // if persistent file exists, remove it
        if (persistent.exists()) {
            // The old saved copy is removed before the new one is produced.
            boolean deleted = persistent.delete();
            if (!deleted) {
                throw new IOException();
            }
        }


        // With close, the working file is moved to the saved name, with a copy if renameTo fails,
        // and raf becomes null, so later slot calls on this instance throw NullPointerException;
        // without close, a copy keeps the working file open.
        if (close) {
            raf.close();
            raf = null;
            if (!current.renameTo(persistent)) {
                copyFiles(current, persistent);
            }
        } else {
            copyFiles(current, persistent);
        }


    }

    public void deleteFile() throws IOException {
        // delete all files
        System.out.println("PersistentMap: deleting");
        // The close sits in a try so all three files are deleted even if close throws; the delete
        // results are ignored.
        try {
            raf.close();
            raf = null;
        } finally {
            current.delete();
            persistent.delete();
            rehashFile.delete();
        }
    }


    /**
     * Metadata starts at offset META; MetaData's reading constructor consumes four ints and throws
     * on a capacity that is not positive.
     */
    public MetaData readMetaData(float loadFactor) throws IOException {
        raf.seek(META);
        return new MetaData(raf, loadFactor);
    }

    public void saveMetaData(MetaData metaData) throws IOException {
        raf.seek(META);
        metaData.write(raf);
    }

    /**
     * The length prefix takes 4 bytes, so the header may hold at most HEADER_SIZE - 4 = 1020
     * bytes; 1021 bytes throws before anything is written.
     */
    public void saveHeader(byte[] bytes) throws IOException {
        if (bytes.length > HEADER_SIZE - 4) {
            throw new IOException("header too long");
        }
        int pos = META + MetaData.SIZE;
        raf.seek(pos);
        raf.writeInt(bytes.length);
        // write to maximum 1024 - 4 bytes
        raf.write(bytes);
    }

    /**
     * Mirrors saveHeader: reads the int length prefix at META + MetaData.SIZE, then that many
     * bytes.
     */
    public byte[] readHeader() throws IOException {
        int pos = META + MetaData.SIZE;
        raf.seek(pos);
        final int len = raf.readInt();
        assert (len <= HEADER_SIZE - 4);
        byte[] bytes = new byte[len];
        // read to maximum 1024 - 4 bytes
        raf.read(bytes);
        return bytes;
    }


}
