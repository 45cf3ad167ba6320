package com.lanladex.obfuscated;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class holds statistics about the database.
 */
public class IndexHeader {

    /**
     * The creation time in milliseconds.
     */
    public long timestamp;

    /**
     * The number of entries in the database.
     */
    public long size;

    /**
     * The total number of entries added.
     */
    public long addEntries;

    /**
     * The number of entries that have been added with a key that already existed.
     */
    public long replacedEntries;

    /**
     * The number of get() operations.
     */
    public long gets;

    /**
     * The number of put() operations.
     */
    public long puts;

    /**
     * The number of contains() operations.
     */
    public long contains;

    /**
     * The number of remove() operations.
     */
    public long removes;

    /**
     * Creates a new header. The <code>timestamp</code> attribute will be initialized with the current system time in milliseconds.
     * All other attributes default to 0.
     */
    public IndexHeader() {
        timestamp = System.currentTimeMillis();
    }

    /**
     * Returns an approximate estimation to what percentage of the entries added to the database get actually stored.
     * Entries get replaced when the same keys are used to store new values.
     *
     * @return A percentage in the range [0, 1].
     */
    public double getNewEntryRatio() {
        // For example, 10 added with 4 replaced gives 0.6. The max clamps to 0 when replacements
        // exceed additions.
        return Math.max(0.0, ((double) addEntries - replacedEntries) / addEntries);
    }

    /**
     * Creates a new object with the given byte array.
     */
    public IndexHeader(byte[] src) throws IOException {
        // This constructor opens and closes its own stream. The stream constructor leaves closing
        // to the caller.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(src));
        readFields(in);
        in.close();
    }

    /**
     * Creates a new object with the given serialized data.
     */
    public IndexHeader(DataInputStream in) throws IOException {
        readFields(in);
    }

    /**
     * The layout is one version byte, 0x01, then eight longs in field order, 65 bytes in all. This
     * order must match write exactly.
     */
    private void readFields(DataInputStream in) throws IOException {
        int version = in.readByte();
        // Any other version is rejected. Adding a field needs a new version here and in write.
        if (version == 0x01) {
            this.timestamp = in.readLong();
            this.size = in.readLong();
            this.addEntries = in.readLong();
            this.replacedEntries = in.readLong();
            this.gets = in.readLong();
            this.puts = in.readLong();
            this.contains = in.readLong();
            this.removes = in.readLong();
        } else {
            throw new IOException("Invalid version: " + version);
        }
    }

    /**
     * The order of writes must match readFields. Changing it breaks headers that are already
     * stored.
     */
    public void write(DataOutputStream out) throws IOException {
        // version.
        out.writeByte(0x01);

        out.writeLong(timestamp);
        out.writeLong(size);
        out.writeLong(addEntries);
        out.writeLong(replacedEntries);
        out.writeLong(gets);
        out.writeLong(puts);
        out.writeLong(contains);
        out.writeLong(removes);
    }

    @Override
    public String toString() {
        // The timestamp is not included in this text.
        String descr = "";

        descr += "Size: " + size + "\n";
        descr += "addEntries: " + addEntries + "\n";
        descr += "replacedEntries: " + replacedEntries + "\n";
        descr += "gets: " + gets + "\n";
        descr += "puts: " + puts + "\n";
        descr += "contains: " + contains + "\n";
        descr += "removes: " + removes + "\n";

        return descr;
    }

    /**
     * The DataOutputStream is closed before reading the bytes, so everything written is in the
     * array.
     */
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(out);
        write(dos);
        dos.close();
        return out.toByteArray();
    }

}
