/*
 * Holds a quota, loaded together with occupation and reserved values from a Config file in the
 * given directory and written back by save.
 */
package com.lanladex.obfuscated;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * StorageConfiguration Klasse
 */
public class StorageConfig {
    private static final Logger log = LoggerFactory.getLogger(StorageConfig.class);
    private File file;
    private long quota;
    private long occupation;
    private long reserved;

    public StorageConfig(File dir) {
        this.file = new File(dir, "Config");
        try {
            DataInputStream dis = new DataInputStream(new FileInputStream(this.file));
            try {
                // Layout: one byte that must be 1, then four longs; save always writes the first
                // long as 0, and it is skipped here.
                byte architecture = dis.readByte();
                if (architecture == 1) {
                    dis.readLong(); // occupation
                    this.quota = dis.readLong();
                    this.occupation = dis.readLong();
                    this.reserved = dis.readLong();
                } else {
                    StorageConfig.log.error("Strange data: " + architecture + " in " + this.file.getPath() + ", "
                        + this.file.length());
                    // Any other leading byte is logged and turned into an IOException, so it takes
                    // the same default path as a missing or short file.
                    throw new IOException();
                }
            } finally {
                dis.close();
            }
        } catch (IOException e) {
            // On any read failure the quota becomes a default, replacing any value read before the
            // failure; occupation and reserved keep what was read, or 0. The default used when
            // overrideKey is set is twenty times the other.
            if (AppBootstrap.overrideKey != null) {
                this.quota = 107374182400L;
            } else {
                this.quota = 5368709120L;
            }
        }
    }

    public long getQuota() {
        return this.quota;
    }

    public void setQuota(long value) {
        this.quota = value;
    }

    public void save() throws IOException {
        DataOutputStream dos = new DataOutputStream(new FileOutputStream(this.file));
        try {
            dos.write(1); // architecture
            dos.writeLong(0L); // no real occupation saved
            dos.writeLong(this.quota);
            dos.writeLong(this.occupation);
            dos.writeLong(this.reserved);
        } finally {
            dos.close();
        }
    }
}
