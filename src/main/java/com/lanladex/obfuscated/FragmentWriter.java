/*
 * Writes one data fragment to a file named "<hash>_<fragmentNumber>" in the fragments directory,
 * digesting every byte it is fed. If that file already exists with the expected size, no output
 * stream is opened, but the digest is still computed. Calls go in order: the constructor, write as
 * often as needed, then finishWriting once. finishWriting builds the digest, and after it come
 * setValidator and openFragment. setValidator keeps the validator only if it contains the digest,
 * and isReady reports whether one was kept.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FragmentWriter {
    private short fragmentNumber;
    /**
     * The expected fragment size in bytes, checked against the file in finishWriting and
     * openFragment.
     */
    private int length;
    private HashKey hashKey;
    private File sourceFile;
    private FiveByteKey digest;
    private DataRecord3 validator;
    private MessageDigester digester;
    /**
     * This is null when an existing file of the right size is reused.
     */
    private OutputStream output;

    /**
     * If the file already exists with the expected size, no output will be created.
     * @param fragmentNumber
     * @param hashKey
     * @param fragmentSize
     * @param bufsize
     * @throws FileNotFoundException
     */
    public FragmentWriter(short fragmentNumber, HashKey hashKey ,int fragmentSize,int bufsize)
            throws FileNotFoundException {

        assert hashKey != null;

        this.hashKey = hashKey;
        this.fragmentNumber = fragmentNumber;
        this.length = fragmentSize;
        this.digester = new MessageDigester (ByteConfig.SEED_2);

        this.sourceFile = this.getSourceFile ();
        // With fragmentSize 1000, an existing 1000-byte file is reused. A 900-byte file or a
        // missing one is written anew.
        if (!this.sourceFile.exists () || this.sourceFile.length () != fragmentSize) {
            this.output = new BufferedOutputStream (new FileOutputStream (this.sourceFile),bufsize);
        }
    }

    public final synchronized void write (byte[] buf, int offset, int length) throws IOException {
        if (this.output != null) {
            this.output.write (buf, offset, length);
        }
        // The digest is updated even without output, so a reused file still gets its digest from
        // the fed bytes.
        this.digester.update (buf, offset, length);
    }

    public final synchronized void finishWriting () throws IOException {
        try {
            if (this.output != null) {
                this.output.close ();
            }

            // The digest is built only after output closes. If close throws, no digest is set.
            this.digest = new FiveByteKey(this.digester);
        }
        finally {
            // The digester is released here, so write and finishWriting must not be called again.
            this.digester.dispose ();
            this.digester = null;
            this.output = null;
            // A file of the wrong length is removed, for example 900 bytes written when 1000 were
            // expected.
            if (this.sourceFile.exists () && this.sourceFile.length () != this.length) {
                this.sourceFile.delete ();
            }
        }
    }

    private File getSourceFile () {
        File dataDir = SettingsHolder.getInstance ().getStorage ().getFragmentsDir ();
        return new File (dataDir, hashToString (this.hashKey) + '_' + this.fragmentNumber);
    }

    public static String hashToString (HashKey hash) {
        return hash.toString ();
    }

    public FiveByteKey getDigest () {
        return this.digest;
    }

    public short getFragmentNumber () {
        return this.fragmentNumber;
    }

    public void setValidator (DataRecord3 validator) {
        // This needs the digest from finishWriting, and a validator without the digest is ignored.
        if (validator.contains (this.digest)) {
            this.validator = validator;
        }
    }

    public boolean isReady () {
        return this.validator != null;
    }

    public void dispose () {
        this.sourceFile.delete ();
    }

    public final synchronized Fragment openFragment () throws IOException {
        File sourceFile = this.getSourceFile ();
        // The fragment is served only if the file exists with exactly the expected length.
        // Otherwise any wrong file is deleted and an IOException is thrown.
        if (sourceFile.exists () && sourceFile.length () == this.length) {
            return new Fragment (this.validator, this.fragmentNumber, this.digest, new FileBytesReader(sourceFile,0), this.length);
        }
        else {
            if (sourceFile.exists ()) {
                sourceFile.delete ();
            }
            throw new IOException ("File for fragment " + this.fragmentNumber + " was not properly saved.");
        }
    }
}
